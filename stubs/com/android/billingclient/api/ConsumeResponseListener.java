// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
