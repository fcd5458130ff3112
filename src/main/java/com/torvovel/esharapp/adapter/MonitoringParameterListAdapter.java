/*
 * Shows monitoring parameters as rows that can be checked. Each row has the parameter name, an
 * optional sub-option in brackets, and a checkbox icon. The styling follows each entity's
 * getSelected flag. The adapter never changes selection itself: tapping the icon passes the row
 * position to the abstract onSelectClick. The subclass is expected to update the entities and call
 * notifyDataSetChange, which swaps in the list and rebinds every row.
 */
package com.torvovel.esharapp.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MonitoringParamEntity;

import java.util.ArrayList;

public abstract class MonitoringParameterListAdapter extends RecyclerView.Adapter<MonitoringParameterListAdapter.MonitoringParameterListViewHolder> {

    Activity mActivity;
    /**
     * The empty list from the initializer is replaced by the constructor's argument, so the
     * adapter works on the caller's list object.
     */
    ArrayList<MonitoringParamEntity> monitoringParamEntityArrayList = new ArrayList<>();

    public MonitoringParameterListAdapter(Activity mActivity, ArrayList<MonitoringParamEntity> monitoringParamEntityArrayList) {
        this.mActivity = mActivity;
        this.monitoringParamEntityArrayList = monitoringParamEntityArrayList;
    }

    @Override
    public MonitoringParameterListViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.monitoring_parameter_list_row_view, viewGroup, false);
        return new MonitoringParameterListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MonitoringParameterListViewHolder viewHolder, int position) {
        MonitoringParamEntity monitoringParamEntity = monitoringParamEntityArrayList.get(position);
        viewHolder.tvComplaintName.setText(monitoringParamEntity.getMonitoringParameter());

        // getMonitoringSubParameterOptions must not be null, because isEmpty is called on it
        // directly. A value of "x" is shown as "(x)". An empty value hides the view so that a
        // recycled row does not keep old text.
        if(!monitoringParamEntity.getMonitoringSubParameterOptions().isEmpty()){
            viewHolder.tvComplaintSubOption.setVisibility(View.VISIBLE);
            viewHolder.tvComplaintSubOption.setText("("+monitoringParamEntity.getMonitoringSubParameterOptions()+")");
        } else {
            viewHolder.tvComplaintSubOption.setVisibility(View.GONE);
        }

        // Both branches set the icon, the background and both text colours. This makes sure a
        // recycled row never keeps styling from the other state.
        if (monitoringParamEntity.getSelected()){
            Drawable tempDrawable = mActivity.getResources().getDrawable(R.drawable.checked_blue);
            tempDrawable.setTint(mActivity.getResources().getColor(R.color.app_theme_color));
            viewHolder.ivSelectIcon.setImageDrawable(tempDrawable);
            viewHolder.llParentView.setBackground(mActivity.getResources().getDrawable(R.drawable.rounded_white_blue_border));
            viewHolder.tvComplaintName.setTextColor(mActivity.getResources().getColor(R.color.app_theme_color));
            viewHolder.tvComplaintSubOption.setTextColor(mActivity.getResources().getColor(R.color.app_theme_color));

        }else{
            Drawable tempDrawable = mActivity.getResources().getDrawable(R.drawable.un_check);
            tempDrawable.setTint(mActivity.getResources().getColor(R.color.white));
            viewHolder.ivSelectIcon.setImageDrawable(tempDrawable);
            viewHolder.llParentView.setBackground(mActivity.getResources().getDrawable(R.drawable.rounder_light_black_bg));
            viewHolder.tvComplaintName.setTextColor(mActivity.getResources().getColor(R.color.white));
            viewHolder.tvComplaintSubOption.setTextColor(mActivity.getResources().getColor(R.color.white));

        }

        viewHolder.ivSelectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position from the time of binding. The subclass decides how
                // selection changes and must refresh the list for the new style to appear.
                onSelectClick(position);

            }
        });

    }

    @Override
    public int getItemCount() {
        return monitoringParamEntityArrayList.size();
    }

    class MonitoringParameterListViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelectIcon;
        TextView tvComplaintName, tvComplaintSubOption;
        LinearLayout llParentView;

        public MonitoringParameterListViewHolder(View itemView) {
            super(itemView);
            tvComplaintName = (TextView) itemView.findViewById(R.id.tvComplaintName);
            tvComplaintSubOption = (TextView) itemView.findViewById(R.id.tvComplaintSubOption);
            ivSelectIcon = (ImageView) itemView.findViewById(R.id.ivSelectIcon);
            llParentView = (LinearLayout) itemView.findViewById(R.id.llParentView);
        }
    }

    /**
     * Replaces both the list and the Activity used for resources, then redraws every row. Use it
     * after changing selection or the contents of the list.
     */
    public void notifyDataSetChange(Activity mActivity, ArrayList<MonitoringParamEntity> list) {
        this.monitoringParamEntityArrayList = list;
        this.mActivity = mActivity;
        notifyDataSetChanged();
    }

    public abstract void onSelectClick(int pos);

}
