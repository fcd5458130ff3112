package com.torvovel.esharapp.model;

import java.io.Serializable;

/**
 * One HealthRADAR duration choice (id, label such as "2 Weeks") and whether it is ticked.
 */
public class DurationListModel implements Serializable {

    private int id;
    private String name;
    private boolean checked;

    public DurationListModel() {
    }

    public DurationListModel(int id, String name, boolean checked) {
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
