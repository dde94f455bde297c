package com.syledor.standin;

/**
 * Stand-in for the app store's billing service: every purchase answers unpaid. Only a test's own
 * call to setPaidForTest makes it answer paid.
 */
public final class BillingStandIn {

    /** The store's answer to a purchase. */
    public interface PurchaseListener {
        void onPurchaseResult(boolean paid, String orderId);
    }

    private static boolean paidForTest;
    private static int orders;

    private BillingStandIn() {
    }

    public static synchronized void purchase(String sku, PurchaseListener listener) {
        boolean paid = paidForTest;
        listener.onPurchaseResult(paid, paid ? "order-" + sku + "-" + (++orders) : null);
    }

    /** For tests only. */
    public static synchronized void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
