/*
 * Intent action strings that select multiple or single image picking in the gallery screen.
 */
package com.torvovel.esharapp.multiselectionImage;

public class Action {
	
	public static final String ACTION_MULTIPLE_PICK = "patientApp.ACTION_MULTIPLE_PICK";
	public static final String ACTION_PICK = "patientApp.ACTION_PICK";
	
}
