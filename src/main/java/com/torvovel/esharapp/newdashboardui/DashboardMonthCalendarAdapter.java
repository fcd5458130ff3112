/*
 * Shows one label and one coloured value per DashboardColorDetail in a month calendar list.
 * onBindViewHolder picks between the average and the label value and colours the value text from
 * the entry's colour string.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public class DashboardMonthCalendarAdapter extends RecyclerView.Adapter<DashboardMonthCalendarAdapter.MonthCalendarViewHolder> {

    private Context context;
    private ArrayList<DashboardColorDetail> dashboardColorDetails;

    public DashboardMonthCalendarAdapter(Context context, ArrayList<DashboardColorDetail> dashboardColorDetails) {
        this.context = context;
        this.dashboardColorDetails = dashboardColorDetails;
    }

    @Override
    public MonthCalendarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_calendar_item, parent, false);
        MonthCalendarViewHolder itemHolder = new MonthCalendarViewHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(MonthCalendarViewHolder holder, int position) {
        // The average is used only when it is non-empty, all digits and not exactly "0". For
        // example, "72" is shown, while "7.5", "-3" and "0" fall back to the label value; "00"
        // passes because it is neither empty nor equal to "0".
        if (!TextUtils.isEmpty(dashboardColorDetails.get(position).getAvgValue()) && TextUtils.isDigitsOnly(dashboardColorDetails.get(position).getAvgValue()) && !TextUtils.equals(dashboardColorDetails.get(position).getAvgValue(), "0")) {
            holder.tv_pattern_label_value.setText(dashboardColorDetails.get(position).getAvgValue());
        } else {
            holder.tv_pattern_label_value.setText(dashboardColorDetails.get(position).getLabelValue());
        }
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a few colour names and throws
        // IllegalArgumentException for anything else.
        holder.tv_pattern_label_value.setTextColor(Color.parseColor( dashboardColorDetails.get(position).getColor()));
        holder.tv_pattern_label.setText(dashboardColorDetails.get(position).getLabel());

    }

    @Override
    public int getItemCount() {
        return dashboardColorDetails.size();
    }

    class  MonthCalendarViewHolder extends  RecyclerView.ViewHolder {
        private TextView tv_pattern_label, tv_pattern_label_value;

        public MonthCalendarViewHolder(View itemView) {
            super(itemView);
            tv_pattern_label = (TextView) itemView.findViewById(R.id.tv_pattern_label);
            tv_pattern_label_value = (TextView) itemView.findViewById(R.id.tv_pattern_label_value);
        }
    }
}
