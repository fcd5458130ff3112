/*
 * Binds a list of CaseSummaryAdapterStatic items into RecyclerView rows, each with a title plus
 * either free-text description or a table of grouped detail rows. onBindViewHolder resets the
 * recycled views, derives a title from the item's name when none is set, and then takes the
 * tabular path when isTabularViewItem holds or the text path otherwise. The tabular path builds
 * one TableRow per grouped detail through drawTabularData, preceded by a two-column heading row
 * when the section has a second description. Text colours, some titles and row borders depend on
 * the checkinType given to the constructor, and binding writes display text, final value and units
 * back into the list's items.
 */
package com.torvovel.esharapp.commonuiforall;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.customComponent.CaseSummaryAdapterStatic;
import com.torvovel.esharapp.utils.EMRcommonCodeUtils;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

class PatientRecordsSubItemAdapter extends RecyclerView.Adapter<PatientRecordsSubItemAdapter.MyViewHolder> {


    private Context context;
    private List<CaseSummaryAdapterStatic> recordSubItemsList;
    private String checkinType,doctorName;



    public PatientRecordsSubItemAdapter(Context context, List<CaseSummaryAdapterStatic> recordSubItemsList, String checkinType,String doctorName) {
        this.context = context;
        this.recordSubItemsList = recordSubItemsList;
        this.checkinType = checkinType;
        this.doctorName = doctorName;


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.record_subitem_layout, parent, false);

                    return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TableRow row;

        CaseSummaryAdapterStatic csas = recordSubItemsList.get(position);

        // Holders are reused, so every view's visibility is reset here before the branches below
        // show only what this item needs.
        holder.tv_title.setVisibility(View.VISIBLE);
        holder.iv_rx.setVisibility(View.GONE);
        holder.tl_group.setVisibility(View.GONE);
        holder.tv_description.setVisibility(View.GONE);
        holder.ll_other.setVisibility(View.GONE);

        setTextColors(holder.tv_title, holder.tv_description, null);

        boolean tabularViewItem = isTabularViewItem(csas);

        // Outside discharge summaries, a blank display text gets a title for known section names,
        // for example name "Plan" becomes "Notes". The "Complaint" match is case-sensitive, while
        // the other matches ignore case.
        if(!"Discharge Summary".equalsIgnoreCase(checkinType) && StringUtils.isBlank(csas.getDisplayText())){
            if(csas.getName().equals("Complaint")){
                csas.setDisplayText("Complaint/History");
            }else if(csas.getName().equalsIgnoreCase("VITAL")){
                csas.setDisplayText("Vitals");
            }else if(csas.getName().equalsIgnoreCase("Investigation")){
                csas.setDisplayText("Investigation Orders");
            }
            else if(csas.getName().equalsIgnoreCase("SelfMonitoring")){
                csas.setDisplayText("HealthRADAR");
            }
            else if(csas.getName().equalsIgnoreCase("Plan")){
                csas.setDisplayText("Notes");
            }
        }

        if(StringUtils.isBlank(csas.getDisplayText())){
            csas.setDisplayText(csas.getName());
        }

        if(tabularViewItem){

            // Runs after the titles above are set, so for ANC check-ins it replaces any title an
            // Investigations table section had, including one that came with the data.
            if("ANC".equalsIgnoreCase(checkinType) && csas.getName().equalsIgnoreCase("Investigations")){
                csas.setDisplayText("Due Investigations");
            }
            if (StringUtils.isNotBlank(csas.getNotes())) {
                holder.tv_description.setVisibility(View.VISIBLE);
                holder.tv_description.setText(csas.getNotes());
            }
            holder.tl_group.setVisibility(View.VISIBLE);
            List<CaseSummaryAdapterStatic> groupedDetails = csas.getGroupedDetails();
            // The table may still hold rows from the item last bound to this holder, so it is
            // cleared before new rows are added.
            holder.tl_group.removeAllViews();


            // A synthetic first row labels the two value columns, using heading and heading1 when
            // heading is set and OD and OS otherwise. Its empty name gives drawTabularData no
            // label and no colon.
            if (csas.isDescription1Exist()) {
                CaseSummaryAdapterStatic csas1 = new CaseSummaryAdapterStatic();
                csas1.setName("");
                if (StringUtils.isNotBlank(csas.getHeading())) {
                    csas1.set_description(csas.getHeading());
                    csas1.set_description1(csas.getHeading1());
                } else {
                    csas1.set_description("OD");
                    csas1.set_description1("OS");
                }

                csas1.setUnits("");
                csas1.setNotes("");
                csas1.setTabularForm(true);
                csas1.setDescription1Exist(true);

                row = drawTabularData(holder.tl_group, csas1, csas);
                holder.tl_group.addView(row);

            }

            for (int j = 0; j < groupedDetails.size(); j++) {
                CaseSummaryAdapterStatic csas1 = groupedDetails.get(j);

                row = drawTabularData(holder.tl_group, csas1, csas);
                holder.tl_group.addView(row);
            }

        }else {

            holder.tv_description.setVisibility(View.VISIBLE);

            // description1 comes first and description goes on the next line, so description1
            // "Left" with description "Mild" gives "Left\nMild". When description1 is blank,
            // description is used as it is.
            if (StringUtils.isNotBlank(csas.get_description1())) {
                String d1 = csas.get_description1();

                if (StringUtils.isNotBlank(csas.get_description())) {
                    csas.setFinalValue(d1 + "\n" + csas.get_description());
                } else {
                    csas.setFinalValue(d1);
                }

            } else {
                csas.setFinalValue(csas.get_description());
            }

            // complaintDataPresent looks for the display text "Complaint/History", which this
            // method assigns when it binds a Complaint item. The result therefore depends on
            // whether that item came with that text or was bound earlier.
            if (csas.getName().equals("Clinical History")) {

                if (complaintDataPresent()) {
                    holder.tv_title.setVisibility(View.GONE);
                }

            } else if (csas.getName().equals("Medicines") && !"Discharge Summary".equalsIgnoreCase(checkinType)) {
                holder.iv_rx.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.GONE);
           } else if (csas.getName().equalsIgnoreCase("Plan") ){
                if(recordSubItemsList !=null && recordSubItemsList.size() == 1){     // if there is only one notes category, hide its title
                    holder.tv_title.setVisibility(View.GONE);
                }
                else {
                    holder.tv_title.setVisibility(View.VISIBLE);
                }
            } else if (csas.getName().equalsIgnoreCase("Referred To")) {
                csas.setFinalValue(csas.get_description());
            }
        }

        holder.tv_title.setText(csas.getDisplayText());
        if (StringUtils.isNotBlank(csas.getFinalValue())) {
            holder.tv_description.setText(csas.getFinalValue());
        }

    }

    /**
     * isTabularForm returns a Boolean that may be null, so it is checked for null before unboxing.
     * An item flagged tabular whose grouped list is null or empty falls back to the text layout.
     */
    private boolean isTabularViewItem(CaseSummaryAdapterStatic csas) {
        return csas.isTabularForm() !=null && csas.isTabularForm() && csas.getGroupedDetails()!= null && csas.getGroupedDetails().size() >0;
    }

    /**
     * White text is used for the listed check-in types and for any type containing "patient" in
     * any case, and darkest_gray for all others. valueTxt may be null, and onBindViewHolder passes
     * null.
     */
    private void setTextColors(TextView tv_title, TextView tv_description, TextView valueTxt) {

        if("Patient Remote Consult".equalsIgnoreCase(checkinType) || "Web Check-In".equalsIgnoreCase(checkinType)
                ||"TMO Triage".equalsIgnoreCase(checkinType) || "Robotic Triage".equalsIgnoreCase(checkinType)
                || "COVID Vaccination".equalsIgnoreCase(checkinType) || (checkinType !=null && checkinType.toLowerCase().contains("patient"))){
            tv_title.setTextColor(context.getResources().getColor(R.color.white,null));
            tv_description.setTextColor(context.getResources().getColor(R.color.white,null));
            if( valueTxt !=null ){
                valueTxt.setTextColor(context.getResources().getColor(R.color.white,null));
            }

        }else {
            tv_title.setTextColor(context.getResources().getColor(R.color.darkest_gray, null));
            tv_description.setTextColor(context.getResources().getColor(R.color.darkest_gray, null));
            if( valueTxt !=null ){
                valueTxt.setTextColor(context.getResources().getColor(R.color.darkest_gray, null));
            }
        }

    }

    /**
     * Scans the whole list and stops at the first item whose display text is exactly
     * "Complaint/History". A null list gives false.
     */
    private boolean complaintDataPresent() {
        boolean complaintDataPresent = false;
        if (recordSubItemsList != null) {
            for (CaseSummaryAdapterStatic item : recordSubItemsList) {
                if (!TextUtils.isEmpty(item.getDisplayText()) && item.getDisplayText().equals("Complaint/History")) {
                    complaintDataPresent = true;
                    break;
                }
            }
        }

        return complaintDataPresent;
    }

    @Override
    public int getItemCount() {
        if(recordSubItemsList !=null && recordSubItemsList.size()>0)
        return recordSubItemsList.size();
        else
        return 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        ImageView iv_rx;
        TableLayout tl_group;
        TextView tv_description;
        LinearLayout ll_other;

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_rx = (ImageView) view.findViewById(R.id.iv_rx);
            tl_group = (TableLayout) view.findViewById(R.id.tl_group);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
            ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
        }
    }


    /**
     * Inflates one tabular_record row, using tl_group only for its layout parameters, and the
     * caller adds the row. csas holds the row's data, and parent is the section item, whose
     * description1 flag decides whether the third column shows.
     */
    private TableRow drawTabularData(LinearLayout tl_group, CaseSummaryAdapterStatic csas, CaseSummaryAdapterStatic parent) {
        LayoutInflater layoutInflater = (LayoutInflater) LayoutInflater.from(context);
        TableRow row = (TableRow) layoutInflater.inflate(R.layout.tabular_record, tl_group, false);
        TextView itemTxt = row.findViewById(R.id.itemTxt);
        TextView valueTxt = row.findViewById(R.id.valueTxt);
        TextView value1Txt = row.findViewById(R.id.value1Txt);

        // For check-in types containing "Registry" (case-sensitive), rows of a section saved as a
        // category list or marked as a header get a rounded grey border.
        if(checkinType !=null && checkinType.contains("Registry")) {

            if(parent.isSaveAsCategoryList() || parent.isHeaderItem()){
                row.setBackground(context.getResources().getDrawable(R.drawable.rounded_grey_border,null));
            }
        }

        setTextColors(itemTxt, valueTxt, value1Txt);

        String value = StringUtils.EMPTY;
        String item = StringUtils.EMPTY;
        String name = csas.getName();

        if (csas.getName().equalsIgnoreCase("Blood Pressure")) {
            name = "B.P.";
        }
        item = EMRcommonCodeUtils.addSymbolsForVitals(name) ;

        if (StringUtils.isNotBlank(item)) {
            item += ":";
        }

        itemTxt.setText(Html.fromHtml(item.trim()));

        // The else branch runs only when both descriptions are blank and notes has text, and it
        // then shows the notes as plain text without HTML.
        if (StringUtils.isNotBlank(csas.get_description())
                || StringUtils.isNotBlank(csas.get_description1()) || StringUtils.isBlank(csas.getNotes())) {

            if (StringUtils.isNotBlank(csas.get_description())) {

                // BMI is rounded to a whole number, so "23.6" gives "24". A description that is
                // not a number makes Float.parseFloat throw NumberFormatException.
                if(csas.getName().equalsIgnoreCase("BMI")){

                    value = String.valueOf(Math.round(Float.parseFloat(csas.get_description())));

                } else {
                    value = StringEscapeUtils.escapeHtml(csas.get_description());
                }

                if(StringUtils.isNotBlank(csas.getUnits())){

                    // A unit containing "degree" is replaced by the degree sign and written back
                    // to the item, so later binds see the sign. For example, "98.6" with units
                    // "degree F" becomes "98.6 <small>°</small>".
                    if( csas.getUnits().contains("degree")){

                        csas.setUnits("\u00B0");
                    }
                    value += " <small>" + csas.getUnits() +"</small>";
                }

                value = EMRcommonCodeUtils.addSymbolsForVitals(value);

            }

            // Notes are appended after a comma when a value exists, so "120/80" with notes
            // "sitting" gives "120/80, sitting". With no value, the escaped notes are shown alone.
            if (StringUtils.isNotBlank(csas.getNotes())) {
                String d1 = value;
                if(!StringUtils.isEmpty(d1 )){
                    d1 += ", " + StringEscapeUtils.escapeHtml(csas.getNotes());
                } else {
                    d1 += StringEscapeUtils.escapeHtml(csas.getNotes());
                }

                value = d1;
            }

            valueTxt.setText(Html.fromHtml(value.trim()));

            // The third column depends on the section, not the row, so a row without its own
            // description1 still shows that column, empty, which keeps the columns aligned.
            if (parent.isDescription1Exist()) {

                String value1;
                if (StringUtils.isNotBlank(csas.get_description1())) {
                    value1 = StringEscapeUtils.escapeHtml(csas.get_description1());
                    if(StringUtils.isNotBlank(csas.getUnits())){

                        if( csas.getUnits().contains("degree")){

                            csas.setUnits("\u00B0");
                        }
                        value1 += " <small>" + csas.getUnits() +"</small>";
                    }
                    value1 = EMRcommonCodeUtils.addSymbolsForVitals(value1);

                } else {
                    value1 = StringEscapeUtils.escapeHtml(StringUtils.EMPTY);
                }
                value1Txt.setText(Html.fromHtml(value1.trim()));
                value1Txt.setVisibility(View.VISIBLE);

            } else {
                value1Txt.setVisibility(View.GONE);
            }

        } else {
            valueTxt.setText(csas.getNotes());
            value1Txt.setVisibility(View.GONE);
        }

        return row;
    }
}
