/*
 * Shows option values as single-choice rows with a label, an optional help line and a radio button
 * that cannot be tapped directly. Each bind splits a label of the form text#help into its two
 * parts and colours the row by the option's selected flag. Row clicks go to the abstract itemClick
 * together with the stored oldPosition. The subclass decides what a click changes, and oldPosition
 * is only stored here and read or replaced through its getter and setter.
 */
package com.torvovel.esharapp.cardsAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.util.ArrayList;

public abstract class ListViewSingleSelectionCardAdapter extends RecyclerView.Adapter<ListViewSingleSelectionCardAdapter.ListViewHolder> {

    Context context;
    /**
     * Stays -1 until setOldPosition is called, and is passed unchanged to itemClick on each row
     * click.
     */
    private int oldPosition = -1;
    ArrayList<CategoryItemName.OptionValue> optionValues;

    public ListViewSingleSelectionCardAdapter(Context context, ArrayList<CategoryItemName.OptionValue> optionValues) {
        this.context = context;
        this.optionValues = optionValues;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.listview_card_items,
                parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListViewHolder holder, final int position) {

        // Help text is hidden first because the holder may be recycled from a row that showed it;
        // it becomes visible again below only when this option has help text.
        holder.tv_option_help_txt.setVisibility(View.GONE);

        final CategoryItemName.OptionValue optionValue = optionValues.get(position);

        // label and help text can arrive joined by '#'
        if (optionValue.getDisplayLabel().contains("#")){
            // The -1 limit keeps trailing empty parts, so "Fever#" gives the label "Fever" and the
            // help "", and index 1 always exists because the label contains '#'. With "A#B#C" the
            // help is "B" and "C" is dropped. The parts are written back into the option, so later
            // binds of the same item find no '#' and keep the stored help text.
            String[] optionValuesSplit = optionValue.getDisplayLabel().split("#", -1);

            optionValue.setDisplayLabel(optionValuesSplit[0]);
            optionValue.setHelpText(optionValuesSplit[1]);
        }

        holder.tv_option_txt.setText(optionValue.getDisplayLabel());
        // getHelpText must not be null here because trim is called on it. Help made only of
        // whitespace counts as empty and keeps the line hidden.
        if (!TextUtils.isEmpty(optionValue.getHelpText().trim())) {
            holder.tv_option_help_txt.setText(optionValue.getHelpText().trim());
            holder.tv_option_help_txt.setVisibility(View.VISIBLE);
        }
        setSelection(holder, optionValue.isOptionSelected());


        holder.rl_item_containor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(oldPosition, position, optionValue);
            }
        });

        // Turning off clicks on the radio button lets taps fall through to the row container's
        // listener, so every selection change goes through itemClick.
        holder.rb_selector.setClickable(false);
        radioButtonSelector(holder.rb_selector);
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item_containor;
        TextView tv_option_txt, tv_option_help_txt;
        RadioButton rb_selector;

        public ListViewHolder(View view) {
            super(view);

            rl_item_containor = view.findViewById(R.id.rl_item_containor);
            tv_option_txt = view.findViewById(R.id.tv_option_txt);
            tv_option_help_txt = view.findViewById(R.id.tv_option_help_txt);
            rb_selector = view.findViewById(R.id.rb_selector);
        }

    }

    /**
     * Sets all colours in both branches, so a recycled row never keeps the previous row's colours,
     * and the radio button's checked state mirrors the flag.
     */
    private void setSelection(ListViewHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.rl_item_containor.setBackgroundColor(context.getColor(R.color.selected_item_bg_color));
            holder.tv_option_txt.setTextColor(context.getColor(R.color.selected_text_color));
            holder.tv_option_help_txt.setTextColor(context.getColor(R.color.selected_text_color));
        } else {
            holder.rl_item_containor.setBackgroundColor(context.getColor(R.color.card_bg));
            holder.tv_option_txt.setTextColor(context.getColor(R.color.card_title_clr));
            holder.tv_option_help_txt.setTextColor(context.getColor(R.color.card_title_clr));
        }
        holder.rb_selector.setChecked(isSelected);
    }

    @Override
    public int getItemCount() {
        return optionValues.size();
    }

    public abstract void itemClick(int oldPosition, int position, CategoryItemName.OptionValue optionValue);

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }

    /**
     * Applied only on API 21 and above; unchecked buttons use card_title_clr and checked ones use
     * card_bg, paired by index with the states array.
     */
    private void radioButtonSelector(RadioButton rb_selector) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int[][] states = new int[][]{
                    new int[]{-android.R.attr.state_checked},
                    new int[]{android.R.attr.state_checked},
            };
            int[] colors = new int[]{
                    ContextCompat.getColor(context, R.color.card_title_clr),
                    ContextCompat.getColor(context, R.color.card_bg)
            };
            ColorStateList radioButtonColorStateList = new ColorStateList(states, colors);
            rb_selector.setButtonTintList(radioButtonColorStateList);
            rb_selector.invalidate();
        }
    }
}
