// Stand-in for the Instamojo payment SDK's com.instamojo.android.callbacks.OrderRequestCallBack (not served by any registry).
package com.instamojo.android.callbacks;

import com.instamojo.android.models.Order;

/** Told once when an order request ends: the order, or the error (one of Errors.*). */
public interface OrderRequestCallBack {
    void onFinish(Order order, Exception error);
}
