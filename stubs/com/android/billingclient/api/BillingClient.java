// Stand-in for Google Play Billing: every purchase ends unpaid unless a test calls setPaidForTest(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

public class BillingClient {

    private static boolean sPaid;

    public BillingClient(Context context) {
    }

    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, sPaid);
    }
}
