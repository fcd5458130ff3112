/*
 * Binds visit rows from a database cursor into tiles showing the year, the day and month, and the
 * clock time of the visit, read from the torvovel_visited_on column. Selection state comes not
 * from the cursor but from a parallel PatientEntity list read at the cursor's current position.
 * That list must therefore hold at least one entry per cursor row, in the same order. When
 * sharingVisit is set, each tile also shows a read-only checkbox mirroring that state.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.PatientEntity;
import com.torvovel.esharapp.utils.ConstantDef;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VisitTileCursorAdapter extends CursorAdapter {
    private final LayoutInflater mInflater;
    private Context context;
    private ArrayList<PatientEntity> ptList = new ArrayList<PatientEntity>();
    /**
     * Unboxed in bindView, so it must not be null.
     */
    private Boolean sharingVisit;

    public VisitTileCursorAdapter(Context context, Cursor cursor, int i, ArrayList<PatientEntity> rows, Boolean sharingVisit) {
        super(context, cursor, i);
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.ptList = rows;
        this.sharingVisit = sharingVisit;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final View view = mInflater.inflate(R.layout.records_item, viewGroup,
                false);
        // The holder is built once per inflated row and stored as the view's tag, so bindView only
        // fetches views.
        ViewHolder holder = new ViewHolder();
        holder.visitDate = (TextView) view.findViewById(R.id.dateTxt);
        holder.visitTime = (TextView) view.findViewById(R.id.timeTxt);
        holder.visitYear = (TextView) view.findViewById(R.id.txt_year);
        holder.mRelativeLayout = (RelativeLayout) view.findViewById(R.id.visitDateLL);
        holder.cb_imageSelected = (CheckBox) view.findViewById(R.id.image_selected);

        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        StringBuilder stringBuilder = new StringBuilder();

        final ViewHolder holder = (ViewHolder) view.getTag();
        // The cursor position equals the row index and pairs the row with its entry in ptList.
        Integer c = cursor.getPosition();
        PatientEntity pe = ptList.get(c);

        if (pe.getCheckedState()) {
            holder.mRelativeLayout.setBackgroundColor(context.getResources().getColor(R.color.primaryColor));
        } else {
            holder.mRelativeLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        if (sharingVisit) {
            holder.cb_imageSelected.setVisibility(View.VISIBLE);
            // Not clickable, so the checkbox only displays state; its checked value comes solely
            // from the list entry.
            holder.cb_imageSelected.setClickable(false);
            if (pe.getCheckedState()) {
                holder.cb_imageSelected.setChecked(true);
            } else {
                holder.cb_imageSelected.setChecked(false);
            }
        }

        String visitDate = cursor.getString(cursor.getColumnIndex("torvovel_visited_on"));

        if (visitDate != null && visitDate.length() > 0) {


            Date date1 = null;
            try {
                date1 = ConstantDef.simpleFormatddMMMyyyyHHmm.parse(visitDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // An unparseable date leaves the tile texts untouched
            if (date1 == null) {
                return;
            }
            // Each pattern lands in its matching view below regardless of the variable names. 'y'
            // gives visitYear the year, and 'dd MMM' gives visitDate a two-digit day with an
            // abbreviated month. 'hh:mm a' gives visitTime in 12-hour form, so 14:30 shows as
            // 02:30 PM; all three use the default locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("y");
            SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM");
            SimpleDateFormat yearFormat = new SimpleDateFormat("hh:mm a");

            String date4 = dateFormat.format(date1);
            String date3 = timeFormat.format(date1);
            String date2 = yearFormat.format(date1);

            holder.visitYear.setText(date4);
            holder.visitTime.setText(date2);
            holder.visitDate.setText(date3);
        }
    }

    private class ViewHolder {
        TextView visitDate;
        TextView visitTime;
        TextView visitYear;
        CheckBox cb_imageSelected;
        RelativeLayout mRelativeLayout;
    }


    /**
     * Only replaces the list reference; this does not notify the adapter, so rows change on their
     * next bind.
     */
    public void resetSelectedViewList(ArrayList<PatientEntity> ptList) {
        this.ptList = ptList;
    }

}
