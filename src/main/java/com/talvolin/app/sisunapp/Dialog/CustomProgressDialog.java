/*
 * A plain Dialog with no title bar and a transparent window background shows the
 * custom_progress_dialog layout. Both setTitle overloads write into the layout's own m_tvTitle
 * label and make it visible, instead of using the window title.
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

public class CustomProgressDialog extends Dialog
{
    public TextView m_tvTitle;

    public CustomProgressDialog(Context context)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress_dialog);
        m_tvTitle = (TextView)findViewById(R.id.m_tvTitle);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setTitle(String strTitle)
    {
        // Empty or whitespace-only text leaves the label's text and visibility as they were; for
        // example, "  " is ignored.
        if (strTitle.trim().length() > 0)
        {
            m_tvTitle.setText(strTitle);
            m_tvTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setTitle(int resId)
    {
        m_tvTitle.setText(resId);
        m_tvTitle.setVisibility(View.VISIBLE);
    }
}
