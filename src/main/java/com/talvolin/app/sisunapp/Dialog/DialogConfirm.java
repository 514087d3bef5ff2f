/*
 * A DialogFragment that builds a titleless, full-screen-flagged AppCompatDialog showing a message
 * with confirm and cancel buttons. Callers set the content, the confirm label and the callbacks
 * through the setters before the dialog is shown, because onCreateDialog reads those fields once
 * when it builds the views. A button appears only if its callback was set. Either click runs that
 * callback with the clicked view and this fragment, then dismisses.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

import com.talvolin.app.sisunapp.R;

public class DialogConfirm extends DialogFragment implements View.OnClickListener
{
    public AppCompatDialog m_dialog;
    public TextView m_tvConfirm = null;
    public TextView m_tvCancel = null;
    public TextView m_tvContent = null;
    /**
     * Null means the matching button is hidden when the dialog is built; set through
     * setConfirmButton and setCancelButton.
     */
    private DialogConfirm_onClick m_ConfirmOnClick = null;
    private DialogCancel_onClick m_CancelOnClick = null;

    private String m_strInputString = "";
    private String m_strConfirmName = "";

    @NonNull
    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState)
    {
        m_dialog = new AppCompatDialog(getActivity());
        m_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        m_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_dialog.setContentView(R.layout.dialog_confirm);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        m_tvCancel = (TextView)m_dialog.findViewById(R.id.m_tvCancel);
        m_tvConfirm = (TextView)m_dialog.findViewById(R.id.m_tvConfirm);
        m_tvContent = (TextView)m_dialog.findViewById(R.id.m_tvContent);
        // Line is hidden whenever either button is hidden, so it shows only when both callbacks
        // are set; with neither set, the dialog has no buttons at all.
        View Line = (View)m_dialog.findViewById(R.id.Line);

        m_tvContent.setText(m_strInputString);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);

        // An empty or blank confirm name keeps the label that comes from the layout.
        if (m_strConfirmName.trim().length() > 0)
        {
            m_tvConfirm.setText(m_strConfirmName);
        }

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

        return m_dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            if (m_ConfirmOnClick != null)
            {
                // The callback runs before dismiss, so it can still read this fragment's views,
                // such as m_tvContent.
                m_ConfirmOnClick.DialogConfirm_onClick(v, this);
            }
            m_dialog.dismiss();
        } else if (v == m_tvCancel) {
            if (m_CancelOnClick != null)
            {
                m_CancelOnClick.DialogCancel_onClick(v, this);
            }
            m_dialog.dismiss();
        }
    }

    /**
     * The text is only stored here and is copied into m_tvContent when onCreateDialog runs, so a
     * call after that changes nothing on screen.
     */
    public void setContent(String str)
    {
        m_strInputString = str;
    }

    public void setConfirmButton(DialogConfirm_onClick pConfirmOnClick)
    {
        m_ConfirmOnClick = pConfirmOnClick;
    }

    public void setCancelButton(DialogCancel_onClick pCancelOnClick)
    {
        m_CancelOnClick = pCancelOnClick;
    }

    public void setConfirmButtonName(String strName)
    {
        m_strConfirmName = strName;
    }

    public interface DialogConfirm_onClick
    {
        public void DialogConfirm_onClick(View v, DialogConfirm _this);
    }

    public interface DialogCancel_onClick
    {
        public void DialogCancel_onClick(View v, DialogConfirm _this);
    }
}
