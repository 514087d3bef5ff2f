// Stand-in for the Samsung in-app purchase helper (not served here): no store is reachable, so every payment answers not completed.
package com.samsung.android.sdk.iap.lib.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class IapHelper {

    public interface OnPaymentListener {
        void onPayment(ErrorVo errorVo, PurchaseVo purchaseVo);
    }

    public static class ErrorVo {
        private final int m_nErrorCode;
        private final String m_strErrorString;

        ErrorVo(int nErrorCode, String strErrorString) {
            m_nErrorCode = nErrorCode;
            m_strErrorString = strErrorString;
        }

        public int getErrorCode() { return m_nErrorCode; }
        public String getErrorString() { return m_strErrorString; }
    }

    // 스토어가 확인한 구매 (이 대역은 만들지 않는다)
    public static class PurchaseVo {
        private String m_strItemId, m_strPurchaseId, m_strJsonString;

        public String getItemId() { return m_strItemId; }
        public String getPurchaseId() { return m_strPurchaseId; }
        public String getJsonString() { return m_strJsonString; }
    }

    public static final int IAP_ERROR_NONE = 0;
    public static final int IAP_ERROR_NOT_EXIST_LOCAL_STORE = -1002;
    public static final int IAP_ERROR_INITIALIZATION = -1000;

    private final Context m_context;

    private IapHelper(Context context) {
        m_context = context;
    }

    /**
     * A new helper each call; Samsung's keeps one instance.
     */
    public static IapHelper getInstance(Context context) {
        return new IapHelper(context.getApplicationContext());
    }

    /**
     * Opens no payment screen, unlike Samsung's helper: it only checks that Galaxy Store is
     * installed and reports an error either way.
     */
    public void startPayment(String strItemId, String strPassThroughParam, OnPaymentListener listener) {
        ErrorVo error;
        try {
            m_context.getPackageManager().getPackageInfo("com.sec.android.app.samsungapps", 0);
            error = new ErrorVo(IAP_ERROR_INITIALIZATION, "Galaxy Store 에 연결할 수 없습니다.");
        } catch (PackageManager.NameNotFoundException e) {
            error = new ErrorVo(IAP_ERROR_NOT_EXIST_LOCAL_STORE, "Galaxy Store 가 설치되어 있지 않습니다.");
        }
        final ErrorVo result = error;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPayment(result, null));
    }
}
