/*
 * Each tap follows the same path: buyPremium creates and starts the billing helper only when
 * mHelper is null, queryPurchase asks for the inventory in the background, and inventoryListener
 * decides the result by looking up SKU_FULL_VERSION. Every failure on this path ends in the same
 * toast: a failed setup, a query that is already running, or an unsuccessful or empty result.
 * mHelper is shared between taps and is released in onDestroy.
 */
package com.zalneno.fullbatteryandunpluggedalarm.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneno.fullbatteryandunpluggedalarm.R;
import com.zalneno.fullbatteryandunpluggedalarm.helper.AppPrefrence;
import com.zalneno.fullbatteryandunpluggedalarm.helper.HelperClass;
import com.zalneno.fullbatteryandunpluggedalarm.util.IabHelper;
import com.zalneno.fullbatteryandunpluggedalarm.util.IabResult;
import com.zalneno.fullbatteryandunpluggedalarm.util.Inventory;

/**
 * Premium screen: the buy button asks the billing helper whether the full version is owned; if so
 * the pro flag is stored and the screen closes, otherwise a toast says the purchase is not
 * completed.
 */
public class PurchaseActivity extends Activity {

    /**
     * Product id looked up in the returned inventory; only a purchase recorded under this id sets
     * the pro flag.
     */
    static final String SKU_FULL_VERSION = "com.zalneno.fullbatteryandunpluggedalarm.fullversion";

    /**
     * Null before the first tap, after a failed setup and after onDestroy; while it is non-null,
     * setup has been started.
     */
    IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_purchase);

        TextView mToolBarTitle = findViewById(R.id.tv_title);
        mToolBarTitle.setText(getString(R.string.purchase_title));

        ImageView mImgBack = findViewById(R.id.img_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Button mBtnBuy = findViewById(R.id.btn_buy);
        mBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyPremium();
            }
        });
    }

    /**
     * The helper is set up once; later taps only query the inventory again.
     */
    private void buyPremium() {
        if (mHelper != null) {
            queryPurchase();
            return;
        }
        mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    queryPurchase();
                } else {
                    // A failed setup releases and clears the helper, so the next tap runs a fresh
                    // setup instead of querying a helper that never connected.
                    mHelper.dispose();
                    mHelper = null;
                    showNotCompleted();
                }
            }
        });
    }

    private void queryPurchase() {
        try {
            // The result arrives later through inventoryListener. A tap while a query is still
            // running makes this call throw, and that shows the toast instead of queueing a second
            // query.
            mHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            showNotCompleted();
        }
    }

    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // All three checks must pass. A failed query, a null inventory or no purchase for the
            // SKU each count as not completed. On success the flag is stored under IS_PRO_VERSION
            // before the screen closes.
            if (result.isSuccess() && inventory != null && inventory.getPurchase(SKU_FULL_VERSION) != null) {
                AppPrefrence.setBoolean(PurchaseActivity.this, HelperClass.IS_PRO_VERSION, true);
                finish();
            } else {
                showNotCompleted();
            }
        }
    };

    private void showNotCompleted() {
        Toast.makeText(this, getString(R.string.purchase_not_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the billing connection when the screen goes away and resets the field to null.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
