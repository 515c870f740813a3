// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {

    List<String> m_SkusList;

    public static Builder newBuilder()
    {
        return new Builder();
    }

    public static class Builder
    {
        SkuDetailsParams m_Params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skusList) { m_Params.m_SkusList = skusList; return this; }
        public Builder setType(String type) { return this; }
        public SkuDetailsParams build() { return m_Params; }
    }
}
