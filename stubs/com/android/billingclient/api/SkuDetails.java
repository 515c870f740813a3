// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
package com.android.billingclient.api;

public class SkuDetails {

    String m_Sku, m_Title, m_Description, m_Price;

    SkuDetails(String sku, String title, String description, String price)
    {
        m_Sku = sku;
        m_Title = title;
        m_Description = description;
        m_Price = price;
    }

    public String getSku() { return m_Sku; }
    public String getTitle() { return m_Title; }
    public String getDescription() { return m_Description; }
    public String getPrice() { return m_Price; }
}
