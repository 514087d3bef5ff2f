/*
 * Declares the events a billing flow reports: store connection, product check and consume each
 * pass the BillingModule and an int response code, and purchase updates pass a Purchase. Two
 * nested classes group int code values for connection and product-check results.
 */
package com.talvolin.app.sisunapp.BillingModule;

import com.android.billingclient.api.Purchase;

public interface BillingModuleCallback {
    void onStoreConnection(BillingModule billingModule, int responseCode);

    void onCheckProduct(BillingModule billingModule, int responseCode);

    void onConsumeResponse(BillingModule billingModule, int responseCode);

    void onPurchasesUpdated(BillingModule billingModule, Purchase purchase);

    static class OpenStore {
        static int CONNECTION_OK = 0;
        static int CONNECTION_FAIL = 1;
        static int CONNECTION_CANCEL = 2;
    }
    static class CheckProduct {
        static int PRODUCT_NULL = 0;
        static int PRODUCT_EMPTY = 1;
        static int PRODUCT_GET = 2;
        static int CONNECTION_FAIL = 3;
    }
}
