/*
 * Shows each PtMonitorVO as a payment row with invoice number, amount, payment date, payment mode
 * and doctor name. getView inflates payment_list_row only when no recycled view is given. On every
 * call it then fills the value fields from the VO at that position, so a reused row always shows
 * the current item.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Payment Screen Adapter Class
 */
public class PaymentArrayAdapter extends BaseAdapter{

	private Activity activity;
	public ArrayList<PtMonitorVO> data;
	/**
	 * Held per instance, so each adapter uses the inflater of its own activity.
	 */
	private LayoutInflater inflater = null;
	
	public PaymentArrayAdapter(Activity a, ArrayList<PtMonitorVO> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return  data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the VO; the items are read from the public data list.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (convertView == null) {
			v = inflater.inflate(R.layout.payment_list_row, null);
        }
        
        TextView invoiceNumLbl = (TextView) v.findViewById(R.id.invoiceNumLbl);
        TextView paymentAmountLbl = (TextView) v.findViewById(R.id.paymentAmountLbl);
        TextView paymentDateLbl = (TextView) v.findViewById(R.id.paymentDateLbl);
        TextView paymentModeLbl = (TextView) v.findViewById(R.id.paymentModeLbl);
        TextView doctorNameLbl = (TextView) v.findViewById(R.id.doctorNameLbl);
        
        PtMonitorVO resultObj = data.get(position);        
        // "dd-MMM-yyyy" gives a zero-padded day, the short month name in the default locale and a
        // four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        
        TextView invoiceNumTxt = (TextView) v.findViewById(R.id.invoiceNumTxt);
        TextView paymentAmountTxt = (TextView) v.findViewById(R.id.paymentAmountTxt);
        TextView paymentDateTxt = (TextView) v.findViewById(R.id.paymentDateTxt);
        TextView paymentModeTxt = (TextView) v.findViewById(R.id.paymentModeTxt);
        TextView doctorNameTxt = (TextView) v.findViewById(R.id.doctorNameTxt);
        
        invoiceNumTxt.setText(resultObj.getInvoiceNumber());
        // The amount is passed to setText as the VO returns it, with no prefix or formatting
        // added.
        paymentAmountTxt.setText(resultObj.getAmount());
        // getUpdatedOn supplies the date shown as the payment date.
        paymentDateTxt.setText(format.format(resultObj.getUpdatedOn()));
        paymentModeTxt.setText(resultObj.getPaymentMode());
        doctorNameTxt.setText(resultObj.getDoctorName());
        
        return v;
	}
	
}
