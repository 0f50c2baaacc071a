/* Stand-in for the Facebook Audience Network's AdError (not served here). */
package com.facebook.ads;

/**
 * An ad error; the only one ever reported is "no fill".
 */
public class AdError {

    public static final AdError NO_FILL = new AdError();

    private AdError() {
    }
}
