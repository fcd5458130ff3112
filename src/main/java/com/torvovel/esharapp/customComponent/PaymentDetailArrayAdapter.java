/*
 * Reuses the three-column rows of PackageDetailArrayAdapter and changes only which keys and labels
 * fill them, by overriding columns.
 */
package com.torvovel.esharapp.customComponent;

import android.app.Activity;

import com.torvovel.esharapp.activity.PackageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Package cost rows of PackageDetailActivity: cost, paid and due (keys pkgCost, pkgCostPaid, pkgCostDue).
 */
public class PaymentDetailArrayAdapter extends PackageDetailArrayAdapter {

	public PaymentDetailArrayAdapter(Activity a, ArrayList<HashMap<String, String>> items) {
		super(a, items);
	}

	@Override
	protected String[] columns(HashMap<String, String> row) {
		// Each value gets a label, so a row without KEY_PKG_COST_DUE shows "Due: null".
		return new String[]{"Cost: " + row.get(PackageDetailActivity.KEY_PKG_COST),
				"Paid: " + row.get(PackageDetailActivity.KEY_PKG_COST_PAID),
				"Due: " + row.get(PackageDetailActivity.KEY_PKG_COST_DUE)};
	}
}
