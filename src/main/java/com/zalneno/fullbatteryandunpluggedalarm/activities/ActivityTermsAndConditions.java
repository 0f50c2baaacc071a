/*
 * Shows the terms and conditions page from a bundled HTML asset in a WebView, with a back button
 * that closes the screen, and loads a banner ad for users without the pro flag. onCreate sets the
 * layout, then initViews binds the views and the back listener, then the pro check decides whether
 * an ad is requested at all. The banner container starts visible only when a connection is
 * detected and is made visible again once an ad loads. onDestroy releases the ad view only if one
 * was created.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ActivityTermsAndConditions extends Activity {
    WebView webView;
    TextView titleView;
    ImageView backButton;
    AdView adView;
    AdRequest adRequest;

    public LinearLayout bannerLayout;
    private ConnectionDetector internetChecker = new ConnectionDetector();


    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getString(R.string.terms_and_conditions_title));

        backButton = (ImageView) findViewById(R.id.img_back);

        webView = (WebView) findViewById(R.id.webView_terms_and_conditions);
        webView.loadUrl("file:///android_asset/TermsAndConditions.html");

        bannerLayout = (LinearLayout) findViewById(R.id.lay_banner);

        // Runs last because the listener is attached to backButton, which must already be bound
        // above.
        setBackListener();
    }


    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions);

        initViews();
        // When the pro flag is set, no ad is requested and adView stays null, which is why
        // onDestroy checks for null.
        Boolean contain = AppPrefrence.getBoolean(this, HelperClass.IS_PRO_VERSION);
        if (!contain) {
            if (internetChecker.check_internet(this)) {
                bannerLayout.setVisibility(View.VISIBLE);

            } else {
                // Offline, the container is hidden, but the ad is still requested below, and
                // onAdLoaded can make the container visible later.
                bannerLayout.setVisibility(View.GONE);

            }
            adView = (AdView) findViewById(R.id.adView);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    bannerLayout.setVisibility(View.VISIBLE);

                }
            });

            adView.loadAd(adRequest);
        }
    }

    /**
     * Releases the banner ad when the screen goes.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
