/*
 * A DialogFragment from the framework android.app package, unlike the androidx ones beside it,
 * that shows a message with a single confirm button in a titleless, full-screen-flagged dialog.
 * Content set with setContent before showing is copied into m_tvContent when the dialog is built.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

public class DialogShow extends DialogFragment implements View.OnClickListener
{
    public Dialog m_dialog;
    public TextView m_tvConfirm = null;
    public TextView m_tvContent = null;
    private DialogShow_onClick m_onClick = null;
    private String m_strInputString = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        m_dialog = new Dialog(getActivity());
        m_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        m_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_dialog.setContentView(R.layout.dialog_show);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        m_tvConfirm = (TextView)m_dialog.findViewById(R.id.m_tvConfirm);
        m_tvContent = (TextView)m_dialog.findViewById(R.id.m_tvContent);
        // The m_dlgTitle view is always hidden, so only the content and the confirm button show.
        View line = (View)m_dialog.findViewById(R.id.m_dlgTitle);

        line.setVisibility(View.GONE);
        m_tvContent.setText(m_strInputString);

        m_tvConfirm.setOnClickListener(this);

        return m_dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            // With a callback set, confirm only calls it and leaves the dialog open; without one,
            // confirm cancels the dialog rather than dismissing it.
            if (m_onClick != null)
            {
                m_onClick.DialogShow_onClick(v, this);
            }
            else
            {
                m_dialog.cancel();
            }
        }
    }

    /**
     * The text is only stored, so this has no effect on a dialog that is already built.
     */
    public void setContent(String str)
    {
        m_strInputString = str;
    }

    public void setConfirmButton(DialogShow_onClick pConfirmOnClick)
    {
        m_onClick = pConfirmOnClick;
    }

    public interface DialogShow_onClick
    {
        public void DialogShow_onClick(View v, DialogShow _this);
    }
}
