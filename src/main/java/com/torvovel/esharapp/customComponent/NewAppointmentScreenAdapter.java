/*
 * Renders each PtMobAppointmentVO as an appointment row with date, year, time, patient, location,
 * clinic, status, reference and an offline marker, and colours the first column by status. getView
 * reuses convertView when one is given, but it looks up every child view and sets or resets each
 * one on every call, so nothing from a recycled row carries over. Rows with status -1 hide the
 * date header, timer and rounded date block. Other rows show the formatted date, and show the
 * header only when the VO asks for it. setBGColorOfFirstColumn maps the status code to a
 * background after getView has set the pending background as the base.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Appointment Screen Adapter Class
 */
public class NewAppointmentScreenAdapter extends BaseAdapter{
	
	private Activity activity;
	public ArrayList<PtMobAppointmentVO> data;
	private LayoutInflater inflater = null;
	 
	@SuppressWarnings("deprecation")
	public NewAppointmentScreenAdapter(Activity a, ArrayList<PtMobAppointmentVO> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the VO; callers that need the appointment read the public data
		// list.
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
			v = inflater.inflate(R.layout.new_appt_screen_iterator, null);
        }

        TextView timeTxt = (TextView) v.findViewById(R.id.apptTimeTxt);
        TextView dateTxt = (TextView) v.findViewById(R.id.apptDateTxt);
        TextView yearTxt = (TextView) v.findViewById(R.id.apptYearTxt);
        TextView docTxt = (TextView) v.findViewById(R.id.apptDocTxt);
        TextView locTxt = (TextView) v.findViewById(R.id.apptLocTxt);
        TextView clinicNameTxt = (TextView) v.findViewById(R.id.apptClinicName);
        TextView statusTxt = (TextView) v.findViewById(R.id.apptStatusTxt);
        TextView refTxt = (TextView) v.findViewById(R.id.apptRefTxt);
        
        ImageView offlineReqImg = (ImageView) v.findViewById(R.id.offlineReqImg);
        ImageView timerImg = (ImageView) v.findViewById(R.id.img_timer);
        LinearLayout roundedLayout=(LinearLayout) v.findViewById(R.id.layout_rounded);
        TextView dateHeaderTxt=(TextView)v.findViewById(R.id.apptDateHeaderTxt);
        LinearLayout col1Layout=(LinearLayout) v.findViewById(R.id.col1);
        LinearLayout headerLayout=(LinearLayout) v.findViewById(R.id.apptHeader);
        PtMobAppointmentVO appointmentObj = data.get(position);
        // Formats are built per row: "y" gives the full year, and "dd-MMM" gives a zero-padded day
        // with the short month name in the default locale.
        SimpleDateFormat formatYear = new SimpleDateFormat("y");
        SimpleDateFormat formatDate = new SimpleDateFormat("dd-MMM");
        
        /*Display Doctor Name And Clinic Name On Appointment Screen Row*/
        String location = appointmentObj.getApptPhysio() == null ? "" : appointmentObj.getApptPhysio();
        String clinicName = (appointmentObj.getLocation() == null ? "" : appointmentObj.getLocation());
        // The physio name is shown only when a clinic name is also present; otherwise the field is
        // blanked.
        if(location.length()>0 && clinicName.length()>0){
        	locTxt.setText(location);
        	
        }else{
        	locTxt.setText("");
        }
        
        if(clinicName.length()>0){
        	clinicNameTxt.setText(clinicName);
        }else {
        	clinicNameTxt.setText("");
        }
        
        docTxt.setText(Helper.getMulticolorText("For ", appointmentObj.getPtName()));
        statusTxt.setText(appointmentObj.getApptStatusName());
		// A time of exactly "12:00 AM", compared ignoring case, is shown as "Anytime"; an empty or
		// null time is passed to setText as it is.
		if(!TextUtils.isEmpty(appointmentObj.getApptTime()) && appointmentObj.getApptTime().equalsIgnoreCase("12:00 AM")){
        	 timeTxt.setText("Anytime");
         }else{
        	 timeTxt.setText(appointmentObj.getApptTime());
         }  
       
		// Made visible again on every bind, because a recycled row may have hidden them for a
		// status -1 appointment.
		timerImg.setVisibility(View.VISIBLE);
		roundedLayout.setVisibility(View.VISIBLE);
        // Status -1 rows have their date fields blanked, and getApptDate is never formatted for
        // them.
        if(appointmentObj.getApptStatus() == -1) {
        	dateTxt.setText("");
        	yearTxt.setText("");
        	dateHeaderTxt.setText("");
        	headerLayout.setVisibility(View.GONE);
        	timerImg.setVisibility(View.GONE);
    		roundedLayout.setVisibility(View.GONE);
        }else {
        	dateTxt.setText(formatDate.format(appointmentObj.getApptDate()));
            yearTxt.setText(formatYear.format(appointmentObj.getApptDate()));
            dateHeaderTxt.setText(formatDate.format(appointmentObj.getApptDate()));
            if(appointmentObj.isShowApptDateHeader())
            	headerLayout.setVisibility(View.VISIBLE);
            else
            	headerLayout.setVisibility(View.GONE);
        }
        
        
        // Visibility is set in both branches, so a recycled row's reference does not stay on
        // screen.
        if(appointmentObj.getApptReferenceNo() == null || appointmentObj.getApptReferenceNo().isEmpty()) {
        	refTxt.setVisibility(View.GONE);
        }	
        else {
        	refTxt.setVisibility(View.VISIBLE);
            refTxt.setText(Helper.getMulticolorText("Ref# ", appointmentObj.getApptReferenceNo()));
        }
        // Any non-zero sync flag shows the offline marker.
        if(appointmentObj.getSyncFlag() == 0){
        	offlineReqImg.setVisibility(View.GONE);
        }else{
        	offlineReqImg.setVisibility(View.VISIBLE); 
        }
        
        // The pending background is the base; listed statuses then get their own background. The
        // timer is hidden on every row.
        col1Layout.setBackgroundResource(R.drawable.pending_appt_row);
        timerImg.setVisibility(View.GONE);
        setBGColorOfFirstColumn(appointmentObj.getApptStatus(), col1Layout);
        
        return v;
	}
	
	private void setBGColorOfFirstColumn(int apptStatus,LinearLayout layout) {
		
		/*	-1 -- Unknown
		 *	0- Appt Requested
		 *	3- Checked In
		 *	5- No Show
		 *	8- Cancelled Confirmed Appt
		 *	9- Cancelled Appt - Requested
		 *	16- New pending request
		 *	17- Patient Cancelled By mobile
		 *	18- Rejected By Doctor
		 *	20- Invalid Apt: Time Expired Apt
		 */

		switch (apptStatus) {
		case -1:
			layout.setBackgroundColor(Color.TRANSPARENT);
			break;
			
		case 0:
			layout.setBackgroundResource(R.drawable.open_appt_row);
			break;
			
		case 3:
			layout.setBackgroundResource(R.drawable.checked_in_appt_row);
			break;
			
		case 5:
			layout.setBackgroundResource(R.drawable.no_show_appt_row);
			break;
			
			
		case 8:
			layout.setBackgroundResource(R.drawable.rejected_pt_appt_by_doc_appt_row);
			break;
			
		// Case 9 has no statements and falls through to 10, so both get the cancel background; 17
		// uses the same drawable.
		case 9:
			
		case 10:
			layout.setBackgroundResource(R.drawable.pt_cancel_appt_mob_row);
			break;
			
		case 17:
			layout.setBackgroundResource(R.drawable.pt_cancel_appt_mob_row);
			break;
			
		// Statuses 8, 18 and 20 share the rejected background.
		case 18:
			layout.setBackgroundResource(R.drawable.rejected_pt_appt_by_doc_appt_row);

			break;
			
		case 20:
			layout.setBackgroundResource(R.drawable.rejected_pt_appt_by_doc_appt_row);
			
			break; 
			
		// Case 16 sets the same pending background that getView already set and then falls into
		// default; any status not listed, such as 1, keeps that pending base.
		case 16:
			layout.setBackgroundResource(R.drawable.pending_appt_row);

		default:
			break;
		}
	}
	
}
