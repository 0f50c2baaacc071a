/* Stand-in for the Facebook SDK's ShareDialog (not served here): shares through the system share sheet. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Hands the content's description to the system share sheet as plain text.
 */
public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, content.getContentDescription());
        activity.startActivity(Intent.createChooser(sendIntent, null));
    }
}
