/*
 * Shows one doctor per row in a cursor-driven list: the cursor decides how many rows exist and
 * which row is being bound, while the doctor and clinic names come from a separate list of
 * appointment objects at the same index. newView inflates the row layout and bindView fills its
 * two text fields; resetSelectedViewList swaps the backing list for later binds.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.ArrayList;

public class DoctorListCursorAdapterNew extends CursorAdapter {
    public ArrayList<PtMobAppointmentVO> doctorListdata;
    boolean isSelfMonitor = false;
    private final LayoutInflater mInflater;

    public DoctorListCursorAdapterNew(Context context, Cursor c, int flags, ArrayList<PtMobAppointmentVO> doctorListdata) {
        super(context, c, flags);
        // The inflater is fetched once here and reused for every new row.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.doctorListdata = doctorListdata;
    }

    public DoctorListCursorAdapterNew(Context context, Cursor c, int flags, ArrayList<PtMobAppointmentVO> doctorListdata, boolean isSelfMonitor) {
        super(context, c, flags);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.doctorListdata = doctorListdata;
        this.isSelfMonitor = isSelfMonitor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(R.layout.doctor_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // With no list, rows keep whatever the inflated or recycled view already held.
        if (doctorListdata == null) {
            return;
        }
        // The list must have at least as many entries as the cursor has rows, since cursor row 3
        // reads list element 3.
        Integer position = cursor.getPosition();
        PtMobAppointmentVO data = doctorListdata.get(position);
        TextView txt_doctor_name = (TextView) view.findViewById(R.id.txt_doctor_name);
        TextView txt_clinic_name = (TextView) view.findViewById(R.id.txt_clinic_name);
        txt_doctor_name.setText(data.getApptPhysio());
        txt_clinic_name.setText(data.getApptClinic());
    }

    /**
     * Only the reference is replaced; visible rows keep their old text until the adapter binds
     * them again.
     */
    public void resetSelectedViewList(ArrayList<PtMobAppointmentVO> doctorListdata) {
        this.doctorListdata = doctorListdata;
    }
}
