/*
 * Binds DurationListModel rows as a radio button with a label, shows checked rows as blue text on
 * white and others as white text on black, and reports taps through the abstract itemClick. It
 * changes no selection itself: oldId holds the position of the last checked row it bound, and the
 * subclass updates the models and asks for rows to be redrawn.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.DurationListModel;

import java.util.ArrayList;

public abstract class DurationAdapter extends RecyclerView.Adapter<DurationAdapter.SplViewHolder> {
    Context context;
    ArrayList<DurationListModel> durationListModels;
    /**
     * Stays -1 until a checked item is bound, then holds that item's position; it only changes
     * during binding, not on taps.
     */
    private int oldId = -1;


    public DurationAdapter(Context context, ArrayList<DurationListModel> durationListModels) {
        this.context = context;
        this.durationListModels = durationListModels;
    }

    @NonNull
    @Override
    public SplViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_duration_list_item, parent, false);
        return new SplViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SplViewHolder holder, int position) {
        DurationListModel durationListModel = durationListModels.get(position);
        holder.text_name.setText(durationListModel.getName());

        if (durationListModel.isChecked()) {
            oldId = position;
            holder.hour_radio_group.setChecked(true);
            holder.text_name.setTextColor(context.getResources().getColor(R.color.blue));
            holder.lv_container.setBackgroundColor(context.getColor(R.color.white));
        } else {
            holder.hour_radio_group.setChecked(false);
            holder.lv_container.setBackgroundColor(context.getColor(R.color.black));
            holder.text_name.setTextColor(context.getColor(R.color.white));
        }
        // When tapped, the listener sends oldId as it stands at that moment, this row's position,
        // the model's id and true.
        holder.hour_radio_group.setOnClickListener(view -> itemClick(oldId,position,durationListModel.getId(),true));

        // A tap on the label runs the radio button's click, so both go through the same itemClick
        // call.
        holder.text_name.setOnClickListener(v -> {
            holder.hour_radio_group.performClick();
        });
    }

    @Override
    public int getItemCount() {
        return durationListModels.size();
    }

    /**
     * The subclass receives the previous and new positions, the model id and a flag that this
     * adapter always sets to true.
     */
    public abstract void itemClick(int oldId, int newId, int id, boolean isHourCLick);

    class SplViewHolder extends RecyclerView.ViewHolder {
        TextView text_name;
        LinearLayout lv_container;
        RadioButton hour_radio_group;

        public SplViewHolder(@NonNull View itemView) {
            super(itemView);
            text_name = itemView.findViewById(R.id.text_name);
            lv_container = itemView.findViewById(R.id.lv_container);
            hour_radio_group = itemView.findViewById(R.id.hour_radio_group);
        }
    }
}
