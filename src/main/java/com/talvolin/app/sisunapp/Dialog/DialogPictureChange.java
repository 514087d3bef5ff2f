/*
 * A plain titleless Dialog offering two choices, album and camera, each wired in the constructor
 * to this class's onClick. The callback set through setAlbumButton or setCameraButton runs first,
 * then the dialog dismisses itself if it is still showing. Touches outside do not close it.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.talvolin.app.sisunapp.R;

public class DialogPictureChange extends Dialog implements View.OnClickListener
{
    public View m_btnAlbum;
    public View m_btnCamera;
    /**
     * m_OnClick1 serves the album view and m_OnClick2 the camera view; either may be null, in
     * which case a click only dismisses.
     */
    private DialogPictureChange_onClick m_OnClick1 = null;
    private DialogPictureChange_onClick m_OnClick2 = null;

    public DialogPictureChange(@NonNull Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picturechange);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        m_btnAlbum = findViewById(R.id.m_tvAlbum);
        m_btnCamera = findViewById(R.id.m_tvCamera);

        m_btnAlbum.setOnClickListener(this);
        m_btnCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_btnAlbum)
        {
            if (m_OnClick1 != null)
            {
                m_OnClick1.DialogPictureChange_onClick(v, this);
            }

            // The isShowing check covers a callback that has already dismissed the dialog itself.
            if (isShowing())
            {
                dismiss();
            }
        }
        else if (v == m_btnCamera)
        {
            if (m_OnClick2 != null)
            {
                m_OnClick2.DialogPictureChange_onClick(v, this);
            }

            if (isShowing())
            {
                dismiss();
            }
        }
    }

    public void setAlbumButton(DialogPictureChange_onClick onClick)
    {
        m_OnClick1 = onClick;
    }

    public void setCameraButton(DialogPictureChange_onClick onClick)
    {
        m_OnClick2 = onClick;
    }

    public interface DialogPictureChange_onClick
    {
        public void DialogPictureChange_onClick(View v, DialogPictureChange _this);
    }
}
