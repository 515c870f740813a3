// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

import java.util.ArrayList;

public class Purchase {

    ArrayList<String> m_Skus = new ArrayList<String>();
    String m_PurchaseToken;

    Purchase(String sku, String purchaseToken)
    {
        m_Skus.add(sku);
        m_PurchaseToken = purchaseToken;
    }

    public ArrayList<String> getSkus() { return m_Skus; }
    public String getPurchaseToken() { return m_PurchaseToken; }
}
