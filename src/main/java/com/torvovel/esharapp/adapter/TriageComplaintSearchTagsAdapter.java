/*
 * Shows one category's complaints as tappable tags and reports each tap to the abstract
 * onSelectComplaintTag. The report carries the category index fixed at construction and the tag's
 * position. The enclosing category adapter supplies that index and forwards the callback. No
 * selection is changed here: each bind only mirrors the complaint's isSelectedChildCategory flag,
 * so a tap shows up once the data changes and the list is rebound.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;

import java.util.List;

public abstract class TriageComplaintSearchTagsAdapter extends RecyclerView.Adapter<TriageComplaintSearchTagsAdapter.MyViewHolder> {

    private final Context context;
    private List<KnComplaintContract> knComplaintEntityList;
    /**
     * The -1 start value never survives, because the constructor always overwrites it.
     */
    private int categorySelectedIndex  = -1;
    private String languageKey = "";

    public TriageComplaintSearchTagsAdapter(Context context, List<KnComplaintContract> knComplaintEntityList, int categorySelectedIndex) {
        this.context = context;
        this.knComplaintEntityList = knComplaintEntityList;
        this.categorySelectedIndex = categorySelectedIndex;

        // Same lookup as the category adapter: the stored preference if present, otherwise
        // lowercased English.
        if (!CommanStoredPreferences.checkForPreferences(context, context.getResources().getString(R.string.monitoring_language_key))) {
            languageKey = context.getResources().getString(R.string.english).toLowerCase();
        } else {
            languageKey = CommanStoredPreferences.getSentenceStringPref(context, context.getResources().getString(R.string.monitoring_language_key));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.include_triage_complaint_tags_row, parent,
                        false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        KnComplaintContract knComplaintEntity = knComplaintEntityList.get(position);

        myViewHolder.categoryComplaintNameTv.setText(knComplaintEntity.getComplaintText());
        // The value from getComplaintInHindi is passed to Helper as the language options; when it
        // is empty, the plain complaint text set above stays.
        if (!TextUtils.isEmpty(knComplaintEntity.getComplaintInHindi())) {
            Helper.setLanguageText(myViewHolder.categoryComplaintNameTv,
                    knComplaintEntity.getComplaintInHindi(), languageKey);
        }

        // The whole tag layout takes the click, and the lambda captures position as it was at this
        // bind.
        myViewHolder.complaintTagLl.setOnClickListener(view -> {
            onSelectComplaintTag(knComplaintEntity, categorySelectedIndex, position);
        });

        // Setting the selected state on every bind also clears it on recycled rows.
        myViewHolder.categoryComplaintNameTv.setSelected(knComplaintEntity.isSelectedChildCategory());
    }

    public abstract void onSelectComplaintTag(KnComplaintContract kNComplaintEntity,
                                              int categorySelectedIndex, int position);


    @Override
    public int getItemCount() {
        return knComplaintEntityList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView categoryComplaintNameTv;
        private LinearLayout complaintTagLl;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryComplaintNameTv = itemView.findViewById(R.id.categoryComplaintNameTv);
            complaintTagLl = itemView.findViewById(R.id.complaintTagLl);
        }
    }
}
