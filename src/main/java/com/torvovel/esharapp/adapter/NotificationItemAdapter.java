/*
 * Binds notification rows from a Cursor into item_notification views. newView inflates a row and
 * stores its TextViews in a ViewHolder tag, and bindView fills them from the message_type,
 * messgage_text and date_updated columns.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.torvovel.esharapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NotificationItemAdapter extends CursorAdapter {

	private LayoutInflater mInflater;

	public NotificationItemAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing parent with false takes the parent's layout params without attaching the view;
		// CursorAdapter adds it to the list itself.
		View view = mInflater.inflate(R.layout.item_notification, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.tv_bullet = (TextView) view.findViewById(R.id.tv_bullet);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_date_time = (TextView) view.findViewById(R.id.tv_date);
		holder.tv_description = (TextView) view
				.findViewById(R.id.tv_description);
		// The holder saves bindView from calling findViewById again on views that CursorAdapter
		// reuses.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cast holds because every view reaching bindView was built by newView with a
		// ViewHolder tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		// Column names are looked up by string on each bind, so they must match the cursor's
		// projection exactly.
		holder.tv_title.setText(cursor.getString(cursor.getColumnIndex("message_type")));
		holder.tv_description.setText(cursor.getString(cursor.getColumnIndex("messgage_text")));
		String date_old = cursor.getString(cursor.getColumnIndex("date_updated"));
		System.out.println(date_old);
		// Converts the stored "yyyy-MM-dd HH:mm:ss" text to "dd MMM, hh:mma". On a parse failure
		// the date view shows the stored text as is, since CursorAdapter reuses views.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date;
		try {
			date = dateFormat.parse(date_old);
			SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd MMM, hh:mma");
			System.out.println(currentDateFormat.format(date));
			holder.tv_date_time.setText(currentDateFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			holder.tv_date_time.setText(date_old);
		}
		
	}

	/**
	 * Holds one row's TextViews.
	 */
	private class ViewHolder {
		TextView tv_title, tv_date_time, tv_bullet, tv_description;
	}
}
