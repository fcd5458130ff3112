/*
 * Renders self-monitoring readings, one PtMonitorVO per row, as a parameter label, a response
 * value and an optional unit. getView chooses the label text and the unit, applies one of two
 * colour schemes through setColor, and places the response either in the plain response area or in
 * a separate symptom text view. posvalue is fixed at construction and decides whether the label
 * carries the update date.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.vo.PtMonitorVO;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SelfMonitoringResponseDataAdapter extends BaseAdapter {
	private Activity activity;
	public ArrayList<PtMonitorVO> data;
	public boolean editFlag = false;
	private LayoutInflater inflater = null;
	/**
	 * When 0, each label gets its update date appended in small type; any other value leaves the
	 * date off.
	 */
	private int posvalue;

	public SelfMonitoringResponseDataAdapter(Activity a,
			ArrayList<PtMonitorVO> vo, int posvalue) {
		activity = a;
		data = vo;
		this.posvalue = posvalue;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(
					R.layout.self_monitoring_response_data_item_renderer, null);

		TextView parameterTxt = (TextView) vi.findViewById(R.id.parameterTxt);
		TextView responseTxt = (TextView) vi.findViewById(R.id.responseTxt);
		TextView unitTxt = (TextView) vi.findViewById(R.id.responseUnit);
		TextView response_2 = (TextView) vi.findViewById(R.id.response_2);

		LinearLayout responseDetailLL = (LinearLayout) vi
				.findViewById(R.id.responseDetailLL);
		LinearLayout lvResponse = (LinearLayout) vi
				.findViewById(R.id.lv_response);

		PtMonitorVO data1 = data.get(position);

		String date = "";
		if (posvalue == 0) {
			if (data1.getUpdatedOn() != null) {
				Timestamp timestamp = data1.getUpdatedOn();

				SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy",
						Locale.US);

				Date d = new Date(timestamp.getTime());

				String value = sdf.format(d);

				// Locale.US keeps the month abbreviation in English whatever the device language.
				// The small tag is rendered when the label goes through Html.fromHtml.
				date = "(<small>" + value + "</small>)";
			}
		}

		if (data1.getIsCommentsRow() == 1) {
			parameterTxt.setTextColor(Color.RED);
			responseTxt.setTextColor(Color.RED);
		}

		// Fever is relabelled as Temperature and shown without the date suffix. Other parameters
		// go through Html.fromHtml so the date markup renders.
		if (data1.getPtMonitoringParameter().equalsIgnoreCase("Fever")) {
			parameterTxt.setText("Temperature");
		} else {
			parameterTxt.setText(Html.fromHtml(data1.getPtMonitoringParameter()
					+ date));
		}

		String unit = data1.getUnit();

		String responseValue = data1.getPtMonitoringResponse();

		// A unit is shown only when the reading has one and the response is not Skipped. Fever and
		// Temperature readings show °F instead of their stored unit.
		if (!TextUtils.isEmpty(data1.getUnit())
				&& !TextUtils.equals(responseValue, "Skipped")) {
			unit = !data1.getPtMonitoringParameter().equalsIgnoreCase("Fever")
					&& !data1.getPtMonitoringParameter().equalsIgnoreCase(
							"Temperature") ? data1.getUnit() : "°F";

			unitTxt.setVisibility(View.VISIBLE);
			unitTxt.setText(unit);
		} else {
			unitTxt.setVisibility(View.GONE);
		}

		// Skipped, "-" and empty responses count as no reading: the unit is hidden, the
		// theme-coloured scheme on white applies, and the value is blanked to an empty string.
		if (responseValue.equalsIgnoreCase("Skipped")
				|| responseValue.equalsIgnoreCase("-")
				|| TextUtils.isEmpty(responseValue)) {

			unitTxt.setVisibility(View.GONE);
			responseDetailLL.setBackgroundColor(Color.WHITE);
			setColor(false, parameterTxt, responseTxt, unitTxt, responseDetailLL);
			responseValue = "";
		} else {
			setColor(true, parameterTxt, responseTxt, unitTxt, responseDetailLL);
		}

		// Trims the value, then drops one leading and one trailing comma, so " ,a,b, " becomes
		// ",a,b," and then "a,b".
		responseValue = responseValue.trim();

		if (responseValue.startsWith(",")) {
			responseValue = responseValue.replaceFirst(",", "");
		}

		if (responseValue.endsWith(",")) {
			responseValue = responseValue.substring(0,
					responseValue.length() - 1);
		}

		// Parameters whose name contains Symptom show their response in response_2 and hide the
		// lv_response block. Other parameters use responseTxt, wrapped in an amber #ffc000 font
		// tag when the alert flag is set.
		if (data1.getPtMonitoringParameter().contains("Symptom")) {
			response_2.setText(Html.fromHtml(responseValue));
			response_2.setVisibility(View.VISIBLE);
			lvResponse.setVisibility(View.GONE);
		} else {
			String res = data1.isAlertFlag() ? "<font color = \"" + "#ffc000"
					+ "\">" + responseValue + "</font>" : responseValue;
			responseTxt.setText(Html.fromHtml(res));

			lvResponse.setVisibility(View.VISIBLE);
			response_2.setVisibility(View.GONE);
		}
		return vi;
	}

	/**
	 * Applies one of two colour schemes. flag true gives resource colours for the label and unit,
	 * white response text and the tile background; false gives theme-coloured text on a white
	 * background.
	 */
	private void setColor(boolean flag, TextView parameterTxt,
			TextView responseTxt, TextView unitTxt,
			LinearLayout responseDetailLL) {
		if (flag) {
			parameterTxt.setTextColor(activity.getResources().getColor(
					R.color.alert_color_code));
			unitTxt.setTextColor(activity.getResources().getColor(
					R.color.add_doctor_clinic_name_color));
			responseTxt.setTextColor(Color.WHITE);
			responseDetailLL.setBackgroundColor(activity.getResources()
					.getColor(R.color.self_monitor_tile_color));
		} else {
			parameterTxt.setTextColor(activity.getResources().getColor(
					R.color.app_theme_color));
			unitTxt.setTextColor(activity.getResources().getColor(
					R.color.app_theme_color));
			responseTxt.setTextColor(activity.getResources().getColor(
					R.color.app_theme_color));
			responseDetailLL.setBackgroundColor(Color.WHITE);
		}
	}
}
