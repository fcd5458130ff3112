// Stand-in for the Instamojo payment SDK's com.instamojo.android.models.Order (not served by any registry).
package com.instamojo.android.models;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A payment order: the merchant's access token, its transaction ID and the buyer's details. The
 * ID is given when an order request succeeds. Passed to the payment screen as the extra "order".
 */
public class Order implements Serializable {

    private static final BigDecimal MIN_AMOUNT = new BigDecimal(9);

    private final String authToken;
    private final String transactionID;
    private final String buyerName;
    private final String buyerEmail;
    private final String buyerPhone;
    private final String amount;
    private final String description;
    private String id;

    public Order(String authToken, String transactionID, String buyerName, String buyerEmail,
                 String buyerPhone, String amount, String description) {
        this.authToken = authToken;
        this.transactionID = transactionID;
        this.buyerName = buyerName;
        this.buyerEmail = buyerEmail;
        this.buyerPhone = buyerPhone;
        this.amount = amount;
        this.description = description;
    }

    public boolean isValid() {
        return isValidName() && isValidEmail() && isValidPhone() && isValidAmount()
                && isValidDescription() && isValidTransactionID() && isValidRedirectURL() && isValidWebhook();
    }

    public boolean isValidName() {
        return notBlank(buyerName) && buyerName.trim().length() <= 100;
    }

    public boolean isValidEmail() {
        return buyerEmail != null && buyerEmail.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** Ten digits, optionally after a country code with "+". */
    public boolean isValidPhone() {
        return buyerPhone != null && buyerPhone.trim().matches("(\\+\\d{1,3})?\\d{10}");
    }

    /** At least 9, with no more than two decimal places. */
    public boolean isValidAmount() {
        return amount != null && amount.trim().matches("\\d+(\\.\\d{1,2})?")
                && new BigDecimal(amount.trim()).compareTo(MIN_AMOUNT) >= 0;
    }

    public boolean isValidDescription() {
        return notBlank(description);
    }

    public boolean isValidTransactionID() {
        return notBlank(transactionID);
    }

    /** No redirect URL can be set on this order, and an absent one is allowed. */
    public boolean isValidRedirectURL() {
        return true;
    }

    /** No webhook can be set on this order, and an absent one is allowed. */
    public boolean isValidWebhook() {
        return true;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getTransactionID() {
        return transactionID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    private static boolean notBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
