/* Stand-in for the in-app billing helper's Purchase (Google Play billing is not served here). */
package com.zalneno.fullbatteryandunpluggedalarm.util;

/**
 * One owned product, by SKU.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
