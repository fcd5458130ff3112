package com.torvovel.esharapp.model;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Groups sub-items under a Gson JsonObject header, with the name of the UI control used to show
 * them.
 */
public class SubItems implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private JsonObject header;
	private String uiControl;
	private ArrayList<CategoryItemName> subitems;
	
	public JsonObject getHeader() {
		return header;
	}
	public void setHeader(JsonObject jsonObject) {
		this.header = jsonObject;
	}
	public String getUiControl() {
		return uiControl;
	}
	public void setUiControl(String uiControl) {
		this.uiControl = uiControl;
	}
	public ArrayList<CategoryItemName> getSubitems() {
		return subitems;
	}
	public void setSubitems(ArrayList<CategoryItemName> subitems) {
		this.subitems = subitems;
	}
	public SubItems(){
		
	}
	
	public SubItems(JsonObject jsonObject,String uiControl,ArrayList<CategoryItemName> subitems){
		this.header=jsonObject;
		this.uiControl=uiControl;
		this.subitems=subitems;
	}

	
}
