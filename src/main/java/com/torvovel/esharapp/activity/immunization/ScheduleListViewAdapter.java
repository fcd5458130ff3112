/*
 * Abstract flat-list adapter for the ImmunizationVO rows of one group, identified by the
 * groupPosition fixed at construction. getView shows the schedule name with the dose, and shows
 * date and age only when an administered date exists. It colours the date from the doseStatus
 * already stored on the VO, since nothing here computes that status. Row taps go through
 * CommonClickListener, which calls the subclass's vaccineClickMethod and then ignores further taps
 * on that row for 2000 ms.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class ScheduleListViewAdapter extends BaseAdapter {

	private Context _context;
	private List<ImmunizationVO> list;
	/**
	 * The same group index is passed to the callback for every row of this adapter.
	 */
	private int groupPosition;

	public ScheduleListViewAdapter(Context context, List<ImmunizationVO> list,
			int groupPosition) {
		this._context = context;
		this.list = list;
		this.groupPosition = groupPosition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImmunizationVO getItem(int position) {
		return list.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row instead of reusing convertView.
		View rowView = inflater.inflate(R.layout.vaccine_schedule_adapter_new,
				null);
		final ImmunizationVO immunizationVO = getItem(position);

		LinearLayout layout = (LinearLayout) rowView
				.findViewById(R.id.scheduleBox);
		TextView nameLbl = (TextView) rowView.findViewById(R.id.vaccineLbl);
		TextView dateLbl = (TextView) rowView.findViewById(R.id.dateLbl);
		TextView ageLbl = (TextView) rowView
				.findViewById(R.id.vaccinationAgeLbl);
		ImageView moreBtn = (ImageView) rowView.findViewById(R.id.moreBtn);

		nameLbl.setText(immunizationVO.getScheduleName() + " "
				+ immunizationVO.getDose());

		// The click listener is attached whether or not a date exists, unlike the date, age and
		// colour handling below.
		layout.setOnClickListener(new CommonClickListener(layout,
				immunizationVO, groupPosition, position));
		if (immunizationVO.getAdministeredDate() != null) {
			dateLbl.setText(ConstantDef.dateFormatddMMMyyyy
					.format(immunizationVO.getAdministeredDate()));
			dateLbl.setVisibility(View.VISIBLE);
			if (StringUtils.isNotBlank(immunizationVO.getPtExactAge())) {
				ageLbl.setText("At Age : " + immunizationVO.getPtExactAge());
				ageLbl.setVisibility(View.VISIBLE);
			} else {
				// Age is hidden when blank, so a row only shows the age when there is a value for
				// it.
				ageLbl.setVisibility(View.GONE);
			}
			// When doseStatus is blank, getStatus() must be non-null, and only a match with the
			// given string turns the date green.
			if (StringUtils.isBlank(immunizationVO.getDoseStatus())
					&& immunizationVO.getStatus().equals(
							this._context.getResources().getString(
									R.string.given))) {
				dateLbl.setTextColor(Color.rgb(0, 204, 102));
			} else if (StringUtils.isNotBlank(immunizationVO.getDoseStatus())
					&& (immunizationVO.getDoseStatus().equals("Due") || immunizationVO
							.getDoseStatus().equals("Over Due"))) {
				dateLbl.setTextColor(Color.RED);

				if (immunizationVO.getDoseStatus().equals("Over Due"))
					dateLbl.setText(immunizationVO.getDoseStatus());
			}

		}
		return rowView;
	}

	/**
	 * Subclasses decide what a tap does; they receive the tapped layout, the VO, this adapter's
	 * group index and the row position.
	 */
	public abstract void vaccineClickMethod(LinearLayout layout,
			ImmunizationVO immunizationVO, int groupPosition, int childPosition);

	/**
	 * Holds everything needed to rebuild itself, so it can be removed on a tap and reinstalled
	 * later.
	 */
	private class CommonClickListener implements OnClickListener {

		private LinearLayout _layout;
		private ImmunizationVO _immunizationVO;
		private int _groupPosition;
		private int _position;

		public CommonClickListener(LinearLayout layout,
				ImmunizationVO immunizationVO, int groupPosition, int position) {
			_layout = layout;
			_immunizationVO = immunizationVO;
			_groupPosition = groupPosition;
			_position = position;

		}

		@Override
		public void onClick(final View v) {
			// Disable further clicks briefly to avoid double taps
			_layout.setOnClickListener(null);
			// Runs while the row has no listener, so a second tap during this call or the delay
			// does nothing.
			vaccineClickMethod(_layout, _immunizationVO, _groupPosition,
					_position);
			// A Handler created with no argument posts to the looper of the current thread, so the
			// runnable runs on that thread after 2000 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// v is the view whose listener fired, which is the same layout, so this
					// restores tapping with a fresh listener.
					v.setOnClickListener(new CommonClickListener(_layout,
							_immunizationVO, _groupPosition, _position));
				}
			}, 2000);
		}

	}

}
