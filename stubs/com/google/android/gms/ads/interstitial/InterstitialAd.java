// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only what MyInterstitialAd uses.
// Every request is filled at once, and a shown ad is closed at once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    FullScreenContentCallback m_Callback = null;

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback)
    {
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback)
    {
        m_Callback = callback;
    }

    public void show(Activity activity)
    {
        if (m_Callback != null)
        {
            m_Callback.onAdShowedFullScreenContent();
            m_Callback.onAdImpression();
            m_Callback.onAdDismissedFullScreenContent();
        }
    }
}
