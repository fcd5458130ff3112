/*
 * Shows a scrollable list of vaccines. Each row gets the vaccine name, an optional status label
 * and a grid of coloured dose circles built from the item's child list. Tapping a row passes its
 * position to the abstract onItemClick, which a subclass must supply. The inner grid adapter lives
 * only inside the row it was built for, and is recreated every time a row is bound.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * The constructor keeps the caller's list reference rather than a copy, so getItemCount and
 * binding always read that list's current contents.
 */
public abstract class VaccinationListViewUpdatedAdapter extends RecyclerView.Adapter<VaccinationListViewUpdatedAdapter.ViewHolder> {

	private Context context;
	private List<ImmunizationVO> list;

	public VaccinationListViewUpdatedAdapter(Context context,
											 List<ImmunizationVO> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.immunization_group_header, parent, false);
		ViewHolder mViewHolder = new ViewHolder(view);
		return mViewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		ImmunizationVO vo = list.get(position);
		final String name = vo.getVaccineName();

		// The label shows only for a non-blank status other than "Done". For example, "Over Due"
		// turns red, "Due" turns orange, and "Done" or a blank status hides the label.
		if (StringUtils.isNotBlank(vo.getDoseStatus())
				&& (!vo.getDoseStatus().equals("Done"))) {
			holder.dueLabel.setText(vo.getDoseStatus());
			holder.dueLabel.setVisibility(View.VISIBLE);
			if (vo.getDoseStatus().equals("Over Due")) {
				holder.dueLabel.setTextColor(context.getResources().getColor(
						R.color.red));
			} else {
				holder.dueLabel.setTextColor(context.getResources().getColor(
						R.color.orange));
			}
		} else {
			holder.dueLabel.setVisibility(View.GONE);
		}

		holder.lblListHeader.setText(name);
		// A fresh grid adapter is built from this item's child list on every bind, so a recycled
		// holder never shows circles from the item it held before.
		HorizontalIndexAdapter expandableListDetailsAdapter = new HorizontalIndexAdapter(
				context, vo.getGroupChildArr());
		holder.hlv_index_list.setAdapter(expandableListDetailsAdapter);
		expandableListDetailsAdapter.notifyDataSetChanged();
		// The position is read once, at bind time, and the click listener captures that value to
		// pass to onItemClick.
		int adapterPosition = holder.getAdapterPosition();
		holder.llVaccineList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(adapterPosition);
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	public abstract void onItemClick(int position);

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView lblListHeader;
		TextView dueLabel;
		GridView hlv_index_list;
		LinearLayout llVaccineList;

		private ViewHolder(View itemView) {
			super(itemView);
			lblListHeader = (TextView) itemView.findViewById(R.id.lblListHeader);
			dueLabel = (TextView) itemView.findViewById(R.id.dueLabel);
			hlv_index_list = (GridView) itemView.findViewById(R.id.hlv_index_list);

			llVaccineList = (LinearLayout) itemView.findViewById(R.id.llVaccineList);
		}
	}

	/**
	 * Supplies one circle image per child dose for the row's GridView.
	 */
	class HorizontalIndexAdapter extends BaseAdapter {
		private Context _context;
		private List<ImmunizationVO> _listChildDataHeader;

		private HorizontalIndexAdapter(Context context, List<ImmunizationVO> listChildDataHeader) {
			this._context = context;
			this._listChildDataHeader = listChildDataHeader;
		}

		@Override
		public int getCount() {
			return this._listChildDataHeader.size();
		}

		@Override
		public ImmunizationVO getItem(int position) {
			return this._listChildDataHeader.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the item id.
			return position;
		}

		@Override
		public View getView(int groupPosition, View convertView, ViewGroup parent) {
			LayoutInflater layoutInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new item is inflated only when the GridView passes no view to reuse.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.activity_level_item, null);
			}


			ImageView image = (ImageView) convertView.findViewById(R.id.img);
			ImmunizationVO strHeaderTitle = getItem(groupPosition);
			// Circle colours: green when the dose status is blank and the status equals the
			// "given" string; red for "Over Due"; orange for any other status containing "Due";
			// grey when the status is blank but not given. A non-blank status without "Due" sets
			// no drawable.
			if (StringUtils.isBlank(strHeaderTitle.getDoseStatus())
					&& strHeaderTitle.getStatus().equals(_context.getResources().getString(R.string.given))) {
				image.setImageDrawable(_context.getResources().getDrawable(
						R.drawable.circle_green));
			} else if (StringUtils.isNotBlank(strHeaderTitle.getDoseStatus())) {
				if (strHeaderTitle.getDoseStatus().equals("Over Due")) {
					image.setImageDrawable(_context.getResources().getDrawable(
							R.drawable.circle_red));
				} else if (strHeaderTitle.getDoseStatus().contains("Due")) {
					image.setImageDrawable(_context.getResources().getDrawable(
							R.drawable.circle_orange));
				}
			} else {
				image.setImageDrawable(_context.getResources().getDrawable(
						R.drawable.circle_grey));
			}


			return image;
		}

	}
}
