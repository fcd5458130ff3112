/*
 * Binds a list of dates to a grid of day cells, showing each day's number only when it falls in
 * the same month and year as the middle cell. Cells are styled from two optional sources: dates in
 * the event set get a reminder drawable as their background, and decorations passed to
 * addDecration can then set text and background colours per date. addDecration keeps the
 * decoration list and a parallel list of their dates, index for index, and onBindViewHolder reads
 * both by the same index, so the two lists must stay in step.
 */
package com.torvovel.esharapp.calanderView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.apache.commons.lang.StringUtils;

public class CalendarCellAdapter extends RecyclerView.Adapter<CalendarCellAdapter.CellViewHolder> implements CalendarView.DecorationCallBackInterface {
    /**
     * Cell dates in grid order, one item per cell; getItemCount returns its size.
     */
    ArrayList<Date> days;
    /**
     * Dates built from each decoration's timestamp; entry i belongs to calendarDecorations entry
     * i. Null until addDecration runs.
     */
    ArrayList<Date> decoratedDates;
    Context context;
    /**
     * May be null, as when the grid is built without events; binding then skips the reminder step.
     */
    private HashSet<Date> eventDays;
    private ArrayList<CalendarDecoration> calendarDecorations;
    public CalendarCellAdapter(Context context, HashSet<Date> eventDays, ArrayList<Date> al) {
        this.context = context;
        this.eventDays = eventDays;
        this.days = al;
    }

    @NonNull
    @Override
    public CellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cells, parent, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CellViewHolder holder, int position) {
        // get day of month
        Date date = days.get(position);
        // Day, month and year come from the Date's local-time getters and are compared field by
        // field below, so any time of day on the same date matches.
        int dayValue = date.getDate();
        int month = date.getMonth();
        int year = date.getYear();

        // The middle cell always lies in the displayed month: the grid adds at most six days of
        // the months around it.
        Date shownMonth = days.get(days.size() / 2);

        // Holders are recycled, so the text colour and background are reset on every bind. Otherwise
        // a colour or background set for an earlier cell would carry over.
        holder.tv_date.setTextColor(this.context.getResources().getColor(R.color.white));
        holder.tv_date.setBackgroundResource(0);
        holder.tv_date.setText(String.valueOf(date.getDate()));

        // only days of the displayed month show their number
        if (month != shownMonth.getMonth() || year != shownMonth.getYear()) {
            holder.tv_date.setText("");
        }

        if (this.eventDays != null) {
            for (Date eventCalendar : eventDays) {
                if (eventCalendar.getDate() == dayValue && eventCalendar.getMonth() == month && eventCalendar.getYear() == year) {
                    // The event background is set first, so a decoration background for the same
                    // date replaces it.
                    holder.tv_date.setBackgroundResource(R.drawable.reminder);
                    break;
                }
            }
        }

        if (decoratedDates != null) {
            for(int i=0 ; i<decoratedDates.size() ; i++){
                Date eventCalendar = decoratedDates.get(i);
                if (eventCalendar.getDate() == dayValue && eventCalendar.getMonth() == month && eventCalendar.getYear() == year) {
                    // The first decoration whose date matches is used, then the loop breaks. A
                    // non-zero int colour wins over the hex string; 0 counts as unset, so a fully
                    // transparent int colour can't be chosen this way.
                    if(calendarDecorations.get(i).getTextColor() != 0) {
                        holder.tv_date.setTextColor(calendarDecorations.get(i).getTextColor());
                    }else if(!TextUtils.isEmpty(calendarDecorations.get(i).getHexTextColor())){
                        String colorCode = "";
                        // Hex strings are reduced to a single leading '#': 'FF0000' becomes
                        // '#FF0000' and '##FF0000' also becomes '#FF0000'. Color.parseColor throws
                        // IllegalArgumentException on a string it can't parse.
                        if(!calendarDecorations.get(i).getHexTextColor().contains("#")){
                            colorCode = "#"+calendarDecorations.get(i).getHexTextColor();
                        }else{
                            if(StringUtils.countMatches(calendarDecorations.get(i).getHexTextColor(), "#")>0){
                                colorCode = "#"+calendarDecorations.get(i).getHexTextColor().replaceAll("#", "");
                            }
                        }
                        if(colorCode.length()>0){
                            holder.tv_date.setTextColor(Color.parseColor(colorCode));
                        }
                    }
                    // Same order as the text colour: the int value first, then the hex string,
                    // normalised the same way.
                    if(calendarDecorations.get(i).getBackgroundColor() != 0) {
                        holder.tv_date.setBackgroundColor(calendarDecorations.get(i).getBackgroundColor());
                    }else if(!TextUtils.isEmpty(calendarDecorations.get(i).getHexBackgrondColor())){
                        String colorCode = "";
                        if(!calendarDecorations.get(i).getHexBackgrondColor().contains("#")){
                            colorCode = "#"+calendarDecorations.get(i).getHexBackgrondColor();
                        }else{
                            if(StringUtils.countMatches(calendarDecorations.get(i).getHexBackgrondColor(), "#")>0){
                                colorCode = "#"+calendarDecorations.get(i).getHexBackgrondColor().replaceAll("#", "");
                            }
                        }
                        if(colorCode.length()>0){
                            holder.tv_date.setBackgroundColor(Color.parseColor(colorCode));
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    public class CellViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_cell;
        TextView tv_date;

        public CellViewHolder(@NonNull View itemView) {
            super(itemView);
            rl_cell = itemView.findViewById(R.id.rl_cell);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    @Override
    public void addDecration(ArrayList<CalendarDecoration> calendarDecorations) {
        // Replaces any earlier decorations. Each timestamp is unboxed for the Date constructor, so
        // it must be non-null. With a null or empty list the dates are cleared but no redraw is
        // requested, so cells already shown keep their old styling until they are rebound.
        this.calendarDecorations = calendarDecorations;
        decoratedDates = new ArrayList<>();
        if (calendarDecorations != null && calendarDecorations.size() > 0) {
            for (CalendarDecoration cd : calendarDecorations) {
                decoratedDates.add(new Date(cd.getTimeStamp()));
            }
            this.notifyDataSetChanged();
        }
    }
}
