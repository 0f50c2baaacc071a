/* Stand-in for the Facebook Audience Network's AdChoicesView (not served here). */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * The ad's choices badge; it stays empty, since no ad loads.
 */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
