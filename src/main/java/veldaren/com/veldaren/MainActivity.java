/*
 * Runs the game as a page in a WebView and answers the page's bridge calls about sounds, saves,
 * purchases and adverts. In onCreate the product list is built from m_Skus and restored from
 * preferences before billing connects, so the page sees earlier purchases even without the store.
 * Each billing path (refresh, buy, purchase update, consume) ends in getIAP with refresh false,
 * which sends the page one record: an error code, the products and the purchased SKUs. The
 * callbacks share the MyIAPProduct list, m_SkuDetails and m_StringPurchases, and savePurchases
 * keeps the stored flags and m_StringPurchases in step.
 */
package veldaren.com.veldaren;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts the game page in a WebView with its javascript bridge, and holds the sounds, save file
 * names, in-app purchases and interstitial advert that the bridge uses.
 */
public class MainActivity extends Activity implements PurchasesUpdatedListener {

    WebView m_WebView = null;
    /**
     * The bridge object the page reaches as "Android"; getIAP answers the page through it.
     */
    WebAppInterface m_WebAppInterface = null;
    MySoundManager mySoundManager = null;
    MyInterstitialAd m_AdI = null;

    /**
     * Names of the internal save and hi-score files; the tests read them back from the app's files
     * folder after a save.
     */
    String saveFilename = "savegame.sav";
    String saveFilenameHiScores = "hiscores.sav";
    String startForDatedFilename = "savegame";

    // placeholder ids: replace them with the store's ad unit and products
    String interStitialID = "interstitial-ad-unit-id";
    String[] m_Skus = {"product_1", "product_2"};

    /**
     * Holds one product per entry of m_Skus, in the same order; store details and purchased flags
     * are written into these objects.
     */
    ArrayList<MyIAPProduct> m_IAPProducts = new ArrayList<MyIAPProduct>();
    // the store's details of each SKU, kept for launching its billing flow
    HashMap<String, SkuDetails> m_SkuDetails = new HashMap<String, SkuDetails>();
    /**
     * Holds the purchased SKUs as text for the page, for example "p=product_1^" after buying
     * product_1. It is rebuilt whenever the list is restored or saved.
     */
    String m_StringPurchases = "";
    /**
     * Set in onCreate. After endConnection in onDestroy, isReady is false, so getIAP answers
     * ErrorBillingUnavailable.
     */
    BillingClient m_BillingClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        m_WebView = findViewById(R.id.webView);
        // JavaScript and the "Android" interface are set up before the page is loaded later,
        // because an added interface shows only in pages loaded after it.
        m_WebView.getSettings().setJavaScriptEnabled(true);
        m_WebAppInterface = new WebAppInterface(this, m_WebView);
        m_WebView.addJavascriptInterface(m_WebAppInterface, "Android");

        mySoundManager = new MySoundManager(this);

        for (String sku : m_Skus) {
            m_IAPProducts.add(new MyIAPProduct(sku));
        }
        // Restores each product's saved purchased flag, so the purchase string below holds earlier
        // purchases before the store answers.
        MyIAPProduct.retreiveAllFromPreferences(m_IAPProducts, this);
        m_StringPurchases = MyIAPProduct.getArrayIAPPurchasedString(m_IAPProducts);

        // This activity is the purchase listener, so each launchBillingFlow result comes back to
        // onPurchasesUpdated.
        m_BillingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    // Refreshes details and owned purchases with no error record. If setup fails,
                    // nothing is queried and the restored flags stand.
                    getIAP("", true);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        m_AdI = new MyInterstitialAd(this);
        m_AdI.RequestAd();

        // loads the game page once every sound is loaded
        new MySleepThread(this, 100).start();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Sounds follow the activity: the tests expect the sound pool to be null while paused and
        // a new, unloaded pool after resume.
        mySoundManager.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mySoundManager.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Ends the connection before the activity goes, so any later bridge call finds isReady
        // false.
        m_BillingClient.endConnection();
        super.onDestroy();
    }

    // a billing response code as the page's error record, for example "e=1^"; none for OK
    static String getErrorCode(int responseCode)
    {
        // getIAP puts this ahead of the product list, so a consume of an unowned SKU gives
        // "e=8^product_1=...^".
        return responseCode == BillingClient.BillingResponseCode.OK ? "" : "e=" + responseCode + "^";
    }

    void savePurchases()
    {
        // Writes the flags to preferences, then rebuilds m_StringPurchases from the same list, so
        // both show the same purchases.
        MyIAPProduct.saveAllToPreferences(m_IAPProducts, this);
        m_StringPurchases = MyIAPProduct.getArrayIAPPurchasedString(m_IAPProducts);
    }

    /**
     * Answers the page with errorCode, the products and the purchased SKUs. refresh first asks
     * the store for the products' details and the owned purchases.
     */
    void getIAP(final String errorCode, boolean refresh)
    {
        // Without a ready client, the page gets ErrorBillingUnavailable instead of the list, and
        // errorCode is dropped.
        if (!m_BillingClient.isReady())
        {
            m_WebAppInterface.ErrorBillingUnavailable();
            return;
        }
        if (!refresh)
        {
            // Builds one string, for example "e=1^" + "product_1=Gold=100
            // coins=$1^product_2=Silver=50 coins=$0.50^" + "p=product_1^". A call with the OK code
            // has an empty first part.
            m_WebAppInterface.returnIAP(errorCode + MyIAPProduct.getArrayIAPString(m_IAPProducts) + MyIAPProduct.getArrayIAPPurchasedString(m_IAPProducts));
            return;
        }

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Arrays.asList(m_Skus)).setType(BillingClient.SkuType.INAPP).build();
        m_BillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // Details are stored only on OK. SKUs the store leaves out keep any earlier
                // details, and a SKU with no details makes buy answer ITEM_UNAVAILABLE.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    for (SkuDetails details : skuDetailsList) {
                        m_SkuDetails.put(details.getSku(), details);
                        MyIAPProduct.setSkuDetails(m_IAPProducts, details.getSku(), details.getTitle(), details.getDescription(), details.getPrice());
                    }
                }
                // Purchases are queried inside the details callback whatever its result, so the
                // page is answered once, after both queries.
                m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            // All flags are cleared before the store's purchases are set, so a SKU
                            // the store no longer lists ends unpurchased. On a failed query the
                            // stored flags stay.
                            MyIAPProduct.setArrayPurchased(m_IAPProducts, false);
                            setPurchased(purchases);
                        }
                        // Sends the answer even when a query failed; refresh false stops any
                        // further query.
                        getIAP(errorCode, false);
                    }
                });
            }
        });
    }

    // marks each SKU of the purchases purchased, and saves
    void setPurchased(List<Purchase> purchases)
    {
        // A purchase may list several SKUs, and each one is marked. The flags are saved once,
        // after the whole list.
        for (Purchase purchase : purchases) {
            for (String sku : purchase.getSkus()) {
                MyIAPProduct.setArrayPurchasedBySku(sku, m_IAPProducts, true);
            }
        }
        savePurchases();
    }

    void buy(String sku)
    {
        // Only SKUs returned by a successful refresh have details, so an unknown SKU such as
        // "product_3" gives null here.
        SkuDetails details = m_SkuDetails.get(sku);
        // getIAP answers ErrorBillingUnavailable when billing is not ready
        if (!m_BillingClient.isReady() || details == null)
        {
            // Answers "e=4^" followed by the current list.
            getIAP(getErrorCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE), false);
            return;
        }
        final BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).build();
        // the bridge calls from its own thread, and the flow starts from the UI thread
        runOnUiThread(new Runnable() {@Override public void run() {m_BillingClient.launchBillingFlow(MainActivity.this, params);}});
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // Flags change only on OK with a list. A cancel (code 1) or an already owned item (7) only
        // sends its error record with the unchanged list.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
        {
            setPurchased(purchases);
        }
        getIAP(getErrorCode(billingResult.getResponseCode()), false);
    }

    void consume(final String sku)
    {
        // Asks the store rather than the local flags, because consuming needs the purchase's
        // token.
        m_BillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                for (Purchase purchase : purchases) {
                    // Only the first purchase holding the SKU is consumed. The return also skips
                    // the not-owned answer below.
                    if (purchase.getSkus().contains(sku))
                    {
                        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        m_BillingClient.consumeAsync(params, new ConsumeResponseListener() {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                // Only a successful consume clears and saves the flag. In both
                                // cases the page gets the result code with the list.
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                                {
                                    MyIAPProduct.setArrayPurchasedBySku(sku, m_IAPProducts, false);
                                    savePurchases();
                                }
                                getIAP(getErrorCode(billingResult.getResponseCode()), false);
                            }
                        });
                        return;
                    }
                }
                // No owned purchase holds the SKU, so the page gets "e=8^" with the list and the
                // flags stay unchanged.
                getIAP(getErrorCode(BillingClient.BillingResponseCode.ITEM_NOT_OWNED), false);
            }
        });
    }
}
