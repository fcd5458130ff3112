/*
 * Holds the three views of one case-search row (a case-name TextView, a laterality Spinner and a
 * CheckBox); the constructor sets them and the setters can replace each one.
 */
package com.torvovel.esharapp.activity;

import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class CaseSearchViewHolder {
    private TextView caseName;
    private Spinner lateralitySpinner;
    private CheckBox checkBox;

    /**
     * References are stored exactly as given; nothing checks them for null.
     */
    public CaseSearchViewHolder(TextView caseName, Spinner lateralitySpinner, CheckBox checkBox) {
        this.caseName = caseName;
        this.lateralitySpinner = lateralitySpinner;
        this.checkBox = checkBox;
    }

    public TextView getCaseName() {
        return caseName;
    }

    public void setCaseName(TextView caseName) {
        this.caseName = caseName;
    }

    public Spinner getLateralitySpinner() {
        return lateralitySpinner;
    }

    public void setLateralitySpinner(Spinner lateralitySpinner) {
        this.lateralitySpinner = lateralitySpinner;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
