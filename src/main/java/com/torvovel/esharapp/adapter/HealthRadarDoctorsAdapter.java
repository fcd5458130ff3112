/*
 * Binds appointment records into rows that show a physician name, a status label, an expiry date
 * and an action label that reads "Extend" or "Renew". onBindViewHolder compares each record's date
 * with the current time and takes one of three paths: an upcoming date, a past date, or no date.
 * On some paths it writes the chosen action into the record's first slot entity, and the
 * action-label click listener reads that value back when tapped. Taps that qualify go to the
 * abstract onHealthRadarClick, which a subclass supplies. getDateDifference turns a timestamp into
 * a time or date string based on how long ago it was.
 */
package com.torvovel.esharapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Abstract so that each screen using this list supplies its own onHealthRadarClick behaviour.
 */
public abstract class HealthRadarDoctorsAdapter extends RecyclerView.Adapter<HealthRadarDoctorsAdapter.MyViewHolder> {

    Context context;
    ArrayList<PtMobAppointmentVO> radarEntityList;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM");


    public HealthRadarDoctorsAdapter(Context context, ArrayList<PtMobAppointmentVO> radarEntityList) {
        this.context = context;
        this.radarEntityList = radarEntityList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.include_doc_health_rdrrsrow, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PtMobAppointmentVO ptMobAppointmentVO = radarEntityList.get(position);

        // Holders are recycled, and the no-date rejected path hides the expiry and action views,
        // so every bind first makes them visible again.
        holder.addDocTv.setVisibility(View.GONE);
        holder.containerLl.setVisibility(View.VISIBLE);
        holder.tvExpiryDate.setVisibility(View.VISIBLE);
        holder.tvActivatedType.setVisibility(View.VISIBLE);
        holder.tvDoctorName.setText(ptMobAppointmentVO.getApptPhysio());

        String reviewSubType = "";
        // Treated as epoch milliseconds and compared against System.currentTimeMillis; a value of
        // 0 or below takes the no-date path.
        long utcDate = ptMobAppointmentVO.getDate();
        long currentDate = System.currentTimeMillis();
        boolean isRenew = false;
        int status = ptMobAppointmentVO.getApptStatus();

        if (utcDate > 0) {
            if (utcDate > currentDate) {

                // An appointment type id of 1 is the only case that marks the record as renewable.
                if (ptMobAppointmentVO.getApptTypeId() == 1) {
                    isRenew = true;
                }

                if (isRenew) {
                    String timeAgo = getDateDifference(ptMobAppointmentVO.getReferralUpdatedOnUTC());
                }

                // Status 1 gets the Helper-produced "Activated" text only when the record is
                // renewable; a non-renewable status 1 falls through to "Activate", as does any
                // code other than 2 or 3.
                if (status == 1 && isRenew) {
                    reviewSubType = Helper.getDateDifference(ptMobAppointmentVO.getReferralUpdatedOnUTC(), "Activated");
                } else if (status == 2) {
                    reviewSubType = "Requested";
                } else if (status == 3) {
                    reviewSubType = "Rejected";
                } else {
                    reviewSubType = "Activate";
                }

                // This matches only when Helper.getDateDifference returns exactly "Activated",
                // ignoring case; any other Helper output goes to the next branch.
                if (isRenew && reviewSubType.equalsIgnoreCase("Activated")) {
                    holder.tvActivatedType.setText("Extend");
                    holder.tvActivatedType.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    // Writes "Extend" into the first slot entity so the action-label click
                    // listener accepts the tap; this assumes the slot list has at least one
                    // element.
                    ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).setType("Extend");
                    holder.tvExpiryDate.setText("Exp. " + Helper.getExpiryDate(ptMobAppointmentVO.getDate()));
                } else if (isRenew && !reviewSubType.equalsIgnoreCase("Activated")) {
                    // This path runs only when both timestamps are positive. A referral update
                    // newer than the last update, paired with a Helper-produced label, shows the
                    // tick icon and faded colour. Otherwise the label is shown in grey with no
                    // tick.
                    if (ptMobAppointmentVO.getReferralUpdatedOnUTC() > 0 && ptMobAppointmentVO.getLastUpdatedOnUTC() > 0) {
                        if (ptMobAppointmentVO.getReferralUpdatedOnUTC() > ptMobAppointmentVO.getLastUpdatedOnUTC()) {
                            if (!reviewSubType.equalsIgnoreCase("Requested") && !reviewSubType.equalsIgnoreCase("Rejected")
                                    && !reviewSubType.equalsIgnoreCase("Activate")) {
                                holder.ivTickIcon.setVisibility(View.VISIBLE);
                                holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.covidfade_color));
                                holder.reviewTimeTv.setText(reviewSubType);
                            }
                        } else {
                            holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.new_grey));
                            holder.reviewTimeTv.setText(reviewSubType);
                            holder.ivTickIcon.setVisibility(View.GONE);
                        }
                    }

                    // A label other than the three fixed ones came from Helper, so the row offers
                    // "Extend". A fixed label is shown in the status text instead: grey for
                    // Requested or Rejected, blue for Activate.
                    if (!reviewSubType.equalsIgnoreCase("Requested") && !reviewSubType.equalsIgnoreCase("Rejected")
                            && !reviewSubType.equalsIgnoreCase("Activate")) {
                        holder.tvActivatedType.setText("Extend");
                        ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).setType("Extend");
                    } else {
                        holder.reviewTimeTv.setText(reviewSubType);
                        if (reviewSubType.equalsIgnoreCase("Requested") || reviewSubType.equalsIgnoreCase("Rejected")) {
                            holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.new_grey));
                        } else if (reviewSubType.equalsIgnoreCase("Activate")) {
                            holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        }
                    }

                    holder.tvActivatedType.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.tvExpiryDate.setText("Exp. " + Helper.getExpiryDate(ptMobAppointmentVO.getDate()));
                } else {

                    // Without renewal, reviewSubType can only be one of the fixed labels set
                    // above. This branch writes no slot type, so the action-label click listener
                    // ignores taps for these rows.
                    if (!reviewSubType.equalsIgnoreCase("Requested") && !reviewSubType.equalsIgnoreCase("Rejected")
                            && !reviewSubType.equalsIgnoreCase("Activate")) {
                        holder.tvActivatedType.setText("Extend");
                    } else {
                        holder.reviewTimeTv.setText(reviewSubType);
                        if (reviewSubType.equalsIgnoreCase("Requested") || reviewSubType.equalsIgnoreCase("Rejected")) {
                            holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.new_grey));
                        } else if (reviewSubType.equalsIgnoreCase("Activate")) {
                            holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.blue));
                        }
                    }

                    holder.tvActivatedType.setTextColor(ContextCompat.getColor(context, R.color.blue));
                    holder.tvExpiryDate.setText("Exp. " + Helper.getExpiryDate(ptMobAppointmentVO.getDate()));
                }
            } else if (utcDate < currentDate) {
                holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.covidfade_color));
                holder.reviewTimeTv.setText("-");
                holder.tvActivatedType.setText("Renew");
                holder.tvActivatedType.setTextColor(ContextCompat.getColor(context, R.color.blue));
                holder.tvExpiryDate.setText("Exp. " + Helper.getExpiryDate(ptMobAppointmentVO.getDate()));
                ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).setType("Renew");
            }
        } else {
            // Without a date, only status 3 changes the row, showing "Rejected" and hiding the
            // expiry and action views.
            if (status == 3) {
                holder.reviewTimeTv.setTextColor(ContextCompat.getColor(context, R.color.new_grey));
                holder.reviewTimeTv.setText("Rejected");
                holder.tvExpiryDate.setVisibility(View.GONE);
                holder.tvActivatedType.setVisibility(View.GONE);
            }
        }

        // The lambda below needs an effectively final value, and reviewSubType is reassigned
        // above, so it captures this copy.
        String secondLineReviewSubType = reviewSubType;
        // Tapping the status text forwards the click only when the label was "Activate";
        // "Requested", "Rejected" and Helper-produced labels do nothing.
        holder.reviewTimeTv.setOnClickListener(v -> {
            if (secondLineReviewSubType.equalsIgnoreCase("Activate")) {
                onHealthRadarClick(ptMobAppointmentVO, position);
            }
        });

        holder.tvActivatedType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads back the slot type written during bind. A null list or an empty type is
                // ignored, and only "Extend" or "Renew" forwards the click.
                if (ptMobAppointmentVO.getHealthRADARSlotEntities() != null && !TextUtils.isEmpty(ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).getType())
                        && (ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).getType().equalsIgnoreCase("Extend")
                        || ptMobAppointmentVO.getHealthRADARSlotEntities().get(0).getType().equalsIgnoreCase("Renew"))) {
                    onHealthRadarClick(ptMobAppointmentVO, position);
                }
            }
        });

        // Hides the separator only under the last row.
        if (position == radarEntityList.size() - 1) {
            holder.viewSeparator.setVisibility(View.GONE);
        } else {
            holder.viewSeparator.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        return radarEntityList.size();
    }

    /**
     * Works from the elapsed time between the timestamp and now. Under 24 hours it gives "hh:mm
     * aa", under 366 days "dd MMM", and otherwise "dd MMM yyyy". A timestamp 30 hours old gives
     * hours 30 and days 1, so the result is "dd MMM". A future timestamp gives a negative
     * difference, which counts as under 24 hours. A timestamp of 0 or less returns "Activated".
     */
    private String getDateDifference(long time) {
        Long ms = time;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM");
        SimpleDateFormat dateFormatter2 = new SimpleDateFormat("dd MMM yyyy");
        String output = "";
        if (ms > 0) {
            Long sec = TimeUnit.MILLISECONDS.toSeconds(new Date().getTime() - ms);
            Long min = TimeUnit.MILLISECONDS.toMinutes(new Date().getTime() - ms);
            Long hours = TimeUnit.MILLISECONDS.toHours(new Date().getTime() - ms);
            Long days = TimeUnit.MILLISECONDS.toDays(new Date().getTime() - ms);
            Date date = new Date(ms);
            if (hours < 24) {
                output = simpleDateFormat.format(date);
            } else if (hours >= 24 && days < 366) {
                output = dateFormatter.format(date);
            } else {
                output = dateFormatter2.format(date);
            }
        } else {
            output = "Activated";
        }
        return output;
    }

    /**
     * Called with the record and its adapter position when an action or "Activate" label is
     * tapped.
     */
    public abstract void onHealthRadarClick(PtMobAppointmentVO ptMobAppointmentVO, int pos);

    /**
     * Looks up each row's views once at creation so later binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llParent, containerLl;
        TextView tvDoctorName, tvActivatedType, tvExpiryDate, reviewTimeTv, timeTv, docNameTv, addDocTv;
        ImageView ivTickIcon;
        View viewSeparator;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            docNameTv = itemView.findViewById(R.id.docNameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            containerLl = itemView.findViewById(R.id.containerLl);
            addDocTv = itemView.findViewById(R.id.addDocTv);
            tvDoctorName = itemView.findViewById(R.id.tvDoctorName);
            tvActivatedType = itemView.findViewById(R.id.tvActivatedType);
            tvExpiryDate = itemView.findViewById(R.id.tvExpiryDate);
            viewSeparator = itemView.findViewById(R.id.viewSeparator);
            reviewTimeTv = itemView.findViewById(R.id.reviewTimeTv);
            ivTickIcon = itemView.findViewById(R.id.ivTickIcon);
            llParent = itemView.findViewById(R.id.llParent);
        }
    }
}
