/*
 * Renders each PtMobBillingVO as a billing row showing clinic, payment mode, time, date, year,
 * bill number and amount, and flags negative amounts in red. getView reuses convertView when it
 * can, looks up its views on each call and overwrites every field, so the adapter keeps no per-row
 * state beyond the list it was given.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobBillingVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NewBillingScreenAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<PtMobBillingVO> data;
	private LayoutInflater inflater = null;
	
	public NewBillingScreenAdapter(Activity activity,
			ArrayList<PtMobBillingVO> ptMobBillingArrList) {
		this.activity = activity;
		this.data = ptMobBillingArrList;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the billing object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_billing_screen_iterator,
					null);

		}

		TextView timeTxt = (TextView) convertView.findViewById(R.id.apptTimeTxt);
		TextView dateTxt = (TextView) convertView.findViewById(R.id.apptDateTxt);
		TextView yearTxt = (TextView) convertView.findViewById(R.id.apptYearTxt);
		TextView docTxt = (TextView) convertView.findViewById(R.id.apptDocTxt);
		TextView locTxt = (TextView) convertView.findViewById(R.id.apptLocTxt);
		TextView billNoTxt = (TextView) convertView.findViewById(R.id.billNo);
		TextView statusTxt = (TextView) convertView.findViewById(R.id.apptStatusTxt);

		PtMobBillingVO billingObj = data.get(position);

		SimpleDateFormat formatYear = new SimpleDateFormat("y");
        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM");
        // "HH:mm" is a 24-hour clock, so a payment at 2:30 PM shows as 14:30.
        SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");
        
        locTxt.setText("By "+billingObj.getPaymentMode());
        // Both branches set the background, so a recycled row that showed a negative amount in red
        // is reset by clearing the background resource with 0.
        if(billingObj.getAmount()<0.0){
        	statusTxt.setBackgroundColor(Color.RED);
        } else {
        	statusTxt.setBackgroundResource(0);
        }
        
        docTxt.setText(billingObj.getClinicName());
		timeTxt.setText(formatTime.format(billingObj.getPaymentDate()));
		// The amount is printed through its own toString with a "Rs " prefix, with no rounding or
		// grouping applied here.
		statusTxt.setText("Rs "+billingObj.getAmount().toString());
		dateTxt.setText(formatDate.format(billingObj.getPaymentDate()));
		yearTxt.setText(formatYear.format(billingObj.getPaymentDate()));
		billNoTxt.setText("Bill: "+ billingObj.getBillNo());

		return convertView;
	}
}
