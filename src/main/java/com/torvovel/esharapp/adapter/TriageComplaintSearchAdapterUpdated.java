/*
 * Lists complaint categories, each row showing the category name above a nested, wrapping set of
 * complaint tags built by TriageComplaintSearchTagsAdapter. The display language is read once from
 * preferences in the constructor and used on every bind to pick the localized category name. A tag
 * tap travels from the nested adapter to the abstract selectComplaint, which a subclass
 * implements. It carries the tapped complaint, the category row's position and the tag's position
 * within that category.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.entity.selfTriaging.KnComplaintContract;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;

public abstract class TriageComplaintSearchAdapterUpdated extends RecyclerView.Adapter<TriageComplaintSearchAdapterUpdated.MyViewHolder> {

    private Context context;
    /**
     * Falls back to the lowercased English string resource when no language preference is stored;
     * a later change of preference takes effect only in a newly built adapter.
     */
    private String languageKey = "";
    private List<KnComplaintContract> knComplaintEntityList;

    public TriageComplaintSearchAdapterUpdated(Context context, List<KnComplaintContract> knComplaintEntityList) {
        this.context = context;
        this.knComplaintEntityList = knComplaintEntityList;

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
                inflate(R.layout.include_triage_complaint_row, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {
        KnComplaintContract knComplaintEntity = knComplaintEntityList.get(position);
        // The plain category name is set first, so the row has text when the entity carries no
        // language options.
        myViewHolder.categoryNameTv.setText(knComplaintEntity.getCategoryName());

        if (!TextUtils.isEmpty(knComplaintEntity.getCategoryLanguageOptions())) {
            Helper.setLanguageText(myViewHolder.categoryNameTv,
                    knComplaintEntity.getCategoryLanguageOptions(), languageKey);
        }

        // A null or empty child list clears the tags adapter, so a recycled row shows no old tags.
        if (knComplaintEntity.getmComplaintContractEntityList() != null
                && knComplaintEntity.getmComplaintContractEntityList().size() > 0) {

            // A fresh tags adapter is built on each bind. The outer row position is passed as its
            // category index, so selectComplaint receives it as categorySelectedIndex and the
            // tag's index as position1.
            myViewHolder.triageSubcategoryRv.setAdapter(new TriageComplaintSearchTagsAdapter(myViewHolder.triageSubcategoryRv.getContext(),
                    knComplaintEntity.getmComplaintContractEntityList(), position) {
                @Override
                public void onSelectComplaintTag(KnComplaintContract categoryComplaintEntity,
                                                 int categorySelectedIndex, int position1) {
                    selectComplaint(categoryComplaintEntity, categorySelectedIndex, position1);

                }
            });
        } else {
            myViewHolder.triageSubcategoryRv.setAdapter(null);
        }

    }

    public abstract void selectComplaint(KnComplaintContract categoryComplaintEntity,
                                         int categorySelectedIndex, int position1);

    @Override
    public int getItemCount() {
        return knComplaintEntityList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView triageSubcategoryRv;
        private TextView categoryNameTv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            triageSubcategoryRv = itemView.findViewById(R.id.triageSubcategoryRv);
            // Each holder gets its own Flexbox layout manager, set once: tags flow left to right
            // from the start edge and wrap onto new lines instead of scrolling. It reads the
            // adapter's context field, which is reachable because the holder is a non-static inner
            // class.
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(context);
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            triageSubcategoryRv.setLayoutManager(flexboxLayoutManager);
            categoryNameTv = itemView.findViewById(R.id.categoryNameTv);

        }
    }
}
