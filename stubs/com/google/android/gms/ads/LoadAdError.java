/* Stand-in for the Google Mobile Ads SDK's LoadAdError (not served here). */
package com.google.android.gms.ads;

/**
 * The error an ad load reports; here always "no fill".
 */
public class LoadAdError extends AdError {
}
