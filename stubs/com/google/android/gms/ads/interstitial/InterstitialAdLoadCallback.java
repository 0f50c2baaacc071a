/* Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback (not served here). */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/**
 * Receives the outcome of {@link InterstitialAd#load}; both callbacks do nothing unless overridden.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
