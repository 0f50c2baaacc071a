/* Stand-in for the Google Mobile Ads SDK's InitializationStatus (not served here). */
package com.google.android.gms.ads.initialization;

/**
 * The outcome of {@code MobileAds.initialize}; with no mediation adapters here it carries nothing.
 */
public class InitializationStatus {
}
