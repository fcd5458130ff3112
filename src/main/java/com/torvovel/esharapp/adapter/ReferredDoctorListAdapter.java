/*
 * Builds one list row per referral appointment, showing the physician and the clinic, with the
 * location appended when present. Rows whose item reports isModify get a filled blue-theme
 * background and white text. Each getView call inflates a fresh row, so no styling carries over
 * from an earlier row.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.List;

public class ReferredDoctorListAdapter extends BaseAdapter {

	private List<PtMobAppointmentVO> referredToDoctorList;
	private Context mContext;
	LayoutInflater inflater;

	
	public ReferredDoctorListAdapter(List<PtMobAppointmentVO> referredToDoctorList,
								Context mContext) {
		this.referredToDoctorList = referredToDoctorList;
		this.mContext = mContext;
		// The inflater is fetched once from the supplied context and reused by every getView call.
		inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return referredToDoctorList.size();
	}

	@Override
	public Object getItem(int position) {
		return referredToDoctorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list index doubles as the item id, so ids follow positions if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is not reused and a new view is inflated each time, which is why the
		// unselected case needs no color reset below.
		View view = inflater.inflate(R.layout.referral_doc_list_item, null); 

		LinearLayout ll_parents = (LinearLayout)view.findViewById(R.id.lv_parent);
		TextView tv_doc_name = (TextView)view.findViewById(R.id.tv_doc_name);
		TextView tv_doc_clinicName = (TextView)view.findViewById(R.id.tv_doc_clinic_name);

		PtMobAppointmentVO ptMobAppointmentVO = referredToDoctorList.get(position);
		tv_doc_name.setText(ptMobAppointmentVO.getApptPhysio());
		String docClinicName = ptMobAppointmentVO.getApptClinic();
		// The location is appended after one space, so clinic A with location B shows "A B"; an
		// empty or null location leaves the clinic name alone.
		if (!TextUtils.isEmpty(ptMobAppointmentVO.getLocation())) {
			docClinicName = docClinicName + " "+ptMobAppointmentVO.getLocation();
		}
		tv_doc_clinicName.setText(docClinicName);
		// Only selected rows are restyled; the others keep the layout's default background and
		// text colors.
		if (ptMobAppointmentVO.isModify()) {
			ll_parents.setBackground(mContext.getResources().getDrawable(R.drawable.referral_doc_rect_fill_blue_theme));
			tv_doc_name.setTextColor(mContext.getResources().getColor(android.R.color.white));
			tv_doc_clinicName.setTextColor(mContext.getResources().getColor(android.R.color.white));;
		}

		return view;
	}

}
