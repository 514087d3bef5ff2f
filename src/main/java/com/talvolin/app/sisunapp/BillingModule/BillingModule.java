/*
 * Wraps a Play Billing client for one-time in-app products and reports each step to a
 * BillingModuleCallback. A caller runs openStore and waits for onStoreConnection with
 * CONNECTION_OK, then runs checkProduct with a list of SKU ids. The SkuDetails that query keeps
 * are read back through getSkuDetails, and one of them is passed to purchase. Successful purchases
 * come back through onPurchasesUpdated, one callback per Purchase, and consume then reports its
 * response code. The stored detail list is the only state these steps share.
 */
package com.talvolin.app.sisunapp.BillingModule;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Play 결제: 스토어 연결, 상품 확인, 구매, 소비. 결과는 BillingModuleCallback 으로 알린다.
 */
public class BillingModule implements PurchasesUpdatedListener {

    /**
     * Built with this object as its purchase listener, so every purchase flow launched from it
     * ends in onPurchasesUpdated below.
     */
    private final BillingClient m_billingClient;
    private final BillingModuleCallback m_callback;
    /**
     * Starts empty and is replaced only when a query returns a non-empty list; a failed or empty
     * query leaves the previous list in place.
     */
    private List<SkuDetails> m_lstSkuDetails = new ArrayList<>();

    public BillingModule(Context context, BillingModuleCallback callback) {
        m_callback = callback;
        m_billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    public void openStore() {
        m_billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int nCode = result.getResponseCode();
                // OK maps to CONNECTION_OK and USER_CANCELED to CONNECTION_CANCEL; every other
                // response code maps to CONNECTION_FAIL.
                m_callback.onStoreConnection(BillingModule.this, nCode == BillingClient.BillingResponseCode.OK ? BillingModuleCallback.OpenStore.CONNECTION_OK
                        : nCode == BillingClient.BillingResponseCode.USER_CANCELED ? BillingModuleCallback.OpenStore.CONNECTION_CANCEL : BillingModuleCallback.OpenStore.CONNECTION_FAIL);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is reported the same way as a failed setup, and nothing
                // here reconnects.
                m_callback.onStoreConnection(BillingModule.this, BillingModuleCallback.OpenStore.CONNECTION_FAIL);
            }
        });
    }

    public void closeStore() {
        m_billingClient.endConnection();
    }

    public void checkProduct(List<String> lstSku) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(lstSku).setType(BillingClient.SkuType.INAPP).build();
        m_billingClient.querySkuDetailsAsync(params, (result, list) -> {
            // Stays CONNECTION_FAIL for any non-OK response, so the callback fires once per query
            // whatever the outcome.
            int nCode = BillingModuleCallback.CheckProduct.CONNECTION_FAIL;
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (list == null) {
                    nCode = BillingModuleCallback.CheckProduct.PRODUCT_NULL;
                } else if (list.isEmpty()) {
                    nCode = BillingModuleCallback.CheckProduct.PRODUCT_EMPTY;
                } else {
                    m_lstSkuDetails = list;
                    nCode = BillingModuleCallback.CheckProduct.PRODUCT_GET;
                }
            }
            m_callback.onCheckProduct(BillingModule.this, nCode);
        });
    }

    public List<SkuDetails> getSkuDetails() {
        return m_lstSkuDetails;
    }

    public void purchase(Activity activity, SkuDetails skuDetails) {
        m_billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public void consume(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // Only the response code is passed on; the returned token is not used.
        m_billingClient.consumeAsync(params, (result, token) -> m_callback.onConsumeResponse(BillingModule.this, result.getResponseCode()));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        // Cancelled or failed purchases, and an OK result with a null list, produce no callback at
        // all.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                m_callback.onPurchasesUpdated(this, purchase);
            }
        }
    }
}
