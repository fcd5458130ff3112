/*
 * Backs a RecyclerView picker grid for days, months or years. One constructor takes
 * DOBSelectionEntity items for the date, month or year grids. The other takes plain strings and
 * leaves dates null, and binding and item counting branch on that null. Binding sets each cell's
 * text and highlight and records the last highlighted position. Each click goes to the abstract
 * selection method with that old position and the clicked one, and the subclass decides how
 * selection changes and what to refresh.
 */
package com.torvovel.esharapp.family;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.Date;
import java.util.List;

public abstract class DOBAdapter extends RecyclerView.Adapter<DOBAdapter.DOBViewHolder> {
    private Context context;
    private List<String> month;
    private List<DOBSelectionEntity> dates;
    /**
     * Set only while binding an entity that is selected and shows non-blank text. It stays -1
     * until such a row is bound, and in the plain-string mode it always stays -1.
     */
    int oldPosition = -1;
    /**
     * Set only in date mode; from Date, the year counts from 1900 and the month runs 0 to 11.
     */
    private int selectedYear = -1;
    private int selectedMonth = -1;
    private boolean isDateCalendar;
    private boolean isMonthCalendar;
    private boolean isYearCalendar;


    public DOBAdapter(Context context, List<DOBSelectionEntity> dates, boolean isDateCalendar, boolean isMonthCalendar, boolean isYearCalendar) {
        this.context = context;
        this.dates = dates;
        this.isDateCalendar = isDateCalendar;
        this.isMonthCalendar = isMonthCalendar;
        this.isYearCalendar = isYearCalendar;
        if (isDateCalendar) {
            // The list needs at least 11 entries. The month and year of the entry at index 10 fix
            // the month shown, and days from other months are blanked while binding.
            Date selectedDate = dates.get(10).getDate();
            selectedMonth = selectedDate.getMonth();
            selectedYear = selectedDate.getYear();
        }

    }

    // The trailing String only keeps this constructor distinct from the one above after erasure.
    public DOBAdapter(Context context, List<String> month, boolean isDateCalendar, boolean isMonthCalendar, boolean isYearCalendar, String unused) {
        this.context = context;
        this.month = month;
        this.isDateCalendar = isDateCalendar;
        this.isMonthCalendar = isMonthCalendar;
        this.isYearCalendar = isYearCalendar;
    }

    @Override
    public DOBViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dob_item, parent, false);
        return new DOBViewHolder(v);
    }


    @Override
    public void onBindViewHolder(DOBViewHolder holder, final int position) {
        if (dates == null) {
            // Plain strings are never highlighted, and every cell uses the navigation background.
            holder.tv_date.setText(month.get(position));
            holder.tv_date.setBackgroundColor(context.getColor(R.color.navigation_background));
            holder.dateLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selection(oldPosition, position, isDateCalendar, isMonthCalendar, isYearCalendar);
                }
            });
            return;
        }
        DOBSelectionEntity dobSelectionEntity = dates.get(position);
        if (isDateCalendar) {
            Date date = dobSelectionEntity.getDate();
            // This local month shadows the month list field.
            int month = date.getMonth();
            int year = date.getYear();
            Date currentDate = new Date();
            holder.tv_date.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_date.setText(String.valueOf(date.getDate()));

            // Blanking applies only when the selected year is not after the current year. If the
            // selected month is March of last year, February days show as blank; for a selected
            // future year, days from other months keep their numbers.
            if (selectedYear <= currentDate.getYear()) {
                if (month != selectedMonth) {
                    holder.tv_date.setText("");
                }
            }
        } else if (isMonthCalendar || isYearCalendar) {
            // Month cells show labelToShow and year cells show label; with no mode flag set, the
            // cell also shows label.
            if (isMonthCalendar) {
                holder.tv_date.setText(dobSelectionEntity.getLabelToShow());
            } else {
                holder.tv_date.setText(dobSelectionEntity.getLabel());
            }
        } else {
            holder.tv_date.setText(dobSelectionEntity.getLabel());
        }
        // A selected cell blanked for being in another month is neither highlighted nor recorded
        // in oldPosition.
        if (dobSelectionEntity.isSelected() && !TextUtils.isEmpty(holder.tv_date.getText().toString().trim())) {
            holder.tv_date.setBackgroundColor(context.getColor(R.color.radar_stroke_color));
            oldPosition = position;
        } else
            holder.tv_date.setBackgroundColor(context.getColor(R.color.navigation_background));
        // The listener is rebuilt on every bind and captures the position that was bound.
        holder.dateLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selection(oldPosition, position, isDateCalendar, isMonthCalendar, isYearCalendar);
            }
        });
    }

    /**
     * The subclass receives the last highlighted position (or -1), the clicked position and the
     * mode flags. It must update the entities' selected flags and refresh the views itself.
     */
    public abstract void selection(int oldPosition, int position, boolean isDateCalendar, boolean isMonthCalendar, boolean isYearCalendar);

    @Override
    public int getItemCount() {
        return dates != null ? dates.size() : month.size();
    }

    class DOBViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date;
        LinearLayout dateLl;

        @SuppressLint("ResourceType")
        public DOBViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            dateLl = (LinearLayout) itemView.findViewById(R.id.dateLl);
        }
    }

}
