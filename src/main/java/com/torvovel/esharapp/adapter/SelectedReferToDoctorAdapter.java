/*
 * Lists the doctors chosen for referral and lets the user give each one a reference type through a
 * single-choice dialog opened by tapping the row. A choice writes a status name and an appointment
 * type id to the item and marks it with setModify, which getView shows as a highlighted row; the
 * last option clears the item instead. Rows are recycled through a CaseSearchViewHolder kept as
 * the view tag. Each child view is re-tagged with its current position on every bind, so listeners
 * created once at inflation still act on the right item. The hidden spinner and checkbox also
 * write to the shared items through onItemSelected and the checkbox listener.
 */
package com.torvovel.esharapp.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.CaseSearchViewHolder;
import com.torvovel.esharapp.utils.Helper;
import com.torvovel.esharapp.vo.PtMobAppointmentVO;

import java.util.List;

public class SelectedReferToDoctorAdapter extends ArrayAdapter<PtMobAppointmentVO> implements AdapterView.OnItemSelectedListener{

    private Context context;
    private List<PtMobAppointmentVO> doctorList;
    /**
     * Index of the item changed by the previous dialog choice, starting at 0; the next choice
     * unmarks that item if it is still marked.
     */
    private int selectedPostion = 0;
    /**
     * The last dialog shown, kept so a new row tap can dismiss it before another one opens.
     */
    AlertDialog dialog1 = null;


    /**
     * setDocReferenceType replaces this array with the reference_type_list string array each time
     * it builds a dialog.
     */
    private String[] referenceType = {"Telemedicine", "Workup", "Admission", "Cancel"};

    public SelectedReferToDoctorAdapter(Context context, int selectedDocReferenceType,List<PtMobAppointmentVO> doctorList)
    {
        // ArrayAdapter takes the second argument as its row layout resource, but getView inflates
        // its own layout instead.
        super(context, selectedDocReferenceType, doctorList);
        this.context = context;
        this.doctorList = doctorList;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        CaseSearchViewHolder holder = null;
        // Listeners and the spinner adapter are attached only when a row is first inflated;
        // recycled rows keep them and depend on the position tags set further down.
        if(convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.selected_case_adapter_view , null);

            Spinner lateralitySpinner = (Spinner) convertView.findViewById(R.id
                    .lateralitySpinner);
            CheckBox caseCheckBox = (CheckBox) convertView.findViewById(R
                    .id.caseCheckBox);

            LinearLayout lv_parents = (LinearLayout)convertView.findViewById(R.id.lv_parent);
            TextView doctorClinicCombination = (TextView) convertView.findViewById(R.id.caseNameText);

            // The spinner and checkbox stay hidden but remain in the holder, and each bind still
            // sets their tags, checked state and selection.
            lateralitySpinner.setVisibility(View.GONE);
            caseCheckBox.setVisibility(View.GONE);
            setSpinnerAdapterandListener(R.array.refer_for_array, lateralitySpinner);

            holder = new CaseSearchViewHolder((TextView)convertView
                    .findViewById(R.id.caseNameText), lateralitySpinner, caseCheckBox);

            convertView.setTag(holder);
            // The isModify branch further down sets this background again during the same call.
            if (doctorList.get(position).isModify()) {
                lv_parents.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
            }
            caseCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                    int getPosition = (Integer) v.getTag();  // Here we get the position that we have set for the checkbox using setTag.

                    // Clearing every item first makes the checkbox act as a single selection,
                    // leaving at most one item marked and every status name empty.
                    for (PtMobAppointmentVO ptMobAppointmentVO : doctorList) {
                        ptMobAppointmentVO.setModify(false);
                        ptMobAppointmentVO.setApptStatusName("");
                    }

                    doctorList.get(getPosition).setModify(((CheckBox) v).isChecked());
                    notifyDataSetChanged();
                }
            });

            lv_parents.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if(dialog1 != null && dialog1.isShowing()){
                        dialog1.dismiss();
                    }
                    // The position comes from the keyed tag set during binding, so a recycled row
                    // opens the dialog for the item it currently shows.
                    setDocReferenceType((Integer) v.getTag(R.id.lv_parent),lv_parents);
                }
            });

        }
        else
        {
            holder = (CaseSearchViewHolder) convertView.getTag();
        }

        PtMobAppointmentVO mainListVoItem = doctorList.get(position);
        // Tag each view with its position so the listeners can find their item.
        holder.getCaseName().setTag(position);
        holder.getCheckBox().setTag(position);  // This line is important.
        holder.getLateralitySpinner().setTag(position);
        LinearLayout rowParent = (LinearLayout) convertView.findViewById(R.id.lv_parent);
        // This tag is stored under the lv_parent key, apart from the plain tags on the other
        // views, and the row click listener reads it by that key.
        rowParent.setTag(R.id.lv_parent, position);
        // Both branches set the checkbox, the spinner's enabled state and the background, so a
        // recycled row never keeps the previous item's highlight.
        if (mainListVoItem.isModify()) {
            holder.getCheckBox().setChecked(true);
            holder.getLateralitySpinner().setEnabled(true);
            rowParent.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_dark));
        } else {
            holder.getCheckBox().setChecked(false);
            holder.getLateralitySpinner().setEnabled(false);
            rowParent.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        holder.getCaseName().setText(mainListVoItem.getDoctorClinicCombination());
        // Puts the spinner on the entry that matches the stored status name, so a recycled spinner
        // shows this item's value.
        holder.getLateralitySpinner().setSelection(Helper.getIndex(holder.getLateralitySpinner(),
                mainListVoItem.getApptStatusName()));

        return convertView;
    }

    private void setSpinnerAdapterandListener(int main_list_array, Spinner  reverseSpinner) {

        // Fills the spinner from the given string-array resource and sends its selections to this
        // adapter's onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource
                (getContext(), main_list_array, android.R.layout
                        .simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        reverseSpinner.setAdapter(adapter);
        reverseSpinner.setOnItemSelectedListener(this);
        Helper.onTouchSpinnerListener(context, reverseSpinner);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int getPosition = (Integer) parent.getTag();  // Here we get the position that we have set for the spinner using setTag.
        PtMobAppointmentVO mainListVO = doctorList.get(getPosition);
        String listObj = (String) parent.getItemAtPosition(position);
        if (parent.getId() == R.id.lateralitySpinner) {

            // Index 0 counts as no choice and clears the item; any other index maps to type id
            // position + 4, so index 1 gives 5, the same id the dialog's first choice gives.
            if (position > 0) {
                mainListVO.setApptStatusName(listObj);
                mainListVO.setApptTypeId((position+4));

            } else {
                mainListVO.setApptStatusName("");
                mainListVO.setApptTypeId(0);
            }

        }
    }

    private void setDocReferenceType(final int position, LinearLayout lv_parents) {

        // The resource array must list the three assignable types before the cancel choice,
        // because the handler treats indexes 0 to 2 as types and any later index as cancel.
        referenceType = context.getResources().getStringArray(R.array.reference_type_list);
        final PtMobAppointmentVO mainListVoItem = doctorList.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(mainListVoItem.getDoctorClinicCombination());
        // A checked index of -1 opens the dialog with nothing selected.
        builder.setSingleChoiceItems(referenceType, -1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Unmarks the item chosen in the previous dialog before the new choice is applied;
                // when it is the same item, it is marked again below.
                if (doctorList.get(selectedPostion).isModify()) {
                    doctorList.get(selectedPostion).setApptStatusName("");
                    doctorList.get(selectedPostion).setApptTypeId(0);
                    doctorList.get(selectedPostion).setModify(false);
                }
                int apptTypeId = 0;
                if (which < 3) {
                    // The first three choices map to appointment type ids starting at 5
                     apptTypeId = (which + 5);
                } else {
                    //cancel
                     apptTypeId = 0;
                }

                // With which = 1 the id is 6 and the item is marked with the second name; with
                // which = 3 the id is 0 and the item is cleared.
                if (apptTypeId > 0) {
                    mainListVoItem.setApptStatusName(referenceType[which]);
                    mainListVoItem.setApptTypeId(apptTypeId);
                    mainListVoItem.setModify(true);
                } else {
                    mainListVoItem.setApptStatusName("");
                    mainListVoItem.setApptTypeId(0);
                    mainListVoItem.setModify(false);
                }

                notifyDataSetChanged();
                // Stored after the change so the next dialog knows which item to unmark.
                selectedPostion = position;
                dialog.dismiss();
            }
        });

        dialog1 = builder.create();
        dialog1.show();
    }

}
