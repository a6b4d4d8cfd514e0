// Stand-in for Google Play Billing: result of BillingClient.purchase.
package com.android.billingclient.api;

public interface PurchaseListener {
    void onPurchaseResult(String productId, boolean paid);
}
