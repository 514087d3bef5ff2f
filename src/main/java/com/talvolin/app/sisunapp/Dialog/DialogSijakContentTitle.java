/*
 * A plain titleless Dialog that edits a content title in m_tvName; touches outside are ignored.
 * setContentTitle preloads both the text field and m_strContentTitle. A confirm with non-blank
 * text copies the typed text back into m_strContentTitle, runs the callback and dismisses, while
 * blank text shows a message and keeps the dialog open. Cancel dismisses without touching
 * m_strContentTitle, so getContentTitle then returns the last confirmed or preset value.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class DialogSijakContentTitle extends Dialog implements View.OnClickListener
{
    public View m_tvCancel;
    public View m_tvConfirm;
    public TextView m_tvName;
    public String m_strContentTitle = "";
    private DialogSijakContentTitle_onClick m_OnClick = null;

    public DialogSijakContentTitle(@NonNull Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sijak_content_title);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        m_tvCancel = (View)findViewById(R.id.m_tvCancel);
        m_tvConfirm = (View)findViewById(R.id.m_tvConfirm);
        m_tvName = (TextView)findViewById(R.id.m_tvName);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            // Blankness is tested after trimming, but the stored title keeps its surrounding
            // spaces.
            if (m_tvName.getText().toString().trim().length() > 0)
            {
                m_strContentTitle = m_tvName.getText().toString();

                if (m_OnClick != null)
                {
                    // The callback runs before dismiss and can read the new title through
                    // getContentTitle.
                    m_OnClick.DialogSijakContentTitle_onClick(v, this);
                }

                dismiss();
            }
            else
            {
                SisunApplication.showMessage(getContext(), R.string.sijak_poems_title);
            }
        }
        else if (v == m_tvCancel)
        {
            dismiss();
        }
    }

    public void setConfirmButton(DialogSijakContentTitle_onClick onClick)
    {
        m_OnClick = onClick;
    }

    /**
     * The views are looked up in the constructor, so this can be called at any point after
     * construction, before or after show.
     */
    public void setContentTitle(String strContentTitle)
    {
        m_tvName.setText(strContentTitle);
        m_strContentTitle = strContentTitle;
    }

    public String getContentTitle()
    {
        return m_strContentTitle;
    }

    public interface DialogSijakContentTitle_onClick
    {
        public void DialogSijakContentTitle_onClick(View v, DialogSijakContentTitle _this);
    }
}
