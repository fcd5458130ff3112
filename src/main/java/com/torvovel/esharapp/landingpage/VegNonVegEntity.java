package com.torvovel.esharapp.landingpage;

/**
 * One food choice of the veg/non-veg page of the lifestyle goal wizard: its label and whether it
 * is ticked.
 */
public class VegNonVegEntity {

    private String name;
    private boolean selected;

    public VegNonVegEntity(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
