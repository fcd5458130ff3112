/*
 * Lists one doctor's HealthRADAR slots with a start date, an expiry date and an action label.
 * Binding works out each slot's action from its status, payment flag and end time, writes that
 * action into the slot entity's type, and styles the label. Only the first slot shows the label.
 * Taps on it reach the abstract itemClick only when the type is Renew, Extend or Activate.
 */
package com.torvovel.esharapp.family;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.HealthRADARSlotEntity;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public abstract class MonitoringDoctorsTimeSlotAdapter extends RecyclerView.Adapter<MonitoringDoctorsTimeSlotAdapter.MonitoringDoctorsTimeViewHolder> {

    private ArrayList<HealthRADARSlotEntity> healthRADARSlotEntities;

    public MonitoringDoctorsTimeSlotAdapter(ArrayList<HealthRADARSlotEntity> healthRADARSlotEntities) {
        this.healthRADARSlotEntities = healthRADARSlotEntities;
    }

    @Override
    public MonitoringDoctorsTimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonitoringDoctorsTimeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_monitoring_doctorstimeslot_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MonitoringDoctorsTimeViewHolder holder, int position) {
        HealthRADARSlotEntity healthRADARSlotEntity = healthRADARSlotEntities.get(position);

        holder.startDateTv.setText(healthRADARSlotEntity.getStartDate());
        holder.endDateTv.setText(Helper.getExpiryDate(healthRADARSlotEntity.getRadarEndDateUtc()));

        // The type, label colour and background are reset first because holders are recycled, and
        // statuses 2 and 3 and unknown statuses set at most the text.
        healthRADARSlotEntity.setType("");
        holder.extendTv.setTextColor(holder.extendTv.getResources().getColor(R.color.new_grey));
        holder.extendTv.setBackground(holder.defaultExtendBg);

        // Status 1 and unpaid gives Activate if the end time is still ahead, otherwise Expired.
        // Status 1 and paid gives Renew after the end time, otherwise Extend. Status 2 gives
        // Requested and status 3 gives Rejected. For example, status 1, paymentDone 1 and an end
        // time one hour ago give Renew.
        switch (healthRADARSlotEntity.getApptStatus()) {

            case 1:

                if (healthRADARSlotEntity.getPaymentDone() == 0) {
                    // At exactly the end time, an unpaid slot shows Expired and a paid slot shows
                    // Extend.
                    if (System.currentTimeMillis() < healthRADARSlotEntity.getRadarEndDateUtc()) {
                        holder.extendTv.setText("Activate");
                        holder.extendTv.setBackground(holder.extendTv.getResources().getDrawable(R.drawable.extendbg));
                        holder.extendTv.setTextColor(holder.extendTv.getResources().getColor(R.color.white));
                        healthRADARSlotEntity.setType("Activate");
                    } else {
                        holder.extendTv.setText("Expired");
                    }

                } else {
                    if (System.currentTimeMillis() > healthRADARSlotEntity.getRadarEndDateUtc()) {
                        holder.extendTv.setText("Renew");
                        healthRADARSlotEntity.setType("Renew");
                    } else {
                        healthRADARSlotEntity.setType("Extend");
                        holder.extendTv.setText("Extend");
                    }

                    holder.extendTv.setBackground(holder.extendTv.getResources().getDrawable(R.drawable.extendbg));
                    holder.extendTv.setTextColor(holder.extendTv.getResources().getColor(R.color.white));
                }

                break;
            case 2:
                holder.extendTv.setText("Requested");
                break;

            case 3:
                holder.extendTv.setText("Rejected");
                break;

        }


        // getColorToSet must return a string that Color.parseColor accepts, such as "#RRGGBB", or
        // this line throws.
        holder.endDateTv.setTextColor(Color.parseColor(healthRADARSlotEntity.getColorToSet()));

        // Later rows keep the label's space but do not show it.
        if (position == 0) {
            holder.extendTv.setVisibility(View.VISIBLE);
        } else {
            holder.extendTv.setVisibility(View.INVISIBLE);
        }

        // The type is read when the tap happens, so it is the value set by this bind. Expired,
        // Requested, Rejected and empty types do nothing.
        holder.extendTv.setOnClickListener(view -> {
            if (healthRADARSlotEntity.getType().equalsIgnoreCase("Renew") || healthRADARSlotEntity.getType().equalsIgnoreCase("Extend") ||
                    healthRADARSlotEntity.getType().equalsIgnoreCase("Activate")) {
                itemClick(healthRADARSlotEntity);
            }

        });
    }

    @Override
    public int getItemCount() {
        return healthRADARSlotEntities.size();
    }


    public abstract void itemClick(HealthRADARSlotEntity healthRADARSlotEntity);


    public class MonitoringDoctorsTimeViewHolder extends RecyclerView.ViewHolder {

        TextView startDateTv, endDateTv, extendTv;
        Drawable defaultExtendBg;

        public MonitoringDoctorsTimeViewHolder(View itemView) {
            super(itemView);

            startDateTv = itemView.findViewById(R.id.startDateTv);
            endDateTv = itemView.findViewById(R.id.endDateTv);
            extendTv = itemView.findViewById(R.id.extendTv);
            // Saves the layout's original label background so every bind can restore it.
            defaultExtendBg = extendTv.getBackground();

        }
    }
}
