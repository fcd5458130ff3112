/*
 * Lists lab test results in a ListView, one newly inflated row per IndependentInvestigationVO.
 * Each row shows the name, value and unit, reference range, an info icon and an optional group
 * header. A header shows on a row whose group name is non-empty and differs from the previous
 * row's, so the list must already be ordered by group for each group to get a single header.
 * Tapping the chart area or the info icon calls the abstract openChartListner with the tapped view
 * and the row's item.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.util.ArrayList;
import java.util.List;

public abstract class LabReportInvestigationAdapter extends BaseAdapter {
    Context context;
    public List<IndependentInvestigationVO> labReport;
    LayoutInflater inflater;
    /**
     * Collects every group name whose header has been drawn and is only ever added to. List
     * order, not this list, decides which row carries a header.
     */
    ArrayList<String> groupName;

    public LabReportInvestigationAdapter(List<IndependentInvestigationVO> list, Context context){

        this.labReport = list;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupName = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return labReport.size();
    }

    @Override
    public Object getItem(int position) {
        return labReport.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a fresh row with a null parent.
        View v = inflater.inflate(R.layout.lab_investigation_item, null);
        TextView txt_name = (TextView) v.findViewById(R.id.txt_name);
        TextView txt_unit = (TextView) v.findViewById(R.id.txt_unit);
        TextView txt_value = (TextView) v.findViewById(R.id.txt_value);
        TextView tv_ref = (TextView) v.findViewById(R.id.tv_ref);
        final RelativeLayout rl_chart = (RelativeLayout) v.findViewById(R.id.rl_chart);
        ImageView iv_info = (ImageView) v.findViewById(R.id.iv_info);

        RelativeLayout rl_group = (RelativeLayout) v.findViewById(R.id.rl_group);
        TextView tv_group_name = (TextView) v.findViewById(R.id.tv_group_name);

        final IndependentInvestigationVO independentInvestigationVO = labReport.get(position);
        txt_name.setText(independentInvestigationVO.getTest_name());

        // Hidden first so that rows without a group name never show a header.
        rl_group.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(independentInvestigationVO.getGroupName())) {
            tv_group_name.setText(independentInvestigationVO.getGroupName());
            rl_group.setVisibility(View.VISIBLE);
            // the group header is shown only for the first item of a group
            if (position > 0 && TextUtils.equals(labReport.get(position - 1).getGroupName(), independentInvestigationVO.getGroupName())) {
                // For groups A, A, B in that order, rows 0 and 2 show headers and row 1 hides its
                // own.
                rl_group.setVisibility(View.GONE);
            }
            groupName.add(independentInvestigationVO.getGroupName());
        }

        // The unit view is shown only with a value; without an observed value the unit is hidden
        // and the value text keeps the layout's default.
        if (!TextUtils.isEmpty(independentInvestigationVO.getObserved_value())) {
            txt_unit.setVisibility(View.VISIBLE);
            String value = independentInvestigationVO.getObserved_value();
            String unit;
            if (!TextUtils.isEmpty(independentInvestigationVO.getUnit_of_measurement())) {
                unit = "" + independentInvestigationVO.getUnit_of_measurement();
            } else {
                unit = "-";
            }

            // A percent unit moves onto the value: 12 with unit % shows 12% and a dash in the unit
            // column.
            if (TextUtils.equals("%", unit)) {
                value = value + unit;
                unit = "-";
            }
            txt_value.setText(value);
            txt_unit.setText(unit);
        } else {
            txt_unit.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(independentInvestigationVO.getReference_values())) {
            // Any reference string that contains the text null anywhere hides the reference line.
            if (independentInvestigationVO.getReference_values().contains(("null"))) {
                tv_ref.setVisibility(View.GONE);
            } else {
                tv_ref.setText("Ref: " + independentInvestigationVO.getReference_values());
                tv_ref.setVisibility(View.VISIBLE);
            }
        }
        else {
            tv_ref.setVisibility(View.GONE);
        }

        // The info icon appears only when the item has a text report, and its tap goes to the same
        // callback as the chart area.
        if (!TextUtils.isEmpty(independentInvestigationVO.getTextReport())) {
            iv_info.setVisibility(View.VISIBLE);
        }
        else {
            iv_info.setVisibility(View.GONE);
        }

        // Both listeners capture this row's item, so the callback receives the data the row was
        // bound with.
        rl_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               openChartListner(rl_chart, independentInvestigationVO);
            }
        });

        iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChartListner(iv_info, independentInvestigationVO);
            }
        });
        return v;
    }

    /**
     * Receives either the chart layout or the info icon as the view, together with the bound item.
     */
    public abstract void openChartListner(View view, IndependentInvestigationVO independentInvestigationVO);
}
