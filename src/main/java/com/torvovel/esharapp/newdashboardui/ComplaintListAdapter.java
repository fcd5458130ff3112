/*
 * Shows a list of HealthRADARComplaints as rows built from complaint_list_item, each with the
 * complaint text and a radio button. Binding reads each item's isSelected flag to pick either a
 * white, checked style or a black, unchecked one. Row taps go to the abstract onItemClick, which a
 * subclass supplies. The adapter never changes the selection itself, so the subclass has to update
 * the items and refresh the list before a tap shows on screen.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.List;

public abstract class ComplaintListAdapter extends RecyclerView.Adapter<ComplaintListAdapter.ComplaintListViewHolder> {
    private List<HealthRADARComplaints> ptList;
    private Context context;
    private String monitoring_language;

    public ComplaintListAdapter(Context context, List<HealthRADARComplaints> ptList) {
        this.context = context;

        this.ptList = ptList;
    }

    @Override
    public ComplaintListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.complaint_list_item, parent, false);
        return new ComplaintListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ComplaintListViewHolder holder, final int position) {
        // The item and position are captured here, so the click listener reports the values from
        // the latest bind of this row.
        final HealthRADARComplaints knComplaint = ptList.get(position);
        String _displayLabel = knComplaint.getComplaintText();

        holder.txt_display_label.setText(_displayLabel);

        // Help text is hidden on every row.
        holder.txt_help_text.setVisibility(View.GONE);

        // Both branches set the background, text colour and check state, because a recycled holder
        // would otherwise keep the previous row's look.
        if (knComplaint.isSelected()) {
            holder.rl_parent.setBackgroundColor(context.getColor(R.color.white));
            holder.txt_display_label.setTextColor(context.getColor(R.color.app_theme_color));
            holder.radioOption.setChecked(true);
        } else {
            holder.rl_parent.setBackgroundColor(context.getColor(R.color.black));
            holder.txt_display_label.setTextColor(context.getColor(R.color.white));
            holder.radioOption.setChecked(false);
        }
        holder.rl_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClick(position, knComplaint);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ptList.size();
    }

    public abstract void onItemClick(int pos, HealthRADARComplaints ptData);

    /**
     * Holds the row's views, looked up once for each inflated layout.
     */
    class ComplaintListViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_parent;
        TextView txt_display_label;
        RadioButton radioOption;
        TextView txt_help_text;

        public ComplaintListViewHolder(View v) {
            super(v);
            txt_display_label = v.findViewById(R.id.txt_display_label);
            txt_help_text = v.findViewById(R.id.txt_help_text);
            rl_parent = v.findViewById(R.id.rl_parent);
            radioOption = v.findViewById(R.id.radioOption);
        }
    }
}
