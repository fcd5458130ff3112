/*
 * Shows ETMO options as rows of a radio button and a name, with the checked look driven by each
 * model's isChecked flag rather than by the button's own state. Tapping either the button or the
 * name calls the subclass's itemClick with the index currently checked, the tapped position, the
 * model id and true. Updating the models and refreshing the list is left to the subclass.
 */
package com.torvovel.esharapp.family;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.ETMOListModel;

import java.util.ArrayList;

public abstract class ETMOAdapter extends RecyclerView.Adapter<ETMOAdapter.SplViewHolder> {
    ArrayList<ETMOListModel> etmoListModels;
    Context context;

    public ETMOAdapter(Context context, ArrayList<ETMOListModel> etmoListModels) {
        this.context = context;
        this.etmoListModels = etmoListModels;
    }

    @Override
    public SplViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.alert_etmo_list_item, viewGroup, false);
        return new SplViewHolder(v);
    }

    /**
     * Holds the position of the last checked row that was bound, or -1 before any such row. The
     * click listener reports checkedPosition() instead.
     */
    private int oldPosition = -1;

    @Override
    public void onBindViewHolder(final SplViewHolder holder, final int position) {
        final ETMOListModel etmoModel = etmoListModels.get(position);
        holder.text_name.setText(etmoModel.getName());

        // Both branches set the checked state, tint, highlight and text colour, so a recycled
        // holder never keeps the other state's colours. Checked rows are blue and the others use
        // etmo_text.
        if (etmoModel.isChecked()) {
            oldPosition = position;
            holder.hour_radio_group.setChecked(true);
            System.out.println("isChecked===");
            holder.hour_radio_group.setButtonTintList(ColorStateList.valueOf(context.getColor(R.color.blue)));
            holder.hour_radio_group.setHighlightColor(context.getResources().getColor(R.color.blue));
            holder.text_name.setTextColor(context.getResources().getColor(R.color.blue));
        } else {
            holder.hour_radio_group.setChecked(false);
            System.out.println("isChecked+++");
            holder.hour_radio_group.setButtonTintList(ColorStateList.valueOf(context.getColor(R.color.etmo_text)));
            holder.hour_radio_group.setHighlightColor(context.getResources().getColor(R.color.etmo_text));
            holder.text_name.setTextColor(context.getResources().getColor(R.color.etmo_text));
        }


        // The lambda looks up the checked model when tapped, not at bind time. isCheck is always
        // passed as true.
        holder.hour_radio_group.setOnClickListener(v -> itemClick(checkedPosition(), position, etmoModel.getId(), true));
        // Tapping the name runs the radio button's listener through performClick, so both taps
        // report through the same callback.
        holder.text_name.setOnClickListener(v -> {
            holder.hour_radio_group.performClick();
        });

    }

    @Override
    public int getItemCount() {
        return etmoListModels.size();
    }

    /**
     * Returns the index of the first model whose isChecked is true, scanning from the start, or -1
     * if there is none; e.g. flags false, true, true give 1.
     */
    private int checkedPosition() {
        for (int i = 0; i < etmoListModels.size(); i++) {
            if (etmoListModels.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public abstract void itemClick(int oldPosition, int position, int id, boolean isCheck);

    class SplViewHolder extends RecyclerView.ViewHolder {

        TextView text_name;
        LinearLayout lv_container;
        RadioButton hour_radio_group;

        public SplViewHolder(View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
            lv_container = itemView.findViewById(R.id.lv_container);
            hour_radio_group = itemView.findViewById(R.id.hour_radio_group);

        }
    }
}
