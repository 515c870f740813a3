// Stand-in for the Google Play Billing library (its SKU form) and the store behind it: only what MainActivity uses.
// The store is static, as it outlives the app: its catalogue and owned purchases are empty, and its flows unpaid,
// until a test's own call (addSku, setPaying) fills them; reset empties it. Listeners are called at once.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    static LinkedHashMap<String, SkuDetails> s_Catalogue = new LinkedHashMap<String, SkuDetails>();
    static ArrayList<Purchase> s_Owned = new ArrayList<Purchase>();
    static boolean s_Paying = false;
    static int s_LastToken = 0;

    public static void addSku(String sku, String title, String description, String price)
    {
        s_Catalogue.put(sku, new SkuDetails(sku, title, description, price));
    }

    public static void setPaying(boolean paying)
    {
        s_Paying = paying;
    }

    public static void reset()
    {
        s_Catalogue.clear();
        s_Owned.clear();
        s_Paying = false;
    }

    PurchasesUpdatedListener m_Listener = null;
    boolean m_Ready = false;

    public static Builder newBuilder(Context context)
    {
        return new Builder();
    }

    public static class Builder
    {
        BillingClient m_Client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) { m_Client.m_Listener = listener; return this; }
        public Builder enablePendingPurchases() { return this; }
        /**
         * This stub's build checks nothing, while the real library's build throws when no purchase
         * listener was set.
         */
        public BillingClient build() { return m_Client; }
    }

    public void startConnection(BillingClientStateListener listener)
    {
        // Connects and reports OK at once on the calling thread, so onCreate's refresh finishes
        // inside startConnection; the real client connects asynchronously and can fail.
        m_Ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady()
    {
        return m_Ready;
    }

    public void endConnection()
    {
        m_Ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener)
    {
        ArrayList<SkuDetails> found = new ArrayList<SkuDetails>();
        for (String sku : params.m_SkusList) {
            if (s_Catalogue.containsKey(sku))
            {
                found.add(s_Catalogue.get(sku));
            }
        }
        listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
    {
        // Shows no purchase screen and calls onPurchasesUpdated before returning, unlike the real
        // library, which answers later through the listener.
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        ArrayList<Purchase> purchases = null;
        if (s_Paying)
        {
            String sku = params.m_SkuDetails.getSku();
            result = new BillingResult(BillingResponseCode.OK);
            for (Purchase purchase : s_Owned) {
                if (purchase.getSkus().contains(sku))
                {
                    result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
                }
            }
            if (result.getResponseCode() == BillingResponseCode.OK)
            {
                s_LastToken++;
                purchases = new ArrayList<Purchase>();
                purchases.add(new Purchase(sku, "token" + s_LastToken));
                s_Owned.addAll(purchases);
            }
        }
        m_Listener.onPurchasesUpdated(result, purchases);
        return result;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener)
    {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<Purchase>(s_Owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
    {
        for (Purchase purchase : s_Owned) {
            if (purchase.getPurchaseToken().equals(params.m_PurchaseToken))
            {
                s_Owned.remove(purchase);
                listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.m_PurchaseToken);
                return;
            }
        }
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED), params.m_PurchaseToken);
    }
}
