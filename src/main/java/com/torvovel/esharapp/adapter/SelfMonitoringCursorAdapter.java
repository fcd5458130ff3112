/*
 * Renders self-monitoring visit rows from a cursor. Each row shows the year, the day and month,
 * and the time of the record's creation timestamp, shows two icons when the record's sync flag is
 * non-zero, and on the first row shows a recent label in place of the parent section. The
 * highlight state comes from a separate list indexed by cursor position, not from the cursor, so
 * that list must match the cursor's length and order; resetSelectedViewList swaps it. newView
 * creates the formatters and caches the child views in a holder that bindView reads back from the
 * view tag.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SelfMonitoringCursorAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    /**
     * All rows share these formatters, and every newView call creates them again; bindView needs
     * newView to have run first, which CursorAdapter does before binding a newly created row.
     */
    SimpleDateFormat getYearStr, getDateStr, getTimeStr;

    private ArrayList<PtMonitorVO> data;

    public SelfMonitoringCursorAdapter(Context context, Cursor c, int flags, ArrayList<PtMonitorVO> dataSet) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = dataSet;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        final View view = mInflater.inflate(R.layout
                .self_monitoring_visit_dates_item_renderer, parent,
                false);
        ViewHolder viewHolder = new ViewHolder();
        // The y pattern gives the full year, dd MMM a two-digit day with the abbreviated month,
        // and hh:mm a a 12-hour time with an AM/PM marker, all in the default locale and time
        // zone.
        getYearStr = new SimpleDateFormat("y");
        getDateStr = new SimpleDateFormat("dd MMM");
        getTimeStr = new SimpleDateFormat("hh:mm a");
        viewHolder.txtYear = (TextView) view.findViewById(R.id
                .txt_year);
        viewHolder.date = (TextView) view.findViewById(R.id.dateTxt);
        viewHolder.time = (TextView) view.findViewById(R.id.timeTxt);
        viewHolder.tv_recent = (TextView) view.findViewById(R.id.tv_recent);
        viewHolder.offlineRequestImage = (ImageView) view.findViewById(R.id.offlineReqImg);
        viewHolder.offlineRequestImage1 = (ImageView) view.findViewById(R.id.offlineReqImg1);
        viewHolder.rootLayout = (RelativeLayout) view.findViewById(R.id.visitDateLL);
        viewHolder.parent = (RelativeLayout) view.findViewById(R.id.parent);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        StringBuilder sb = new StringBuilder();
        final ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The cursor position doubles as the index into data, so data must hold at least as many
        // entries as the cursor has rows.
        final Integer id = cursor.getPosition();

        // Checked entries get the primary color; the others are reset to transparent so a recycled
        // view loses an earlier highlight.
        if (data.get(id).getCheckedState()){
            viewHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
        }else {
            viewHolder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        //Show or Hide icons
        int getSyncedFlagStatus = cursor.getInt(cursor.getColumnIndex("sync_flag"));
        // A sync_flag of 0 hides both icons; any other value shows them.
        if(getSyncedFlagStatus == 0) {
            viewHolder.offlineRequestImage.setVisibility(View.GONE);
            viewHolder.offlineRequestImage1.setVisibility(View.GONE);
        } else {
            viewHolder.offlineRequestImage.setVisibility(View.VISIBLE);
            viewHolder.offlineRequestImage1.setVisibility(View.VISIBLE);
        }

        long callDate = cursor.getLong(cursor
                .getColumnIndex("created_date_utc"));
        // Passing a long works because DateFormat.format(Object) accepts a Number as epoch
        // milliseconds.
        viewHolder.txtYear.setText(getYearStr.format(callDate));
        viewHolder.date.setText(getDateStr.format(callDate));
        viewHolder.time.setText(getTimeStr.format(callDate));
        // Only the first cursor row shows the recent label and hides the parent layout; every
        // later row does the reverse.
        if(id == 0){
            viewHolder.tv_recent.setVisibility(View.VISIBLE);
            viewHolder.parent.setVisibility(View.GONE);
        } else {
            viewHolder.tv_recent.setVisibility(View.GONE);
            viewHolder.parent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps only the highlight list and requests no refresh, so the change shows only after the
     * list is next rebound.
     */
    public void resetSelectedViewList(ArrayList<PtMonitorVO> dataSet) {

        this.data = dataSet;
    }

    private class ViewHolder {

        TextView txtYear;
        TextView date;
        TextView time;
        ImageView offlineRequestImage;
        ImageView offlineRequestImage1;
        TextView tv_recent;
        RelativeLayout rootLayout;
        RelativeLayout parent;

    }

}
