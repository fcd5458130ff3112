/*
 * Binds a list of appointment value objects to list-view rows, one row per list element. The
 * constructor keeps the list and a layout inflater taken from the activity. getCount reads the
 * list size each time it is called. getView reuses a recycled row or inflates a new one, fills its
 * fields from the element at that position, and picks the first column's background from the
 * status code. Because rows are recycled, each optional part of the row is set to visible or
 * hidden explicitly, so no state carries over from an earlier element.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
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

public class TodaysAppointmentScreenAdapter extends BaseAdapter {
    /**
     * Public and read on every getCount and getView call, so callers that change this list must
     * call notifyDataSetChanged for the view to match it.
     */
    public ArrayList<PtMobAppointmentVO> data;
    private Activity activity;
    private LayoutInflater inflater = null;

    public TodaysAppointmentScreenAdapter(Activity a, ArrayList<PtMobAppointmentVO> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        notifyDataSetChanged();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the appointment; code that needs the object reads it
        // from data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A null convertView means no row is available for reuse, so a new one is inflated without
        // a parent; otherwise every field of the old row is overwritten below.
        if (convertView == null)
            vi = inflater.inflate(R.layout.new_appt_screen_iterator, null);

        TextView timeTxt = (TextView) vi.findViewById(R.id.apptTimeTxt);
        TextView dateTxt=(TextView)vi.findViewById(R.id.apptDateTxt);
        TextView yearTxt=(TextView)vi.findViewById(R.id.apptYearTxt);
        TextView docTxt = (TextView) vi.findViewById(R.id.apptDocTxt);
        TextView locTxt = (TextView) vi.findViewById(R.id.apptLocTxt);
        TextView clinicNameTxt = (TextView) vi.findViewById(R.id.apptClinicName);
        TextView statusTxt = (TextView) vi.findViewById(R.id.apptStatusTxt);
        TextView refTxt = (TextView) vi.findViewById(R.id.apptRefTxt);
        ImageView offlineReqImg = (ImageView) vi.findViewById(R.id.offlineReqImg);
        TextView dateHeaderTxt=(TextView)vi.findViewById(R.id.apptDateHeaderTxt);

        LinearLayout col1=(LinearLayout)vi.findViewById(R.id.col1);
        LinearLayout apptHeader=(LinearLayout)vi.findViewById(R.id.apptHeader);

        PtMobAppointmentVO ptApptVO;
        ptApptVO = data.get(position);

        // Pattern y formats the full year, because only a two-letter year pattern truncates it.
        // dd-MMM gives a two-digit day, a dash and a short month name in the default locale. Both
        // formatters need a non-null appointment date.
        SimpleDateFormat formatterYear=new SimpleDateFormat("y");
        SimpleDateFormat formatterDateMonth=new SimpleDateFormat("dd-MMM");

        // Null physio and location values become empty strings, so setText never receives null and
        // the length() check below cannot fail.
        String apptClinicName=(ptApptVO.getApptPhysio()==null ? "" : ptApptVO.getApptPhysio());
        String locationName=(ptApptVO.getLocation()==null ? "" : ptApptVO.getLocation());

        // The physio value is shown in locTxt, and the location is shown in clinicNameTxt.
        locTxt.setText(apptClinicName);
        if(locationName.length()>0)
            clinicNameTxt.setText(locationName);
        else
            clinicNameTxt.setText("");

        docTxt.setText(Helper.getMulticolorText("For ",ptApptVO.getPtName()));
        statusTxt.setText(ptApptVO.getApptStatusName());
        timeTxt.setText(ptApptVO.getApptTime());

        dateTxt.setText(formatterDateMonth.format(ptApptVO.getApptDate()));
        yearTxt.setText(formatterYear.format(ptApptVO.getApptDate()));

        // The header repeats the day-month text and is shown only for elements flagged to start a
        // date group.
        dateHeaderTxt.setText(formatterDateMonth.format(ptApptVO.getApptDate()));

        if (ptApptVO.isShowApptDateHeader()) {
            apptHeader.setVisibility(View.VISIBLE);
        } else {
            apptHeader.setVisibility(View.GONE);
        }

        // A null or empty reference number hides the reference text; otherwise the text shows the
        // Ref# label followed by the number.
        if (ptApptVO.getApptReferenceNo() == null || ptApptVO.getApptReferenceNo().isEmpty()) {
            refTxt.setVisibility(View.GONE);
        } else {
            refTxt.setVisibility(View.VISIBLE);
            refTxt.setText(Helper.getMulticolorText("Ref# ",ptApptVO.getApptReferenceNo()));
        }
        // Any non-zero sync flag shows the offline-request icon; only 0 hides it.
        if (ptApptVO.getSyncFlag() == 0) {
            offlineReqImg.setVisibility(View.GONE);
        } else {
            offlineReqImg.setVisibility(View.VISIBLE);
        }

        setBGColorOfFirstColumn(ptApptVO.getApptStatus(),col1);

        return vi;
    }

    /**
     * Some status codes share a drawable: 17, 9 and 10 use one, and 18, 8 and 20 use another.
     * Codes 0, 16, 3 and 5 each have their own. Any other code sets resource 0, which clears a
     * background that a recycled row may still carry.
     */
    private void setBGColorOfFirstColumn(int status, LinearLayout col1) {
        switch (status)
        {
            case 17:
            case 9:
            case 10:
                col1.setBackgroundResource(R.drawable.pt_cancel_appt_mob_row);
                break;
            case 0:
                col1.setBackgroundResource(R.drawable.open_appt_row);
                break;
            case 16:
                col1.setBackgroundResource(R.drawable.pending_appt_row);
                break;
            case 18:
            case 8:
            case 20:
                col1.setBackgroundResource(R.drawable.rejected_pt_appt_by_doc_appt_row);
                break;
            case 3:
                col1.setBackgroundResource(R.drawable.checked_in_appt_row);
                break;
            case 5:
                col1.setBackgroundResource(R.drawable.no_show_appt_row);
                break;
            default:
                col1.setBackgroundResource(0);
                break;
        }
    }
}
