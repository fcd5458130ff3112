/*
 * Binds a list of patients into cards, with an "Add New" card shown for any entry whose first name
 * matches that text, ignoring case. Each patient card shows a nickname and sometimes the first
 * name. It also shows a stored avatar or an initial letter and, in profile-builder mode, a profile
 * completion percentage. Binding writes the derived nickname and percentage back into the entities
 * themselves. Taps and long presses are passed to three abstract callbacks that the subclass
 * implements.
 */
package com.torvovel.esharapp.family;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.newdashboardui.DrPtSelfMonitoringInterfaceImpl;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.utils.RoundedImageView;

import java.util.ArrayList;

public abstract class FamilyListAdapter extends RecyclerView.Adapter<FamilyListAdapter.FamilyListViewHolder> {

    /**
     * The caller's list itself; binding changes each entry's nickname and cached percentage.
     */
    private ArrayList<PatientEntity> patientEntities;

    private Context context;
    private boolean isFromHomeScreen;
    /**
     * When true, bound patient rows show their completion percentage; rows already on screen
     * change only when they are rebound.
     */
    private boolean isProfileBuilder;

    public boolean isProfileBuilder() {
        return isProfileBuilder;
    }

    public void setProfileBuilder(boolean profileBuilder) {
        isProfileBuilder = profileBuilder;
    }

    int[] color;
    private int colorIndex = -1;
    public FamilyListAdapter(Context context, ArrayList<PatientEntity> list, boolean isFromHomeScreen) {
        this.context = context;
        this.patientEntities = list;
        this.isFromHomeScreen = isFromHomeScreen;
        color = context.getResources().getIntArray(R.array.title_color_array);
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public FamilyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.family_list_adapter_item, parent, false);
        return new FamilyListViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final FamilyListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Holders are reused, so each hideable view is reset to GONE first and each branch makes
        // its own views visible again.
        PatientEntity patientEntity = patientEntities.get(position);
        holder.cv_radar.setVisibility(View.GONE);
        holder.cv_add_new.setVisibility(View.GONE);
        holder.tv_profile_status.setVisibility(View.GONE);
        // The placeholder entry shows only the add-new card, and its tap goes to setClickOfItem.
        if (patientEntity.getFirstName().equalsIgnoreCase("Add New")) {
            holder.cv_add_new.setVisibility(View.VISIBLE);
            holder.cv_add_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClickOfItem(patientEntity, position);
                }
            });

        } else {
            holder.cv_radar.setVisibility(View.VISIBLE);
            holder.tv_patient_name.setText(Helper.getNameTextEllipses(patientEntity.getFirstName()));
            holder.tv_nick_name.setVisibility(View.VISIBLE);
            holder.tv_patient_name.setVisibility(View.VISIBLE);
            // The primary-login patient is labelled "Me" when the list holds more than two
            // entries, and by first name when it holds exactly two; with fewer, the nickname is
            // left as it was.
            if (patientEntity.getPrimaryLogin() == 1 && patientEntities.size() > 2){
                patientEntity.setNickName("Me");
            }
            if (patientEntity.getPrimaryLogin() == 1 && patientEntities.size() ==2){
                patientEntity.setNickName(patientEntity.getFirstName());

            }
            // An empty nickname is filled with the first name. Whenever nickname and first name
            // match ignoring case, the separate name line is hidden so the same text is not shown
            // twice.
            if (TextUtils.isEmpty(patientEntity.getNickName())){
                patientEntity.setNickName(patientEntity.getFirstName());
                holder.tv_patient_name.setVisibility(View.GONE);
            }else if (patientEntity.getNickName().equalsIgnoreCase(patientEntity.getFirstName())){
                holder.tv_patient_name.setVisibility(View.GONE);
            }
            holder.tv_nick_name.setText(Helper.getNickNameTextEllipses(patientEntity.getNickName()));
            holder.tv_nick_name.setTextColor(patientEntity.getTextColor());

            holder.tv_patient_name.setTextColor(context.getColor(R.color.patient_name_color));

           holder.rl_radar_containor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setClickOfItem(patientEntity,position);
                }
            });

           // setLongClickOfItem is reached only for non-primary patients, but true is returned in
           // every case, so the long press is consumed.
           holder.rl_radar_containor.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(patientEntity.getPrimaryLogin() != 1)
                        setLongClickOfItem(patientEntity, position);
                    return true;
                }
            });
            Drawable d=null;
            // path is empty when this patient has no stored image; the initial letter is shown
            // then, otherwise the decoded image.
            String path = Helper.readFileFromInternalStorage(context, patientEntity.getPatientID());
            holder.tv_family_name.setText(String.valueOf(patientEntity.getFirstName().charAt(0)));
            holder.tv_family_name.setTextColor(patientEntity.getTextColor());
            d = Drawable.createFromPath(path);
           holder.roundedimage.setImageDrawable(d);
            if (!TextUtils.isEmpty(path)) {
                holder.tv_family_name.setVisibility(View.GONE);
                holder.roundedimage.setVisibility(View.VISIBLE);
            } else {
                holder.tv_family_name.setVisibility(View.VISIBLE);
                holder.roundedimage.setVisibility(View.GONE);
            }
            // mutate() gives this row its own drawable state, so the tint does not change the
            // shared arrow resource used elsewhere.
            Drawable drawableCircle = context.getResources().getDrawable(R.drawable.arrow_right).mutate();
            drawableCircle.setColorFilter(context.getResources().getColor(R.color.new_header_color), PorterDuff.Mode.SRC_ATOP);
            holder.iv_next.setImageDrawable(drawableCircle);

            // A stored 0 is treated as not yet computed, so a patient really at 0% is recomputed
            // on each bind; the result is cached on the entity.
            if (patientEntity.getPercentageLog() == 0){
                DrPtSelfMonitoringInterfaceImpl drPtSelfMonitoringInterface = new DrPtSelfMonitoringInterfaceImpl(context, patientEntity.getPatientID());
                int currentPercentage = drPtSelfMonitoringInterface.getProfilePercentageForPatient();
                patientEntity.setPercentageLog(currentPercentage);
            }

                // Shown only in profile-builder mode; for example, a cached value of 45 displays
                // "45%".
                if(isProfileBuilder == true) {
                    holder.tv_profile_status.setVisibility(View.VISIBLE);
                    holder.tv_profile_status.setText(patientEntity.getPercentageLog() +"%");
                    holder.tv_profile_status.setTextColor(patientEntity.getTextColor());

                }

            // Taps on the profile image area and, through the listener set below, on the card
            // container both end in setProfileClickOfItem.
            holder.rlProfileImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    setProfileClickOfItem(patientEntity,position);
                }
            });

           holder.rl_radar_containor.setOnClickListener(view -> {
                setProfileClickOfItem(patientEntity,position);
            });
        }
    }

    @Override
    public int getItemCount() {
        return patientEntities.size();
    }

    /**
     * Caches view lookups for one card; iv_next is the view with id iv_radio_button and receives
     * the tinted arrow.
     */
    class FamilyListViewHolder extends RecyclerView.ViewHolder {
        TextView tv_patient_name, tv_family_name, tv_nick_name,tv_profile_status;
        RelativeLayout rl_radar_containor,fmlyContnrLl, rlProfileImg;
        ImageView iv_next;
       RoundedImageView roundedimage;
        CardView cv_radar, cv_add_new;

        public FamilyListViewHolder(View itemView) {
            super(itemView);
            tv_patient_name = itemView.findViewById(R.id.tv_patient_name);
            tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
            tv_profile_status = itemView.findViewById(R.id.tv_profile_status);
            rl_radar_containor = itemView.findViewById(R.id.rl_radar_containor);
            fmlyContnrLl = itemView.findViewById(R.id.fmlyContnrLl);
            iv_next = itemView.findViewById(R.id.iv_radio_button);
            roundedimage = itemView.findViewById(R.id.roundedimage);
            cv_radar = itemView.findViewById(R.id.cv_radar);
            cv_add_new = itemView.findViewById(R.id.cv_add_new);
            tv_family_name = itemView.findViewById(R.id.tv_family_name);
            rlProfileImg = itemView.findViewById(R.id.rlProfileImg);

        }
    }

    /**
     * pos is the adapter position captured when the row was bound.
     */
    public abstract void setClickOfItem(PatientEntity bean, int pos);

    public abstract void setLongClickOfItem(PatientEntity bean, int pos);
    public abstract void setProfileClickOfItem(PatientEntity bean, int pos);

}
