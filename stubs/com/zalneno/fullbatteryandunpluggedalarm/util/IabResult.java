/* Stand-in for the in-app billing helper's IabResult (Google Play billing is not served here). */
package com.zalneno.fullbatteryandunpluggedalarm.util;

/**
 * The outcome of a billing operation: a response code (0 is success) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
