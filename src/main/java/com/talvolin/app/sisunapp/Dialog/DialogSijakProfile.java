/*
 * Collects profile text in a dialog with cancel and confirm buttons; touches outside do not cancel
 * it. Confirm accepts the text only if it has a non-blank character: it stores the text in
 * m_strProfileText, runs the registered callback and dismisses. Blank text instead shows a message
 * and keeps the dialog open. Cancel dismisses without touching the stored text, so getProfileText
 * then returns the last accepted or set value.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

public class DialogSijakProfile extends Dialog implements View.OnClickListener {

    public View     m_tvCancel;
    public View     m_tvConfirm;

    public TextView m_tvProfileText;
    /**
     * Starts empty and changes only through setProfileText or an accepted confirm.
     */
    public String   m_strProfileText    = "";

    public interface DialogSijakProfile_onClick {
        void DialogSijakProfile_onClick(View v, DialogSijakProfile dlg);
    }

    private DialogSijakProfile_onClick m_OnClick = null;

    public void setConfirmButton(DialogSijakProfile_onClick OnClick){
        m_OnClick   = OnClick;
    }

    public DialogSijakProfile(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sijak_profile);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);

        m_tvCancel  = findViewById(R.id.m_tvCancel);
        m_tvConfirm = findViewById(R.id.m_tvConfirm);

        m_tvProfileText = (TextView)findViewById(R.id.m_tvProfileText);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if( v == m_tvConfirm) {
            // Trimming only tests for blankness, and the stored text keeps its spaces. For
            // example, "  hi " passes and is stored as "  hi ", while "   " fails.
            if(m_tvProfileText.getText().toString().trim().length()>0) {
                m_strProfileText = m_tvProfileText.getText().toString();
                // The callback runs before dismiss, so it can read getProfileText and get the
                // newly accepted value.
                if(m_OnClick != null) {
                    m_OnClick.DialogSijakProfile_onClick(v, this);
                }
                dismiss();
            } else {
                SisunApplication.showMessage(getContext(), R.string.sijak_profile);
            }
        } else if(v == m_tvCancel) {
            dismiss();
        }
    }

    public void setProfileText(String ProfileText) {
        m_tvProfileText.setText(ProfileText);
        m_strProfileText    = ProfileText;
    }

    public String getProfileText() {
        return m_strProfileText;
    }
}
