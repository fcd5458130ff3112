/*
 * Builds a two-level immunization schedule. Each outer row shows a schedule group's mainSchedule
 * header and holds a nested vertical RecyclerView. That nested list shows the group's doses
 * through ScheduleItemAdapter. Each dose row shows its dose name, its administered date and either
 * the age at vaccination or a status, with colours set by status. Tapping a dose that has a date
 * calls the abstract vaccineClickMethod with both the group index and the dose index.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.ConstantDef;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public abstract class VaccineScheduleUpdatedAdapter extends RecyclerView.Adapter<VaccineScheduleUpdatedAdapter.ViewHolder> {
	private Context _context;
	private List<ImmunizationVO> _listDataHeader;
	/**
	 * Holds the inner adapter created by the most recent outer bind; each bind replaces it.
	 */
	private ScheduleItemAdapter mScheduleItemAdapter;
	private LayoutInflater mInflater;

	public VaccineScheduleUpdatedAdapter(Context context, List<ImmunizationVO> listDataHeader) {
		this._context = context;
		this._listDataHeader = listDataHeader;
	}

	/**
	 * The second parameter is the view type; it is ignored because every outer row uses the same
	 * layout.
	 */
	public ViewHolder onCreateViewHolder(ViewGroup parent, int stringId) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.vaccination_schedule_adapter_item, parent, false);
		ViewHolder mViewHolder = new ViewHolder(view);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ImmunizationVO parentItem = _listDataHeader.get(position);
		List<ImmunizationVO> subItemList = parentItem.getGroupChildArr();

		holder.txtHeader.setText(parentItem.getMainSchedule());
		// Both containers are forced visible on every bind, whatever state the recycled holder was
		// left in.
		holder.llHeaderDueLabel.setVisibility(View.VISIBLE);
		holder.rl_main.setVisibility(View.VISIBLE);

		// The outer position is handed to the inner adapter so that dose clicks can report which
		// group they belong to.
		mScheduleItemAdapter = new ScheduleItemAdapter(subItemList, position);
		holder.vaccineSubItemList.setAdapter(mScheduleItemAdapter);
		holder.vaccineSubItemList.setHasFixedSize(true);

		// Each bind also creates a new vertical layout manager, paired with the new inner adapter.
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(_context, LinearLayoutManager.VERTICAL, false);
		holder.vaccineSubItemList.setLayoutManager(mLayoutManager);

	}

	@Override
	public int getItemCount() {
		return _listDataHeader.size();
	}

	public class ScheduleItemAdapter extends RecyclerView.Adapter<ScheduleItemAdapter.viewHolder> {

		private LayoutInflater mInflater;
		private List<ImmunizationVO> itemList;
		/**
		 * The index of the outer group row this dose list belongs to; it is passed unchanged to
		 * vaccineClickMethod.
		 */
		private int groupPosition;

		public ScheduleItemAdapter(List<ImmunizationVO> subItemList, int pos) {
			this.itemList = subItemList;
			this.mInflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.groupPosition = pos;
		}

		@Override
		public ScheduleItemAdapter.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.vaccine_schedule_subitems, parent, false);
			ScheduleItemAdapter.viewHolder mViewHolder = new viewHolder(view);
			return mViewHolder;
		}

		@Override
		public void onBindViewHolder(ScheduleItemAdapter.viewHolder holder, int position) {
			final ImmunizationVO immunizationVO = itemList.get(position);

			// The dose code "M" is shown as the localized measles string; any other code is shown
			// as-is. getDose and getDoseStatus must be non-null, because equals is called on them
			// directly.
			if (immunizationVO.getDose().equals("M")) {
				holder.txtHeader.setText(_context.getResources().getString(R.string.measles));
			} else {
				holder.txtHeader.setText(immunizationVO.getDose());
			}

			if (immunizationVO.getDoseStatus().equals("Over Due")) {
				holder.txtHeader.setTextColor(_context.getResources().getColor(R.color.red));
			}

			// The last dose in a group hides its divider, so the group does not end with a
			// separator line.
			if (position == itemList.size() - 1) {
				holder.divider.setVisibility(View.GONE);
			}

			// Everything below, including the click listener, runs only for doses with an
			// administered date. Doses without one keep the layout's defaults and get no listener.
			if (immunizationVO.getAdministeredDate() != null) {
				holder.txtDateLabel.setText(ConstantDef.dateFormatddMMMyyyy.format(immunizationVO.getAdministeredDate()));
				holder.txtDateLabel.setVisibility(View.VISIBLE);
				// The age line shows the exact age when present, for example "At Age : " followed
				// by that age. Otherwise it shows the status in orange when the status is not
				// "Done" or "Over Due", and is hidden in all remaining cases.
				if (StringUtils.isNotBlank(immunizationVO.getPtExactAge())) {
					holder.vaccinationAgeLbl.setText("At Age : " + immunizationVO.getPtExactAge());
					holder.vaccinationAgeLbl.setVisibility(View.VISIBLE);
				} else if (StringUtils.isNotBlank(immunizationVO.getDoseStatus())
						&& (!immunizationVO.getDoseStatus().equals("Done")
						&& !immunizationVO.getDoseStatus().equals("Over Due"))) {
					holder.vaccinationAgeLbl.setText(immunizationVO.getDoseStatus());
					holder.vaccinationAgeLbl.setTextColor(_context.getResources().getColor(R.color.orange));
					holder.vaccinationAgeLbl.setVisibility(View.VISIBLE);
				} else {
					holder.vaccinationAgeLbl.setVisibility(View.GONE);
				}

				// Date colours: green rgb(0,204,102) when the status is blank and the dose is
				// given, and red for "Due" or "Over Due". For "Over Due" the date text is also
				// replaced by the status word.
				if (StringUtils.isBlank(immunizationVO.getDoseStatus())
						&& immunizationVO.getStatus().equals(_context.getResources().getString(R.string.given))) {
					holder.txtDateLabel.setTextColor(Color.rgb(0, 204, 102));
				} else if (StringUtils.isNotBlank(immunizationVO.getDoseStatus())) {
					if (immunizationVO.getDoseStatus().equals("Due")
							|| immunizationVO.getDoseStatus().equals("Over Due")) {
						holder.txtDateLabel.setTextColor(Color.RED);
						if (immunizationVO.getDoseStatus().equals("Over Due")) {
							holder.txtDateLabel.setText(immunizationVO.getDoseStatus());
						}
					}
				}

				holder.scheduleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dose's layout, its data, the group index and the position captured
						// at bind time are all passed to the subclass.
						vaccineClickMethod(holder.scheduleLayout, immunizationVO, groupPosition, position);

					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return itemList.size();
		}

		/**
		 * Uses the same view ids as the outer ViewHolder, but looks them up in the dose row
		 * layout.
		 */
		class viewHolder extends RecyclerView.ViewHolder {
			TextView txtHeader, txtDateLabel, vaccinationAgeLbl;
			View divider;
			LinearLayout scheduleLayout;

			public viewHolder(View itemView) {
				super(itemView);
				txtHeader = (TextView) itemView.findViewById(R.id.lblListHeader);
				txtDateLabel = (TextView) itemView.findViewById(R.id.dateLbl);
				vaccinationAgeLbl = (TextView) itemView.findViewById(R.id.vaccinationAgeLbl);
				scheduleLayout = (LinearLayout) itemView.findViewById(R.id.schedule_layout);
				divider = (View) itemView.findViewById(R.id.divider);
			}
		}
	}

	/**
	 * Static, so it holds no reference to the adapter; it only caches the group row's views.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private TextView txtHeader, txtDueLabel, txtDateLabel, vaccinationAgeLbl;
		private LinearLayout baseLayout, scheduleLayout, llHeaderDueLabel;
		private RecyclerView vaccineSubItemList;
		private RelativeLayout rl_main;

		public ViewHolder(View itemView) {
			super(itemView);
			txtHeader = (TextView) itemView.findViewById(R.id.lblListHeader);
			txtDateLabel = (TextView) itemView.findViewById(R.id.dateLbl);
			vaccinationAgeLbl = (TextView) itemView.findViewById(R.id.vaccinationAgeLbl);
			scheduleLayout = (LinearLayout) itemView.findViewById(R.id.schedule_layout);
			vaccineSubItemList = (RecyclerView) itemView.findViewById(R.id.vaccine_sub_item_list);
			llHeaderDueLabel = (LinearLayout) itemView.findViewById(R.id.llHeaderDueLabel);
			rl_main = (RelativeLayout) itemView.findViewById(R.id.rl_main);
		}
	}

	/**
	 * Implemented by subclasses to handle a tap on a dated dose row. It receives that row's layout
	 * and data plus its outer and inner positions.
	 */
	public abstract void vaccineClickMethod(LinearLayout scheduleText, ImmunizationVO vaccinationSchedule, int groupPosition, int position);
}
