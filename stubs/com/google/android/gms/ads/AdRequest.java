/* Stand-in for the Google Mobile Ads SDK's AdRequest (not served here). */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad request: the test device ids it was built with.
 */
public class AdRequest {

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {

        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
