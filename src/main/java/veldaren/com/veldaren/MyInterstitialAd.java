/*
 * Loads an interstitial ad and shows it at most once per interval, and only when the activity's
 * purchase string is empty. RequestAd keeps one loaded ad in mInterstitialAd and loads a
 * replacement after that ad is dismissed, clicked, fails to show or fails to load. ShowAd decides
 * whether the current ad may appear.
 */
package veldaren.com.veldaren;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class MyInterstitialAd {

	private InterstitialAd mInterstitialAd = null;
	MainActivity m_Context = null;

	// every half hour between interstitial
	long milliBetweenInterstitialAd = 1000*60*30;
	/**
	 * Starting at zero means the first ShowAd call passes the time test; it is updated only when
	 * an ad is actually shown.
	 */
	long milliLastInterstitialAd = 0;


	MyInterstitialAd(MainActivity context)
	{
		m_Context = context;
	}


	void RequestAd()
	{
		Bundle extras = new Bundle();
		extras.putInt("rdp", 1);



		AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		InterstitialAd.load(m_Context, m_Context.interStitialID, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;

						// Each loaded ad gets its own callback; clearing mInterstitialAd before
						// requesting again keeps a used ad from being shown twice.
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
							@Override
							public void onAdDismissedFullScreenContent() {
								mInterstitialAd = null;
								RequestAd();
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								mInterstitialAd = null;
								RequestAd();
							}

							@Override
							public void onAdShowedFullScreenContent() {
							}

							@Override
							public void onAdImpression() {
							}

							@Override
							public void onAdClicked() {
								mInterstitialAd = null;
								RequestAd();
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						mInterstitialAd = null;
						RequestAd();
					}
				});

	}

	public void ShowAd()
	{
		long milliNow = System.currentTimeMillis();
		boolean showAd = false;
		// A non-positive interval turns ads off entirely. Otherwise, with 1,800,000 ms, an ad
		// shown at time T blocks the next one until T plus thirty minutes.
		if (milliBetweenInterstitialAd > 0) {
			if (milliNow >= milliBetweenInterstitialAd + milliLastInterstitialAd &&
					(m_Context.m_StringPurchases.length() == 0))
			{
				showAd = true;
			}
		}

		if (showAd) {
			// show the interstitial if one is loaded
			if (mInterstitialAd != null) {
				milliLastInterstitialAd = milliNow;
				mInterstitialAd.show(m_Context);
			}
		}
	}
}
