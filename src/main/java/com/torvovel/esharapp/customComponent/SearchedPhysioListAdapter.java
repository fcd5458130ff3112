/*
 * Renders doctor search results as rows with name, optional title, specialty and clinic labels, a
 * photo and a nested list of bookable radar services. For each row, getView builds a fresh
 * RadarServiceListAdapter and sizes the nested ListView to fit all of its rows. It then attaches a
 * click listener that packs the chosen service and the row's doctor into an Intent and starts
 * RadarPaymentActivity. The KEY_ constants are the extra names used on that Intent.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.activity.RadarPaymentActivity;
import com.torvovel.esharapp.entity.ChatEntity;

import java.util.List;

public class SearchedPhysioListAdapter extends BaseAdapter {

	private Activity activity;
	public List<ChatEntity> data;
	public boolean editFlag = false;

	private LayoutInflater inflater = null;
	/**
	 * Each getView call replaces this with the adapter of the row just bound. The click handler
	 * does not use it and reads from parent.getAdapter() instead.
	 */
	RadarServiceListAdapter radarServiceAdapter = null;

	public static final String KEY_DOCTOR_NAME = "doctor_name";
	public static final String KEY_DOCTOR_ID = "doctor_id";
	public static final String KEY_CLINIC_ID = "clinic_id";
	public static final String KEY_RADAR_ACTIVATION_FLAG = "radar_activation_flag";
	public static final String KEY_RADAR_SERVICE_NAME = "radar_service_name";
	public static final String KEY_RADAR_SERVICE_CHARGES = "radar_service_charges";
	public static final String KEY_SELECTED_SERVICE_OBJ = "selected_service_obj";

	public SearchedPhysioListAdapter(Activity a, List<ChatEntity> vo) {
		activity = a;
		data = vo;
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
			vi = inflater.inflate(R.layout.searched_doc_list_item_renderer,
					null);

		TextView nameTxt = (TextView) vi.findViewById(R.id.nameLabel1);
		TextView titleTxt = (TextView) vi.findViewById(R.id.titleLabel1);
		TextView addressLabel = (TextView) vi.findViewById(R.id.addressLabel1);
		TextView servicesTxt = (TextView) vi.findViewById(R.id.radarServicesHeadingTxt);
		TextView specializationLabel = (TextView) vi
				.findViewById(R.id.specializationLabel1);
		ListView serviceListView = (ListView) vi
				.findViewById(R.id.radarServiceList);

		ImageView image = (ImageView) vi.findViewById(R.id.flagChat1);

		final ChatEntity physio = data.get(position);

		nameTxt.setText(physio.getName());
		
		Log.e("physioTitle","physioTitle :: " + (physio.getTitle() != null ? physio.getTitle().length() : 0));
		// A title counts as absent when it is null, empty or the literal text "null" in any case.
		// The view is then hidden rather than shown blank.
		if (physio.getTitle() == null || physio.getTitle().length() == 0 || physio.getTitle().equalsIgnoreCase("null")) {
			titleTxt.setText("");
			titleTxt.setVisibility(View.GONE);
			Log.e("physioTitle2","physioTitle2 :: " + physio.getTitle());
		} else if(physio.getTitle().equals(null) || physio.getTitle().isEmpty()){
		} else {
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(physio.getTitle());
		}
		
		// Joins the specialty name and the clinic organisation name with a comma, so A and B give
		// "A, B".
		addressLabel.setText(physio.getSpecialityName() + ", "
				+ physio.getRadarClinicOrgName());
		specializationLabel.setText(physio.getRadarClinicName());

		if (physio.getRadarServiceList() != null
				&& physio.getRadarServiceList().size() > 0) {
			serviceListView.setVisibility(View.VISIBLE);
			// The heading shows only the first service's name; the nested rows show price and
			// duration for every service.
			servicesTxt.setText(physio.getRadarServiceList().get(0).getService_name());
			servicesTxt.setVisibility(View.VISIBLE);
			radarServiceAdapter = new RadarServiceListAdapter(activity,
					physio.getRadarServiceList());
			// The height is fixed so that the nested ListView, sitting inside a row of another
			// list, is tall enough to show every service row at once.
			setListViewHeightBasedOnItems(radarServiceAdapter, serviceListView);
			serviceListView.setAdapter(radarServiceAdapter);
		} else {
			serviceListView.setVisibility(View.GONE);
			servicesTxt.setVisibility(View.GONE);
		}

		// Stored image bytes are decoded on every bind. When there are no bytes, the bundled
		// person drawable is shown.
		if (physio.getImageBmpFormat() != null) {
			Bitmap imageBitmapObj = BitmapFactory.decodeByteArray(physio.getImageBmpFormat(), 0,
					physio.getImageBmpFormat().length);
			image.setImageBitmap(imageBitmapObj);
		} else
			image.setImageBitmap(BitmapFactory.decodeResource(
					activity.getResources(), R.drawable.person));

		// A new listener is set on every bind and replaces any listener left on a recycled row.
		// Clicks therefore use the doctor captured by the latest bind.
		serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// use the adapter of the clicked row's own service list
				final ChatEntity physioDetails = ((RadarServiceListAdapter) parent.getAdapter()).data
						.get(position);

				int vsCharges = (int) Math.round(physioDetails.getService_price());
				int duration = (int) Math.round(physioDetails.getDuration());

				String onClickServiceCharges = physioDetails.getCurrency()
						+ " " + vsCharges + "    " + duration + " "
						+ physioDetails.getDurationMode();

				Intent intent_payment_options = new Intent(activity,
						RadarPaymentActivity.class);

				intent_payment_options.putExtra(KEY_DOCTOR_ID, physio.getId());
				intent_payment_options.putExtra(KEY_CLINIC_ID,
						physio.getClinicId());
				intent_payment_options.putExtra(KEY_DOCTOR_NAME,
						physio.getName());
				intent_payment_options.putExtra(KEY_RADAR_ACTIVATION_FLAG,
						physio.getRadarActivationFlag());
				// The service name extra appends the duration in brackets, so name N, duration 30
				// and mode M give "N (30  M)". The charges extra holds only the currency and the
				// rounded price.
				intent_payment_options.putExtra(KEY_RADAR_SERVICE_NAME,
						physioDetails.getService_name() + " ("
								+ duration + "  "
								+ physioDetails.getDurationMode() + ")");
				intent_payment_options.putExtra(KEY_RADAR_SERVICE_CHARGES,
						physioDetails.getCurrency() + " " + vsCharges);

				intent_payment_options.putExtra(KEY_SELECTED_SERVICE_OBJ,
						physioDetails);
				activity.startActivity(intent_payment_options);
			}
		});

		return vi;
	}
	
	/**
	 * Measures every item view and adds the dividers between them, then sets the total as the
	 * ListView's layout height. It returns false and changes nothing when the adapter is null. For
	 * example, three 40 px rows with a 2 px divider give 120 + 2*2 = 124.
	 */
	public static boolean setListViewHeightBasedOnItems(RadarServiceListAdapter listAdapter, ListView listView) {
		if (listAdapter != null) {
				int numberOfItems = listAdapter.getCount();

				// Get total height of all items.
				int totalItemsHeight = 0;
				for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
					// Each row is inflated fresh, with no recycled view, just for measuring.
					// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural
					// height.
					View item = listAdapter.getView(itemPos, null, listView);
					item.measure(0, 0);
					totalItemsHeight += item.getMeasuredHeight();
				}

				// Get total height of all item dividers.
				int totalDividersHeight = listView.getDividerHeight()
						* (numberOfItems - 1);

				// Set list height.
				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalItemsHeight + totalDividersHeight;
				listView.setLayoutParams(params);
				listView.requestLayout();

				return true;

		} else {
			return false;
		}
	}

}
