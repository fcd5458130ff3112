/*
 * Feeds a ListView with one row per IndependentInvestigationVO, showing the test name and, when
 * there is one, the observed value. A new row is inflated on every getView call.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class LabReportAdapter extends BaseAdapter{
    Context context;
    List<IndependentInvestigationVO> labReport;
    LayoutInflater inflater;

    public LabReportAdapter(List<IndependentInvestigationVO> list, Context context){
        labReport = list;
        this.context = context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are plain positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, and inflating with a null parent means the root's layout
        // params from XML are not applied.
        View v = inflater.inflate(R.layout.lab_list_item, null);
        TextView textName = (TextView) v.findViewById(R.id.textView);
        TextView textValue = (TextView) v.findViewById(R.id.textView1);
        final IndependentInvestigationVO independentInvestigationVO = labReport.get(position);
        // Test names are parsed as HTML, so markup in a name is rendered; a blank name leaves the
        // layout's default text.
        if (StringUtils.isNotBlank(independentInvestigationVO.getTest_name())) {
            textName.setText(Html.fromHtml(independentInvestigationVO.getTest_name()));
        }

        // The value view is hidden rather than left empty when there is no observed value, so the
        // row collapses to just the name.
        if (!TextUtils.isEmpty(independentInvestigationVO.getObserved_value())) {
            textValue.setVisibility(View.VISIBLE);
            textValue.setText(independentInvestigationVO.getObserved_value());
        } else {
            textValue.setVisibility(View.GONE);
        }
        return v;
    }
}
