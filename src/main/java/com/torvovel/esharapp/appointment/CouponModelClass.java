package com.torvovel.esharapp.appointment;

import java.io.Serializable;

/**
 * A discount coupon offered for a doctor's fee (from the server's "coupons" list).
 */
public class CouponModelClass implements Serializable {

    private String couponCode;
    private String description;
    private boolean selectable;

    public String getCouponCode() {
        return couponCode;
    }

    public String getDescription() {
        return description;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
