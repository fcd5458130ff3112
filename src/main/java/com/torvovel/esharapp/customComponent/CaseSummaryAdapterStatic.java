/*
 * Holds one case-summary entry for CaseSummaryAdapter: a name, a description, a second value,
 * units, notes, and a list of grouped child entries used as table rows. The adapter writes display
 * state back into it on first render, namely the renamed title, the cached HTML value, view
 * visibilities and margin copies, so the same instances must be kept between binds. The remaining
 * fields are plain properties with matching getters and setters.
 */
package com.torvovel.esharapp.customComponent;

import android.view.ViewGroup;

import com.torvovel.esharapp.entity.KnTreatmentRxContract;

import java.util.ArrayList;
import java.util.List;

public class CaseSummaryAdapterStatic {
    /**
     * Copies of the margins chosen on first render, read back on later binds; being transient,
     * they are left out by serializers that honour the keyword and are then null.
     */
    transient ViewGroup.MarginLayoutParams paramsData;
    transient ViewGroup.MarginLayoutParams paramsTitle;
    /**
     * Second value, shown as a third table cell; in the header row it is OS.
     */
    String _description1;
    int _id;
    /**
     * Holds a View visibility constant; the int default of 0 equals View.VISIBLE.
     */
    int dataVisibility;
    /**
     * When non-null, replaces the title of a table item.
     */
    String displayText;
    private boolean dynamicSection;
    private boolean editableData;
    /**
     * Cached display HTML; while it is blank, the adapter formats the item again on each bind.
     */
    String finalValue;
    /**
     * Child entries drawn as rows when the item is shown as a table.
     */
    List<CaseSummaryAdapterStatic> groupedDetails;
    String heading;
    String heading1;
    /**
     * Makes the adapter put an OD/OS header row above the grouped details.
     */
    boolean isDescription1Exist;
    /**
     * Boxed, so it can be null, which the adapter treats as not tabular.
     */
    Boolean isTabularForm;
    private boolean modified;
    String notes;
    String parentSection;
    private boolean protocolDataArrayPresent;
    private boolean saveAsCategoryList;
    private List sectionObjectlist;
    private boolean selected;
    /**
     * Starts as an empty list rather than null.
     */
    List<KnTreatmentRxContract> selectedRxList = new ArrayList();
    private String selectedParentName;
    private Boolean showEditBtn;
    String units;
    int titleVisibility;
    /**
     * The adapter compares this with fixed section names and overwrites it with display titles.
     */
    String _name;
    /**
     * Raw text for normal rows; the value VITAL_TABULAR selects the table layout.
     */
    String _description;
    private boolean isHeaderItem;

    public CaseSummaryAdapterStatic() {
    }

    /**
     * Normal rows need both values non-null, since the adapter calls string methods on them
     * without checking for null.
     */
    public CaseSummaryAdapterStatic(String name, String description) {
        this._name = name;
        this._description = description;
    }

    public String getSelectedParentName() {
        return this.selectedParentName;
    }

    public void setSelectedParentName(String selectedParentName) {
        this.selectedParentName = selectedParentName;
    }

    public boolean isSaveAsCategoryList() {
        return this.saveAsCategoryList;
    }

    public void setSaveAsCategoryList(boolean saveAsCategoryList) {
        this.saveAsCategoryList = saveAsCategoryList;
    }

    public String getParentSection() {
        return this.parentSection;
    }

    public void setParentSection(String parentSection) {
        this.parentSection = parentSection;
    }

    public boolean isDynamicSection() {
        return this.dynamicSection;
    }

    public void setDynamicSection(boolean dynamicSection) {
        this.dynamicSection = dynamicSection;
    }

    public boolean isProtocolDataArrayPresent() {
        return this.protocolDataArrayPresent;
    }

    public void setProtocolDataArrayPresent(boolean protocolDataArrayPresent) {
        this.protocolDataArrayPresent = protocolDataArrayPresent;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isEditableData() {
        return this.editableData;
    }

    public void setEditableData(boolean editableData) {
        this.editableData = editableData;
    }

    public Boolean getShowEditBtn() {
        return this.showEditBtn;
    }

    public void setShowEditBtn(Boolean showEditBtn) {
        this.showEditBtn = showEditBtn;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List getSectionObjectlist() {
        return this.sectionObjectlist;
    }

    public void setSectionObjectlist(List sectionObjectlist) {
        this.sectionObjectlist = sectionObjectlist;
    }

    public String getHeading() {
        return this.heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeading1() {
        return this.heading1;
    }

    public void setHeading1(String heading1) {
        this.heading1 = heading1;
    }

    public List<KnTreatmentRxContract> getSelectedRxList() {
        return this.selectedRxList;
    }

    public void setSelectedRxList(List<KnTreatmentRxContract> selectedRxList) {
        this.selectedRxList = selectedRxList;
    }

    public int getTitleVisibility() {
        return this.titleVisibility;
    }

    public void setTitleVisibility(int titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    public int getDataVisibility() {
        return this.dataVisibility;
    }

    public void setDataVisibility(int dataVisibility) {
        this.dataVisibility = dataVisibility;
    }

    public ViewGroup.MarginLayoutParams getParamsTitle() {
        return this.paramsTitle;
    }

    public void setParamsTitle(ViewGroup.MarginLayoutParams paramsTitle) {
        this.paramsTitle = paramsTitle;
    }

    public ViewGroup.MarginLayoutParams getParamsData() {
        return this.paramsData;
    }

    public void setParamsData(ViewGroup.MarginLayoutParams paramsData) {
        this.paramsData = paramsData;
    }

    public String getFinalValue() {
        return this.finalValue;
    }

    public void setFinalValue(String finalValue) {
        this.finalValue = finalValue;
    }

    public int getID() {
        return this._id;
    }

    public void setID(int id) {
        this._id = id;
    }

    public String getName() {
        return this._name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public String get_description() {
        return this._description;
    }

    public void set_description(String _description) {
        this._description = _description;
    }

    public String getUnits() {
        return this.units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * Creates the list on first access and returns the stored list itself, so callers that add to
     * it, as the adapter does with the header row, change the item.
     */
    public List<CaseSummaryAdapterStatic> getGroupedDetails() {
        if (this.groupedDetails == null) {
            this.groupedDetails = new ArrayList();
        }
        return this.groupedDetails;
    }

    /**
     * Null is accepted; the next getter call then starts a fresh empty list.
     */
    public void setGroupedDetails(List<CaseSummaryAdapterStatic> groupedDetails) {
        this.groupedDetails = groupedDetails;
    }

    /**
     * Returns null when the flag was never set.
     */
    public Boolean isTabularForm() {
        return this.isTabularForm;
    }

    public void setTabularForm(Boolean tabularForm) {
        this.isTabularForm = tabularForm;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public String getNotes() {
        return this.notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String get_description1() {
        return this._description1;
    }

    public void set_description1(String _description1) {
        this._description1 = _description1;
    }

    public boolean isDescription1Exist() {
        return this.isDescription1Exist;
    }

    public void setDescription1Exist(boolean description1Exist) {
        this.isDescription1Exist = description1Exist;
    }

    public boolean isHeaderItem() {
        return this.isHeaderItem;
    }

    public void setHeaderItem(boolean headerItem) {
        this.isHeaderItem = headerItem;
    }
}
