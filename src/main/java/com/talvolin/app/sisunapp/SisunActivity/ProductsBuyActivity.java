/*
 * Starts the store payment as soon as the activity is created, passing the user's dbid and using
 * onPaymentListener as the callback. A successful payment is forwarded to the server with the
 * store's receipt JSON, item id and purchase id. A 250 reply shows a toast and closes the screen;
 * any other outcome writes the reason into m_tvContent. The progress dialog opened before the
 * server call is closed first thing in the reply handler.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.network.StringConfig;

import java.util.Map;

/**
 * 삼성 인앱 결제 화면. 스토어가 확인한 구매는 SetSamsungInappData 로 서버에 등록하고,
 * 구매가 되지 않으면 그 사유를 보여준다.
 */
public class ProductsBuyActivity extends BaseActivity {

    /**
     * The store item id that startPayment asks for.
     */
    private static final String PRODUCT_ID = "sisun_coupon";
    private TextView m_tvContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            m_context = this;
            IapHelper.getInstance(this).startPayment(PRODUCT_ID, m_userInfo.getM_Userdbid(), onPaymentListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            m_title_layout.addView(LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null));
            ViewGroup content = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_products_buy, null);
            m_content_layout.addView(content);
            m_tvContent = content.findViewById(R.id.m_tvContent);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.coupon_view_buy;
    }

    IapHelper.OnPaymentListener onPaymentListener = new IapHelper.OnPaymentListener() {
        @Override
        public void onPayment(IapHelper.ErrorVo errorVo, IapHelper.PurchaseVo purchaseVo) {
            // Success needs both no error code and a purchase object. Every other case shows the
            // not-completed text with the store's error string.
            if (errorVo.getErrorCode() == IapHelper.IAP_ERROR_NONE && purchaseVo != null) {
                showProgressDialog("");
                // The reply to this request comes back to ikwHttpUrlConnectionListener, which
                // closes the dialog opened just above.
                Sisun_JSONApiParser.SetSamsungInappData(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userid(), m_userInfo.getM_UserKey(),
                        purchaseVo.getJsonString(), purchaseVo.getItemId(), purchaseVo.getPurchaseId(), StringConfig.getSERVER_KEY());
            } else {
                m_tvContent.setText("구매가 완료되지 않았습니다.\n" + errorVo.getErrorString());
            }
        }
    };

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn) {
            // Closed before any checks, so it goes away even on a non-200 reply or a parse error.
            hideProgressDialog();
            try {
                if (conn.getResponseCode() == 200 && conn.getAPI().equals(APIConstants.API_SISUN_SAMSUNGINAPP)) {
                    Map<String, Object> result = (Map<String, Object>) conn.getResponseDateToMap().get("RESULT");
                    // A 250 reply closes the screen, and return skips the failure text below.
                    if (result.get("RESULT").equals(250)) {
                        SisunApplication.showMessage(m_context, "구매가 완료되었습니다.");
                        finish();
                        return;
                    }
                    // Reached for any result other than 250. A non-200 reply or a reply for
                    // another API leaves the text unchanged.
                    m_tvContent.setText("구매가 완료되지 않았습니다.\n" + result.get("RESULTDESC").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
