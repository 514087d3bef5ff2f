/*
 * Shows a searchable list of libraries fetched from the server and opens a login screen for the
 * tapped entry. onCreate looks up the views, starts the list request and wires the listeners. The
 * response listener builds a LibListAdapter from the LISTRESULT array and reapplies any text
 * already typed. Typing filters that adapter through afterTextChanged, and the close icon clears
 * the field. Tapping a row reads the map stored on the row view and passes its guid, name and id
 * to LibLoginActivity.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.BounceListView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.LibListAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LibraryListActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    private static String TAG = "LibraryListActivity";

    EditText        m_etSearchText;
    View            m_ivTextClose;
    BounceListView  m_lvLibrarym;
    /**
     * Last search text, trimmed. It is kept so that a list arriving after the user has typed is
     * filtered at once. It starts empty, so no filter runs by default.
     */
    String          m_strFiterText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the request below, which receives this context; the response listener also
        // uses it for the adapter and messages.
        m_context = this;

        try {
            m_ivTextClose   = (View)findViewById(R.id.m_ivTextClose);
            m_lvLibrarym    = (BounceListView)findViewById(R.id.m_lvLibrarym);
            m_etSearchText  = (EditText)findViewById(R.id.m_etSearchText);

            // Results are delivered to ikwHttpUrlConnectionListener, not returned here. Until the
            // list response arrives the list view has no adapter, which is why afterTextChanged
            // checks for null.
            Sisun_JSONApiParser.GetLibList(m_context, ikwHttpUrlConnectionListener);

            // Clicks go to onClick below, which passes them to BaseActivity first.
            m_ivTextClose.setOnClickListener(this);
            m_etSearchText.addTextChangedListener(this);

            m_lvLibrarym.setOnItemClickListener(this);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the toolbar and content containers with the common toolbar and the library list
     * layouts. It then places the content below the toolbar and paints the content container's
     * parent with the login background colour.
     */
    @Override
    protected void initLayout() {

        try {
            m_title_layout              = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout            = (ViewGroup) findViewById(R.id.m_content_layout);

            ViewGroup   viewToolbar     = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            ViewGroup   viewContent     = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_library_list, null);

            m_title_layout.addView(viewToolbar);
            m_content_layout.addView(viewContent);

            // Full size in both directions plus a BELOW rule keeps the list from running under the
            // toolbar.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);

            m_content_layout.setLayoutParams(lp);

            ((View)m_content_layout.getParent()).setBackgroundResource(R.color.login_bg);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Only the clear icon is handled here. setText("") fires afterTextChanged with an empty
        // string, which refilters the adapter and hides the icon; clearTextFilter resets the list
        // view's own filter as well.
        if(v == m_ivTextClose) {
            m_etSearchText.setText("");
            m_lvLibrarym.clearTextFilter();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit, including the clear done in onClick. Example: typing " seoul " stores
     * "seoul", filters the adapter with it and shows the close icon. Deleting everything except
     * spaces stores "" and hides the icon.
     */
    @Override
    public void afterTextChanged(Editable s) {
        m_strFiterText = s.toString().trim();

        ListAdapter adapter = m_lvLibrarym.getAdapter();
        
        try {
            if (adapter != null) {
                // Any adapter other than a LibListAdapter throws here; the catch below then also
                // skips the icon update.
                LibListAdapter adapterKF = (LibListAdapter) adapter;

                if (adapterKF != null) {
                    adapterKF.getFilter().filter(m_strFiterText);
                }
            }

            if (m_strFiterText.trim().length() > 0) {
                m_ivTextClose.setVisibility(View.VISIBLE);
            } else {
                m_ivTextClose.setVisibility(View.GONE);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.login_liblist;
    }

    @Override
    protected int getToolbarTitleColorRes() {
        return R.color.setting_ver_color;
    }

    /**
     * Receives every finished request made with this listener. Only HTTP 200 responses are read;
     * any other code is dropped without a message. The response map holds a RESULT map, and the
     * list call also returns a LISTRESULT array.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask _asyncTask, KWHttpUrlConnection2 _connection) {

            if(_connection.getResponseCode() == 200) {

                try {
                    //결과 값이 Map 형태로 들어간다.
                    Map<String, Object> inputMap            = _connection.getResponseDateToMap();                   //결과 map
                    Map<String, Object> resultMap           = (Map<String, Object>)inputMap.get("RESULT");

                    // A list response replaces the adapter and then reapplies the saved filter, so
                    // text entered before the data came still narrows the new list.
                    if(_connection.getAPI() == APIConstants.API_LIBRARY_GETLIST) {
                        ArrayList arrData                       = (ArrayList) inputMap.get("LISTRESULT");   //결과 값 List

                        LibListAdapter adapter = new LibListAdapter(m_context, arrData);
                        m_lvLibrarym.setAdapter(adapter);
                        if (m_strFiterText.length() > 0) {
                            adapter.getFilter().filter(m_strFiterText);
                        }

                    } else if(_connection.getAPI() == APIConstants.API_LIBRARY_LOGIN) {
                        // For a login response, any RESULT other than 250 is shown to the user as
                        // the code plus RESULTDESC; 250 shows nothing.
                        if(!resultMap.get("RESULT").equals(250)) {
                            String strErrMsg = String.format("ErrCode : %s\nErrMsg : %s", resultMap.get("RESULT").toString(), resultMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strErrMsg);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The row's data comes from the tapped view's R.id.data tag, not from the position
            // argument. If the tag or any of the three keys is missing, the exception is caught
            // and no screen opens.
            HashMap inner_hashMap   = (HashMap) view.getTag(R.id.data);

            String strLibGuid       = inner_hashMap.get("groupguid").toString();
            String strLibName       = inner_hashMap.get("groupname").toString();
            String strUserGroupId   = inner_hashMap.get("id").toString();

            Intent intent = new Intent(m_context, LibLoginActivity.class);
            intent.putExtra("guid", strLibGuid);
            intent.putExtra("libname", strLibName);
            intent.putExtra("usergroupid", strUserGroupId);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
