/*
 * Lists appointment time slots as labels that look and act as selected, bookable or disabled, and
 * hands taps on bookable slots to a subclass. Each bind reads one TimeBounder and builds the label
 * from its start and end time. It then picks the background, text colour and enabled state from
 * the slot's selected flag and its available value. Taps on slots whose available value is "No"
 * are dropped, and all other taps go to onItemClick with the row position.
 */
package com.torvovel.esharapp.appointment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.TimeBounder;

import java.util.Calendar;
import java.util.List;

public abstract class AppointmentTimeAdapter extends RecyclerView.Adapter<AppointmentTimeAdapter.AppointmentTimeViewHolder> {

    private Context context;
    private List<TimeBounder> timeBounders;
    private Calendar calendar;

    public AppointmentTimeAdapter(Context context, List<TimeBounder> timeBounders) {
        this.context = context;
        this.timeBounders = timeBounders;
        calendar = Calendar.getInstance();
    }

    @NonNull
    @Override
    public AppointmentTimeAdapter.AppointmentTimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.time_list_item_for_new_ui, parent, false);
        return new AppointmentTimeAdapter.AppointmentTimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppointmentTimeViewHolder holder, final int position) {

        final TimeBounder timeBounder = timeBounders.get(position);

        holder.tv_time_label.setText(timeBounder.getStart_time());

        // A start time containing "Anytime" is shown on its own. Any other slot reads as start, "
        // - ", end, so a start of 10:00 and an end of 10:30 gives "10:00 - 10:30".
        if (!timeBounder.getStart_time().contains("Anytime")){
            holder.tv_time_label.append(" - ");
            holder.tv_time_label.append(timeBounder.getEnd_time());
        }


        // A selected slot gets the highlighted style and stays clickable, without its available
        // value being checked.
        if (timeBounder.isSelected()){
            holder.tv_time_label.setBackground(context.getDrawable(R.drawable.time_selected_bg));
            holder.tv_time_label.setTextColor(Color.BLACK);
            holder.tv_time_label.setClickable(true);
            holder.tv_time_label.setEnabled(true);

        }else {

            // The comparison ignores case, so "no" and "NO" also mark the slot unavailable, which
            // greys it out and disables it.
            if (timeBounder.getAvailable().equalsIgnoreCase("No")){
                holder.tv_time_label.setBackground(context.getDrawable(R.drawable.time_disable_background));
                holder.tv_time_label.setTextColor(context.getColor(R.color.datetime));
                holder.tv_time_label.setClickable(false);
                holder.tv_time_label.setEnabled(false);

            }else if (!timeBounder.isSelected() || timeBounder.getStart_time().contains("Anytime")
                    || ((timeBounder.getStartTime() < System.currentTimeMillis()) && (timeBounder.getEndTime() > System.currentTimeMillis()))){
                // Unselected slots not marked "No" get the plain style and stay clickable.
                holder.tv_time_label.setBackground(context.getDrawable(R.drawable.time_unselected_bg));
                holder.tv_time_label.setTextColor(context.getColor(R.color.appt_date_lbl_bg));
                holder.tv_time_label.setClickable(true);
                holder.tv_time_label.setEnabled(true);
            }
        }

        holder.tv_time_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at tap time, so an unavailable slot never reaches onItemClick even
                // if its label receives the click.
                if (timeBounder.getAvailable().equalsIgnoreCase("No")){
                    return;
                }
                onItemClick(v,position);

            }
        });

    }

    /**
     * The position passed here is the one captured when the row was bound.
     */
    public abstract void onItemClick(View view, int position);

    @Override
    public int getItemCount() {
        return timeBounders.size();
    }

    class AppointmentTimeViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time_label;
        public AppointmentTimeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_time_label = itemView.findViewById(R.id.tv_time_label);
        }
    }
}
