/*
 * Shows lab investigation results, one row per test, with a group header above the first row of
 * each named group. The groupName map stores the first position bound for each group name. Each
 * later bind compares its own position with the stored one to decide whether to show the header.
 * Value, unit and reference text are formatted from the record, and taps on the chart area or info
 * icon go to the abstract openChartListner along with the tapped view.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.IndependentInvestigationVO;

import java.util.HashMap;
import java.util.List;

public abstract class InvestigationAdapter  extends RecyclerView.Adapter<InvestigationAdapter.MyViewHolder> {
    public List<IndependentInvestigationVO> labReport;
    Context context;
    /**
     * Maps a group name to the first position at which it was bound; entries are added but never
     * removed in this class. This matches the first list position when rows are bound from the top
     * down.
     */
    HashMap<String,Integer> groupName;
    public InvestigationAdapter(Context context,List<IndependentInvestigationVO> labReport) {
        this.context=context;
        this.labReport=labReport;
        groupName=new HashMap<>();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lab_investigation_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        IndependentInvestigationVO independentInvestigationVO=labReport.get(position);

        holder.txtName.setText(independentInvestigationVO.getTest_name());
        // Hidden by default so that recycled holders don't keep a header from a previous row.
        holder.rl_group.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(independentInvestigationVO.getGroupName()))
        {
            holder.txtGroupName.setText(independentInvestigationVO.getGroupName());
            // Only the first position stored for a name is kept, so later rows of the same group
            // never replace it.
            if (!groupName.containsKey(independentInvestigationVO.getGroupName()))
            {
                groupName.put(independentInvestigationVO.getGroupName(),position);
            }
            if (groupName.containsKey(independentInvestigationVO.getGroupName()))
            {
                // The stored Integer unboxes for the comparison. For example, if "CBC" sits at
                // positions 3, 4 and 5, binding 3 stores 3 and shows the header, while 4 and 5
                // find 3 and hide it.
                if (groupName.get(independentInvestigationVO.getGroupName())==position)
                {
                    holder.rl_group.setVisibility(View.VISIBLE);
                    // Headers after the first row get a 10-pixel top gap (setMargins takes
                    // pixels). Position 0 sets its top margin back to 0, undoing a margin a
                    // recycled holder may carry.
                    if (position!=0)
                    {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0,10,0,0);
                        holder.rl_group.setLayoutParams(params);
                    }
                    else {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.rl_group.getLayoutParams();
                        params.topMargin = 0;
                        holder.rl_group.setLayoutParams(params);
                    }
                }
                else {
                    holder.rl_group.setVisibility(View.GONE);
                }


            }
        }

        // An empty observed value shows "-" and hides the unit. A missing unit shows "-". A "%"
        // unit is moved onto the value, so "45" with "%" becomes "45%" with unit "-".
        if (!TextUtils.isEmpty( independentInvestigationVO.getObserved_value()))
        {
            holder.txtUnit.setVisibility(View.VISIBLE);
            String value= independentInvestigationVO.getObserved_value();
            String unit="";
            if (!TextUtils.isEmpty(independentInvestigationVO.getUnit_of_measurement())) {
                unit = unit + independentInvestigationVO.getUnit_of_measurement();
            } else {
                unit = "-";
            }

            if (TextUtils.equals("%",unit))
            {
                value=value+unit;
                unit="-";
            }
            holder.txtValue.setText(value);
            holder.txtUnit.setText(unit);
        }else {
            holder.txtValue.setText("-");
            holder.txtUnit.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(independentInvestigationVO.getReference_values()))
        {
            // Any reference string containing "null" is hidden, including partial ones such as
            // "null-5.0".
            if (independentInvestigationVO.getReference_values().contains("null"))
                holder.tv_ref.setVisibility(View.GONE);
            else {
                holder.tv_ref.setText("Ref: "+independentInvestigationVO.getReference_values());
                holder.tv_ref.setVisibility(View.VISIBLE);
            }
        }else {
            holder.tv_ref.setVisibility(View.GONE);

        }

        // The info icon appears only when the record has a text report.
        if (!TextUtils.isEmpty(independentInvestigationVO.getTextReport()))
        {
            holder.iv_info.setVisibility(View.VISIBLE);
        }
        else {
            holder.iv_info.setVisibility(View.GONE);
        }

        // Both listeners pass the view that was tapped, so the subclass can tell a chart tap from
        // an info-icon tap for the same record.
        holder.rl_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChartListner(holder.rl_chart,independentInvestigationVO);
            }
        });
        holder.iv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChartListner(holder.iv_info,independentInvestigationVO);

            }
        });
    }

    @Override
    public int getItemCount() {
        return labReport.size();
    }

    /**
     * Implemented by the caller, receiving the tapped view and the row's record.
     */
    public abstract void openChartListner(View view,IndependentInvestigationVO independentInvestigationVO);

    /**
     * Looks up each row's views once at creation so later binds reuse them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtName,txtUnit,txtValue,txtGroupName,tv_ref;
        RelativeLayout rl_chart,rl_group;
        ImageView iv_info;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtName=(TextView)itemView.findViewById(R.id.txt_name);
            txtUnit=(TextView)itemView.findViewById(R.id.txt_unit);
            txtValue=(TextView)itemView.findViewById(R.id.txt_value);
            tv_ref=(TextView)itemView.findViewById(R.id.tv_ref);
            rl_chart=(RelativeLayout)itemView.findViewById(R.id.rl_chart);
            iv_info=(ImageView)itemView.findViewById(R.id.iv_info);
            rl_group=(RelativeLayout)itemView.findViewById(R.id.rl_group);
            txtGroupName=(TextView)itemView.findViewById(R.id.tv_group_name);
        }
    }
}
