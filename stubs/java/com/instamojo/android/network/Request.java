// Stand-in for the Instamojo payment SDK's com.instamojo.android.network.Request (not served by any registry).
package com.instamojo.android.network;

import android.util.Log;

import com.instamojo.android.Instamojo;
import com.instamojo.android.callbacks.OrderRequestCallBack;
import com.instamojo.android.models.Errors;
import com.instamojo.android.models.Order;

import java.util.UUID;

/**
 * Creates a payment order. There is no payment gateway here, so the order is created locally: an
 * order without an access token ends in AuthenticationError, one with invalid fields in
 * ValidationError, and any other gets a new order ID. No money is taken; the payment screen
 * answers unpaid.
 */
public class Request {

    private final Order order;
    private final OrderRequestCallBack callBack;

    public Request(Order order, OrderRequestCallBack callBack) {
        this.order = order;
        this.callBack = callBack;
    }

    /** Tells the callback the outcome before it returns. */
    public void execute() {
        if (order.getAuthToken() == null || order.getAuthToken().trim().isEmpty()) {
            callBack.onFinish(order, new Errors.AuthenticationError("No access token"));
            return;
        }
        if (!order.isValid()) {
            callBack.onFinish(order, new Errors.ValidationError(order));
            return;
        }
        order.setId(UUID.randomUUID().toString());
        Instamojo.log(Log.DEBUG, "order " + order.getId() + " created for transaction " + order.getTransactionID());
        callBack.onFinish(order, null);
    }
}
