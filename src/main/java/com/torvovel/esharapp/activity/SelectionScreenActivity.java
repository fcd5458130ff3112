/*
 * Shows the entries of a string-array resource as a single- or multi-choice list, pre-checks the
 * entries named in an earlier selection, and returns the choice to the calling activity. The
 * caller's "SelectedOptions" list gives the old selection string, the heading, the multi-select
 * flag and the array resource id, in that order. In single-select mode, tapping an entry returns
 * at once. In multi-select mode, Save or Back returns the checked entries, while Cancel or a tap
 * on the heading returns the old string unchanged. The reply is a list holding the heading (or
 * groupParentName when set), the comma-separated selection and expandablePanelIndex.
 */
package com.torvovel.esharapp.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.model.CardioMultiSelectList;
import com.torvovel.esharapp.utils.Helper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SelectionScreenActivity extends Activity {

	private String heading = "";

	private ListView optionList;

	private String oldFinalSelectionStr = "";

	private boolean multiSelectionFlag;

	private Integer viewId = 0;

	private List<CardioMultiSelectList.mItems> optionsListArr;

	ArrayAdapter<CardioMultiSelectList.mItems> customPopupAdapter;

	private boolean isOnco;

	private String groupParentName;

	private int expandablePanelIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selection_screen_activity);
		Helper.changeNotificatonBarColor(this, Color.BLACK);
		android.app.ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}

		optionList = (ListView) findViewById(R.id.optionList);
		TextView headingTextView = (TextView) findViewById(R.id.headingText);
		Button saveBtn = (Button) findViewById(R.id.saveSelectionButton);

		Button cancelBtn = (Button) findViewById(R.id.cancelSelectionButton);
		LinearLayout buttonBox = (LinearLayout) findViewById(R.id.buttonBox);

		// getting oldData
		Bundle receivedIntentBundle = getIntent().getExtras();
		if (receivedIntentBundle != null) {
			isOnco = receivedIntentBundle.getBoolean("onco");
			// The list needs at least four elements of exactly these types in this order. A
			// shorter non-empty list or a wrong type throws here.
			List<Object> selectedOptionList = (List<Object>) receivedIntentBundle
					.getSerializable("SelectedOptions");
			if (selectedOptionList != null && selectedOptionList.size() > 0) {
				oldFinalSelectionStr = (String) selectedOptionList.get(0);
				heading = (String) selectedOptionList.get(1);
				multiSelectionFlag = (Boolean) selectedOptionList.get(2);
				viewId = (Integer) selectedOptionList.get(3);
				System.out.println("viewId :" + viewId);
				// viewId must be a string-array resource id; each entry of that array becomes one
				// row.
				String[] optionArray = getResources().getStringArray(viewId);
				optionsListArr = formMultiSelectionArr(optionArray,
						oldFinalSelectionStr);
				customPopupAdapter = new CardioMultiSelectList.SelectArrayAdapter(
						SelectionScreenActivity.this, optionsListArr,
						multiSelectionFlag, isOnco);
				CardioMultiSelectList.setEditFlag(true);
				optionList.setAdapter(customPopupAdapter);
				headingTextView.setText(heading);

				// Single-select returns on the first tap, so the Save/Cancel bar is not needed.
				if (multiSelectionFlag == false) {
					buttonBox.setVisibility(View.GONE);
				}
			}

		}

		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> listAdatper, View view,
					int rowIndex, long id) {
				CardioMultiSelectList.mItems selectedItem = (CardioMultiSelectList.mItems) listAdatper
						.getItemAtPosition(rowIndex);
				// for radio buttons should be unchecked on selection of one
				// checkBox
				if (multiSelectionFlag == false) {
					// Every item is cleared first, so at most one stays checked. Because the
					// tapped item was just cleared, the toggle below always checks it in this
					// mode.
					for (CardioMultiSelectList.mItems obj : optionsListArr) {
						obj.setChecked(false);
					}
				}

				if (!selectedItem.isChecked()) {
					selectedItem.setChecked(true);
				} else {
					selectedItem.setChecked(false);
				}
				// The visible row is updated straight away; notifyDataSetChanged redraws the
				// others, which matters when single-select cleared them.
				CardioMultiSelectList.SelectViewHolder holder = (CardioMultiSelectList.SelectViewHolder) view
						.getTag();
				holder.getCheckedTextView().setChecked(selectedItem.isChecked());

				customPopupAdapter.notifyDataSetChanged();
				if (multiSelectionFlag == false) {
					goBackToMainActivity(false);
				}
			}
		});

		// for header heading string
		headingTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBackToMainActivity(true);
			}
		});

		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackToMainActivity(false);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBackToMainActivity(true);
			}
		});

	}

	private void goBackToMainActivity(boolean flag) {
		Intent returnIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("SelectedOptions", (Serializable) formListToSendInMainActivity(flag));
		returnIntent.putExtras(bundle);
		setResult(RESULT_OK, returnIntent);
		finish();
	}

	/**
	 * Back counts as saving the current checks, not as cancelling.
	 */
	@Override
	public void onBackPressed() {
		goBackToMainActivity(false);
	}

	private List<CardioMultiSelectList.mItems> formMultiSelectionArr(String[] arraySrc, String oldStrSel) {
		List<CardioMultiSelectList.mItems> temp = new ArrayList<CardioMultiSelectList.mItems>();
		for (String obj : arraySrc) {
			CardioMultiSelectList.mItems popupObj = new CardioMultiSelectList.mItems();
			popupObj.setName(obj);
			popupObj = setSelection(oldStrSel, popupObj);
			temp.add(popupObj);

		}
		// ECOG entry names are parsed as integers and used as indexes into the help array. For
		// example, an entry named "2" gets ecogHelpArr[2]. A non-numeric or out-of-range name
		// throws.
		if (temp.size() > 0 && isOnco == true) {
			// for showing help text in ecog form
			if (viewId == R.array.ecog_array) {
				String[] ecogHelpArr = getResources().getStringArray(
						R.array.arr_help_text);
				for (int i = 0; i < temp.size(); i++) {
					int index = Integer.parseInt(temp.get(i).getName());
					temp.get(i).setHelpString(ecogHelpArr[index]);

				}
			}
		}
		return temp;
	}

	/**
	 * Checks the item if its trimmed name equals any comma-separated part of oldStr, ignoring
	 * case. For example, "A, b" checks the items "A" and "B". A blank oldStr checks nothing.
	 */
	private CardioMultiSelectList.mItems setSelection(String oldStr, CardioMultiSelectList.mItems popupObj) {
		if (StringUtils.isBlank(oldStr) == false) {
			String[] arr = null;
			if (oldStr.contains(",")) {
				arr = oldStr.split(",");
			} else {
				arr = new String[1];
				arr[0] = oldStr;
			}
			for (String obj : arr) {
				if (obj.trim().equalsIgnoreCase(popupObj.getName().trim())) {
					popupObj.setChecked(true);
					break;
				}
			}
		}
		return popupObj;
	}

	private List formListToSendInMainActivity(boolean flag) {
		StringBuilder returnString = new StringBuilder("");

		// True means cancel: the old string is returned untouched, whatever the current checks
		// are.
		if (flag == true) // user not selected anything and clicked on heading
		// component or cancel button
		{
			returnString.append(oldFinalSelectionStr);
		} else {
			for (CardioMultiSelectList.mItems obj : optionsListArr) {
				if (obj.isChecked()) {

					// ", " goes before every checked name except the first. For example, checked
					// "A" and "C" give "A, C".
					if (StringUtils.isBlank(returnString.toString()) == false) {
						returnString.append(",");
						returnString.append(" ");
					}
					returnString.append(obj.getName());
				}
			}
		}
		// Element order is what the caller reads back: the label first, the selection string
		// second and the panel index third.
		List<Object> obj = new ArrayList<Object>();
		if (StringUtils.isBlank(groupParentName) == false) {
			obj.add(groupParentName);
		} else {
			obj.add(heading);	
		}
		obj.add(returnString.toString()); 
		obj.add(expandablePanelIndex);

		return obj;
	}
}
