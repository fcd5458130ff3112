/*
 * Holds the views of one complaint search row so an adapter can reach them without repeated
 * lookups. Each constructor fills only the fields for one row layout and leaves the rest null.
 * Callers must therefore use only the getters for views their constructor set, though the setters
 * can fill or replace any field later.
 */
package com.torvovel.esharapp.adapter.selfTriaging;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ComplaintSearchAdapterView {

    private TextView complaintNameID;
    private TextView complaintHindiNameID;
    /**
     * Filled by the two-argument constructor, and by the four-argument image constructor from its
     * parameter named option.
     */
    private ImageView deleteFromDatabase;
    private LinearLayout linearLayout;
    private RadioButton radioButton;
    private RelativeLayout relativeLayout;
    private ImageView checkImg;

    /**
     * Leaves every field null; views are then supplied through the setters.
     */
    public ComplaintSearchAdapterView() {
    }

    /**
     * Used by AdvanceComplaintSearchListAdapter for rows with a help-text line and a radio button.
     */
    public ComplaintSearchAdapterView(TextView complaintNameID,
                                      TextView complaintHindiNameID,
                                      RelativeLayout relativeLayout,
                                      RadioButton radioButton) {
        this.complaintNameID = complaintNameID;
        this.complaintHindiNameID = complaintHindiNameID;
        this.relativeLayout = relativeLayout;
        this.radioButton = radioButton;
    }

    /**
     * Parameter order differs from field order: checkImg goes to checkImg and option goes to
     * deleteFromDatabase. complaintHindiNameID, radioButton and linearLayout stay null.
     */
    public ComplaintSearchAdapterView(TextView complaintNameID, RelativeLayout relativeLayout,
                                      ImageView checkImg, ImageView option) {
        this.relativeLayout = relativeLayout;
        this.complaintNameID = complaintNameID;
        this.deleteFromDatabase = option;
        this.checkImg = checkImg;
    }

    /**
     * For rows with two text lines inside a linear layout; the radio button, relative layout and
     * both images stay null.
     */
    public ComplaintSearchAdapterView(TextView complaintNameID,
                                      TextView complaintHindiNameID,
                                      LinearLayout linearLayout) {
        this.complaintNameID = complaintNameID;
        this.complaintHindiNameID = complaintHindiNameID;
        this.linearLayout = linearLayout;
    }

    /**
     * Only the name and delete image are set; all other fields stay null.
     */
    public ComplaintSearchAdapterView(TextView complaintNameID,
                                      ImageView deleteFromDatabase) {
        this.complaintNameID = complaintNameID;
        this.deleteFromDatabase = deleteFromDatabase;
    }

    public ImageView getCheckImg() {
        return checkImg;
    }

    public void setCheckImg(ImageView checkImg) {
        this.checkImg = checkImg;
    }

    public RelativeLayout getRelativeLayout() {
        return relativeLayout;
    }

    public void setRelativeLayout(RelativeLayout relativeLayout) {
        this.relativeLayout = relativeLayout;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public void setRadioButton(RadioButton radioButton) {
        this.radioButton = radioButton;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public TextView getComplaintHindiNameID() {
        return complaintHindiNameID;
    }

    public void setComplaintHindiNameID(TextView complaintHindiNameID) {
        this.complaintHindiNameID = complaintHindiNameID;
    }

    public TextView getComplaintNameID() {
        return complaintNameID;
    }

    public void setComplaintNameID(TextView complaintNameID) {
        this.complaintNameID = complaintNameID;
    }

    public ImageView getDeleteFromDatabase() {
        return deleteFromDatabase;
    }

    public void setDeleteFromDatabase(ImageView deleteFromDatabase) {
        this.deleteFromDatabase = deleteFromDatabase;
    }
}
