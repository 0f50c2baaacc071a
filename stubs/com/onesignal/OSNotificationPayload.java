/* Stand-in for OneSignal's OSNotificationPayload (3.x API; not served here). */
package com.onesignal;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push's content, read from the intent it was given in: the string extras "title", "message",
 * "data" (the push's additional data, a JSON object as text) and "url" (its launch URL).
 */
public class OSNotificationPayload {

    public final String title;
    public final String body;
    public final JSONObject additionalData;
    public final String launchURL;

    OSNotificationPayload(Intent intent) {
        title = intent.getStringExtra("title");
        body = intent.getStringExtra("message");
        launchURL = intent.getStringExtra("url");
        JSONObject data = null;
        if (intent.getStringExtra("data") != null) {
            try {
                data = new JSONObject(intent.getStringExtra("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        additionalData = data;
    }
}
