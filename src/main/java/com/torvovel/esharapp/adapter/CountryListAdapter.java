/*
 * Lists countries with their name and dialling prefix for an auto-complete field, filtered by name
 * prefix or calling code. countryLists is the same list handed to ArrayAdapter, so the clear and
 * add calls in publishResults rewrite it. getCount and getView then show only the matches.
 * tempCustomer keeps a copy of the full list as the filter's source. Subclasses implement
 * isNoRecord to react when a filter pass finds nothing.
 */
package com.torvovel.esharapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvovel.esharapp.R;
import com.torvovel.esharapp.lazylist.ImageLoader;
import com.torvovel.esharapp.model.CountryList;
import com.torvovel.esharapp.utils.Helper;

import java.util.ArrayList;

public abstract class CountryListAdapter extends ArrayAdapter<CountryList> {

	private Context mContext;
	private ArrayList<CountryList> countryLists;
	private ImageLoader imageLoader;
	private ArrayList<CountryList> tempCustomer, suggestions;
	int layoutResourceId;
	private LayoutInflater mLayoutInflator;

	public CountryListAdapter(Context context, int layoutResourceId,
			ArrayList<CountryList> countryLists) {
		super(context, layoutResourceId, countryLists);
		this.mContext = context;
		this.mLayoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutResourceId = layoutResourceId;
		mContext = context;
		this.countryLists = countryLists;
		this.imageLoader = new ImageLoader(mContext, R.drawable.no_flag);
		// Copied at construction, so filtering always searches the full original list even after
		// clear has emptied countryLists.
		tempCustomer = new ArrayList<CountryList>(countryLists);
		suggestions = new ArrayList<CountryList>(countryLists);

	}

	@Override
	public int getCount() {
		return countryLists.size();
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View v, ViewGroup viewGroup) {

		// A new row is inflated on every call, and v is not reused.
		View view = mLayoutInflator.inflate(layoutResourceId, null);
		ImageView countryFlag = (ImageView) view
				.findViewById(R.id.countryFlag);
		TextView countryName = (TextView) view.findViewById(R.id.countryName);
		TextView callingCodes = (TextView) view.findViewById(R.id.phonePrefix);
		String getFlagUrl = "http://www.geognos.com/api/en/countries/flag/"
				+ countryLists.get(i).getAlpha2Code() + ".png";
		Helper.println(getFlagUrl);
		// The flag URL is only stored as the view's tag here; this method loads no image.
		countryFlag.setTag(getFlagUrl);
		// Every non-digit is stripped, so a calling code such as "[91]" shows as "+91". Several
		// codes run together into one digit string.
		String phonePrefix = "+"
				+ countryLists.get(i).getCallingCodes().replaceAll("\\D+", "");
		countryName.setText(countryLists.get(i).getName());
		callingCodes.setText(phonePrefix);

		return view;
	}

	Filter myFilter = new Filter() {
		@Override
		public String convertResultToString(Object resultValue) {
			return ((CountryList) resultValue).getName();
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {

			// Matches are case-insensitive prefixes of the name, or a raw case-sensitive substring
			// of the calling-code string. A null constraint returns empty results with a count of
			// 0.
			if (constraint != null) {
				ArrayList<CountryList> suggestions = new ArrayList<CountryList>();
				for (CountryList rows : tempCustomer) {
					if (rows.getName().toLowerCase()
							.startsWith(constraint.toString().toLowerCase())
							|| rows.getCallingCodes().contains(constraint)) {
						suggestions.add(rows);
					}
				}

				FilterResults filterResults = new FilterResults();
				filterResults.values = suggestions;
				filterResults.count = suggestions.size();
				return filterResults;
			} else {
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence contraint,
				FilterResults results) {

			ArrayList<CountryList> filterList = (ArrayList<CountryList>) results.values;
			// A positive count replaces the contents with the matches. Otherwise the list is
			// emptied and isNoRecord reports the empty case.
			if (results != null && results.count > 0) {
				clear();
				for (CountryList countryList : filterList) {
					add(countryList);
					notifyDataSetChanged();
				}
			} else {
				clear();
				notifyDataSetChanged();
			}
			if (results.count > 0) {
				isNoRecord(false);
			} else {
				isNoRecord(true);
			}
		}

	};

	@Override
	public Filter getFilter() {
		return myFilter;
	}

	public abstract void isNoRecord(boolean status);

}
