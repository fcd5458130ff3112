/*
 * Shows a list of time slots in a RecyclerView, one time_slot_item row per TimeBounder. The
 * adapter keeps the list it was given, not a copy, so the caller changes that list and then
 * notifies the adapter. Each row shows the slot's start time and passes a tap on its parent layout
 * to the abstract onItemClick, which a subclass must implement.
 */
package com.torvovel.esharapp.hospital;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.TimeBounder;

import java.util.List;

public abstract class TimeSlotAdapter extends RecyclerView.Adapter<TimeSlotAdapter.MyViewHolder> {

    Context context;
    List<TimeBounder> timeBounders;

    public TimeSlotAdapter(Context context, List<TimeBounder> timeBounders) {
        this.context = context;
        this.timeBounders = timeBounders;
    }


    @NonNull
    @Override
    public TimeSlotAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent supplies the row's layout params, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        View
                view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.time_slot_item, parent, false);
        return new TimeSlotAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        holder.tv_slot.setText(timeBounders.get(position).getStart_time());
        holder.tv_slot_time.setText(timeBounders.get(position).getStart_time());
        // The second text view gets the same start time but is hidden, so only tv_slot is visible.
        holder.tv_slot_time.setVisibility(View.GONE);
        // Each bind sets a new listener, which replaces the listener from the row's earlier
        // position when the holder is recycled.
        holder.rv_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(holder.rv_parent, timeBounders.get(position), position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return timeBounders.size();
    }

    /**
     * Receives the tapped row's layout, its TimeBounder and the position it was bound at.
     */
    public abstract void onItemClick(View view, TimeBounder timeBounder, int position);

    public class MyViewHolder extends RecyclerView.ViewHolder {

        // init the item view's
        TextView tv_slot, tv_slot_time;
        RelativeLayout rv_parent;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            // get the reference of item view's
            tv_slot = (TextView) itemView.findViewById(R.id.tv_slot);
            tv_slot_time = (TextView) itemView.findViewById(R.id.tv_slot_time);
            rv_parent = (RelativeLayout) itemView.findViewById(R.id.rv_parent);
        }
    }
}
