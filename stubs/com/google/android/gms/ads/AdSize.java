/* Stand-in for the Google Mobile Ads SDK's AdSize (not served here). */
package com.google.android.gms.ads;

/**
 * The size of a banner ad.
 */
public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
