/*
 * Lists media items as tappable cards and hands the tapped item to a subclass. Each row inflates
 * ecg_adapter_item, and binding only attaches a click listener to the card. That listener passes
 * the item at that position to the abstract onItemClick. No text or image is set on the card here.
 */
package com.torvovel.esharapp.cardsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.MultiMediaVO;

import java.util.ArrayList;

public abstract class EcgAdapter extends RecyclerView.Adapter<EcgAdapter.EcgViewHolder> {
    private Context context;
    private ArrayList<MultiMediaVO> multiMediaVOArrayList;

    public EcgAdapter(Context context, ArrayList<MultiMediaVO> multiMediaVOArrayList) {
        this.context = context;
        this.multiMediaVOArrayList = multiMediaVOArrayList;
    }

    @NonNull
    @Override
    public EcgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ecg_adapter_item,
                parent, false);
        return new EcgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EcgViewHolder holder, int position) {
        // The item is captured as a final local at bind time, so the listener reports the object
        // that was at this row's position when the row was bound.
        final MultiMediaVO multiMediaVO = multiMediaVOArrayList.get(position);

        holder.cv_ecg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(multiMediaVO);
            }
        });
    }

    @Override
    public int getItemCount() {
        return multiMediaVOArrayList.size();
    }

    public class EcgViewHolder extends RecyclerView.ViewHolder {
        CardView cv_ecg;

        public EcgViewHolder(@NonNull View itemView) {
            super(itemView);

            cv_ecg = itemView.findViewById(R.id.cv_ecg);
        }
    }
    /**
     * Implemented by whoever creates the adapter to react to a card tap; it is called from the
     * card's click listener.
     */
    public abstract void onItemClick(MultiMediaVO multiMediaVO);
}
