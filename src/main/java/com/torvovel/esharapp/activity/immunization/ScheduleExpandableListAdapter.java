/*
 * Drives an expandable list in which each group is an ImmunizationVO, and its getGroupChildArr
 * list holds that group's dose rows. getGroupView runs EMRcommonCodeUtils.checkForDueDose on every
 * child and writes the result into each child's doseStatus and into the group's doseStatus. It
 * then colours the header red for "Due" or "Over Due" and green for "Done". getChildView only
 * reads the doseStatus values last written there to colour the administered date. Taps on a child
 * row, and on its more button when a date exists, go to the activity's
 * openImmunizationScheduleActivity with the VO and both positions.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ScheduleExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<ImmunizationVO> _listDataHeader;
	/**
	 * Receives the click callbacks from child rows; it is the activity passed to the constructor.
	 */
	private ImmunizationActivity immunizationFragment;

	public ScheduleExpandableListAdapter(Context context,
			List<ImmunizationVO> listDataHeader, ImmunizationActivity immunizationActivity) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this.immunizationFragment = immunizationActivity;
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Looks up the group first, then the child inside it, so both positions must be in range
		// of the current lists.
		return this._listDataHeader.get(groupPosition).getGroupChildArr()
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a new row and sets up its listeners
		// again.
		View rowView = inflater.inflate(R.layout.vaccine_schedule_adapter,
				null);
		final ImmunizationVO immunizationVO = (ImmunizationVO) getChild(groupPosition,
				childPosition);

		LinearLayout layout = (LinearLayout) rowView
				.findViewById(R.id.scheduleBox);
		TextView doseLbl = (TextView) rowView.findViewById(R.id.vaccineLbl);
		TextView vaccineFullNameLbl = (TextView) rowView
				.findViewById(R.id.vaccineFullNameLbl);
		TextView dateLbl = (TextView) rowView.findViewById(R.id.dateLbl);
		final TextView ageLbl = (TextView) rowView.findViewById(R.id.vaccinationAgeLbl);
		ImageView moreBtn = (ImageView) rowView.findViewById(R.id.moreBtn);

		doseLbl.setText(immunizationVO.getDose());

		// getDose() must be non-null here. The full name is shown in brackets only when it differs
		// from the dose text; otherwise the label keeps its visibility from the layout.
		if (!immunizationVO.getDose().equals(immunizationVO.getVaccineName())) {
			vaccineFullNameLbl.setVisibility(View.VISIBLE);
			vaccineFullNameLbl.setText("(" + immunizationVO.getVaccineName()
					+ ")");
		}

		layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ScheduleExpandableListAdapter.this.immunizationFragment
						.openImmunizationScheduleActivity(immunizationVO,
								groupPosition, childPosition);
			}
		});
		// With no administered date, the row shows only the dose text and the more button gets no
		// listener.
		if (immunizationVO.getAdministeredDate() != null) {
			dateLbl.setText(ConstantDef.appt_12hr_formatter_with_dot
					.format(immunizationVO.getAdministeredDate()));
			dateLbl.setVisibility(View.VISIBLE);
			if(StringUtils.isNotBlank(immunizationVO.getPtExactAge())){
				ageLbl.setText("At Age : "+immunizationVO.getPtExactAge());
				ageLbl.setVisibility(View.VISIBLE);
			}
			// Green needs a blank doseStatus and a status equal to the given string, so
			// getStatus() must be non-null whenever doseStatus is blank.
			if (StringUtils.isBlank(immunizationVO.getDoseStatus())
					&& immunizationVO.getStatus().equals(
							this._context.getResources().getString(
									R.string.given))) {
				dateLbl.setTextColor(Color.rgb(0, 204, 102));
			} else if (StringUtils.isNotBlank(immunizationVO.getDoseStatus())
					&& (immunizationVO.getDoseStatus().equals("Due") || immunizationVO
							.getDoseStatus().equals("Over Due"))) {
				dateLbl.setTextColor(Color.RED);

				// "Over Due" replaces the formatted date with the status text, while "Due" keeps
				// the date and only turns it red.
				if (immunizationVO.getDoseStatus().equals("Over Due"))
					dateLbl.setText(immunizationVO.getDoseStatus());
			}

			moreBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ScheduleExpandableListAdapter.this.immunizationFragment
							.openImmunizationScheduleActivity(immunizationVO,
									groupPosition, childPosition);
				}
			});

		}

		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this._listDataHeader.get(groupPosition).getGroupChildArr()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ImmunizationVO groupVO = (ImmunizationVO) getGroup(groupPosition);
		String headerTitle = groupVO.getMainSchedule();
		LayoutInflater inflater = (LayoutInflater) this._context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.collapsible_panel_group_header, null);
		TextView lblListHeader = (TextView) rowView
				.findViewById(R.id.lblListHeader);
		// The group counts as done only if no child is due and every child has a status other than "not given"
		boolean visibilityFlag = true;
		boolean dueFound = false;
		// The loop recomputes and writes every child's doseStatus on each draw, and copies each
		// result onto the group up to the first non-blank result, which the group then keeps.
		// For children [given, "Due", X], the group ends as "Due" and X is still updated.
		for (ImmunizationVO immunizationVO : groupVO.getGroupChildArr()) {
			// A blank result means the child is not due; any other text counts as due for the
			// group.
			String r = EMRcommonCodeUtils.checkForDueDose(immunizationVO,
					this._context);
			immunizationVO.setDoseStatus(r);
			if (!dueFound) {
				groupVO.setDoseStatus(r);
			}
			// A due child makes the group not done and freezes the group's doseStatus at this
			// result.
			if (!StringUtils.isBlank(r)) {
				visibilityFlag = false;
				dueFound = true;
			} else if (StringUtils.isBlank(immunizationVO.getStatus())
					|| (StringUtils.isNotBlank(immunizationVO.getStatus()) && immunizationVO
							.getStatus().equals(
									this._context.getResources().getString(
											R.string.not_given)))) {
				visibilityFlag = false;
			}
		}
		// A group with no children also ends up "Done", because the loop never clears the flag.
		if (visibilityFlag) {
			groupVO.setDoseStatus("Done");
		}
		// Tells the list that its data changed, so rows, children included, are drawn again with
		// the doseStatus values just written.
		notifyDataSetChanged();
		// Only these three values recolour the header; any other status keeps the layout's default
		// colours.
		if (StringUtils.isNotBlank(groupVO.getDoseStatus())) {
			if (groupVO.getDoseStatus().equals("Due")
					|| groupVO.getDoseStatus().equals("Over Due")) {
				rowView.setBackgroundColor(Color.rgb(255, 0, 0));
				lblListHeader.setTextColor(Color.WHITE);
			} else if (groupVO.getDoseStatus().equals("Done")) {
				rowView.setBackgroundColor(Color.rgb(0, 204, 102));
				lblListHeader.setTextColor(Color.WHITE);
			}

		}
		lblListHeader.setText(headerTitle);
		ImageView plusBtn = (ImageView) rowView.findViewById(R.id.headerplus);
		ImageView minusBtn = (ImageView) rowView
				.findViewById(R.id.headerminus);
		// Exactly one of the plus and minus icons is visible, matching the group's expanded state.
		if (isExpanded) {
			plusBtn.setVisibility(View.GONE);
			minusBtn.setVisibility(View.VISIBLE);
		} else {
			plusBtn.setVisibility(View.VISIBLE);
			minusBtn.setVisibility(View.GONE);
		}
		return rowView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable through the list, so taps reach only the click listeners set in
		// getChildView.
		return false;
	}

}
