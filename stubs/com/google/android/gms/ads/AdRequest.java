/* Stand-in for the Google Mobile Ads SDK's AdRequest (not served here). */
package com.google.android.gms.ads;

/**
 * One ad request. Since no ad is ever fetched, it carries nothing.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
