/* Stand-in for the in-app billing helper's IabResult (Google Play billing is not served here). */
package com.zalneno.fullbatteryandunpluggedalarm.util;

/**
 * The outcome of a billing operation: a response code, 0 being success.
 */
public class IabResult {

    private final int response;

    public IabResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
