/*
 * A DialogFragment showing a notice image with optional confirm and cancel buttons in a titleless,
 * full-screen-flagged dialog. Callers configure it with the setters before showing it, since
 * onCreateDialog reads the button name, the callbacks, the background colour and the image URL
 * once. The image is fetched by the application's shared ImageLoader, using SisunApplication's
 * display options and listener. Confirm and cancel run their callback and then dismiss; tapping
 * the image only runs its callback and leaves the dialog open.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DialogNoti extends DialogFragment implements View.OnClickListener
{
    public Dialog m_dialog;
    public TextView m_tvConfirm = null;
    public TextView m_tvCancel = null;
    public ImageView m_ivNoti = null;
    private DialogConfirm_onClick m_ConfirmOnClick = null;
    private DialogCancel_onClick m_CancelOnClick = null;
    private DialogImage_onClick m_ImageOnClick = null;

    private String m_strConfirmName = "";
    private String m_strUrl = "";
    /**
     * Opaque white by default; setImageBg replaces it, and it is painted behind the image when the
     * dialog is built.
     */
    private int    m_nBGColor = Color.parseColor("#ffffffff");

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        m_dialog = new Dialog(getActivity());
        m_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        m_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_dialog.setContentView(R.layout.dialog_noti);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        m_tvCancel = (TextView)m_dialog.findViewById(R.id.m_tvCancel);
        m_tvConfirm = (TextView)m_dialog.findViewById(R.id.m_tvConfirm);
        m_ivNoti = (ImageView)m_dialog.findViewById(R.id.m_ivNoti);
        View Line = (View)m_dialog.findViewById(R.id.Line);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);
        m_ivNoti.setOnClickListener(this);

        if (m_strConfirmName.trim().length() > 0)
        {
            m_tvConfirm.setText(m_strConfirmName);
        }

        // Line is hidden whenever either button is hidden, so it stays only when both callbacks
        // are set.
        if (m_ConfirmOnClick == null)
        {
            Line.setVisibility(View.GONE);
            m_tvConfirm.setVisibility(View.GONE);
        }

        if (m_CancelOnClick == null)
        {
            Line.setVisibility(View.GONE);
            m_tvCancel.setVisibility(View.GONE);
        }

        // Any exception from setting the colour or starting the image load is printed and
        // swallowed, so the dialog is still returned, without the image.
        try
        {
            m_ivNoti.setBackgroundColor(m_nBGColor);

            // A null or empty URL skips loading and leaves only the background colour showing.
            if (m_strUrl != null && m_strUrl.length() > 0)
            {
                ImageLoader imageLoader = SisunApplication.getApp().getImageLoader();
                imageLoader.displayImage(m_strUrl, m_ivNoti,SisunApplication.m_options, SisunApplication.getApp().m_animateFirstListener);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return m_dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            if (m_ConfirmOnClick != null)
            {
                m_ConfirmOnClick.DialogConfirm_onClick(v, this);
            }
            m_dialog.dismiss();
        } else if (v == m_tvCancel) {
            if (m_CancelOnClick != null)
            {
                m_CancelOnClick.DialogCancel_onClick(v, this);
            }
            m_dialog.dismiss();
        } else if (v == m_ivNoti) {
            if (m_ImageOnClick != null)
            {
                m_ImageOnClick.DialogImage_onClick(v, this);
            }
        }

    }

    public void setImageButton(DialogImage_onClick pImageOnClick)
    {
        m_ImageOnClick = pImageOnClick;
    }

    public void setConfirmButton(DialogConfirm_onClick pConfirmOnClick)
    {
        m_ConfirmOnClick = pConfirmOnClick;
    }

    public void setCancelButton(DialogCancel_onClick pCancelOnClick)
    {
        m_CancelOnClick = pCancelOnClick;
    }

    /**
     * Takes a colour string that Color.parseColor accepts, such as "#RRGGBB" or "#AARRGGBB". An
     * unparsable string makes parseColor throw IllegalArgumentException here, at call time, not
     * later in onCreateDialog.
     */
    public void setImageBg(String nBGColor)
    {
        m_nBGColor = Color.parseColor(nBGColor);
    }

    /**
     * The URL is only stored; the load starts when onCreateDialog runs.
     */
    public void setImage(String url)
    {
        m_strUrl = url;
    }

    public void setConfirmButtonName(String strName)
    {
        m_strConfirmName = strName;
    }

    public interface DialogConfirm_onClick
    {
        public void DialogConfirm_onClick(View v, DialogNoti _this);
    }

    public interface DialogCancel_onClick
    {
        public void DialogCancel_onClick(View v, DialogNoti _this);
    }

    public interface DialogImage_onClick
    {
        public void DialogImage_onClick(View v, DialogNoti _this);
    }
}
