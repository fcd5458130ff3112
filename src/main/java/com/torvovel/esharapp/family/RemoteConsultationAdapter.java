/*
 * Shows a list of names from ETMOListModel entries and reports the id of a tapped name through the
 * abstract itemClick. Each row binds only the name text and its click listener.
 */
package com.torvovel.esharapp.family;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.ETMOListModel;

import java.util.ArrayList;

public abstract class RemoteConsultationAdapter extends RecyclerView.Adapter<RemoteConsultationAdapter.SplViewHolder> {


    ArrayList<ETMOListModel> etmoListModels;
    Context context;

    public RemoteConsultationAdapter(Context context, ArrayList<ETMOListModel> etmoListModels) {
        this.context = context;
        this.etmoListModels = etmoListModels;
    }

    @Override
    public SplViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each row is inflated from rc_list_item without being attached to the parent.
        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_list_item, parent, false);
        return new SplViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(SplViewHolder holder, int position) {
        ETMOListModel etmoListModel = etmoListModels.get(position);
        holder.text_name.setText(etmoListModel.getName());
        // Only the name text is clickable. The id comes from the model captured when the row was
        // bound, not from the holder's current position.
        holder.text_name.setOnClickListener(v -> itemClick(etmoListModel.getId()));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor, which is held by
        // reference.
        return etmoListModels.size();
    }


    /**
     * Receives the model's id, not its position in the list.
     */
    public abstract void itemClick(int id);

    class SplViewHolder extends RecyclerView.ViewHolder {

        TextView text_name;
        LinearLayout lv_container;
        RadioButton hour_radio_group;

        public SplViewHolder(View itemView) {
            super(itemView);

            text_name = itemView.findViewById(R.id.text_name);
            lv_container = itemView.findViewById(R.id.lv_container);

        }
    }

}
