/*
 * Binds a list of doctor search results to RecyclerView rows. Each row shows the name,
 * organisation, specialty, degree, location and fee, plus two check-or-cross icons. Subclasses
 * supply the row-click action and the setCityName hook, and onBindViewHolder calls both with the
 * bound model. The constructor's list and Context are kept as given and read on every bind and
 * click. Tapping the info icon opens a dialog placed beside the icon, using the screen rectangle
 * from locateView.
 */
package com.torvovel.esharapp.hospital;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public abstract class  DoctorSearchAdapter extends RecyclerView.Adapter<DoctorSearchAdapter.MyViewHolder> {

    /**
     * Stored as passed, not copied, so getItemCount and each bind read the caller's current list.
     */
    List<DoctorSearchModelClass> doctorSearchModelClasses;
    Context context;
    public DoctorSearchAdapter(Context context, List<DoctorSearchModelClass> doctorSearchModelClasses) {
        this.context = context;
        this.doctorSearchModelClasses = doctorSearchModelClasses;
    }



    /**
     * Inflates one row without attaching it, because RecyclerView attaches rows itself; the layout
     * must contain every id that MyViewHolder looks up.
     */
    public DoctorSearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_physio_name_iterator, parent, false);
        return new DoctorSearchAdapter.MyViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(DoctorSearchAdapter.MyViewHolder holder, final int position) {

        DoctorSearchModelClass doctorSearchModelClass = doctorSearchModelClasses.get(position);
        holder.tv_doctor_name.setText(doctorSearchModelClass.getDr());
        holder.tv_hospital_name.setText(doctorSearchModelClass.getName());
        // Prefers dr_specialist and falls back to specialty_name, so a null dr_specialist with
        // specialty_name "Orthopaedics" shows "Orthopaedics".
        holder.physio_specialty_name.setText(!TextUtils.isEmpty(doctorSearchModelClass.getDr_specialist()) ? doctorSearchModelClass.getDr_specialist() : doctorSearchModelClass.getSpecialty_name());
        // Visibility is set on both branches because holders are recycled. A row that hid the
        // degree must show it again when rebound to an entry that has one.
        if (TextUtils.isEmpty(doctorSearchModelClass.getDegree())) {
            holder.physio_degree.setVisibility(View.GONE);
        } else {
            holder.physio_degree.setVisibility(View.VISIBLE);
        }
        holder.physio_degree.setText(doctorSearchModelClass.getDegree());
        // Only a flag of exactly 1 shows the check; 0 or any other value shows the cross.
        // Multiplying by opaque white leaves the check unchanged, while multiplying by opaque red
        // keeps only the red channel of the cross.
        if (doctorSearchModelClass.getRemoteConsultationFlag() == 1) {
            holder.iv_remote.setImageDrawable(context.getDrawable(R.drawable.check_white));
            holder.iv_remote.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        }else{
            holder.iv_remote.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
            holder.iv_remote.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        }
        if (doctorSearchModelClass.getAllowRadarActivation() == 1) {
            holder.iv_health_radar.setImageDrawable(context.getDrawable(R.drawable.check_white));
            holder.iv_health_radar.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.MULTIPLY);
        }else{
            holder.iv_health_radar.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel));
            holder.iv_health_radar.setColorFilter(0xFFFF0000, PorterDuff.Mode.MULTIPLY);
        }
        // Shows "clinicLocation, city" when both are set, so "Baner" and "Pune" give "Baner,
        // Pune". A city alone is shown by itself, and with no city the line is hidden even when
        // clinicLocation is set.
        if (!TextUtils.isEmpty(doctorSearchModelClass.getCity_name())) {
            if (!TextUtils.isEmpty(doctorSearchModelClass.getClinicLocation())) {
                holder.physio_city_name.setText(doctorSearchModelClass.getClinicLocation()+", "+doctorSearchModelClass.getCity_name());
                holder.physio_city_name.setVisibility(View.VISIBLE);
            } else {
                holder.physio_city_name.setText(doctorSearchModelClass.getCity_name());
                holder.physio_city_name.setVisibility(View.VISIBLE);
            }
        } else {
            holder.physio_city_name.setVisibility(View.GONE);
        }

        // A fee of 500 shows "₹ 500"; zero or below hides the view.
        if (doctorSearchModelClass.getDoctorFees() > 0) {
            holder.text_frees.setText("₹ " + doctorSearchModelClass.getDoctorFees());
            holder.text_frees.setVisibility(View.VISIBLE);
        } else {
            holder.text_frees.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind, so a recycled row reports the model it now shows.
        holder.lv_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(doctorSearchModelClass);
            }
        });

        // Hides the soft keyboard on any touch of the row. Returning false leaves the event
        // unconsumed, so the click listener above still fires.
        holder.lv_parent.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Helper.hidekeyboard(context,v);
                return false;
            }
        });
        // Subclass hook, run once per bind after the row's views are filled.
        setCityName(doctorSearchModelClass);

        // The icon appears only when at least one of the three texts the dialog can show is
        // non-empty.
        if(TextUtils.isEmpty(doctorSearchModelClass.getArea_of_special_interest()) && TextUtils.isEmpty(doctorSearchModelClass.getAboutNotes()) && TextUtils.isEmpty(doctorSearchModelClass.getMedicalRegistrationNumber())){
            holder.iv_info.setVisibility(View.GONE);
        }else {
            holder.iv_info.setVisibility(View.VISIBLE);
        }
        holder.iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time; openDialogInfo looks the model up
                // again by that index and anchors the dialog to this icon.
                openDialogInfo(position,holder.iv_info);
            }
        });
    }


    @Override
    public int getItemCount() {
        return doctorSearchModelClasses.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doctor_name, tv_hospital_name, physio_specialty_name, physio_degree, physio_city_name, text_frees;
        CircleImageView iv_doctor_image;
        LinearLayout lv_parent;
        ImageView iv_remote,iv_health_radar,iv_info;

        public MyViewHolder(View v) {
            super(v);
            lv_parent = v.findViewById(R.id.lv_parent);
            iv_doctor_image = v.findViewById(R.id.flagChat);
            tv_doctor_name = v.findViewById(R.id.physioNameTxt);
            tv_hospital_name = v.findViewById(R.id.physio_clinic_name);
            physio_specialty_name = v.findViewById(R.id.physio_specialty_name);
            physio_degree = v.findViewById(R.id.physio_degree);
            physio_city_name = v.findViewById(R.id.physio_city_name);
            text_frees = v.findViewById(R.id.text_frees);
            iv_remote=v.findViewById(R.id.iv_remote);
            iv_health_radar=v.findViewById(R.id.iv_health_radar);
            iv_info=v.findViewById(R.id.iv_info);

        }
    }

    public abstract void itemClick(DoctorSearchModelClass doctorSearchModelClass);

    public abstract void setCityName(DoctorSearchModelClass doctorSearchModelClass);


    /**
     * Returns the view's bounds in screen coordinates. It returns null when the view is null or
     * getLocationOnScreen throws NullPointerException. For example, a 60×60 view at (40, 300)
     * gives left 40, top 300, right 100, bottom 360.
     */
    public Rect locateView(View v)
    {
        int[] loc_int = new int[2];
        if (v == null) return null;
        Rect location = null;
        try
        {
            v.getLocationOnScreen(loc_int);
        }
        catch(NullPointerException npe)
        {
            return location;
        }

        location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Builds a title-less info dialog and hides each section whose text is empty; an empty name
     * leaves the name view as the layout defines it.
     */
    private void openDialogInfo(int postion, View info) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.alert_popup_info_specialilty);

        TextView text_doctor_name=dialog.findViewById(R.id.text_doctor_name);
        TextView text_special_interest=dialog.findViewById(R.id.text_special_interest);
        TextView text_about_notes=dialog.findViewById(R.id.text_about_notes);
        TextView text_medical_registration_number=dialog.findViewById(R.id.text_medical_registration_number);
        TextView text_ok=dialog.findViewById(R.id.text_ok);

        DoctorSearchModelClass dsmc=doctorSearchModelClasses.get(postion);
        if(!TextUtils.isEmpty(dsmc.getDr()))
            text_doctor_name.setText(dsmc.getDr());
        if(!TextUtils.isEmpty(dsmc.getArea_of_special_interest()))
            text_special_interest.setText(dsmc.getArea_of_special_interest());
        else
            text_special_interest.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(dsmc.getAboutNotes()))
            text_about_notes.setText(dsmc.getAboutNotes());
        else
            text_about_notes.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(dsmc.getMedicalRegistrationNumber()))
            text_medical_registration_number.setText(dsmc.getMedicalRegistrationNumber());
        else
            text_medical_registration_number.setVisibility(View.GONE);

        text_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        Rect loc = locateView(info);
        // getDimension returns pixels, so an icon whose right edge is at 1000px, with a 150px
        // dimension, gives x = 850.
        float marginAdjustment = context.getResources().getDimension(R.dimen._75sdp);
        int left = loc.right - (int) marginAdjustment;

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        // LEFT|TOP makes x and y offsets from the screen's left and top edges, not from the
        // centre.
        lp.gravity = Gravity.LEFT|Gravity.TOP;
        lp.x = left; //margin from left side of screen
        lp.y = loc.top;



        dialog.show();



    }
}
