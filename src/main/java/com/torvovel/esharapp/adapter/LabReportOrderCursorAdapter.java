/*
 * Renders result dates from a Cursor as year, day-month and time rows, with each row's selection
 * state read from a separate DateModel list at the same index as the cursor position. When
 * sharingLab is true, each row shows a checkbox that cannot be clicked and only mirrors that
 * selection, so the state changes elsewhere and a new list comes in through resetSelectedViewList.
 * The list must have at least as many entries as the cursor has rows.
 */
package com.torvovel.esharapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.DateModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LabReportOrderCursorAdapter extends CursorAdapter {

	private final LayoutInflater mInflater;
	/**
	 * Indexed by cursor position, so its order must match the cursor's rows.
	 */
	private ArrayList<DateModel> labOrderList = new ArrayList<DateModel>();
	private Boolean sharingLab;

    public LabReportOrderCursorAdapter(Context context, Cursor cursor, int flags, 
    		ArrayList<DateModel> labOrderList, Boolean sharingLab) {
        super(context, cursor, flags);
        mInflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        this.labOrderList = labOrderList;
        this.sharingLab = sharingLab;
    }

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.self_monitoring_visit_dates_item_renderer,
				parent, false);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		RelativeLayout imgLayout = (RelativeLayout) view.findViewById(R.id.visitDateLL);
		TextView yearName = (TextView) view.findViewById(R.id.txt_year);
		TextView dateName = (TextView) view.findViewById(R.id.dateTxt);
		TextView timeName = (TextView) view.findViewById(R.id.timeTxt);
		CheckBox imgSelected = (CheckBox) view.findViewById(R.id.image_selected);
		ImageView imgSelectedNotSend = (ImageView) view.findViewById(R.id.offlineReqImg);
		// The offline-request marker is hidden on every bind.
		imgSelectedNotSend.setVisibility(View.GONE);
		Integer i = cursor.getPosition();
		// Throws IndexOutOfBoundsException if the list is shorter than the cursor.
		DateModel lab = labOrderList.get(i);
		
		if(lab.isChecked()){
			imgLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.primaryColor));
		}else{
			imgLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		
		if (sharingLab) {
			imgSelected.setVisibility(View.VISIBLE);
			// Not clickable, so the checkbox only reflects the model's checked state and never
			// changes it itself.
			imgSelected.setClickable(false);
			if(lab.isChecked()) {
				imgSelected.setChecked(true);
			}else{
				imgSelected.setChecked(false);
			}
		}
		
		// The formatters use the default locale and time zone; dd MMM gives a two-digit day with a
		// short month name, and hh:mm a gives a 12-hour time with an AM/PM marker.
		SimpleDateFormat sdfYear = new SimpleDateFormat("y");
		SimpleDateFormat sdfDateMonth = new SimpleDateFormat("dd MMM");
		SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a");

		// The column value goes straight into Date, so it must be epoch milliseconds.
		long date = cursor.getLong(cursor.getColumnIndex
				("result_creation_datetime_utc"));
		
		Date dates = new Date(date);
		String year = sdfYear.format(dates);
		yearName.setText(year);
		
		String DateMonth = sdfDateMonth.format(dates);
		dateName.setText(DateMonth);
		
		String time = sdfTime.format(dates);
		timeName.setText(time);
	}
	
	
	/**
	 * Replaces the selection list without notifyDataSetChanged, so callers must trigger a redraw
	 * for the new states to show.
	 */
	public void resetSelectedViewList(ArrayList<DateModel> labOrderList){
		this.labOrderList = labOrderList;
	}
}
