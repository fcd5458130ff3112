package com.torvovel.esharapp.hospital;

/**
 * One choice of a single-choice list (help type for the eTMO request, consultation type):
 * an id, its label and whether it is the ticked one.
 */
public class ETMOListModel {
    private int id;
    private String name;
    private boolean checked;

    public ETMOListModel(int id, String name, boolean checked) {
        this.id = id;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
