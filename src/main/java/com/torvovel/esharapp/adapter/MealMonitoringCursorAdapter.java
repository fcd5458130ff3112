/*
 * Binds rows of a monitoring-record cursor to list items that show the year, the date, the time
 * and an offline marker. A separate PtMonitorVO list, indexed by cursor position, decides which
 * rows are highlighted. That list has to stay the same length and order as the cursor rows.
 * resetSelectedViewList swaps the list but does not refresh the view itself.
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

public class MealMonitoringCursorAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;

    private ArrayList<PtMonitorVO> data;
    /**
     * Date formatters shared by all rows. They are created again in every newView call, and
     * bindView depends on newView having run at least once.
     */
    SimpleDateFormat getYearStr, getDateStr, getTimeStr;

    public MealMonitoringCursorAdapter(Context context, Cursor c,
                                       int flags, ArrayList<PtMonitorVO> data) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = data;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final View view = mInflater.inflate(
                R.layout.self_monitoring_visit_dates_item_renderer, parent, false);

        ViewHolder holder = new ViewHolder();
        getYearStr = new SimpleDateFormat("y");
        getDateStr = new SimpleDateFormat("dd MMM");
        getTimeStr = new SimpleDateFormat("hh:mm a");
        holder.txtYear = (TextView) view.findViewById(R.id.txt_year);
        holder.date = (TextView) view.findViewById(R.id.dateTxt);
        holder.time = (TextView) view.findViewById(R.id.timeTxt);
        holder.offlineRequestImage = (ImageView) view
                .findViewById(R.id.offlineReqImg);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.visitDateLL);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        StringBuilder sb = new StringBuilder();
        ViewHolder mHolder = (ViewHolder) view.getTag();
        // The cursor position is used as an index into data. A cursor with more rows than the list
        // would go past its end.
        Integer index = cursor.getPosition();

        if (data.get(index).getCheckedState()) {
            mHolder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
        } else {
            mHolder.rootLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // A sync_flag of 0 hides the offline icon. Any other value shows it.
        int syncFlag = cursor.getInt(cursor.getColumnIndex("sync_flag"));
        if (syncFlag == 0) {
            mHolder.offlineRequestImage.setVisibility(View.GONE);
        } else {
            mHolder.offlineRequestImage.setVisibility(View.VISIBLE);
        }
        // created_date_utc is read as epoch milliseconds. Each formatter takes it as a Long and
        // renders it in the device's default time zone.
        long date = cursor.getLong(cursor.getColumnIndex("created_date_utc"));
        mHolder.txtYear.setText(getYearStr.format(date));
        mHolder.date.setText(getDateStr.format(date));
        mHolder.time.setText(getTimeStr.format(date));
    }

    private class ViewHolder {
        TextView txtYear, date, time;
        ImageView offlineRequestImage;
        RelativeLayout rootLayout;
    }

    /**
     * Only swaps the list reference. The caller must trigger a refresh, for example
     * notifyDataSetChanged, for new highlight states to be shown.
     */
    public void resetSelectedViewList(ArrayList<PtMonitorVO> data) {
        this.data = data;
    }
}
