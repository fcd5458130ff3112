// Stand-in for the Instamojo payment SDK's com.instamojo.android.models.Errors (not served by any registry).
package com.instamojo.android.models;

/** The errors an order request can end with. */
public class Errors {

    public static class ConnectionError extends Exception {
        public ConnectionError(String message) {
            super(message);
        }
    }

    public static class ServerError extends Exception {
        public ServerError(String message) {
            super(message);
        }
    }

    public static class AuthenticationError extends Exception {
        public AuthenticationError(String message) {
            super(message);
        }
    }

    /** The order's fields were refused; each isValid* tells whether that field passed. */
    public static class ValidationError extends Exception {

        private final Order order;

        public ValidationError(Order order) {
            super("Order validation failed");
            this.order = order;
        }

        public boolean isValidName() { return order.isValidName(); }
        public boolean isValidEmail() { return order.isValidEmail(); }
        public boolean isValidPhone() { return order.isValidPhone(); }
        public boolean isValidAmount() { return order.isValidAmount(); }
        public boolean isValidTransactionID() { return order.isValidTransactionID(); }
        public boolean isValidRedirectURL() { return order.isValidRedirectURL(); }
        public boolean isValidWebhook() { return order.isValidWebhook(); }
    }
}
