/*
 * Binds one row per monitoring doctor: the doctor's name, a nested list of that doctor's
 * HealthRADAR slots, and a switch that shows or hides the doctor. The owner supplies both abstract
 * callbacks. Slot clicks are forwarded with the row position, and switch changes are forwarded
 * with the doctor id.
 */
package com.torvovel.esharapp.family;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.HealthRADARSlotEntity;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

public abstract class MonitoringDoctorsAdapter extends RecyclerView.Adapter<MonitoringDoctorsAdapter.MonitoringDoctorsViewHolder> {

    /**
     * Held by reference, so the count and bindings follow the caller's list.
     */
    ArrayList<PtMobAppointmentVO> monitoringDocList;

    public MonitoringDoctorsAdapter(ArrayList<PtMobAppointmentVO> list) {
        this.monitoringDocList = list;
    }

    @Override
    public MonitoringDoctorsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonitoringDoctorsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_monitoring_doctors_row, parent, false));
    }

    @Override
    public void onBindViewHolder(MonitoringDoctorsViewHolder holder, int position) {
        PtMobAppointmentVO vo = monitoringDocList.get(position);
        holder.monitorDocNameTv.setText(vo.getApptPhysio());


        // Rows with no slots hide the nested list, which keeps a recycled holder's earlier slots
        // out of view.
        if (vo.getHealthRADARSlotEntities().size() > 0) {
            holder.timeSlotsRv.setVisibility(View.VISIBLE);
            holder.timeSlotsRv.setAdapter(new MonitoringDoctorsTimeSlotAdapter(vo.getHealthRADARSlotEntities()) {
                @Override
                public void itemClick(HealthRADARSlotEntity healthRADARSlotEntity) {
                    // The row position is captured at bind time and passed on, so the owner can
                    // look up the matching doctor.
                    onItemClick(healthRADARSlotEntity, position);
                }
            });
        } else {
            holder.timeSlotsRv.setVisibility(View.GONE);
        }


        // The listener is removed before setChecked so that restoring the stored value on a
        // recycled holder does not fire onShowHideDoctor.
        holder.showHideSwitch.setOnCheckedChangeListener(null);
        // A stored value of 0 means unchecked, and any other value means checked.
        holder.showHideSwitch.setChecked(vo.getIsShowDoctor() == 0 ? false : true);

        // Passes the doctor id, not the row position, as the second argument.
        holder.showHideSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> onShowHideDoctor(isChecked, vo.getApptDocId()));


        // the switch can be toggled only for status 3 or once the date has passed
        if (vo.getApptStatus() == 3 || System.currentTimeMillis() > vo.getDate())
            holder.showHideSwitch.setEnabled(true);
        else
            holder.showHideSwitch.setEnabled(false);


    }

    @Override
    public int getItemCount() {
        return monitoringDocList.size();
    }

    /**
     * Receives the doctor id in the parameter named position.
     */
    public abstract void onShowHideDoctor(boolean isChecked, int position);

    public abstract void onItemClick(HealthRADARSlotEntity healthRADARSlotEntity, int position);

    public class MonitoringDoctorsViewHolder extends RecyclerView.ViewHolder {

        TextView monitorDocNameTv;
        SwitchCompat showHideSwitch;
        RecyclerView timeSlotsRv;
        LinearLayout lv_container;

        public MonitoringDoctorsViewHolder(View itemView) {
            super(itemView);

            showHideSwitch = itemView.findViewById(R.id.showHideSwitch);
            monitorDocNameTv = itemView.findViewById(R.id.monitorDocNameTv);
            timeSlotsRv = itemView.findViewById(R.id.timeSlotsRv);
            lv_container = itemView.findViewById(R.id.lv_container);
            // Each holder gives its nested slot list its own vertical layout manager, once, when
            // the holder is created.
            timeSlotsRv.setLayoutManager(new LinearLayoutManager(timeSlotsRv.getContext()));

        }

    }
}
