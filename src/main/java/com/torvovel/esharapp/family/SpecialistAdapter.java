/*
 * Binds a list of specialities to RecyclerView rows, one row per SpecialityListModel. The
 * constructor picks the display language once from stored preferences. onBindViewHolder fills each
 * row's name, optional fee and optional doctor list, and colours the first row differently from
 * the rest. Row clicks go to the abstract itemClick, which each subclass supplies.
 */
package com.torvovel.esharapp.family;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.hospital.SpecialityListModel;
import com.torvovel.esharapp.utils.CommanStoredPreferences;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public abstract class SpecialistAdapter extends RecyclerView.Adapter<SpecialistAdapter.SplViewHolder> {
    ArrayList<SpecialityListModel> specialityListModels;
    Context  context;
    /**
     * Set once in the constructor and reused for every row, so a language change made after
     * construction is not picked up.
     */
    String languageKey="";
    public SpecialistAdapter(Context context, ArrayList<SpecialityListModel> specialityListModels) {

        this.context = context;
        this.specialityListModels = specialityListModels;
        // With no stored language preference, the key falls back to the lowercased english string
        // resource.
        if (!CommanStoredPreferences.checkForPreferences(context, this.context.getResources().getString(R.string.monitoring_language_key))) {
            languageKey = context.getResources().getString(R.string.english).toLowerCase();
        } else {
            languageKey = CommanStoredPreferences.getSentenceStringPref(context,
                    context.getResources().getString(R.string.monitoring_language_key));
        }
    }

    @Override
    public SplViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.spl_list_item, parent, false);
        return new SplViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SplViewHolder splViewHolder, final int position) {
        final SpecialityListModel specialityListModel=specialityListModels.get(position);
        splViewHolder.tv_date.setText(specialityListModel.getSpecialtyName());
        //"{\"Punjabi\":\"ਆਰਥੋਪੈਡਿਕ\",\"English\":\"Orthopedics\"}"
        if(!TextUtils.isEmpty(specialityListModel.getSpecialityMultilanguageJson()))
        {
            // This runs after the plain name is set, so any text it writes for languageKey
            // replaces getSpecialtyName(). With an empty multilanguage JSON the plain name stays.
            Helper.setLanguageText(splViewHolder.tv_date,specialityListModel.getSpecialityMultilanguageJson(),languageKey);

        }

        // Both branches set visibility because view holders are recycled; otherwise a row without
        // a fee could keep a fee shown for an earlier item. A fee of 500 shows as "₹ 500".
        if(!TextUtils.isEmpty(specialityListModel.getFee())){
            splViewHolder.tv_fees.setText("₹ "+specialityListModel.getFee());
            splViewHolder.tv_fees.setVisibility(View.VISIBLE);
        }else {
            splViewHolder.tv_fees.setVisibility(View.GONE);
        }
        // Only position 0 gets the yellow colour, and the else branch resets recycled rows to gray
        // so the highlight does not spread while scrolling.
        if(position==0){
            splViewHolder.tv_date.setTextColor(context.getColor(R.color.yellow_new_color));
            splViewHolder.tv_fees.setTextColor(context.getColor(R.color.yellow_new_color));

        }else {
            splViewHolder.tv_date.setTextColor(context.getColor(R.color.gray_new_color));
            splViewHolder.tv_fees.setTextColor(context.getColor(R.color.gray_new_color));
        }
        if(!TextUtils.isEmpty(specialityListModel.getCampDoctorsName())){
           String drList=specialityListModel.getCampDoctorsName();

            splViewHolder.tv_doctor_list.setText(drList);
            splViewHolder.tv_doctor_list.setVisibility(View.VISIBLE);
        }else {
            splViewHolder.tv_doctor_list.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind and captures this bind's position and model,
        // which itemClick receives.
        splViewHolder.lv_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(position, specialityListModel);
            }
        });

    }

    @Override
    public int getItemCount() {
        return specialityListModels.size();
    }


    /**
     * Looks up the row views once per inflated spl_list_item layout, so binding does not repeat
     * findViewById.
     */
    class SplViewHolder extends RecyclerView.ViewHolder {
        TextView tv_date, tv_doctor_list,tv_fees;
        RelativeLayout lv_container;
        public SplViewHolder(View view) {
            super(view);
            tv_date =  view.findViewById(R.id.tv_date);
            tv_fees =  view.findViewById(R.id.tv_fees);
            tv_doctor_list =  view.findViewById(R.id.tv_doctor_list);
            lv_container=view.findViewById(R.id.lv_container);

        }
    }



    /**
     * Subclasses implement this to react to a tapped row; pos is the adapter position at bind
     * time.
     */
    public abstract void itemClick(int pos, SpecialityListModel specialityListModel);
}
