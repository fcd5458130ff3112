/*
 * Turns a JSON array of named groups into a list of these models. Each model holds the group name
 * and a PriscriptionModelItem list built from that group's "Items" entries. The parser is an
 * instance method but reads no fields, so an instance from the no-arg constructor works.
 * Serialization of a model includes its item list.
 */
package com.torvovel.esharapp.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PriscriptionInstructionModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String Name;
	private ArrayList<PriscriptionModelItem> Items;
	
	public PriscriptionInstructionModel(){
		
	}
	
	public PriscriptionInstructionModel(String name,ArrayList<PriscriptionModelItem> items){
		this.Name=name;
		this.Items=items;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public ArrayList<PriscriptionModelItem> getItems() {
		return Items;
	}

	public void setItems(ArrayList<PriscriptionModelItem> items) {
		Items = items;
	}
	
	/**
	 * Expects input like
	 * [{"Name":"A","Items":[{"item":…,"uicontrol1":…,"optionValue":[],"alertStatus":[],…}]}]. A
	 * missing key or a wrong type throws JSONException, so no partial list is returned. Groups and
	 * items keep their JSON order.
	 */
	public ArrayList<PriscriptionInstructionModel> getParsedJsonList(String jObj) throws JSONException {

		ArrayList<PriscriptionInstructionModel> medicineItemList = new ArrayList<PriscriptionInstructionModel>();
		
		JSONArray dataJsonArray = new JSONArray(jObj);
		
		for(int j=0;j<dataJsonArray.length();j++){
		PriscriptionInstructionModel smItems=new PriscriptionInstructionModel();
		smItems.setName(dataJsonArray.getJSONObject(j).getString("Name"));
		
				
		JSONArray subItemArray=dataJsonArray.getJSONObject(j).getJSONArray("Items");
		ArrayList<PriscriptionModelItem> pmList=new ArrayList<PriscriptionModelItem>();
		for(int k=0;k<subItemArray.length();k++){
			
			PriscriptionModelItem pmItem=new PriscriptionModelItem();
			
			// Values not present in the JSON start fixed: id -1, an empty value, and time 0.
			pmItem.setId(-1);
			pmItem.setItem(subItemArray.getJSONObject(k).getString("item"));
			pmItem.setValue("");
			pmItem.setUiControl(subItemArray.getJSONObject(k).getString("uicontrol1"));
			pmItem.setMinValue(subItemArray.getJSONObject(k).getString("minValue"));
			pmItem.setMaxValue(subItemArray.getJSONObject(k).getString("maxValue"));
			JSONArray optionvalue=subItemArray.getJSONObject(k).getJSONArray("optionValue");
			
			
			ArrayList<PriscriptionModelItem.OptionValue> optionValueList=new ArrayList<PriscriptionModelItem.OptionValue>();
			
			if(optionvalue.length()>0)
			{
				for (int l = 0; l < optionvalue.length(); l++) {
					// OptionValue and Alert are inner classes, so each one is created through
					// pmItem and bound to it.
					PriscriptionModelItem.OptionValue optionValues=pmItem.new OptionValue();
					
					optionValues.setDisplayLabel(optionvalue.getJSONObject(l).getString("displayLabel"));
					optionValues.setId(optionvalue.getJSONObject(l).getInt("id"));
					
					optionValueList.add(optionValues);
				}
			}
			pmItem.setOptionValues(optionValueList);
			pmItem.setUnit(subItemArray.getJSONObject(k).getString("unit"));
			pmItem.setFrequency(subItemArray.getJSONObject(k).getString("frequency"));
			pmItem.setDuration(subItemArray.getJSONObject(k).getString("duration"));
			pmItem.setInputType(subItemArray.getJSONObject(k).getString("inputType"));
			pmItem.setTimemilliseconds(0L);
			// Each item repeats its group's Name as its category, so one item alone still tells
			// its group.
			pmItem.setCategory(dataJsonArray.getJSONObject(j).getString("Name"));
			
			
			JSONArray alerttype=subItemArray.getJSONObject(k).getJSONArray("alertStatus");
			
			ArrayList<PriscriptionModelItem.Alert> alertList=new ArrayList<PriscriptionModelItem.Alert>();
			if(alerttype.length()>0)
			{
				for(int m=0;m<alerttype.length();m++)
				{
					PriscriptionModelItem.Alert alertstatus=pmItem.new Alert();
					
					System.out.println(pmItem.getItem());
					// The Alert fields that get filled depend on uicontrol1, compared ignoring
					// case. "EditText" reads the lower and upper bounds, and "option" reads the
					// label and id. Any other control still adds one Alert per entry, with nothing
					// set.
					if(pmItem.getUiControl().equalsIgnoreCase("EditText")){
						
					alertstatus.setLowerBound(alerttype.getJSONObject(m).getString("lowerBound"));
					alertstatus.setUpperBound(alerttype.getJSONObject(m).getString("upperBound"));
					
					}else if(pmItem.getUiControl().equalsIgnoreCase("option")){
						
						alertstatus.setAlertName(alerttype.getJSONObject(m).getString("displayLabel"));
						alertstatus.setId(alerttype.getJSONObject(m).getInt("id"));
					}
					alertList.add(alertstatus);
				}
			}
			pmItem.setAlert(alertList);
			
			
			pmList.add(pmItem);
		}
		
		smItems.setItems(pmList);
		medicineItemList.add(smItems);
		}

		
		

		return medicineItemList;
	}
	

}
