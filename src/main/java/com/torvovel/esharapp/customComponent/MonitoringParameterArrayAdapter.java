/*
 * Feeds an ExpandableListView of patient monitoring questions, grouped by header strings, with
 * each header's PtMonitorVO list taken from childArray. Rows in group 1 take a free-text answer in
 * an EditText that is checked against a fever range; rows in other groups answer through a Spinner
 * of the VO's preset responses. Each widget's listener writes the answer straight back into its
 * PtMonitorVO, so answers survive re-inflation and can be read from the map afterwards. The
 * optional send button is enabled or disabled as rows are bound and edited.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class MonitoringParameterArrayAdapter implements ExpandableListAdapter {

	private Context context;
	private List<String> headerArray;
	private HashMap<String, ArrayList<PtMonitorVO>> childArray;
	/**
	 * Held per instance, so each adapter uses the inflater of its own context.
	 */
	private LayoutInflater inflater;
	/**
	 * Two or three digits with an optional single decimal digit: "98" and "98.6" match, while "9",
	 * "1000" and "98.65" do not.
	 */
	private static final Pattern tempraturePattern = Pattern.compile("\\d{2,3}+(\\.\\d{1})?");
	private static final Pattern twoIntegerOneDecimalPattern = Pattern.compile("\\d{2}+(\\.\\d{1})?");
	private static final Pattern threeIntegerOneDecimalPattern = Pattern.compile("\\d{3}+(\\.\\d{1})?"); 
	private ExpandableListView ptMonitorResponseList;
	private ImageView sendBtn;
	static final int FOUR_ENTER_BOUNDARY_LIMIT = 4;
	static final int FIVE_ENTER_BOUNDARY_LIMIT = 5;
	/**
	 * Upper bound of the accepted value in checkFeverValidation.
	 */
	static final int FEVER_VALUE_BOUNDARY = 120; 
	/**
	 * Used as the lower bound in checkFeverValidation, not as an upper one: 50 passes and 49.9
	 * fails.
	 */
	static final int FEVER_VALUE_MAX = 50; 
	private Activity activity; 

	public MonitoringParameterArrayAdapter(Activity activity,Context context,
			ArrayList<String> headerArray,
			HashMap<String, ArrayList<PtMonitorVO>> childArray, ImageView sendBtn) {
		this.context = context;
		this.headerArray = headerArray;
		this.childArray = childArray;
		this.sendBtn = sendBtn;

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = activity;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every header in headerArray needs an entry in childArray, or the map lookup returns null
		// and the call fails; getChildrenCount depends on the same rule.
		return this.childArray.get(this.headerArray.get(groupPosition)).get(
				childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final PtMonitorVO child = (PtMonitorVO) getChild(groupPosition,
				childPosition);
		View rowView;
		// A new row is inflated on each call and convertView is not reused, so listeners from
		// earlier binds never pile up on one view.
		if (groupPosition == 1) {
			rowView = inflater.inflate(R.layout.patient_monitoring_list_row1,
					null); 
			final EditText responseTextTxt = (EditText) rowView
					.findViewById(R.id.responseText);
			responseTextTxt.setText(child.getPtMonitoringResponse());
			responseTextTxt.setTextSize(18);
			// Checks a stored answer at bind time, so an out-of-range value shows its error as
			// soon as the row appears.
			if (!StringUtils.isBlank(responseTextTxt.getText().toString())) {
				checkFeverValidation(responseTextTxt);
			}
			
			responseTextTxt.setOnKeyListener(new View.OnKeyListener() {
				
				@Override
				public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
					// Runs on every key event while the field is non-empty, whatever the
					// parameter; setFilters replaces any earlier filters with a 5-character limit,
					// which fits "120.0" but stops "100.25".
					if(responseTextTxt.getText().toString().length() > 0){
					checkFeverValidation(responseTextTxt);
					responseTextTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIVE_ENTER_BOUNDARY_LIMIT)});
					}
					return false;
				}
			});
			
			responseTextTxt.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					// Copies the live text into the VO on each change, so the answer is kept when
					// the list rebuilds the row.
					child.setPtMonitoringResponse(responseTextTxt.getText()
							.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// Here the check runs only for the "Fever" parameter, unlike the bind-time and
					// key-listener checks.
					if (child.getPtMonitoringParameter().equals("Fever")) {
						checkFeverValidation(responseTextTxt);
						responseTextTxt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(FIVE_ENTER_BOUNDARY_LIMIT)});
					}

					responseTextTxt.setFocusable(true);
					// The send button follows whether this field has text: typing enables it and
					// clearing disables it; a null send button is allowed.
					if (responseTextTxt.length() > 0) {

						if (MonitoringParameterArrayAdapter.this.sendBtn != null) {
							MonitoringParameterArrayAdapter.this.sendBtn
									.setEnabled(true);
						}
					} else if (MonitoringParameterArrayAdapter.this.sendBtn != null) {
						MonitoringParameterArrayAdapter.this.sendBtn
								.setEnabled(false);
					}
				}
			});
		} else {
			// A spinner row always has a selection, so binding one enables sending.
			if (MonitoringParameterArrayAdapter.this.sendBtn != null) {
				MonitoringParameterArrayAdapter.this.sendBtn.setEnabled(true);
			}
			rowView = inflater.inflate(R.layout.patient_monitoring_list_row,
					null);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
					R.layout.monitoring_spinner_item,
					child.getPtMonitoringResponseArr());

			final Spinner ptMonitoringResponse = (Spinner) rowView
					.findViewById(R.id.monitoringParameterResponseTxt);
			ptMonitoringResponse.setAdapter(adapter);

			ptMonitoringResponse.setSelection((int) child
					.getPtMonitoringResponseIndex());

			ptMonitoringResponse
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {

							// Stores both the index and the chosen string, so the VO holds the
							// displayed answer and can reselect it on the next bind.
							child.setPtMonitoringResponseIndex(ptMonitoringResponse
									.getSelectedItemPosition());
							ptMonitoringResponse.setSelection((int) child
									.getPtMonitoringResponseIndex());
							child.setPtMonitoringResponse(ptMonitoringResponse
									.getSelectedItem().toString());
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

		}

		TextView parameterTxt = (TextView) rowView
				.findViewById(R.id.monitoringParameterTxt);
		parameterTxt.setText(child.getPtMonitoringParameter());
		parameterTxt.setTextSize(18);
		rowView.invalidate();
		return rowView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.childArray.get(this.headerArray.get(groupPosition)).size();
	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.headerArray.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.headerArray.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = (String) getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.expandable_group_layout,
					null);
		}

		TextView textLbl = (TextView) convertView.findViewById(R.id.txt1);
		textLbl.setText(groupName);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * Check Fever Validation
	 * 
	 * @param editText
	 */
	private void checkFeverValidation(EditText editText) {

		// Worked case: "98.6" matches the pattern and parses to 98.6, which lies within 50 to 120,
		// so the error is cleared; "45" matches but is below 50, so it gets the range error.
		String input = editText.getText().toString();
		if (input != null && input.trim().length() > 0) {

			boolean checkFeverValue = tempraturePattern.matcher(input).matches();

			// Both failures show the same message: "125" fails the range, "100.25" the pattern.
			// Text the pattern refuses is never parsed, so "98,6" is flagged rather than thrown on.
			if (Character.toString(input.charAt(0)).equals(".") || !checkFeverValue
					|| (Double.parseDouble(input) < FEVER_VALUE_MAX)
					|| (Double.parseDouble(input) > FEVER_VALUE_BOUNDARY)) {
				editText.setError("Allowed Range " + FEVER_VALUE_MAX + ".0-"
						+ FEVER_VALUE_BOUNDARY + ".0"); 
			} else if (!checkFeverValue) {
				editText.setError("Allowed Range " + FEVER_VALUE_MAX + ".0-"
						+ FEVER_VALUE_BOUNDARY + ".0");

			} else {

				editText.setError(null);
			}

		} else {

			// Empty or whitespace-only input clears any earlier error instead of being flagged.
			editText.setError(null); 
		}
	}

	@Override
	public void onGroupCollapsed(int arg0) {

	}

	@Override
	public void onGroupExpanded(int arg0) {

	}

	@Override
	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

}
