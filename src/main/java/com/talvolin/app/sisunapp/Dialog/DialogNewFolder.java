/*
 * A DialogFragment that asks for a folder name in a titleless dialog that touches outside do not
 * close. Confirm with a non-blank name stores the typed text in m_strNewFolder and calls the
 * callback, which can read it through getFolderName; a blank name shows a message instead. Cancel
 * dismisses, while confirm leaves the dialog open unless the callback closes it.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class DialogNewFolder extends DialogFragment implements View.OnClickListener
{
    public Dialog m_dialog;

    public TextView m_tvName;
    public TextView m_tvConfirm;
    public TextView m_tvCancel;
    public String m_strNewFolder = "";
    /**
     * Set with setConfirmButton; when null, a valid confirm only updates m_strNewFolder.
     */
    private DialogNewFolder_onClick m_OnClick = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        m_dialog = new Dialog(getActivity());
        m_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        m_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_dialog.setContentView(R.layout.dialog_newfolder);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.setCanceledOnTouchOutside(false);

        m_tvName = (TextView)m_dialog.findViewById(R.id.m_tvName);

        m_tvConfirm = (TextView)m_dialog.findViewById(R.id.m_tvConfirm);
        m_tvConfirm.setOnClickListener(this);

        m_tvCancel = (TextView)m_dialog.findViewById(R.id.m_tvCancel);
        m_tvCancel.setOnClickListener(this);

        return m_dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            // Blankness is judged on the trimmed text, but the stored name keeps its spaces; for
            // example, " a " is saved as " a ".
            if (m_tvName.getText().toString().trim().length() > 0)
            {
                m_strNewFolder = m_tvName.getText().toString();

                if (m_OnClick != null)
                {
                    m_OnClick.DialogNewFolder_onClick(v, this);
                }
            }
            else
            {
                SisunApplication.showMessage(getContext(), R.string.dialog_new_folder_name);
            }
        }
        else if (v == m_tvCancel)
        {
            m_dialog.dismiss();
        }
    }

    public void setConfirmButton(DialogNewFolder_onClick onClick)
    {
        m_OnClick = onClick;
    }

    /**
     * Returns "" until a confirm with a non-blank name has happened.
     */
    public String getFolderName()
    {
        return m_strNewFolder;
    }

    public interface DialogNewFolder_onClick
    {
        public void DialogNewFolder_onClick(View v, DialogNewFolder _this);
    }
}
