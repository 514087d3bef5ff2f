/*
 * Shows a message dialog with text, an icon and up to two buttons, cancel and confirm; touching
 * outside dismisses it. The buttons and divider stay as the layout defines them until
 * setCancelButton or setConfirmButton registers a callback. Each setter shows the button row and
 * its own button, and shows the divider once the other button is visible too. A click runs the
 * matching callback, then dismisses the dialog.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

public class DialogSijakMsg extends Dialog implements View.OnClickListener {

    public TextView m_tvMsg, m_tvCancel, m_tvConfirm;
    public ImageView    m_ivMsgIcon;
    /**
     * Line is the divider between the two buttons and m_button is the row holding them. This class
     * only ever makes them visible and never hides them.
     */
    public View     Line, m_button;

    public interface DialogSijakMsg_onClick {
        void DialogSijakMsg_onClick(View v, DialogSijakMsg dlg);
    }

    /**
     * m_OnClick1 belongs to cancel and m_OnClick2 to confirm. A null callback means the click only
     * dismisses.
     */
    private DialogSijakMsg_onClick m_OnClick1 = null;
    private DialogSijakMsg_onClick m_OnClick2 = null;

    public DialogSijakMsg(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sijak_msg);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCanceledOnTouchOutside(true);

        m_tvMsg         = (TextView)findViewById(R.id.m_tvMsg);
        m_ivMsgIcon     = (ImageView)findViewById(R.id.m_ivMsgIcon);

        Line        = findViewById(R.id.Line);
        m_button    = findViewById(R.id.m_button);
        m_tvCancel  = (TextView)findViewById(R.id.m_tvCancel);
        m_tvConfirm = (TextView)findViewById(R.id.m_tvConfirm);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if( v == m_tvCancel) {
            if(m_OnClick1 != null){
                m_OnClick1.DialogSijakMsg_onClick(v, this);
            }
            // The callback runs first, while the dialog is open. isShowing avoids a second dismiss
            // when the callback already closed it.
            if(isShowing()) dismiss();
        }else if(v == m_tvConfirm){
            if(m_OnClick2 != null){
                m_OnClick2.DialogSijakMsg_onClick(v, this);
            }
            if(isShowing()) dismiss();
        }
    }

    public void setMessage(String Message){
        m_tvMsg.setText(Message);
    }

    /**
     * Three overloads set the icon from a resource id, a bitmap or a drawable. The last one called
     * wins.
     */
    public void setIcon(int resid){
        m_ivMsgIcon.setImageResource(resid);
    }

    public void setIcon(Bitmap bitmap){
        m_ivMsgIcon.setImageBitmap(bitmap);
    }

    public void setIcon(Drawable drawable){
        m_ivMsgIcon.setImageDrawable(drawable);
    }

    public void setCancelButton(DialogSijakMsg_onClick OnClick){
        m_OnClick1 = OnClick;

        m_button.setVisibility(View.VISIBLE);
        m_tvCancel.setVisibility(View.VISIBLE);
        // The divider appears only when the other button is already visible. So calling the two
        // setters in either order ends with both buttons and the divider shown.
        if(m_tvConfirm.getVisibility() == View.VISIBLE){
            Line.setVisibility(View.VISIBLE);
        }
    }

    public void setConfirmButton(DialogSijakMsg_onClick OnClick){
        m_OnClick2 = OnClick;

        m_button.setVisibility(View.VISIBLE);
        m_tvConfirm.setVisibility(View.VISIBLE);
        if(m_tvCancel.getVisibility() == View.VISIBLE){
            Line.setVisibility(View.VISIBLE);
        }
    }
}
