// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public class BillingResult {

    int m_ResponseCode;

    BillingResult(int responseCode)
    {
        m_ResponseCode = responseCode;
    }

    public int getResponseCode()
    {
        return m_ResponseCode;
    }
}
