/*
 * Shows a list of doctor appointment records as rows, each with a placeholder avatar, the doctor
 * name, clinic text and an optional specialty line, and passes row taps to a subclass.
 * RecyclerView calls onCreateViewHolder to inflate a row and look up its views once. It then calls
 * onBindViewHolder to fill the row from the list entry at that position and attach the tap
 * handler. The adapter reads the caller's list directly, so its size and contents at bind time
 * decide what is shown.
 */
package com.torvovel.esharapp.appointment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public abstract class AppointmentDoctorListAdapter extends RecyclerView.Adapter<AppointmentDoctorListAdapter.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so getItemCount and every bind read the caller's current
     * list.
     */
    private ArrayList<PtMobAppointmentVO> ptApptDoctorList;

    public AppointmentDoctorListAdapter(Context context, ArrayList<PtMobAppointmentVO> ptApptDoctorList) {
        this.context = context;
        this.ptApptDoctorList = ptApptDoctorList;
    }

    @NonNull
    @Override
    public AppointmentDoctorListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_physio_name_iterator_1, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentDoctorListAdapter.ViewHolder viewHolder, int i) {

        // Set on every bind, so a recycled row shows the placeholder avatar rather than whatever
        // it showed before.
        viewHolder.profile_image.setImageResource(R.drawable.blank_avatar_doctor);
        viewHolder.physioNameTxt.setText(ptApptDoctorList.get(i).getApptPhysio());
        viewHolder.physio_clinic_name.setText(ptApptDoctorList.get(i).getDoctorClinicCombination());
        // The specialty line is shown only for a non-null, non-empty value. Both other cases hide
        // it with GONE, so it takes no space in the row.
        if (ptApptDoctorList.get(i).getDrSpecialty()!=null){
            if (!TextUtils.isEmpty(ptApptDoctorList.get(i).getDrSpecialty())){
                viewHolder.physio_specialty_name.setText(ptApptDoctorList.get(i).getDrSpecialty());
                viewHolder.physio_specialty_name.setVisibility(View.VISIBLE);
            }else {
                viewHolder.physio_specialty_name.setVisibility(View.GONE);
            }
        }else {
            viewHolder.physio_specialty_name.setVisibility(View.GONE);
        }


        // The index is fixed at bind time, and the click handler looks the record up again by that
        // index when the row is tapped.
        final int pos = i;
        viewHolder.lv_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(view,ptApptDoctorList.get(pos),pos);
            }
        });

    }

    /**
     * Subclasses decide what a tap does; they receive the tapped row view, its record and its
     * position.
     */
    public abstract void onItemClick(View view, PtMobAppointmentVO ptApptDoctorList,int position);


    @Override
    public int getItemCount() {

        return ptApptDoctorList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView profile_image;
        TextView physioNameTxt,physio_clinic_name,physio_specialty_name;
        LinearLayout lv_parent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            lv_parent = itemView.findViewById(R.id.lv_parent);
            profile_image = itemView.findViewById(R.id.flagChat);
            physioNameTxt = itemView.findViewById(R.id.physioNameTxt);
            physio_clinic_name = itemView.findViewById(R.id.physio_clinic_name);
            physio_specialty_name = itemView.findViewById(R.id.physio_specialty_name);
        }
    }
}
