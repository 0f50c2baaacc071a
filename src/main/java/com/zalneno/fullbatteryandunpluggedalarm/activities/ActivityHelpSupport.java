/*
 * Help screen whose rows open other screens: contact support, send error, terms, about us and
 * privacy policy, plus a row that shows the app's version name. initViews binds the rows, shows
 * the version and, for non-pro users, loads a banner ad. onResume then makes this activity the
 * click listener of every row and the back button, and onClick routes each tap by view id.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalneno.fullbatteryandunpluggedalarm.BuildConfig;
import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.ConnectionDetector;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * ActivityHelpSupport activity open when user tap "Help" option in navigation drawer
 */
public class ActivityHelpSupport extends Activity implements View.OnClickListener {
    TextView titleText;
    ImageView backButton;
    private RelativeLayout termsLayout, contactSupportLayout, sendErrorLayout, aboutUsLayout, privacyPolicyLayout, versionLayout;
    AdView adView;
    AdRequest adRequest;
    LinearLayout bannerLayout;
    private ConnectionDetector connectivityHelper = new ConnectionDetector();

    /**
     * Must run after setContentView, since every lookup here reads the inflated
     * activity_help_support layout.
     */
    public void initViews() {

        contactSupportLayout = (RelativeLayout) findViewById(R.id.relativelayout_contact_support);
        sendErrorLayout = (RelativeLayout) findViewById(R.id.relativelayout_senderror);
        aboutUsLayout = (RelativeLayout) findViewById(R.id.relativelayout_aboutus);
        privacyPolicyLayout = (RelativeLayout) findViewById(R.id.relativelayout_privacy_policy);
        termsLayout = (RelativeLayout) findViewById(R.id.relativelayout_terms_conditions);
        versionLayout = (RelativeLayout) findViewById(R.id.rel_version);

        TextView version_value = (TextView) findViewById(R.id.textview_version_value);
        // The installed versionName, the one the manifest declares.
        version_value.setText(BuildConfig.VERSION_NAME);

        backButton = (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.nav_help_support));
        bannerLayout = (LinearLayout) findViewById(R.id.lay_banner);
        /* Showing banner add, if user not purches ad free in-app item*/
        if (!AppPrefrence.getBoolean(ActivityHelpSupport.this, HelperClass.IS_PRO_VERSION)) {
            // When offline, the banner starts hidden; the listener below shows it once an ad
            // loads.
            if (connectivityHelper.check_internet(ActivityHelpSupport.this)) {
                bannerLayout.setVisibility(View.VISIBLE);
            } else {
                bannerLayout.setVisibility(View.GONE);
            }
            // adView is assigned only here, so it stays null for pro users, which onDestroy
            // checks.
            adView = (AdView) findViewById(R.id.adView);
            adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                     @Override
                                     public void onAdFailedToLoad(int errorCode) {
                                         // Code to be executed when an ad request fails.
                                         super.onAdFailedToLoad(errorCode);
                                     }

                                     @Override
                                     public void onAdLoaded() {
                                         // Code to be executed when an ad finishes loading.
                                         super.onAdLoaded();
                                         bannerLayout.setVisibility(View.VISIBLE);
                                     }

                                 }
            );
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes by view id. The three info screens each get an int extra under its own key (2, 0
        // and 1). The version row has a listener but no case here, so a tap on it does nothing.
        switch (v.getId()) {
            case R.id.relativelayout_contact_support:
                startActivity(new Intent(ActivityHelpSupport.this, ActivityContactSupport.class));
                break;
            case R.id.relativelayout_senderror:
                startActivity(new Intent(ActivityHelpSupport.this, SendErrorActivity.class));
                break;
            case R.id.relativelayout_terms_conditions:
                Intent termsIntent = new Intent(ActivityHelpSupport.this, ActivityTermsAndConditions.class);
                termsIntent.putExtra("Term Condition", 2);
                startActivity(termsIntent);
                break;
            case R.id.relativelayout_aboutus:
                Intent aboutussIntent = new Intent(ActivityHelpSupport.this, ActivityAboutUs.class);
                aboutussIntent.putExtra("AboutUS", 0);
                startActivity(aboutussIntent);
                break;
            case R.id.relativelayout_privacy_policy:
                Intent privacyIntent = new Intent(ActivityHelpSupport.this, PrivacyPolicyActivity.class);
                privacyIntent.putExtra("Privacy Policy", 1);
                startActivity(privacyIntent);
                break;
            case R.id.img_back:
                // Back ends this activity and returns to the previous screen.
                finish();
                break;

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);
        // The views must exist before onResume attaches listeners to them.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listeners are set on every resume, after initViews has bound the views in onCreate.
        termsLayout.setOnClickListener(this);
        contactSupportLayout.setOnClickListener(this);
        sendErrorLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        privacyPolicyLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * Releases the banner ad when the screen goes.
     */
    @Override
    protected void onDestroy() {
        // Null when ad setup was skipped for a pro user.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
