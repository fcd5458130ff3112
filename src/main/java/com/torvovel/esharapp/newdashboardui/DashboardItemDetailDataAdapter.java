/*
 * Binds a list of MonitoringEntity records to rows that show a date, an optional note and a value
 * with its unit. Row content depends on the item name: a nested list replaces the value when
 * category names exist. Physical Activity values are split and shown with inline units, and an ECG
 * row without a value shows a tappable thumbnail area. The class is abstract, so a subclass must
 * provide navigateZoomImage, which setEcgView calls when that area is tapped.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;
import com.torvovel.esharapp.utils.Helper;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public abstract class DashboardItemDetailDataAdapter extends RecyclerView.Adapter<DashboardItemDetailDataAdapter.ItemHolder> {


    private Context context;
    private ArrayList<MonitoringEntity> monitoringEntities;
    /**
     * Day, month and 12-hour time for most items; day, month and year for Nutrition or Diet. For
     * example, "05-Mar, 02:30 PM" versus "05-Mar-2021".
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM, hh:mm a");
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd-MMM-yyyy");

    Gson gson;

    public DashboardItemDetailDataAdapter(Context context, ArrayList<MonitoringEntity> monitoringEntities) {
        this.context = context;
        this.monitoringEntities = monitoringEntities;
        this.gson = new Gson();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_item_detail, parent, false);
        ItemHolder itemHolder = new ItemHolder(view);
        return itemHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        MonitoringEntity monitoringEntity = monitoringEntities.get(position);
        // Holders are recycled, so the ECG area is hidden first and only the ECG branch below
        // shows it again.
        holder.ll_ecg_view.setVisibility(View.GONE);
        // A timestamp of 0 means no date, and the date line is hidden. Other values are read as
        // epoch milliseconds and formatted in the device's default time zone.
        if (monitoringEntity.getCreatedDateTimeUTC() != 0) {
            holder.tv_value_date.setVisibility(View.VISIBLE);
            Date date = new Date(monitoringEntity.getCreatedDateTimeUTC());
            String dateAsString = "";
            if (monitoringEntity.getItemName().equalsIgnoreCase("Nutrition") || monitoringEntity.getItemName().equalsIgnoreCase("Diet")) {
                dateAsString = simpleDateFormat1.format(date);
            } else {
                dateAsString = simpleDateFormat.format(date);

            }
            holder.tv_value_date.setText(dateAsString);
        } else {
            holder.tv_value_date.setVisibility(View.GONE);
        }

        // Cleared because the value branches below append to it rather than set it.
        holder.tv_value.setText("");
        if (monitoringEntity.getNotes() != null && monitoringEntity.getNotes().length() > 0) {
            holder.tv_value_note.setText(monitoringEntity.getNotes());
            holder.r1_note.setVisibility(View.VISIBLE);
        } else {
            holder.r1_note.setVisibility(View.GONE);
        }

        // When category item names exist, a nested vertical list replaces the single value. A new
        // sub-adapter is built on each bind, and its click handler does nothing.
        if (monitoringEntity.getCategoryItemNames() != null && monitoringEntity.getCategoryItemNames().size() > 0) {
            holder.rl_value_container.setVisibility(View.GONE);
            holder.rv_sub_item.setVisibility(View.VISIBLE);

            DashboardSubItemAdapter adapter = new DashboardSubItemAdapter(context, monitoringEntity.getCategoryItemNames()) {
                @Override
                public void onClickSet(View view) {

                }
            };
            holder.rv_sub_item.setAdapter(adapter);
            holder.rv_sub_item.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
            holder.rv_sub_item.setLayoutManager(linearLayoutManager);

        } else {
            holder.rv_sub_item.setVisibility(View.GONE);
            holder.rl_value_container.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(monitoringEntity.getValue())) {
                // Temperature is shown verbatim. Other numeric values are rounded: "98.6" becomes
                // "99", and "-2.5" becomes "-2" because Math.round rounds half up. Text containing
                // '#' keeps only what comes before it, so "120#80" shows "120".
                if (monitoringEntity.getItemName().equalsIgnoreCase("Temperature")) {
                    holder.tv_value.append(monitoringEntity.getValue());
                } else {
                    if (pattern.matcher(monitoringEntity.getValue()).matches()) {
                        float value = Float.parseFloat(monitoringEntity.getValue());
                        holder.tv_value.append(String.valueOf(Math.round(value)));
                    } else if (!TextUtils.isEmpty(monitoringEntity.getValue()) && monitoringEntity.getValue().contains("#")) {
                        String value = monitoringEntity.getValue().substring(0, monitoringEntity.getValue().indexOf("#"));
                        holder.tv_value.append(value);
                    } else {
                        holder.tv_value.append(monitoringEntity.getValue());
                    }
                }
                holder.rl_value_container.setVisibility(View.VISIBLE);
            } else {
                // An empty value with item name ECG shows the ECG area instead of text.
                if (monitoringEntity.getItemName().equalsIgnoreCase("ECG")) {
                    holder.ll_ecg_view.setVisibility(View.VISIBLE);
                    setEcgView(monitoringEntity.getMultiMediaVO(), position, holder.ll_ecg_view);
                }
            }
        }
        // The unit is shown only when both unit and value are non-empty. It is parsed as HTML, so
        // markup in the unit text is rendered rather than shown literally.
        holder.tv_value_unit.setText("");
        holder.tv_value_unit.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(monitoringEntity.getUnit()) || TextUtils.isEmpty(monitoringEntity.getValue())) {
        } else {
            holder.tv_value_unit.setText(Html.fromHtml(monitoringEntity.getUnit()));
        }


        if (monitoringEntity.getItemName().equalsIgnoreCase("Physical Activity")) {
            holder.tv_value_unit.setVisibility(View.GONE);
            // Both value and unit must be non-null here. The unit text is removed and the rest is
            // split on commas. For example, value "30 min, 2 min" with unit "min" gives "30 " and
            // " 2 ", which display as "30min, 2min" with each unit at half size. A value made only
            // of commas splits to nothing, leaving the text empty.
            String[] split = monitoringEntity.getValue().replace(monitoringEntity.getUnit(), "").split(",");
            holder.tv_value.setText("");
            if (split.length == 1) {
                Spannable wordToSpan = new SpannableString(split[0].trim());
                wordToSpan.setSpan(new RelativeSizeSpan(1f), 0, split[0].trim().length(), 0); // set size
                holder.tv_value.setText(wordToSpan);

                Spannable wordToSpan1 = new SpannableString(monitoringEntity.getUnit());
                wordToSpan1.setSpan(new RelativeSizeSpan(0.5f), 0, monitoringEntity.getUnit().length(), 0); // set size
                // The colour is taken from the hidden unit view, so the inline unit matches the
                // unit styling from the layout.
                int currentColor = holder.tv_value_unit.getCurrentTextColor();
                wordToSpan1.setSpan(new ForegroundColorSpan(currentColor), 0, monitoringEntity.getUnit().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.tv_value.append(wordToSpan1);
            } else if (split.length > 1) {
                for (int i = 0; i < split.length; i++) {
                    Spannable wordToSpan = new SpannableString(split[i].trim());
                    wordToSpan.setSpan(new RelativeSizeSpan(1f), 0, split[i].trim().length(), 0); // set size
                    holder.tv_value.append(wordToSpan);
                    Spannable wordToSpan1 = new SpannableString(monitoringEntity.getUnit());
                    wordToSpan1.setSpan(new RelativeSizeSpan(0.5f), 0, monitoringEntity.getUnit().length(), 0); // set size
                    int currentColor = holder.tv_value_unit.getCurrentTextColor();
                    wordToSpan1.setSpan(new ForegroundColorSpan(currentColor), 0, monitoringEntity.getUnit().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_value.append(wordToSpan1);
                    if (i != split.length - 1) {
                        holder.tv_value.append(", ");
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return monitoringEntities.size();
    }

    /**
     * Optional minus sign, digits and an optional fraction; "5." or ".5" do not match and fall
     * through to the other branches.
     */
    private Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");

    public class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tv_value, tv_value_unit, tv_value_date, tv_value_note;
        private RecyclerView rv_sub_item;
        private RelativeLayout rl_value_container, r1_note;
        private LinearLayout ll_ecg_view;
        private ImageView iv_ecg_thumbnail;

        public ItemHolder(View itemView) {
            super(itemView);
            tv_value = (TextView) itemView.findViewById(R.id.tv_value);
            tv_value_unit = (TextView) itemView.findViewById(R.id.tv_value_unit);
            tv_value_date = (TextView) itemView.findViewById(R.id.tv_value_date);
            tv_value_note = (TextView) itemView.findViewById(R.id.tv_value_note);
            rl_value_container = (RelativeLayout) itemView.findViewById(R.id.value_container);
            r1_note = (RelativeLayout) itemView.findViewById(R.id.r1_note);
            rv_sub_item = (RecyclerView) itemView.findViewById(R.id.rv_sub_item);
            ll_ecg_view = (LinearLayout) itemView.findViewById(R.id.ll_ecg_view);
            iv_ecg_thumbnail = (ImageView) itemView.findViewById(R.id.iv_ecg_thumbnail);


        }
    }

    /**
     * Receives the thumbnail path, the media record, a flag that is true when no local file was
     * found for the record, and the bound position.
     */
    public abstract void navigateZoomImage(String imagePath, MultiMediaVO multiMediaVO, boolean isFileAvailable, int position);

    /**
     * A null record returns before any click listener is set. A local file is looked up only when
     * the investigation ID equals 1000, and an IOException from that lookup is logged and treated
     * as no file.
     */
    public void setEcgView(final MultiMediaVO multiMediaVO, int position, LinearLayout ll_ecg_view) {
        if (multiMediaVO == null) {
            return;
        }
        File fFile = null;
        try {
            if (multiMediaVO.getInvestigationID() == 1000) {
                fFile = Helper.getPath(multiMediaVO.getOriginalPathFileName(), 2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean isDownlaod;

        // No local file sets the flag passed to navigateZoomImage to true. The stored thumbnail
        // bytes are written out only when the thumbnail path is set and no file exists there yet.
        if (fFile == null || !fFile.exists()) {
            isDownlaod = true;

            // write the stored thumbnail bytes to disk if the thumbnail file is missing
            String thumbNailImagePath = multiMediaVO.getThumbNailImagePath();
            if (!TextUtils.isEmpty(thumbNailImagePath)) {
                File file = new File(thumbNailImagePath);
                if (!file.exists()) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        out.write(multiMediaVO.getThumbNailImageInByteFormat());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } else {
            isDownlaod = false;
            String absolutePath = fFile.getAbsolutePath();

        }

        // The listener needs an effectively final copy; it also captures this bind's position and
        // record.
        boolean finalIsDownlaod = isDownlaod;
        ll_ecg_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               navigateZoomImage(multiMediaVO.getThumbNailImagePath(), multiMediaVO, finalIsDownlaod, position);
            }
        });

    }


}
