// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public class BillingFlowParams {

    SkuDetails m_SkuDetails;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        BillingFlowParams m_Params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) { m_Params.m_SkuDetails = skuDetails; return this; }
        public BillingFlowParams build() { return m_Params; }
    }
}
