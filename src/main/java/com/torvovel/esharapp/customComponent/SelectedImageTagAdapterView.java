/*
 * Holds the tag TextView of one recycled row so that SelectImageTagAdapter can reach it without
 * another view lookup.
 */
package com.torvovel.esharapp.customComponent;

import android.widget.TextView;

public class SelectedImageTagAdapterView {
	
	private TextView tagNameID;
		
	public SelectedImageTagAdapterView(TextView tagNameView) 
	{
		this.tagNameID = tagNameView;
	}

	public TextView getTagNameID() {
		return tagNameID;
	}

	public void setTagNameID(TextView tagNameID) {
		this.tagNameID = tagNameID;
	}
	
	
	
}
