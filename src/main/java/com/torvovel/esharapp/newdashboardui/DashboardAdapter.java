/*
 * Renders the home dashboard as a RecyclerView list in which every row uses one layout, and
 * onBindViewHolder shows one of four containers in it. Position 0 is a doctors card driven by the
 * first entity's doctor count. The other entity positions are monitoring cards, and one extra slot
 * past the list shows a placeholder. Rows keep shared state: colorIndex hands out title colors in
 * bind order and stores each color on the entity, and two shared date formatters format the
 * timestamps. Clicks, navigation, payment, target text and image zoom are handed to abstract
 * methods that a subclass supplies.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.adapter.HealthRadarDoctorsAdapter;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.model.CategoryItemName;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Abstract, so it can only be used through a subclass that implements the six navigation and
 * callback hooks declared at the end.
 */
public abstract class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.MyViewHolder> {

    /**
     * Title colors loaded once from a resource array and handed out round-robin to entities that
     * have no color yet.
     */
    int[] color;
    Context context;
    ArrayList<MonitoringEntity> drPtSelfMonitorings;
    /**
     * Starts at -1 so that the first increment picks index 0. It is shared across all binds, so a
     * color depends on the order of first binding, not on the position.
     */
    int colorIndex = -1;
    /**
     * "MMM dd" gives text such as "Mar 05", and "hh:mm a" below gives 12-hour times such as "02:30
     * PM", both in the default locale.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd");
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("hh:mm a");


    /**
     * The list is kept by reference, so entries added to it later change getItemCount and binding
     * without building a new adapter.
     */
    public DashboardAdapter(Context context, ArrayList<MonitoringEntity> drPtSelfMonitorings) {
        this.context = context;
        this.drPtSelfMonitorings = drPtSelfMonitorings;
        color = context.getResources().getIntArray(R.array.title_color_array);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; with true the
        // inflater would add it to the parent directly.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_view_item, parent, false);
        MyViewHolder vh = new MyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Holders are recycled, so these four containers are hidden first. The branches below
        // then turn on only the one that fits this position.
        holder.doctrsRl.setVisibility(View.GONE);
        holder.dashIteml.setVisibility(View.GONE);
        holder.dashItemRl.setVisibility(View.GONE);
        holder.rl_baseline_covid_containor.setVisibility(View.GONE);
        // Positions inside the list bind an entity. The single position equal to size() is the
        // trailing placeholder handled at the bottom.
        if (position < drPtSelfMonitorings.size()) {
            MonitoringEntity drPtSelfMonitoring = drPtSelfMonitorings.get(position);
            // Position 0 reads only the doctor count and the doctor list of entity 0. None of its
            // monitoring fields are drawn.
            if (position == 0) {
                holder.doctrsRl.setVisibility(View.VISIBLE);
                // A count of 0 shows the add-doctor layout, and doctorsRv stays as left by the
                // last bind.
                if (drPtSelfMonitoring.getDoctorCount() == 0) {
                    holder.addDocLl.setVisibility(View.VISIBLE);
                } else {
                    holder.doctorsRv.setVisibility(View.VISIBLE);
                    ArrayList<PtMobAppointmentVO> drPtSelfMoni = new ArrayList<>();
                    // A count of exactly 1 shows the "no doctor" message in the unit color and
                    // leaves drPtSelfMoni empty, so the inner list is empty. Only counts above 1
                    // copy the entity's appointment list.
                    if (drPtSelfMonitoring.getDoctorCount() == 1) {
                        holder.tvAddDoc.setVisibility(View.VISIBLE);
                        holder.msgTV.setText(R.string.no_doctor_added_healthradar);
                        holder.msgTV.setTextColor(ContextCompat.getColor(holder.msgTV.getContext(), R.color.unit));
                    }
                    if (drPtSelfMonitoring.getDoctorCount() > 1) {
                        drPtSelfMoni.addAll(drPtSelfMonitoring.getMonitoringEntityArrayList());
                    }
                    holder.ivAddDoc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            navigateAddDoctor();
                        }
                    });
                    // A non-empty doctor list swaps the message and text link for the add icon and
                    // separator.
                    if (drPtSelfMoni.size() > 0) {
                        holder.msgTV.setVisibility(View.GONE);
                        holder.tvAddDoc.setVisibility(View.GONE);
                        holder.ivAddDoc.setVisibility(View.VISIBLE);
                        holder.viewSeparator.setVisibility(View.VISIBLE);
                    }
                    // The inner adapter is rebuilt on each bind. Its click reports the inner
                    // list's position, which shadows the outer one, and the item is passed to
                    // makePayment.
                    HealthRadarDoctorsAdapter healthRadarDoctorsAdapter = new HealthRadarDoctorsAdapter(holder.doctorsRv.getContext(), drPtSelfMoni) {
                        @Override
                        public void onHealthRadarClick(PtMobAppointmentVO item, int position) {
                            makePayment(position, item);
                        }
                    };
                    holder.doctorsRv.setAdapter(healthRadarDoctorsAdapter);
                }

                // Set on every bind of position 0, whatever the doctor count, so a tap on addDocLl
                // always opens doctor search.
                holder.addDocLl.setOnClickListener(view -> {
                    navigateToDoctorSearch();
                });
            } else {

                // -1 marks "no color yet". With five colors, colorIndex runs 0,1,2,3,4; at 4
                // (length-1) it is reset to -1 and then incremented to 0. Because the color is
                // stored on the entity, later binds skip this block and keep it.
                if (drPtSelfMonitoring.getColor() == -1) {
                    if (colorIndex == color.length - 1) {
                        colorIndex = -1;
                    }
                    colorIndex = colorIndex + 1;
                    drPtSelfMonitoring.setColor(color[colorIndex]);
                }

                // BMI with an empty value or exactly "0" keeps dashItemRl hidden. A value such as
                // "0.0" still shows the card.
                if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("BMI")) {
                    if (TextUtils.isEmpty(drPtSelfMonitoring.getValue()) || drPtSelfMonitoring.getValue().equalsIgnoreCase("0")) {
                        holder.dashItemRl.setVisibility(View.GONE);
                    } else {
                        holder.dashItemRl.setVisibility(View.VISIBLE);
                    }
                } else if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("Health Baseline") ||
                        drPtSelfMonitoring.getItemName().equalsIgnoreCase("COVID Vaccination")) {
                    // Health Baseline and COVID Vaccination use their own container, and
                    // dashItemRl stays hidden from the reset at the top of the bind.
                    holder.rl_baseline_covid_containor.setVisibility(View.VISIBLE);
                    if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("Health Baseline")) {
                        holder.tv_covid_title.setText(drPtSelfMonitoring.getItemName());
                        holder.tv_covid_title.setTextColor(context.getColor(R.color.profile_builder_clr));
                        holder.iv_icon.setImageDrawable(context.getDrawable(R.drawable.profile_builder));
                        if (!TextUtils.isEmpty(drPtSelfMonitoring.getTextValue())) {
                            holder.tv_covid_sub_title.setText(drPtSelfMonitoring.getTextValue());
                            // The percent sign is removed before parsing. "76%" gives 76, below
                            // 77, so the alert shows; "77%" hides it. Text such as "76.5%" throws
                            // NumberFormatException, which is caught, and the alert keeps its
                            // earlier visibility.
                            String value = drPtSelfMonitoring.getTextValue().replace("%", "");
                            try {
                                int number = Integer.valueOf(value);
                                if (number >= 77) {
                                    holder.iv_alert_health.setVisibility(View.GONE);
                                } else {
                                    holder.iv_alert_health.setVisibility(View.VISIBLE);
                                }
                            } catch (NumberFormatException nfe) {
                            }
                            holder.tv_covid_sub_title.setVisibility(View.VISIBLE);
                        } else {
                            // Only the text is set here. The subtitle's visibility is left as it
                            // was.
                            holder.tv_covid_sub_title.setText("Kindly Complete");
                        }
                    } else {
                        holder.tv_covid_title.setText(context.getResources().getString(R.string.title_covid));
                        holder.tv_covid_title.setTextColor(context.getColor(R.color.covid_color));
                        // For COVID the subtitle is hidden when a text value exists and shown when
                        // it is empty. This branch sets no subtitle text.
                        if (!TextUtils.isEmpty(drPtSelfMonitoring.getTextValue())) {
                            holder.tv_covid_sub_title.setVisibility(View.GONE);
                        } else {
                            holder.tv_covid_sub_title.setVisibility(View.VISIBLE);
                        }
                        holder.iv_icon.setImageDrawable(context.getDrawable(R.drawable.covid));
                    }
                } else {
                    holder.dashItemRl.setVisibility(View.VISIBLE);
                }
                if ((position) == (getItemCount() - 1)) {
                    holder.card_view2.setVisibility(View.VISIBLE);
                }

                // The title, notes, value and date views are filled for every monitoring position,
                // including BMI, baseline and COVID cards, even while their container is hidden.
                holder.tv_title.setText(drPtSelfMonitoring.getItemName());
                holder.iv_trends.setVisibility(View.GONE);
                if (drPtSelfMonitoring.getNotes() != null && drPtSelfMonitoring.getNotes().length() > 0) {
                    holder.notesText.setText(drPtSelfMonitoring.getNotes());
                    holder.r1_note.setVisibility(View.VISIBLE);
                } else {
                    holder.r1_note.setVisibility(View.GONE);
                }

                holder.tv_title.setTextColor(drPtSelfMonitoring.getColor());
                holder.tv_date.setVisibility(View.GONE);
                // The date, unit and value fields below are updated only when a value exists. With
                // an empty value, the value and unit are cleared and tv_date stays hidden.
                if (!TextUtils.isEmpty(drPtSelfMonitoring.getValue())) {
                    String value = drPtSelfMonitoring.getValue();
                    // Outside the "Vitals" location, a value with option values is shown as the
                    // first option's display label. The cast needs that list to hold
                    // CategoryItemName.OptionValue. A label "Normal#2" is cut at '#' to "Normal".
                    if (!drPtSelfMonitoring.getXmlLocation().equalsIgnoreCase("Vitals") && (drPtSelfMonitoring.getOptionValues() != null && drPtSelfMonitoring.getOptionValues().size() > 0)) {
                        value = ((CategoryItemName.OptionValue) drPtSelfMonitoring.getOptionValues().get(0)).getDisplayLabel();
                        if (!TextUtils.isEmpty(value) && value.contains("#")) {
                            value = value.substring(0, value.indexOf("#"));
                        } else if (!TextUtils.isEmpty(value)) {
                            // When the label is non-empty and has no "#", it is written back as the
                            // entity's value. Later binds and getValue() then see the label.
                            drPtSelfMonitoring.setValue(value);
                        }
                    } else {
                        // Digit-only values are reparsed and rounded, except for Blood Pressure
                        // and Temperature. "0098" becomes "98". Because isDigitsOnly rules out a
                        // decimal point, the rounding never changes the number itself.
                        if (TextUtils.isDigitsOnly(value) && !drPtSelfMonitoring.getItemName().equalsIgnoreCase("Blood Pressure") && !drPtSelfMonitoring.getItemName().equalsIgnoreCase("Temperature")) {
                            value = String.valueOf(Math.round(Float.parseFloat(value)));
                        }
                    }
                    holder.tv_value.setText(value);
                    // Values over 12 characters get the smaller _8sdp size. Otherwise the size
                    // read from the layout is restored, because a recycled holder may still carry
                    // the small size.
                    if (value.length() > 12) {
                        holder.tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen._8sdp));
                    } else {
                        holder.tv_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultValueTextSize);
                    }
                    // The update timestamp is shown as "MMM dd" and, for ECG, may be overwritten
                    // further down.
                    Date installationDateTimeString = new Date(drPtSelfMonitoring.getUpdatedDateTimeUTC());

                    String formattedDatestring = simpleDateFormat.format(installationDateTimeString);
                    // value is empty here only when a '#' label had nothing before the '#', such
                    // as "#x". The date is then hidden unless notes exist.
                    if (TextUtils.isEmpty(value) && TextUtils.isEmpty(drPtSelfMonitoring.getNotes())) {
                        holder.tv_date.setVisibility(View.GONE);
                    } else {
                        holder.tv_date.setVisibility(View.VISIBLE);
                    }
                    holder.tv_date.setText(formattedDatestring);
                    if (!TextUtils.isEmpty(drPtSelfMonitoring.getUnit())) {
                        // The unit is parsed as HTML, so markup such as superscripts in unit
                        // strings is rendered.
                        holder.tv_unit.setText(Html.fromHtml(drPtSelfMonitoring.getUnit()));
                        if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("Height")) {
                            // Height is rounded to a whole number, so "170.6" shows "171". The
                            // value must parse as a number here, or parseDouble throws.
                            holder.tv_value.setText(String.valueOf(Math.round(Double.parseDouble(value))));
                            // The unit match is case-sensitive, unlike the item-name checks. For
                            // "Feet" or "inch" the raw stored value, not the rounded one, is
                            // converted to centimeters and the unit label is cleared.
                            if (TextUtils.equals("Feet", drPtSelfMonitoring.getUnit()) || TextUtils.equals("inch", drPtSelfMonitoring.getUnit())) {
                                String centimeters = Helper.convertHeightIntoCms(drPtSelfMonitoring.getValue());
                                holder.tv_value.setText(String.valueOf(centimeters));
                                holder.tv_unit.setText("");
                            }
                        }
                    } else {
                        holder.tv_unit.setText("");
                    }

                } else {
                    holder.tv_value.setText("");
                    holder.tv_unit.setText("");
                }
                // Entries with sub-items show a nested vertical list in place of the single value
                // block. A tap on a sub-item goes to itemClicked with rv_sub_item as the view.
                if (drPtSelfMonitoring.getCategoryItemNames() != null && drPtSelfMonitoring.getCategoryItemNames().size() > 0) {
                    holder.rv_sub_item.setVisibility(View.VISIBLE);
                    DashboardSubItemAdapter itemAdapter = new DashboardSubItemAdapter(context, drPtSelfMonitoring.getCategoryItemNames(), drPtSelfMonitoring.getItemName()) {
                        @Override
                        public void onClickSet(View v) {
                            itemClicked(drPtSelfMonitoring, position, holder.rv_sub_item);
                        }
                    };

                    holder.rv_sub_item.setAdapter(itemAdapter);
                    holder.rv_sub_item.setHasFixedSize(true);
                    LinearLayoutManager llm = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
                    holder.rv_sub_item.setLayoutManager(llm);
                    holder.rl_data.setVisibility(View.GONE);
                    // Both branches replace rl_parent_view's params with fresh match-parent,
                    // wrap-content params. Any margins or rules set on it in the layout file are
                    // dropped.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.rl_parent_view.setLayoutParams(params);
                } else {
                    holder.rv_sub_item.setVisibility(View.GONE);
                    holder.rl_data.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.rl_parent_view.setLayoutParams(params);
                    holder.rl_data.setVerticalGravity(Gravity.CENTER_VERTICAL);
                }
                // The ECG block is hidden first and shown only when the name is ECG, a patient
                // entity exists and its remark is also ECG. getRemark must then be non-null.
                holder.ll_ecg_view.setVisibility(View.GONE);
                if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("ECG")) {
                    PatientEntity patientEntity = new PatientEntity();
                    patientEntity = drPtSelfMonitoring.getPatientEntityMonitoring();
                    if (patientEntity != null) {
                        // created_on gives the ECG card both its date ("MMM dd") in tv_date and
                        // its time ("hh:mm a") in tvECGRecordTime.
                        Date installationDateTimeString = new Date(patientEntity.getCreated_on());
                        String formattedDatestring = simpleDateFormat.format(installationDateTimeString);
                        String dateString = simpleDateFormat1.format(installationDateTimeString);

                        if (drPtSelfMonitoring.getRemark().equalsIgnoreCase("ECG")) {
                            holder.tv_date.setVisibility(View.VISIBLE);
                            holder.ll_ecg_view.setVisibility(View.VISIBLE);
                            holder.tv_date.setText(formattedDatestring);
                            holder.tvECGRecordTime.setText(dateString);
                            setEcgView(patientEntity.getMultiMediaVO(), position, holder.iv_ecg_thumbnail);
                        } else {
                            holder.ll_ecg_view.setVisibility(View.GONE);
                            holder.tv_date.setVisibility(View.GONE);
                        }
                    }
                }

                // The parent, data block and trailing card each route their taps to itemClicked
                // with this binding's position and entity.
                holder.rl_parent_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClicked(drPtSelfMonitoring, position, v);
                    }
                });
                holder.rl_data.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClicked(drPtSelfMonitoring, position, v);
                    }
                });

                // The subclass fills the target text for the entry.
                setTargetData(drPtSelfMonitoring, position, holder.tv_target_value);

                // The alert icon is reset first so that a recycled holder does not keep an earlier
                // row's alert.
                holder.iv_alert.setVisibility(View.GONE);
                if (drPtSelfMonitoring.isAlertFlag()) {
                    holder.iv_alert.setVisibility(View.VISIBLE);
                }

                holder.card_view2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClicked(drPtSelfMonitoring, position, v);
                    }
                });
            }
        } else {
            // Trailing slot at position size(). With an empty list the count is 1, so position 0
            // lands here and shows only the placeholder.
            holder.dashIteml.setVisibility(View.VISIBLE);
            holder.dashItemRl.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches make the same onClickItem call, so every click reaches the subclass with the
     * same entity, position and view.
     */
    private void itemClicked(MonitoringEntity drPtSelfMonitoring, int position, View v) {
        if (drPtSelfMonitoring.getItemName().equalsIgnoreCase("COVID Vaccination") || drPtSelfMonitoring.getItemName().equalsIgnoreCase("Health Baseline")) {
            onClickItem(drPtSelfMonitoring, position, v);

        }
        else {
            onClickItem(drPtSelfMonitoring, position, v);
        }
    }

    // Disables the clicked view and re-attaches a listener after three seconds
    class MyClickListner implements View.OnClickListener {

        /**
         * Set only by the two-argument constructor. onClick does not read it, and the listener it
         * re-attaches is built with the one-argument constructor.
         */
        int position;
        MonitoringEntity drPtSelfMonitoring;

        public MyClickListner(int position, MonitoringEntity drPtSelfMonitoring) {
            this.position = position;
            this.drPtSelfMonitoring = drPtSelfMonitoring;
        }

        public MyClickListner(MonitoringEntity drPtSelfMonitoring) {
            this.drPtSelfMonitoring = drPtSelfMonitoring;
        }

        @Override
        public void onClick(final View view) {
            // Removing the listener drops taps until the delayed task runs.
            view.setOnClickListener(null);
            view.getId();
            // A Handler built with no looper posts to the looper of the thread handling the click.
            // After 3000 ms it attaches a new listener for the same entity, so each click starts
            // the cycle again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setOnClickListener(new MyClickListner(drPtSelfMonitoring));
                }
            }, 3 * 1000);
        }
    }

    @Override
    public int getItemCount() {
        // The +1 adds the trailing placeholder slot after the entities.
        return drPtSelfMonitorings.size() + 1;
    }

    /**
     * Each holder looks up all its views once. onBindViewHolder shows or hides their containers
     * per position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_parent_view, rl_taget, rl_data, rl_child_1, doctrsRl, dashItemRl, dashIteml,
                rl_baseline_covid_containor;
        TextView tv_title, tv_date, tv_value, tv_unit, tv_target_value, notesText, tv_covid_title,
                tv_covid_sub_title, enrollDocTv, msgTV, tvECGRecordTime, tvDoctorReview, tvAddDoc;
        ImageView iv_next, iv_trends, iv_alert_health, iv_icon, iv_alert, iv_ecg_thumbnail, ivAddDoc;
        RecyclerView rv_sub_item, doctorsRv;
        RelativeLayout r1_note;
        CardView card_view2;
        LinearLayout addDocLl, ll_ecg_view;
        View viewSeparator;
        float defaultValueTextSize;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_parent_view = (RelativeLayout) itemView.findViewById(R.id.rl_parent_view);
            rl_data = (RelativeLayout) itemView.findViewById(R.id.rl_data);
            rl_child_1 = (RelativeLayout) itemView.findViewById(R.id.rl_child_1);
            rl_taget = (RelativeLayout) itemView.findViewById(R.id.rl_taget);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            iv_next = (ImageView) itemView.findViewById(R.id.iv_next);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            // getTextSize returns pixels, which is why the bind restores it with COMPLEX_UNIT_PX.
            defaultValueTextSize = tv_value.getTextSize();
            tv_unit = (TextView) itemView.findViewById(R.id.tv_unit);
            tv_target_value = (TextView) itemView.findViewById(R.id.tv_target_value);
            notesText = (TextView) itemView.findViewById(R.id.notesText);
            tv_covid_title = (TextView) itemView.findViewById(R.id.tv_covid_title);
            tv_covid_sub_title = (TextView) itemView.findViewById(R.id.tv_covid_sub_title);

            iv_trends = (ImageView) itemView.findViewById(R.id.iv_trends);
            iv_alert_health = (ImageView) itemView.findViewById(R.id.iv_alert_health);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            rv_sub_item = (RecyclerView) itemView.findViewById(R.id.rv_sub_item);
            r1_note = (RelativeLayout) itemView.findViewById(R.id.r1_note);

            iv_alert = (ImageView) itemView.findViewById(R.id.iv_alert);
            iv_ecg_thumbnail = (ImageView) itemView.findViewById(R.id.iv_ecg_thumbnail);
            card_view2 = (CardView) itemView.findViewById(R.id.card_view2);
            dashItemRl = (RelativeLayout) itemView.findViewById(R.id.dashItemRl);
            doctrsRl = (RelativeLayout) itemView.findViewById(R.id.doctrsRl);
            addDocLl = itemView.findViewById(R.id.addDocLl);
            enrollDocTv = itemView.findViewById(R.id.enrollDocTv);
            msgTV = itemView.findViewById(R.id.msgTV);
            doctorsRv = itemView.findViewById(R.id.doctorsRv);
            doctorsRv = itemView.findViewById(R.id.doctorsRv);
            dashIteml = itemView.findViewById(R.id.dashIteml);
            ll_ecg_view = itemView.findViewById(R.id.ll_ecg_view);
            rl_baseline_covid_containor = itemView.findViewById(R.id.rl_baseline_covid_containor);
            tvECGRecordTime = itemView.findViewById(R.id.tvECGRecordTime);
            ivAddDoc = itemView.findViewById(R.id.ivAddDoc);
            tvDoctorReview = itemView.findViewById(R.id.tvDoctorReview);
            viewSeparator = itemView.findViewById(R.id.viewSeparator);
            tvAddDoc = itemView.findViewById(R.id.tvAddDoc);
            // The doctors list gets its default vertical layout manager once per holder. The
            // sub-item list instead gets a new one on each bind.
            doctorsRv.setLayoutManager(new LinearLayoutManager(DashboardAdapter.this.context));
        }
    }

    /**
     * Resolves the ECG image for a card and wires its tap. A null media object returns early with
     * no click listener set.
     */
    public void setEcgView(final MultiMediaVO multiMediaVO, int position, ImageView iv_ecg_thumbnail) {
        if (multiMediaVO == null)
            return;
        File file = null;
        boolean isDownloadRequired = false;
        try {
            // Only investigation ID 1000 looks up a local file through Helper.getPath with
            // argument 2. Any other ID, or an IOException, leaves file null.
            if (multiMediaVO.getInvestigationID() == 1000) {
                file = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // When no local file exists, the image is marked as needing download. The thumbnail bytes
        // are written to the thumbnail path if that file is not there yet, so zoom has something
        // to open.
        if (file == null || !file.exists()) {
            String thumnailImagePath = multiMediaVO.getThumbNailImagePath();
            isDownloadRequired = true;
            if (!TextUtils.isEmpty(thumnailImagePath)) {
                File thumbImageFile = new File(thumnailImagePath);
                if (!thumbImageFile.exists()) {
                    try (FileOutputStream fInputStream = new FileOutputStream(thumbImageFile)) {
                        fInputStream.write(multiMediaVO.getThumbNailImageInByteFormat());

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            String absolutePath = file.getAbsolutePath();
        }
        // isDownloadRequired is reassigned above, so it is not effectively final. This final copy
        // lets the anonymous listener capture it.
        final boolean finalIsDownloadRequired = isDownloadRequired;
        iv_ecg_thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

             // Zoom always gets the thumbnail path, with the flag telling the subclass whether the
             // full file is missing.
             navigateZoomImage(multiMediaVO.getThumbNailImagePath(), multiMediaVO, finalIsDownloadRequired, position);

            }
        });
    }

    /**
     * Receives every card tap routed through itemClicked.
     */
    public abstract void onClickItem(MonitoringEntity drPtSelfMonitoring, int position, View v);

    /**
     * Opens the ECG image. isDownloadRequired is true when the local full file was not found.
     */
    public abstract void navigateZoomImage(String imagePath, MultiMediaVO multiMediaVO, boolean isDownloadRequired, int position);

    /**
     * Fills tv_target_value for a monitoring card on each bind.
     */
    public abstract void setTargetData(MonitoringEntity drPtSelfMonitoring, int position, TextView tv_target_value);

    /**
     * Called from the add icon on the doctors card.
     */
    public abstract void navigateAddDoctor();

    public abstract void navigateToDoctorSearch();

    /**
     * Called with the inner doctors list's position and appointment.
     */
    public abstract void makePayment(int position, PtMobAppointmentVO item);

    /**
     * A flag held for callers through the getter and setter. No binding code in this class reads
     * it.
     */
    boolean mandatoryCardFilled;

    public boolean isMandatoryCardFilled() {
        return mandatoryCardFilled;
    }

    public void setMandatoryCardFilled(boolean mandatoryCardFilled) {
        this.mandatoryCardFilled = mandatoryCardFilled;
    }

}
