/* Stand-in for the Facebook Audience Network's Ad (not served here). */
package com.facebook.ads;

/**
 * An ad, as the listener is told of it.
 */
public interface Ad {
}
