/*
 * Holds a list of option values for a single-choice list and reports the list's size as the item
 * count. onCreateViewHolder returns null and onBindViewHolder has no body, so this adapter neither
 * builds nor fills rows itself. Two private helpers style a row: one tints a radio button by its
 * checked state, the other colours a row holder and sets its radio button to match.
 */
package com.torvovel.esharapp.cardsAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CategoryItemName;

import java.util.ArrayList;

public class BottomSheetSingleSelectionAdapter extends RecyclerView.Adapter<BottomSheetSingleSelectionAdapter.ListViewHolder> {

    Context context;
    private int oldPosition = -1;
    ArrayList<CategoryItemName.OptionValue> optionValues;

    public BottomSheetSingleSelectionAdapter(Context context, ArrayList<CategoryItemName.OptionValue> optionValues) {
        this.context = context;
        this.optionValues = optionValues;
    }


    @Override
    public int getItemCount() {
        // optionValues must not be null, because its size is read on every count.
        return optionValues.size();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {

    }


    /**
     * Looks up the row container, option text, help text and radio button once per inflated view,
     * so binding code can reach them without repeated findViewById calls.
     */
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
     * Builds a two-state tint in which unchecked buttons take card_title_clr and checked ones take
     * card_bg; colours pair with the states array by index. The tint is applied only on API 21 and
     * above, and on older versions the button keeps its default look.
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
            // invalidate asks for a redraw so the new tint shows at once.
            rb_selector.invalidate();
        }
    }


    /**
     * Takes the holder type of ListViewSingleSelectionCardAdapter. Selected rows get
     * selected_item_bg_color behind selected_text_color text, and unselected rows go back to
     * card_bg with card_title_clr text. Both branches set every coloured view, so a recycled row
     * never keeps the other state's colours, and the radio button is checked to match the flag.
     */
    private void setSelection(ListViewSingleSelectionCardAdapter.ListViewHolder holder, boolean isSelected) {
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

}
