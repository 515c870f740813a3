package veldaren.com.veldaren;

/**
 * Carries the activity and a delay in milliseconds.
 */
public class MySleepThread extends Thread {
	MainActivity m_Context = null;
	int m_TimeMilli= 0;


	public MySleepThread(MainActivity context, int TimeMilli)
	{
		m_Context = context;
		m_TimeMilli = TimeMilli;
	}

	// waits until every sound is loaded, then loads the game page on the UI thread
	@Override
	public void run()
	{
		try {
			while (!m_Context.mySoundManager.IsAllLoaded()) {
				sleep(m_TimeMilli);
			}
		}
		catch (InterruptedException e) {
			return;
		}
		m_Context.runOnUiThread(new Runnable() {@Override public void run() {m_Context.m_WebView.loadUrl("file:///android_asset/index.html");}});
	}
}
