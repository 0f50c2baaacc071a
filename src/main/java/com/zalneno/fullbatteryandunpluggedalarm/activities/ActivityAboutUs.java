/*
 * Shows a portrait-locked About page that renders an HTML file bundled in the app assets inside a
 * WebView; the back image closes the activity.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;

public class ActivityAboutUs extends Activity {
    ImageView mImgBack;
    WebView webView_privacy_policy;
    public FrameLayout lay_banner;

    private final ConnectionDetector mConnectionDetector = new ConnectionDetector();
    TextView mToolBarTitle;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_about_us);
        init();
    }

    private void init() {

        mToolBarTitle = findViewById(R.id.tv_title);
        mToolBarTitle.setText(getString(R.string.about_us_title));

        mImgBack = findViewById(R.id.img_back);

        webView_privacy_policy = (WebView) findViewById(R.id.webView_privacy_policy);
        // The page loads from the asset folder, so no network is needed.
        webView_privacy_policy.loadUrl("file:///android_asset/AboutUs.html");
        lay_banner = findViewById(R.id.lay_banner);

        clickHandle();

    }

    private void clickHandle() {
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
