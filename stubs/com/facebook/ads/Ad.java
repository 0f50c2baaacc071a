/* Stand-in for the Facebook Audience Network's Ad (not served here). */
package com.facebook.ads;

/**
 * An ad that can be requested.
 */
public interface Ad {

    void loadAd();
}
