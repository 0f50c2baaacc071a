/*
 * Shows a portrait-locked Privacy Policy page that renders an HTML file bundled in the app assets
 * inside a WebView; the back image closes the activity.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.R;

public class PrivacyPolicyActivity extends Activity {
    ImageView mImgBack;
    WebView webView_privacy_policy;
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
        mToolBarTitle.setText(getString(R.string.privacy_policy_title));

        mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView_privacy_policy = (WebView) findViewById(R.id.webView_privacy_policy);
        // The page loads from the asset folder, so no network is needed.
        webView_privacy_policy.loadUrl("file:///android_asset/PrivacyPolicy.html");
    }
}
