/*
 * Fills a vaccine selection dialog list with one row per ImmunizationVO, showing the vaccine name.
 * A row whose name contains "Add new vaccine" is highlighted with a dark orange background and
 * white text. All other rows get a white background with dark grey text. Row views are reused
 * through a holder stored in each view's tag.
 */
package com.torvovel.esharapp.activity.immunization;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.ImmunizationVO;

import java.util.List;

public class VaccineSelectionPopupAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<ImmunizationVO> list;

	public VaccineSelectionPopupAdapter(Context context,
										List<ImmunizationVO> consultationLabData) {
		super();
		this.context = context;
		this.list = consultationLabData;
		// The inflater is fetched once here and reused for every row that getView creates.
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A new row is inflated and its views looked up only when none is recycled. Otherwise the
		// holder saved in the tag skips the findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.vaccine_dialog_item, null);
			holder.txtVaccineName = (TextView) convertView
					.findViewById(R.id.txt_vaccine_name);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImmunizationVO vo = list.get(position);
		holder.txtVaccineName.setText(vo.getVaccineName());
		// Both branches set the background and the text colour, so a recycled row never keeps the
		// previous item's highlight. getVaccineName must be non-null, since contains is called on
		// it.
		if (vo.getVaccineName().contains("Add new vaccine")) {
			holder.layout.setBackground(context.getResources().getDrawable(android.R.color.holo_orange_dark));
			holder.txtVaccineName.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.txtVaccineName.setTextColor(context.getResources().getColor(R.color.darkest_gray));
		}
		return convertView;
	}

	public static class ViewHolder {

		private TextView txtVaccineName;
		private LinearLayout layout;

	}

}
