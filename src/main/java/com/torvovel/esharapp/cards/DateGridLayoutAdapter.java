/*
 * Shows a list of DOBSelectionEntity items as tappable labels, each in the language given at
 * construction, and reports taps to a subclass through onItemClick. A selected entry gets a white
 * rounded background with black text, any other entry a white-outlined style with white text. The
 * adapter keeps an oldPosition that it passes with every tap but never changes itself; callers
 * update it through setOldPosition.
 */
package com.torvovel.esharapp.cards;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.family.DOBSelectionEntity;
import com.torvovel.esharapp.utils.Helper;

import java.util.List;

public abstract class DateGridLayoutAdapter extends RecyclerView.Adapter<DateGridLayoutAdapter.DateViewHolder> {

    Context context;
    List<DOBSelectionEntity> durationMode;
    String monitoring_language;
    /**
     * -1 means nothing has been selected yet.
     */
    int oldPosition=-1;
    public DateGridLayoutAdapter(Context context, List<DOBSelectionEntity> durationMode, String monitoring_language) {
        this.context = context;
        this.durationMode = durationMode;
        this.monitoring_language = monitoring_language;
    }

    @Override
    public DateGridLayoutAdapter.DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.date_view_item, parent, false);
        return new DateGridLayoutAdapter.DateViewHolder(view);

    }

    @Override
    public void onBindViewHolder(DateGridLayoutAdapter.DateViewHolder holder, final int position) {

      DOBSelectionEntity obj=  durationMode.get(position);
      // The shown text is picked by Helper.getItemOfLanguage from the item's regional name, the
      // monitoring language and its plain label.
      String label= Helper.getItemOfLanguage(obj.getItemRegionalName(),monitoring_language,obj.getLabel());
      holder.tv_option_value.setText(label);

        // Both branches set background and text colour, so a recycled view never keeps the look of
        // the item it showed before.
        if (durationMode.get(position).isSelected()){
            holder.tv_option_value.setBackground(context.getDrawable(R.drawable.white_rounded_bg));
            holder.tv_option_value.setTextColor(Color.BLACK);
        } else {
            holder.tv_option_value.setBackground(context.getDrawable(R.drawable.round_button_style_white));
            holder.tv_option_value.setTextColor(Color.WHITE);
        }

        holder.tv_option_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entity, the stored oldPosition and the position captured when this
                // view was bound.
                onItemClick(durationMode.get(position), oldPosition,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return durationMode.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {

        TextView tv_option_value;
        public DateViewHolder(View itemView) {
            super(itemView);
            tv_option_value = itemView.findViewById(R.id.tv_option_value);
        }
    }

    public abstract void onItemClick(DOBSelectionEntity obj, int oldPosition,int appliedPosition);

    public int getOldPosition() {
        return oldPosition;
    }

    public void setOldPosition(int oldPosition) {
        this.oldPosition = oldPosition;
    }
}
