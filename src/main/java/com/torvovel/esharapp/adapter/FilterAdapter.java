/*
 * Lists the currently applied filters as text items in a RecyclerView, each with a remove control.
 * The adapter never edits its list itself: tapping remove hands the filter text and its index to
 * the subclass's removeFilter, which decides how the list and the display change.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;

import java.util.ArrayList;

public abstract class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    ArrayList<String> filterData;
    Context context;

    public FilterAdapter(Context context, ArrayList<String> filterData) {
        this.context = context;
        this.filterData = filterData;
    }

    @Override
    public FilterAdapter.FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filtered_item, parent, false);

        return new FilterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterAdapter.FilterViewHolder holder, final int position) {

        holder.tv_item.setText(filterData.get(position));
        // The listener keeps the position from bind time; the size check skips the call when the
        // list has since shrunk to that index or below.
        holder.rv_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterData.size() > position) {
                    removeFilter(filterData.get(position), position);

                }
            }
        });
    }

    /**
     * Receives the tapped filter's text and the index it was bound at.
     */
    public abstract void removeFilter(String filterValue, int position);

    @Override
    public int getItemCount() {
        // Reads the shared list's size live, so changes made by the subclass show once the adapter
        // is notified.
        return filterData.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item;
        private RelativeLayout rv_remove;

        public FilterViewHolder(View v) {
            super(v);
            tv_item = (TextView) v.findViewById(R.id.tv_item);
            rv_remove = (RelativeLayout) v.findViewById(R.id.rv_remove);
        }
    }
}
