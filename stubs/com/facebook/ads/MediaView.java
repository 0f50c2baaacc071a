/* Stand-in for the Facebook Audience Network's MediaView (not served here). */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view that shows a native ad's cover image; it stays empty, since no ad loads.
 */
public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Does nothing: no ad is loaded, so there is no cover image. */
    public void setNativeAd(NativeAd nativeAd) {
    }
}
