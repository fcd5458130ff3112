/*
 * Groups a category name with its CategoryItemName list, an optional list of PtMonitorVO diet
 * entries and a complaint id. The constructors set more fields as they take more arguments. Fields
 * left out stay null, or 0 for the complaint id.
 */
package com.torvovel.esharapp.model;

import com.torvovel.esharapp.vo.PtMonitorVO;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of this object succeeds only if the elements of both lists are Serializable
 * too.
 */
public class SelfMonitoringItems implements Serializable {

	private static final long serialVersionUID = 1L;
	String categoryName;
	ArrayList<CategoryItemName> items;
	ArrayList<PtMonitorVO> dietItems;
	int complaintId;

	public SelfMonitoringItems() {

	}

	public SelfMonitoringItems(String categoryName,
			ArrayList<CategoryItemName> items) {

		this.categoryName = categoryName;
		this.items = items;
	}

	public SelfMonitoringItems(String categoryName,
			ArrayList<CategoryItemName> items, ArrayList<PtMonitorVO> dieItems) {

		this.categoryName = categoryName;
		this.items = items;
		this.dietItems = dieItems;
	}

	public SelfMonitoringItems(int complaintId, String categoryName,
			ArrayList<CategoryItemName> items, ArrayList<PtMonitorVO> dieItems) {

		this.complaintId = complaintId;
		this.categoryName = categoryName;
		this.items = items;
		this.dietItems = dieItems;
	}

	public int getComplaintId() {
		return complaintId;
	}

	public void setComplaintId(int complaintId) {
		this.complaintId = complaintId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * getArrayList and setArrayList read and write the items list. The list is stored as passed,
	 * not copied.
	 */
	public ArrayList<CategoryItemName> getArrayList() {
		return items;
	}

	public void setArrayList(ArrayList<CategoryItemName> chList) {
		this.items = chList;
	}

	public ArrayList<PtMonitorVO> getDietItems() {
		return dietItems;
	}

	public void setDietItems(ArrayList<PtMonitorVO> dietItems) {
		this.dietItems = dietItems;
	}

}
