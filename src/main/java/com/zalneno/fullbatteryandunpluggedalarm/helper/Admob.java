/*
 * Sets the given AdView up as a standard banner using the unit id from resources, makes it the
 * container's only child, and then starts an ad request.
 */
package com.zalneno.fullbatteryandunpluggedalarm.helper;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalneno.fullbatteryandunpluggedalarm.R;

/**
 * Puts a banner ad into a screen's banner container and loads it.
 */
public class Admob {

    public void loadBanner(Activity activity, RelativeLayout container, AdView adView) {
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(activity.getString(R.string.banner_ad_unit));
        // Removing the container's existing children first means the new banner is its only child.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
