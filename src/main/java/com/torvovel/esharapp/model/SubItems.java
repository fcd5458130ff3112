/*
 * Holds a JSON header, a UI control name and a list of CategoryItemName sub-items. Custom Java
 * serialization carries the header as text beside the two declared serial fields.
 */
package com.torvovel.esharapp.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamField;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;

public class SubItems implements Serializable{
	
	private static final long serialVersionUID = 1L;
	// header (a JsonObject, not Serializable) is left out of the serial fields and written as
	// JSON text; Gson still maps it, which it would not for a transient field.
	private static final ObjectStreamField[] serialPersistentFields = {
			new ObjectStreamField("uiControl", String.class),
			new ObjectStreamField("subitems", ArrayList.class)};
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

	/**
	 * The declared fields are written first, then the header as JSON text or null. readObject
	 * reads in the same order, so the two methods must change together.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(header == null ? null : header.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		String json;
		try {
			json = (String) in.readObject();
		} catch (OptionalDataException e) {
			json = null;
		}
		// A null string yields a null header, so a header that was null before writing is null
		// again after reading.
		header = json == null ? null : new Gson().fromJson(json, JsonObject.class);
	}
	
}
