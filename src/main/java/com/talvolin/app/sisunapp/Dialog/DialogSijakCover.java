/*
 * Shows a two-button choice dialog with no title and a transparent window background, which
 * touches outside the dialog do not cancel. The caller registers one callback for the album button
 * and one for the camera button. A click on either button runs its callback, if one is set, with
 * the clicked view and the dialog, then dismisses the dialog if it is still showing.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.talvolin.app.sisunapp.R;

public class DialogSijakCover extends Dialog implements View.OnClickListener {

    /**
     * Looked up in the constructor from dialog_sijakcover, so the layout must contain both ids, or
     * the setOnClickListener calls fail.
     */
    public View     m_btnAlbum, m_btnCamera;

    public interface DialogSijakCover_onClick {
        void DialogSijakCover_onClick(View v, DialogSijakCover dlg);
    }

    /**
     * m_OnClick1 serves the album button and m_OnClick2 the camera button. Either may stay null,
     * and then a click only dismisses.
     */
    private DialogSijakCover_onClick m_OnClick1 = null;
    private DialogSijakCover_onClick m_OnClick2 = null;

    public void setAlbumButton(DialogSijakCover_onClick OnClick){
        m_OnClick1 = OnClick;
    }
    public void setCameraButton(DialogSijakCover_onClick OnClick){
        m_OnClick2 = OnClick;
    }

    public DialogSijakCover(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sijakcover);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(false);

        m_btnAlbum = findViewById(R.id.m_tvAlbum);
        m_btnCamera = findViewById(R.id.m_tvCamera);

        m_btnAlbum.setOnClickListener(this);
        m_btnCamera.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if( v == m_btnAlbum) {
            if(m_OnClick1 != null){
                m_OnClick1.DialogSijakCover_onClick(v, this);
            }
            // Dismiss comes after the callback, so the callback still sees the dialog open. The
            // isShowing check skips the dismiss when the callback has already closed it.
            if(isShowing()) dismiss();
        }else if(v == m_btnCamera){
            if(m_OnClick2 != null){
                m_OnClick2.DialogSijakCover_onClick(v, this);
            }
            if(isShowing()) dismiss();
        }
    }
}
