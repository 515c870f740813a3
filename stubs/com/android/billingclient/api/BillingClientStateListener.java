// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
