/*
 * A DialogFragment that lists scrap folder names in a ListView and lets the user pick one, create
 * a new folder or cancel. setSpinnerData fills two index-aligned lists, the raw maps and their
 * "scrapname" strings, and the adapter shows the strings. A tapped row records its position and
 * name. Confirm attaches the selected map to the clicked view's tag and hands it to the confirm
 * callback, new folder calls its own callback, and cancel dismisses; neither confirm nor new
 * folder closes the dialog.
 */
package com.talvolin.app.sisunapp.Dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DialogScrap extends DialogFragment implements View.OnClickListener
{
    public Dialog m_dialog;
    private ListView m_lvScrapFolder = null;
    public String m_strSelectSpinner;
    public TextView m_tvConfirm;
    public TextView m_tvNewFolder;
    public TextView m_tvCancel;
    public String m_strHint;
    private DialogScrap_onClick m_ConfirmOnClick = null;
    private DialogScrap_onClick m_NewFolderOnClick = null;

    /**
     * -1 means nothing has been picked yet; each item click sets it to the row position.
     */
    public int m_nSelectIndex = -1;
    private List<Map<String, Object>> m_arrMap = new ArrayList<>();
    private ArrayList<String> m_arrSpinner = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        m_dialog = new Dialog(getActivity());
        m_dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        m_dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        m_dialog.setContentView(R.layout.dialog_scrap);
        m_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_dialog.setCanceledOnTouchOutside(false);

        m_lvScrapFolder = (ListView)m_dialog.findViewById(R.id.m_lvScrapFolder);

        m_tvCancel = (TextView)m_dialog.findViewById(R.id.m_tvCancel);
        m_tvConfirm = (TextView)m_dialog.findViewById(R.id.m_tvConfirm);
        m_tvNewFolder = (TextView)m_dialog.findViewById(R.id.m_tvNewFolder);

        m_tvCancel.setOnClickListener(this);
        m_tvConfirm.setOnClickListener(this);
        m_tvNewFolder.setOnClickListener(this);

        // The adapter wraps m_arrSpinner itself rather than a copy, so the rows show whatever that
        // list holds, one scrap_item row per name.
        ArrayAdapter adSpinner = new ArrayAdapter<>(getActivity(), R.layout.scrap_item, m_arrSpinner);

        m_lvScrapFolder.setAdapter(adSpinner);

        m_lvScrapFolder.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                view.setSelected(true);
                m_nSelectIndex = position;
                m_strSelectSpinner = m_arrSpinner.get(position);
            }
        });

        return m_dialog;
    }

    @Override
    public void onClick(View v)
    {
        if (v == m_tvConfirm)
        {
            // The bounds check leaves the tag unset when nothing is picked (-1) or the index is
            // past the end; for example, with 3 maps, index 2 passes and 3 does not. The callback
            // runs either way, so it may get a view whose tag is not set.
            if (m_arrMap.size() > 0 && m_arrMap.size() > m_nSelectIndex && m_nSelectIndex >= 0)
            {
                v.setTag(m_arrMap.get(m_nSelectIndex));
            }

            if (m_ConfirmOnClick != null)
            {
                m_ConfirmOnClick.DialogScrap_onClick(v, this);
            }
        }
        else if (v == m_tvNewFolder)
        {
            if (m_NewFolderOnClick != null)
            {
                m_NewFolderOnClick.DialogScrap_onClick(v, this);
            }
        }
        else if (v == m_tvCancel)
        {
            m_dialog.dismiss();
        }
    }

    public void setHint(String strHint)
    {
        m_strHint = strHint;
    }

    public void setConfirmButton(DialogScrap_onClick onClick)
    {
        m_ConfirmOnClick = onClick;
    }

    public void setNewFolderButton(DialogScrap_onClick onClick)
    {
        m_NewFolderOnClick = onClick;
    }

    public void setSpinnerData(List<Map<String, Object>> items)
    {
        // Clearing first makes repeated calls replace the data rather than append to it.
        m_arrMap.clear();
        m_arrMap.addAll(items);

        // Keep the displayed names aligned by index with m_arrMap
        m_arrSpinner.clear();
        for (Map<String, Object> map : items)
        {
            // Each map needs a non-null "scrapname" entry; toString on a missing one throws
            // NullPointerException, which leaves m_arrMap filled but m_arrSpinner only partly
            // built.
            m_arrSpinner.add(map.get("scrapname").toString());
        }
    }

    public interface DialogScrap_onClick
    {
        public void DialogScrap_onClick(View v, DialogScrap _this);
    }
}
