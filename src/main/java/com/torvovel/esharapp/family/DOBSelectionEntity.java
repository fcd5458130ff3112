/*
 * Holds one picker item: its selected flag, its date, a label, a display label and a regional-name
 * JSON object. The JSON object is transient and is excluded from default serialisation.
 * writeObject and readObject carry it as JSON text after the default fields, and they must read
 * and write in the same order.
 */
package com.torvovel.esharapp.family;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

public class DOBSelectionEntity implements Serializable {
    private boolean isSelected;
    private Date date;
    private String label;
    private String labelToShow;
    private transient JsonObject itemRegionalName;

    public DOBSelectionEntity() {
    }

    public DOBSelectionEntity(boolean isSelected, Date date, String label) {
        this.isSelected = isSelected;
        this.date = date;
        this.label = label;
    }

    public DOBSelectionEntity(boolean isSelected, Date date, String label, String labelToShow, JsonObject itemRegionalName) {
        this.isSelected = isSelected;
        this.date = date;
        this.label = label;
        this.labelToShow = labelToShow;
        this.itemRegionalName = itemRegionalName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelToShow() {
        return labelToShow;
    }

    public void setLabelToShow(String labelToShow) {
        this.labelToShow = labelToShow;
    }

    public JsonObject getItemRegionalName() {
        return itemRegionalName;
    }

    public void setItemRegionalName(JsonObject itemRegionalName) {
        this.itemRegionalName = itemRegionalName;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The object is written as its JSON text, or null when absent, after all default fields.
        out.writeObject(itemRegionalName == null ? null : itemRegionalName.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // Reads the text back in the same position it was written and parses it into a new object
        // with the same content. A stored null stays null.
        itemRegionalName = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }
}
