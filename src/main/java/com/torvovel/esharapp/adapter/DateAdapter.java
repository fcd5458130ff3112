/*
 * Renders visit dates as selectable cells, each showing the day and month above the year, plus the
 * time, all taken by parsing DateModel.getDate(). Each model's checked state picks a filled or
 * transparent style, so callers toggle isChecked and refresh the adapter to move the highlight.
 * Parsing and formatting use the default locale, so month names must be in that locale.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.DateModel;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DateAdapter extends BaseAdapter {

    List<DateModel> date;
    Context context;
    private LayoutInflater inflater;

    public DateAdapter(List<DateModel> dateList,Context cont){
        this.date = dateList;
        this.context = cont;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return date.size();
    }

    @Override
    public Object getItem(int i) {
        return date.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){

                convertView = inflater.inflate(
                        R.layout.self_monitoring_visit_dates_item_renderer, null);

        }
        // A single "y" prints the full year, not two digits.
        SimpleDateFormat dayFormate = new SimpleDateFormat("y");
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MMM");
        SimpleDateFormat Ftime = new SimpleDateFormat("hh:mm a");
        RelativeLayout visitDateRL=(RelativeLayout)convertView.findViewById(R.id.visitDateLL);
        TextView dateTxt= (TextView) convertView.findViewById(R.id.dateTxt);
        TextView timeTxt=(TextView)convertView.findViewById(R.id.timeTxt);


        // Both branches set every colour, so a recycled view never keeps the previous row's
        // highlight.
        boolean isChecked=date.get(position).isChecked();
        if(isChecked){
            visitDateRL.setBackgroundColor(Color.rgb(17, 102, 83));
            dateTxt.setTextColor(Color.WHITE);
            timeTxt.setTextColor(Color.WHITE);
        }else {
            visitDateRL.setBackgroundColor(Color.TRANSPARENT);
            dateTxt.setTextColor(Color.rgb(17, 102, 83));
            timeTxt.setTextColor(Color.rgb(17, 102, 83));
        }

        String dateMonthStr=date.get(position).getDate();

        Calendar cal=Calendar.getInstance();
        // getDate() must match "dd.MMM.yyyy hh:mm a" in the default locale. If it does not, the
        // exception is logged and the cell shows the unparsed string with an empty time line.
        SimpleDateFormat sdf=new SimpleDateFormat("dd.MMM.yyyy hh:mm a");
        try {
            cal.setTime(sdf.parse(dateMonthStr));
        } catch (ParseException e) {
            e.printStackTrace();
            dateTxt.setText(dateMonthStr);
            timeTxt.setText("");
            return convertView;
        }
        // The parsed instant is reformatted into three parts: the day and abbreviated month, the
        // year on the next line, and a 12-hour time with AM or PM.
        Timestamp timestamp = new Timestamp(cal.getTimeInMillis());

        String dayStr = formatter.format(timestamp);
        String timeStr = Ftime.format(timestamp);

        dateTxt.setText(dayStr.concat("\n").concat(dayFormate.format(timestamp)));
        timeTxt.setText((timeStr));

        return convertView;
    }
}
