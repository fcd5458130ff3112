// Stand-in for the Instamojo payment SDK's com.instamojo.android.activities.PaymentDetailsActivity (not served by any registry).
package com.instamojo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.instamojo.android.models.Order;

/**
 * The payment screen for the Order in the extra "order". No payment can be made here, so it
 * answers unpaid at once: RESULT_CANCELED with the order's ID as "orderId" and no
 * "transactionID" or "paymentID". (A test that needs a paid answer sets the caller's result
 * itself.)
 */
public class PaymentDetailsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Order order = (Order) getIntent().getSerializableExtra("order");
        Intent result = new Intent();
        if (order != null) {
            result.putExtra("orderId", order.getId());
        }
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
