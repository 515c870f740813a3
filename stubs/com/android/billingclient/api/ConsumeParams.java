// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public class ConsumeParams {

    String m_PurchaseToken;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        ConsumeParams m_Params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) { m_Params.m_PurchaseToken = purchaseToken; return this; }
        public ConsumeParams build() { return m_Params; }
    }
}
