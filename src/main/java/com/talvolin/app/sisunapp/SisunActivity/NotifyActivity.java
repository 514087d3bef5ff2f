/*
 * Shows a popup dialog built from the application's stored popup data: a background colour and an
 * image loaded from the value stored under "popupimage". Cancel just closes the dialog. Confirm
 * stores "POPUPSHOW" under the popup's sp_id before closing. Tapping the image opens sp_linkurl
 * with ACTION_VIEW, then closes. Every click on these three views clears the application's
 * show-popup flag.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.Task.BitmapWorkerTaskFromFile;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import java.util.Map;

public class NotifyActivity extends AppCompatActivity implements View.OnClickListener {
    TextView m_tvCancel;
    TextView m_tvConfirm;
    ImageView m_ivNoti;
    Map m_dicPopupData;
    String m_strID = "";
    /**
     * sp_imgurl is only logged; the picture itself comes from the "popupimage" environment value.
     */
    String m_strImageUrl = "";
    String m_strLinkUrl = "";
    String m_strBGColor = "#ffffffff";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.dialog_noti);

            m_tvCancel = (TextView)findViewById(R.id.m_tvCancel);
            m_tvConfirm = (TextView)findViewById(R.id.m_tvConfirm);
            m_ivNoti = (ImageView)findViewById(R.id.m_ivNoti);

            m_tvCancel.setOnClickListener(this);
            m_tvConfirm.setOnClickListener(this);
            m_ivNoti.setOnClickListener(this);

            m_dicPopupData = SisunApplication.getApp().getPopupData();

            m_strID = JSONConvert.getValue(m_dicPopupData, "sp_id");
            m_strImageUrl = JSONConvert.getValue(m_dicPopupData, "sp_imgurl");
            m_strLinkUrl = JSONConvert.getValue(m_dicPopupData, "sp_linkurl");
            m_strBGColor = JSONConvert.getValue(m_dicPopupData, "sp_backcolor");
            // If sp_backcolor is not a color Color.parseColor accepts, no background is set and
            // the image load below still runs.
            try {
                m_ivNoti.setBackgroundColor(Color.parseColor(m_strBGColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
            m_ivNoti.setTag(R.id.contentid, "popimage");

            Log.d("setPopupImage", "ImageUrl 2: "+m_strImageUrl);
            Log.d("setPopupImage", "LinkUrl 2: "+m_strLinkUrl);
            String strPopupImage = CommonUtil.getEnv(getApplicationContext(), "popupimage", "");
            // The image is loaded only when a non-empty "popupimage" value is stored and
            // cancelPotentialWork allows it. Otherwise the view shows only its background colour.
            if(strPopupImage != null && strPopupImage.length() >0 && BitmapWorkerTaskFromFile.cancelPotentialWork(m_ivNoti, "")) {
                BitmapWorkerTaskFromFile task = new BitmapWorkerTaskFromFile(strPopupImage,
                        "popimage", m_ivNoti, SisunApplication.getApp().getMemCache());
                // The placeholder drawable holds the task so a later load on the same view can
                // find and cancel it.
                BitmapWorkerTaskFromFile.AsyncBitmapDrawable asyncDrawable = new BitmapWorkerTaskFromFile.AsyncBitmapDrawable(getResources(), null, task);

                m_ivNoti.setImageDrawable(asyncDrawable);

                task.DoProcess(strPopupImage);

            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == m_tvCancel) {
            this.finish();
        }
        else if(v == m_tvConfirm) {
            try{
                // If sp_id is missing, the exception is swallowed and the dialog still closes
                // without storing anything.
                CommonUtil.putEnv(getApplicationContext(), m_dicPopupData.get("sp_id").toString(), "POPUPSHOW");
            }
            catch(Exception e) { }
            this.finish();
        }
        else if(v == m_ivNoti) {
            try{
                // An empty or blank link skips the browser launch but still closes the dialog.
                if(m_strLinkUrl != null && m_strLinkUrl.trim().length() > 0)
                {
                    Uri uri = Uri.parse(m_strLinkUrl);
                    Intent itLink = new Intent(Intent.ACTION_VIEW, uri);
                    itLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.startActivity(itLink);
                }
            }
            catch (Exception e)
            {

            }
            this.finish();
        }
        // This runs after finish() for all three handled views, so the flag is cleared no matter
        // which button closed the popup.
        SisunApplication.getApp().setShowPopup(false);
    }
}
