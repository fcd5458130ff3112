/*
 * Shows search results as rows of physician and clinic names, and highlights rows whose item
 * reports isModify with a filled background and white text. Every getView call looks up the
 * inflater again and inflates a fresh row, so each row starts from the layout's default style.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.List;

public class SearchResultAdaptar extends BaseAdapter {
	
	private List<PtMobAppointmentVO> docList;
	private Context mContext;

	
	public SearchResultAdaptar(List<PtMobAppointmentVO> docList,
			Context mContext) {
		this.docList = docList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return docList.size();
	}

	@Override
	public Object getItem(int position) {
		return docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.referral_search_item, null); 

		LinearLayout ll_parents = (LinearLayout)view.findViewById(R.id.lv_parent);
		TextView tv_doc_name = (TextView)view.findViewById(R.id.tv_doctor_name);
		TextView tv_clinicName = (TextView)view.findViewById(R.id.tv_clinic_name);

		PtMobAppointmentVO ptMobAppointmentVO = docList.get(position);
		// Unselected rows need no style reset because the view was just inflated.
		if (ptMobAppointmentVO.isModify()) {
			ll_parents.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.referral_doc_rect_fill));
			tv_doc_name.setTextColor(Color.WHITE);
			tv_clinicName.setTextColor(Color.WHITE);
		}

		tv_doc_name.setText(ptMobAppointmentVO.getApptPhysio());
		tv_clinicName.setText(ptMobAppointmentVO.getApptClinic());

		return view;
	}

}
