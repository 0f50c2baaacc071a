/* Stand-in for the Google Mobile Ads SDK's AdListener (not served here). */
package com.google.android.gms.ads;

/**
 * Receives the outcome of an {@link AdView} load; both callbacks do nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
