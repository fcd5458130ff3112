/*
 * A Serializable list item that holds an id, a checked flag and selected-lab details. Its two
 * helpers each search another list for the entry with the same id and call setSelected on it.
 */
package com.torvovel.esharapp.entity;

import android.widget.ArrayAdapter;

import java.io.Serializable;
import java.util.List;

public class Contract implements Serializable {

	protected Integer id;
	private boolean checked;
	protected String _selectedLabEmail, _selectedLabPhone, _selectedLab;
    protected String matchStr;
	protected Integer _selectedLabId;

    public void setSelectedLabEmail(String selectedLabEmail) {
        _selectedLabEmail = selectedLabEmail;
    }

    public void setSelectedLabPhone(String selectedLabPhone) {
        _selectedLabPhone = selectedLabPhone;
    }

    public void setSelectedLab(String selectedLab) {
        _selectedLab = selectedLab;
    }

	public void setSelectedLabId(Integer selectedLabId) {
		_selectedLabId = selectedLabId;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setSelected(Boolean selected) {
	}

    /**
     * Stops at the first entry whose id equals this one, skips entries with a null id, and
     * refreshes the adapter only when a match is found. Every element of mainData is cast to
     * Contract.
     */
    public void deselectItemFromMainList(ArrayAdapter mainList, List mainData) {

        for (Contract contract : (List<Contract>) mainData) {
            if ((contract.id)!=null && this.id.equals(contract.id)) {
                contract.setSelected(false);
                mainList.notifyDataSetChanged();
                break;
            }
        }
    }

	/**
	 * Stops at the first match and does not refresh any adapter; Integer.equals returns false for
	 * an entry whose id is null, so such entries never match.
	 */
	public void setSelectedItemInMainList(List maindata) {

        for (Contract contract : (List<Contract>) maindata) {
            if (this.id.equals(contract.id)) {
                contract.setSelected(true);
                break;
            }
        }
    }

}
