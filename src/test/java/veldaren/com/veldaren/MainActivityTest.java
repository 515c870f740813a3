/*
 * Robolectric tests that start MainActivity through setup and fetch the object registered as
 * "Android" from the WebView's shadow. They call that object as the page would, then check the
 * last evaluated javascript, the written files, the preferences and the sound pool's shadow. The
 * billing stub keeps a static store that setUp empties. Because onCreate queries the store when
 * billing connects, a test must fill the catalogue or set paying before start. Looper idling and
 * short sleeps let work posted to the main thread run.
 */
package veldaren.com.veldaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

// Starts MainActivity as Android does and calls its "Android" interface as the game page would.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The page's product list for addCatalogue's two SKUs: sku=title=description=price^ for each,
     * in m_Skus order.
     */
    static final String PRODUCTS = "product_1=Gold=100 coins=$1^product_2=Silver=50 coins=$0.50^";

    ActivityController<MainActivity> m_Controller;
    MainActivity m_Activity;
    WebAppInterface m_Android;

    @Before
    public void setUp()
    {
        // The stub's store is static, so an earlier test's purchases or catalogue would otherwise
        // carry over into this one.
        BillingClient.reset();
    }

    void start()
    {
        // setup runs create, start and resume. The stub's billing answers at once, so onCreate's
        // refresh is done when setup returns.
        m_Controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_Activity = m_Controller.get();
        // Takes the object registered under "Android", so calls reach the same bridge the page
        // uses.
        m_Android = (WebAppInterface) shadowOf(m_Activity.m_WebView).getJavascriptInterface("Android");
    }

    String lastJavascript()
    {
        // The bridge answers the page by evaluating javascript, so the latest evaluation is the
        // page's latest answer.
        return shadowOf(m_Activity.m_WebView).getLastEvaluatedJavascript();
    }

    SharedPreferences preferences()
    {
        // The activity's own preferences, where the product flags and KeyCode are stored.
        return m_Activity.getPreferences(Context.MODE_PRIVATE);
    }

    static String read(File file) throws Exception
    {
        return new String(Files.readAllBytes(file.toPath()));
    }

    void loadAllSounds()
    {
        ShadowSoundPool pool = shadowOf(m_Activity.mySoundManager.mySoundPool);
        // Robolectric's SoundPool reports a sound loaded only when told, so these five load
        // completions stand for the game's sounds being ready.
        for (int resId : new int[] {R.raw.click, R.raw.error, R.raw.slide, R.raw.snowwalk, R.raw.splash}) {
            pool.notifyResourceLoaded(resId, true);
        }
    }

    void addCatalogue()
    {
        // Must run before start, since onCreate asks the store for details when billing connects.
        BillingClient.addSku("product_1", "Gold", "100 coins", "$1");
        BillingClient.addSku("product_2", "Silver", "50 coins", "$0.50");
    }

    @Test
    public void startLoadsTheGamePageOnceEverySoundIsLoaded() throws Exception
    {
        start();
        assertTrue(m_Activity.m_WebView.getSettings().getJavaScriptEnabled());
        // Waits longer than the sleep thread's 100 ms, yet with no sound loaded the page must
        // still be unloaded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(m_Activity.m_WebView).getLastLoadedUrl());

        loadAllSounds();
        // Polls up to 100 times at 20 ms each, idling the main looper so a load posted there can
        // run.
        for (int i = 0; i < 100 && shadowOf(m_Activity.m_WebView).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("file:///android_asset/index.html", shadowOf(m_Activity.m_WebView).getLastLoadedUrl());
    }

    @Test
    public void playSoundStopsBeforePlayingAndSkipsMalformedEntries()
    {
        start();
        loadAllSounds();
        ShadowSoundPool pool = shadowOf(m_Activity.mySoundManager.mySoundPool);
        m_Android.PlaySound("4,1,-1");
        m_Android.PlaySound("6,1,4");
        assertTrue(pool.wasResourcePlayed(R.raw.slide));
        assertFalse(pool.wasResourcePlayed(R.raw.snowwalk));

        // Semicolons separate entries. The test counts "100,1", which has two numbers, as
        // malformed and expects the call not to fail on it.
        m_Android.PlaySound("6,1,4;4,0,-1;100,1;101,1,-1");
        assertTrue(pool.wasResourcePlayed(R.raw.snowwalk));
        assertFalse(pool.wasResourcePlayed(R.raw.click));
        assertTrue(pool.wasResourcePlayed(R.raw.error));

        m_Controller.pause();
        // Pausing drops the pool. Resume builds a new one whose sounds are not loaded, so a play
        // right after it gives nothing.
        assertNull(m_Activity.mySoundManager.mySoundPool);
        m_Controller.resume();
        pool = shadowOf(m_Activity.mySoundManager.mySoundPool);
        m_Android.PlaySound("100,1,-1");
        assertFalse(pool.wasResourcePlayed(R.raw.click));
        loadAllSounds();
        m_Android.PlaySound("6,1,-1");
        assertTrue(pool.wasResourcePlayed(R.raw.snowwalk));
    }

    @Test
    public void saveThenLoadInternal() throws Exception
    {
        start();
        String before = lastJavascript();
        m_Android.load(false);
        // With no save file yet, load evaluates no javascript.
        assertEquals(before, lastJavascript());

        m_Android.save(true, false, "a^b\"c", "h1^h2");
        assertEquals("javascript:CallbackAndroidSave(0, \"\")", lastJavascript());
        // Each ^ becomes a CRLF line break in the file, while the quote is written as it is.
        assertEquals("a\r\nb\"c", read(new File(m_Activity.getFilesDir(), m_Activity.saveFilename)));
        assertEquals("h1\r\nh2", read(new File(m_Activity.getFilesDir(), m_Activity.saveFilenameHiScores)));

        m_Android.load(false);
        // Line breaks come back as ^ and the quote comes back as #, so "a^b\"c" saves and reloads
        // as "a^b#c".
        assertEquals("javascript: CallbackAndroidLoad(false, \"a^b#c\", \"h1^h2\", \"\")", lastJavascript());
    }

    @Test
    public void externalSaveOnlyWhileMountedWithDatedAndHiScoreCopies() throws Exception
    {
        start();
        File dir = m_Activity.getExternalFilesDir(null);
        m_Android.save(false, true, "game", "scores");
        assertEquals("javascript:CallbackAndroidSave(0, \"\")", lastJavascript());
        // While external storage is not mounted, the save still reports 0 and an empty path but
        // writes nothing there.
        assertEquals(0, dir.list().length);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        m_Android.save(false, true, "game", "scores");
        assertEquals("javascript:CallbackAndroidSave(0, \"" + dir.getPath() + "\")", lastJavascript());
        assertEquals("scores", read(new File(dir, "hiscore.hi")));
        // The dated copy is named savegame-, then a four-digit year and five two-digit fields,
        // then .glf; the hi-scores go to hiscore.hi.
        String[] dated = dir.list((folder, name) -> name.matches("savegame-\\d{4}(-\\d\\d){5}\\.glf"));
        assertEquals(1, dated.length);
        assertEquals("game", read(new File(dir, dated[0])));

        m_Android.load(true);
        assertEquals("javascript: CallbackAndroidLoad(true, \"game\", \"scores\", \"" + dir.getPath() + "\")", lastJavascript());
    }

    @Test
    public void asksThePageToSaveAndToOpenItsMenu()
    {
        start();
        m_Android.triggerHTMLSave();
        assertEquals("javascript:OnDivSaveGame(1)", lastJavascript());
        m_Android.returnToHtmlOnMyMenu("options");
        assertEquals("javascript:OnMyMenuClearModals();OnMyMenu(\"options\");", lastJavascript());
    }

    @Test
    public void keyCodeIsWrittenToTheActivityPreferences()
    {
        start();
        m_Android.SharedPreferencesKeyCodeWrite(42);
        assertEquals(42, preferences().getInt("KeyCode", 0));
    }

    @Test
    public void productListComesFromTheStore()
    {
        addCatalogue();
        start();
        // With no purchases and no error, the answer is the product list alone.
        m_Android.getIAP();
        assertEquals("javascript:CallbackAndroidGetIAP(\"" + PRODUCTS + "\")", lastJavascript());
    }

    @Test
    public void unpaidOrUnknownBuyMarksNothing()
    {
        addCatalogue();
        start();
        m_Android.buy("product_1");
        // An unpaid flow returns USER_CANCELED, which is 1, so the answer starts with e=1^ and no
        // flag is saved.
        assertEquals("javascript:CallbackAndroidGetIAP(\"e=1^" + PRODUCTS + "\")", lastJavascript());
        assertFalse(preferences().getBoolean("product_1Purchased", false));
        m_Android.buy("product_3");
        // product_3 has no details, so buy answers ITEM_UNAVAILABLE, which is 4, without starting
        // a flow.
        assertEquals("javascript:CallbackAndroidGetIAP(\"e=4^" + PRODUCTS + "\")", lastJavascript());
    }

    @Test
    public void paidBuyStopsAdvertsAndStaysUntilConsumed()
    {
        addCatalogue();
        // From here on the stub's flows succeed, each adding an owned purchase with a fresh token.
        BillingClient.setPaying(true);
        start();
        m_Android.buy("product_1");
        // A paid buy appends p=product_1^ to the answer and saves product_1Purchased as true.
        assertEquals("javascript:CallbackAndroidGetIAP(\"" + PRODUCTS + "p=product_1^\")", lastJavascript());
        assertTrue(preferences().getBoolean("product_1Purchased", false));
        m_Android.triggerAdvert();
        shadowOf(Looper.getMainLooper()).idle();
        // With product_1 bought, triggerAdvert shows no advert, so the show time stays 0.
        assertEquals(0, m_Activity.m_AdI.milliLastInterstitialAd);

        // A second activity, over the same stub store and preferences, restores the purchase when
        // it is created.
        start();
        assertEquals("p=product_1^", m_Activity.m_StringPurchases);
        m_Android.consume("product_1");
        // Consuming finds product_1's token in the store, clears its flag in preferences and
        // empties the purchase string.
        assertEquals("javascript:CallbackAndroidGetIAP(\"" + PRODUCTS + "\")", lastJavascript());
        assertFalse(preferences().getBoolean("product_1Purchased", true));
        assertEquals("", m_Activity.m_StringPurchases);
        m_Android.consume("product_1");
        // The store owns nothing now, so the answer carries ITEM_NOT_OWNED, which is 8.
        assertEquals("javascript:CallbackAndroidGetIAP(\"e=8^" + PRODUCTS + "\")", lastJavascript());
    }

    @Test
    public void billingIsUnavailableOnceTheConnectionEnds()
    {
        start();
        // Destroying the activity ends the billing connection, while the bridge object stays
        // reachable.
        m_Controller.pause().stop().destroy();
        m_Android.getIAP();
        // The bridge reports this as a bare javascript call rather than as a CallbackAndroidGetIAP
        // record.
        assertEquals("ErrorBillingUnavailable()", lastJavascript());
    }

    @Test
    public void advertShowsAtMostOncePerInterval()
    {
        start();
        m_Android.triggerAdvert();
        shadowOf(Looper.getMainLooper()).idle();
        long shown = m_Activity.m_AdI.milliLastInterstitialAd;
        // Showing an advert records its time, so a shown advert leaves a value above 0.
        assertTrue(shown > 0);

        // One millisecond before the last show is still inside the interval, so the next trigger
        // must show nothing and leave the value unchanged.
        m_Activity.m_AdI.milliLastInterstitialAd = shown - 1;
        m_Android.triggerAdvert();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown - 1, m_Activity.m_AdI.milliLastInterstitialAd);
    }
}
