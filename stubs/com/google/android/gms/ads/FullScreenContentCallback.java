/* Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (not served here). */
package com.google.android.gms.ads;

/**
 * Hears when a full-screen ad is closed or cannot be shown; both callbacks do nothing unless
 * overridden.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
