/*
 * Holds five values as a mutable bean: two underscore-prefixed strings, a display text, and the
 * selected and showEditBtn flags. It has no logic: values go in through the constructor or setters
 * and come out through the getters. Every field is a String or a boolean, so Java serialization
 * through Serializable needs nothing else.
 */
package com.torvovel.esharapp.health_monitoring_visit;

import java.io.Serializable;

public class RecordDisplayJson implements Serializable {

    private String _description, _name, displayText;
    private boolean selected, showEditBtn;

    /**
     * Leaves all three strings null and both flags false until the setters are called.
     */
    public RecordDisplayJson() {
    }

    public RecordDisplayJson(String _description, String _name, String displayText, boolean selected, boolean showEditBtn) {
        this._description = _description;
        this._name = _name;
        this.displayText = displayText;
        this.selected = selected;
        this.showEditBtn = showEditBtn;
    }

    public String get_description() {
        return _description;
    }

    public void set_description(String _description) {
        this._description = _description;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShowEditBtn() {
        return showEditBtn;
    }

    public void setShowEditBtn(boolean showEditBtn) {
        this.showEditBtn = showEditBtn;
    }
}
