/* Stand-in for the in-app billing helper (Google Play billing is not served here): it answers unpaid. */
package com.zalneno.fullbatteryandunpluggedalarm.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Billing setup and inventory queries. Setup always succeeds; a query reports the purchases in
 * {@link Inventory}, which main code never fills. Results are posted on the main looper.
 */
public class IabHelper {

    private static final int BILLING_RESPONSE_RESULT_OK = 0;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        mainHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK)));
    }

    /** Declares the exception the callers catch; one query at a time is all they make. */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        mainHandler.post(() -> listener.onQueryInventoryFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory()));
    }

    /** Drops any result not yet delivered. */
    public void dispose() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public static class IabAsyncInProgressException extends Exception {
    }
}
