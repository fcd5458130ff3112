/*
 * Shows one coloured block per DashboardColorDetail, with a label and a rounded average. Each
 * holder saves the background its layout was inflated with. onBindViewHolder restores that
 * background when an entry has no colour, so recycled blocks do not keep another entry's colour.
 */
package com.torvovel.esharapp.newdashboardui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public class DashboardPatternBlockAdapter extends RecyclerView.Adapter<DashboardPatternBlockAdapter.PatternViewHolder>  {

    private Context context;
    private ArrayList<DashboardColorDetail> dashboardColorDetails;

    public DashboardPatternBlockAdapter(Context context, ArrayList<DashboardColorDetail> dashboardColorDetails) {
        this.context = context;
        this.dashboardColorDetails = dashboardColorDetails;
    }

    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_pattern_item, parent, false);
        PatternViewHolder itemHolder = new PatternViewHolder(view);

        return itemHolder;
    }

    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {

        // An empty colour restores the background the layout was inflated with.
        if (!TextUtils.isEmpty(dashboardColorDetails.get(position).getColor())) {
            holder.rv_color_background.setBackgroundColor(Color.parseColor(dashboardColorDetails.get(position).getColor()));


        } else {
            // Builds a new Drawable from the state the holder saved; with no saved state the
            // background is cleared.
            holder.rv_color_background.setBackground(holder.defaultBackground != null ? holder.defaultBackground.newDrawable() : null);
        }

        // The average is rounded and a trailing '%' is kept. For example, "72.6" becomes "73",
        // "45.5%" becomes "46%", and "0", "0%" or empty become "-". Only exact zero gives "-", so
        // "0.4" shows "0". Text that is not numeric apart from '%' throws NumberFormatException.
        String s ="";
        if (!TextUtils.isEmpty(dashboardColorDetails.get(position).getAvgValue())) {
            if (!dashboardColorDetails.get(position).getAvgValue().contains("%")) {
                float value = Float.parseFloat(dashboardColorDetails.get(position).getAvgValue());
                if (value != 0) {
                   s = String.valueOf(Math.round(value));
                } else {
                   holder.tv_pattern_label_value.setText("-");
                   s="-";
                }
            } else  if (dashboardColorDetails.get(position).getAvgValue().contains("%")) {
                    float value = Float.parseFloat(dashboardColorDetails.get(position).getAvgValue().replace("%",""));
                    if (value != 0) {
                        s = String.valueOf(Math.round(value)) + "%";
                    } else {
                        holder.tv_pattern_label_value.setText("-");
                        s ="-";
                    }
            }
        } else {
            s="-";
        }
        holder.tv_pattern_label_value.setText(s);
        holder.tv_pattern_label.setText(dashboardColorDetails.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return dashboardColorDetails.size();
    }

    public class PatternViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_pattern_label_value, tv_pattern_label;

        private RelativeLayout rv_color_background;

        private Drawable.ConstantState defaultBackground;

        public PatternViewHolder(View itemView) {
            super(itemView);
            rv_color_background = (RelativeLayout) itemView.findViewById(R.id.rv_color_background);
            Drawable background = rv_color_background.getBackground();
            // Captured when the holder is created, before any bind changes the background, so it
            // reflects the inflated layout; it is null when the layout sets no background.
            defaultBackground = background != null ? background.getConstantState() : null;
            tv_pattern_label_value = (TextView) itemView.findViewById(R.id.tv_pattern_label_value);
            tv_pattern_label = (TextView) itemView.findViewById(R.id.tv_pattern_label);
        }
    }



}
