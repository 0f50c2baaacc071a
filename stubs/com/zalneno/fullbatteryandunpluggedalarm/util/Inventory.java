/* Stand-in for the in-app billing helper's Inventory (Google Play billing is not served here). */
package com.zalneno.fullbatteryandunpluggedalarm.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU. Main code never adds one, so the app stays unpaid; only a
 * test in this package can add to {@link #ownedPurchases}.
 */
public class Inventory {

    static final Map<String, Purchase> ownedPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return ownedPurchases.get(sku);
    }
}
