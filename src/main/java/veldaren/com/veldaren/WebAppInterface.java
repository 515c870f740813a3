/*
 * Bridges the game's web page and Android: the page's JavaScript calls these methods to play
 * sounds, load and save game and hi-score files, store a key code, start purchases and show
 * adverts. Results go back by building a JavaScript call string and evaluating it in the WebView
 * on the UI thread. A load goes from load to loadLocalExternal, which picks the folder, then to
 * loadLocalExternalComplete, which reads both files, and then to loadReturnToHtml, which encodes
 * the text and calls CallbackAndroidLoad. A save turns '^' back into CRLF, writes internally
 * and/or externally, and reports a failure bit mask through CallbackAndroidSave.
 */
package veldaren.com.veldaren;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// methods exposed to the web page's javascript; results are passed back by evaluating javascript callbacks
public class WebAppInterface {
    MainActivity m_Context; // to allow access to mainActivity stuff
    WebView webview=null; // to allow javascript callbacks after on[!main]thread processing
    /**
     * Both arguments must be non-null, because the callbacks use m_Context and webview without
     * checks.
     */
    WebAppInterface (MainActivity c, WebView wV) {m_Context = c; webview = wV;}

    /**
     * Only triggerAdvert uses this; the other callbacks use runOnUiThread instead.
     */
    private Handler handler = new Handler(Looper.getMainLooper()); // for posting work to the main thread

    // used for playing sounds rapidly from js
    @JavascriptInterface
    public void PlaySound(String snd) {
        // Runs on whichever thread the JavaScript bridge calls in on, with no hop to the main
        // thread.
        m_Context.mySoundManager.PlaySound(snd);
    }

    // ---------------------------
    // methods for writing/reading stuff from local/external drive (POLICY: ONLY GAME SAVE FILES)
    // ---------------------------
    public boolean isExternalStorageWritable() {
        // Only a read/write mount counts, so on a read-only mount save skips the external copy.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public boolean isExternalStorageReadable () {
        String state = Environment.getExternalStorageState();
        // Unlike the writable check, this also accepts a read-only mount.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    // called from JS to load the save file and hi-score file from internal or external app storage;
    // if either has content it is passed back via CallbackAndroidLoad
    // ---------------------------
    @JavascriptInterface
    public void load (boolean external)
{
    // Slot 0 holds the save text and slot 1 the hi-score text; path is a one-slot out parameter
    // that is filled only for external loads.
    String[]    rtn = {"", ""};
    String[]    path = {""};

    // Returns with no callback at all, so the page hears nothing when external storage can't be
    // read.
    if (external && !isExternalStorageReadable()) {return;}
    // loadLocalExternal always returns true, so only the content decides: if both files are
    // missing or empty, no callback is made.
    if (loadLocalExternal(rtn, external, path)&&(rtn[0].length()>0||rtn[1].length()>0)) {loadReturnToHtml(external, rtn, path);}

    return;
}

    // ---------------------------
    @JavascriptInterface
    public void loadReturnToHtml (boolean external, String[] rtn, String[] path)
{
    for (int j=0; j<2; j++) {
        // CRLF is replaced first, so "a\r\nb" becomes "a^b" rather than "a^^b".
        rtn[j] = rtn[j].replace("\r\n","^"); rtn[j] = rtn[j].replace("\n","^"); rtn[j] = rtn[j].replace("\r","^");
        // Double quotes become '#' so each value fits inside the double-quoted JavaScript string
        // literal.
        rtn[j] = rtn[j].replace("\"","#");
    }

    final String script = "javascript: CallbackAndroidLoad("+(external?"true":"false")+", \""+rtn[0]+"\", \""+rtn[1]+"\", \""+path[0]+"\")";
    // evaluateJavascript must run on the UI thread, while bridge calls arrive on another thread.
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});

    return;
}

    // ---------------------------
    @JavascriptInterface
    public boolean loadLocalExternal (String[] rtn, boolean external, String[] path)
{
    File    fileI = null, fileIHS = null;
    // getExternalFilesDir(null) is the app's own folder on external storage, and getFilesDir is
    // its internal folder.
    File    saveDir = external ? m_Context.getExternalFilesDir(null) : m_Context.getFilesDir();

    fileI   = new File(saveDir, m_Context.saveFilename);
    fileIHS = new File(saveDir, m_Context.saveFilenameHiScores);

    if (external&&path!=null) {path[0]=saveDir.getPath();}

    // Always true, whatever the read outcome.
    return (loadLocalExternalComplete(rtn, fileI, fileIHS));
}

    // ---------------------------
    @JavascriptInterface
    public boolean loadLocalExternalComplete (String[] rtn, File fileI, File fileHS)
{
    int len = 0;

    // Resetting both slots means an unreadable file shows up as an empty string.
    rtn[0] = "";    rtn[1] = "";

    try {
        // A missing file has length 0 and is skipped, so no exception is thrown for it.
        len = (int) fileI.length();
        if (len>0) { byte[] bufferI  = new byte [len]; FileInputStream iis1 = new FileInputStream(fileI);  iis1.read(bufferI);  iis1.close();  rtn[0] = new String(bufferI); }

        len = (int) fileHS.length();
        if (len>0) { byte[] bufferIHS  = new byte [len]; FileInputStream iis1 = new FileInputStream(fileHS);  iis1.read(bufferIHS);  iis1.close();  rtn[1] = new String(bufferIHS); }
    } catch (Exception e) {}

    return (true);
}

    // ---------------------------
    @JavascriptInterface
    public void triggerHTMLSave()
{
    // Passes 1 to the page's OnDivSaveGame handler.
    final String script = "javascript:OnDivSaveGame(1)";
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});
}

    // ---------------------------
    @JavascriptInterface
    public void save (boolean internal, boolean external, String saveData, String hiScoresData)
{
    int err = 0;
    String[]    path = {""};

    // '^' is not a valid game char, so used as placeholder for newlines before passing to javascript
    // (because javascript errors on newlines), so reconvert
    saveData = saveData.replace("^","\r\n");
    hiScoresData = hiScoresData.replace("^","\r\n");

    // err bit 1 marks an internal failure and bit 2 an external one, so both failing gives 3; an
    // unwritable external drive is skipped and sets no bit.
    if (internal && !saveLocalExternal(false, saveData, hiScoresData, null)) {err |= 1;}
    if (external && isExternalStorageWritable() && !saveLocalExternal(true, saveData, hiScoresData, path)) {err |= 2;}

    // path[0] stays "" unless an external save was attempted.
    final String script = "javascript:CallbackAndroidSave("+err+", \""+path[0]+"\")";
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});

    return;
}

    // ---------------------------
    @JavascriptInterface
    public boolean saveLocalExternal (boolean external, String saveData, String hiScoresData, String[] path)
{
    boolean ok = false;

    File    saveDir = external ? m_Context.getExternalFilesDir(null) : m_Context.getFilesDir();

    if (external&&path!=null) {path[0]=saveDir.getPath();}

    try {
        // An empty filename skips that file; try-with-resources closes each stream even if the
        // write throws.
        String fname = m_Context.saveFilename; if (fname.length()>0) {try (FileOutputStream fos = new FileOutputStream(new File(saveDir, fname))) {
            fos.write(saveData.getBytes());
        }}

        fname = m_Context.saveFilenameHiScores; if (fname.length()>0) {try (FileOutputStream fos = new FileOutputStream(new File(saveDir, fname))) {
            fos.write(hiScoresData.getBytes());
        }}

        // External saves also keep a timestamped copy of the save and a fixed-name hi-score copy.
        if (external) {
            fname = getCurrentDateFilename(); if (fname.length()>0) {try (FileOutputStream fos = new FileOutputStream(new File(saveDir, fname))) {
                fos.write(saveData.getBytes());
            }}

            try (FileOutputStream fos = new FileOutputStream(new File(saveDir, "hiscore.hi"))) {
                fos.write(hiScoresData.getBytes());
            }
        }

        // Reached only when every write succeeds; any exception leaves ok false.
        ok = true;
    } catch (Exception e) {}

    return (ok);
}

    // ---------------------------
    @JavascriptInterface
    public String getCurrentDateFilename ()
{
    String filename = "";

    Date date = new Date();
    Calendar cal = new GregorianCalendar();
    cal.setTime(date);
    // Calendar.MONTH is zero-based, hence the +1.
    int year = cal.get(Calendar.YEAR), mon = cal.get(Calendar.MONTH)+1, day = cal.get(Calendar.DAY_OF_MONTH), hour = cal.get(Calendar.HOUR_OF_DAY), min = cal.get(Calendar.MINUTE), sec = cal.get(Calendar.SECOND);

    // Produces prefix-YYYY-MM-DD-HH-MM-SS.glf, padding single digits with a zero, so month 3 gives
    // "03" and hour 14 stays "14".
    filename = m_Context.startForDatedFilename+"-"+Integer.toString(year)+"-"+(mon<10?"0":"")+Integer.toString(mon)+"-"+(day<10?"0":"")+Integer.toString(day)+"-"+(hour<10?"0":"")+Integer.toString(hour)+"-"+(min<10?"0":"")+Integer.toString(min)+"-"+(sec<10?"0":"")+Integer.toString(sec)+".glf";

    return (filename);
}

    // ---------------------------
    @JavascriptInterface
    public void SharedPreferencesKeyCodeWrite(int kcWrite)
{
    // getPreferences is private to this activity, and commit writes synchronously before
    // returning.
    SharedPreferences.Editor editor = m_Context.getPreferences(Context.MODE_PRIVATE).edit();
    editor.putInt("KeyCode", kcWrite);
    editor.commit();
}

    // ---------------------------
    @JavascriptInterface
    public void buy(String sku)
{
    m_Context.buy (sku);
}

    @JavascriptInterface
    public void consume(String sku)
{
    m_Context.consume (sku);
}

    @JavascriptInterface
    public void getIAP ()
{
    m_Context.getIAP ("", false);
}

    @JavascriptInterface
    public void returnIAP (String result)
{
    // Newlines become '^' in the same order used for load results.
    result = result.replace("\r\n","^"); result = result.replace("\n","^"); result = result.replace("\r","^");
    final String script = "javascript:CallbackAndroidGetIAP(\""+result+"\")";
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});
}

    @JavascriptInterface
    public void ErrorBillingUnavailable ()
{
    final String script = "ErrorBillingUnavailable()";
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});
}

    @JavascriptInterface
    public void returnToHtmlOnMyMenu (String msg)
{
    // Clears any open modals before passing msg to OnMyMenu.
    final String script = "javascript:OnMyMenuClearModals();OnMyMenu(\""+msg+"\");";
    m_Context.runOnUiThread(new Runnable() {@Override public void run() {webview.evaluateJavascript(script, null);}});
}

    // ---------------------------
    // shows the interstitial advert, if one exists, on the main thread
    // ---------------------------
    @JavascriptInterface
    public void triggerAdvert()
{
    // The null check runs on the main thread when the post executes, not at call time.
    handler.post(new Runnable() { @Override public void run() { if (m_Context.m_AdI != null) {m_Context.m_AdI.ShowAd();}}});
}
}
