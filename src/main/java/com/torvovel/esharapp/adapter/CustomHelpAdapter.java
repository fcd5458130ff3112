/*
 * Shows help items in a RecyclerView as one line of text each, the item's subject, and passes the
 * tapped HelpItemModel to the listener supplied at construction.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.HelpItemModel;

import java.util.ArrayList;

public class CustomHelpAdapter extends RecyclerView.Adapter<CustomHelpAdapter.MyViewHolder> {
    ArrayList<HelpItemModel> dataArray;
    Context mContext;

    /**
     * Called on every tap with no null check, so it must be non-null whenever rows can be clicked.
     */
    private final OnItemClickListener listener;


    public interface OnItemClickListener {
        void onItemClick(HelpItemModel item);
    }

    public CustomHelpAdapter(Context context, ArrayList<HelpItemModel> listdata, OnItemClickListener listener) {

        this.dataArray = listdata;
        this.mContext = context;

        this.listener = listener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached, as RecyclerView
        // requires.
        View listItem= LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_layout, parent, false);
        return new MyViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        HelpItemModel hi = dataArray.get(position);
        holder.name.setText(dataArray.get(position).getSubject());
        // Only the name TextView is clickable, not the whole row. The listener captures the item
        // bound at this position, and rebinding the holder replaces it.
        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(hi);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.txt_data);
        }
    }
}
