/* Stand-in for the Facebook Audience Network's NativeAd (not served here): no ad ever loads. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * A native ad. Every load reports {@link AdError#NO_FILL} to the listener, posted on the main
 * looper, so the ad never has a title, body, call to action or icon.
 */
public class NativeAd implements Ad {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (adListener != null) {
                adListener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Null: no ad is loaded. */
    public String getAdTitle() {
        return null;
    }

    /** Null: no ad is loaded. */
    public String getAdBody() {
        return null;
    }

    /** Null: no ad is loaded. */
    public String getAdCallToAction() {
        return null;
    }

    /** Null: no ad is loaded. */
    public Image getAdIcon() {
        return null;
    }

    /** Nothing to release: no ad is ever loaded. */
    public void destroy() {
    }

    /** Does nothing: no ad is loaded, so there are no views to track. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    /** Does nothing: no ad is loaded, so there is never an image to show. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    /**
     * An ad image; none is ever made, since no ad loads.
     */
    public static class Image {

        private Image() {
        }
    }
}
