/*
 * onCreate requests the classical-sijo author list with the loading view shown. Sort groups the
 * reply by first letter into sections, which feed both the sectioned grid and the search view's
 * index string. A keyword from the search view jumps the list to the matching section. A tapped
 * author is sent as JSON to GosijoAuthorInfoActivity. m_adapter stays null until the list arrives,
 * so a search before that does nothing.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.Views.GosijoSearchView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SectionedgridView.GosijoAuthorSectionedGridViewAdapter;
import com.talvolin.app.sisunapp.SectionedgridView.OnItemClickListener;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 고시조 작가 색인: 작가를 이름 첫 글자(한글 초성, 영문)로 나눠 보여주고, 색인 막대로 이동한다.
 * 작가를 누르면 GosijoAuthorInfoActivity 로 간다.
 */
public class GosijoAuthorActivity extends GosijoBaseActivity implements GosijoSearchView.GosijoSearchKeywordListener, OnItemClickListener {

    private GosijoSearchView m_GosijoSearchView = null;
    private ListView m_listGosijo = null;
    private View m_pbLodding = null;
    private GosijoAuthorSectionedGridViewAdapter m_adapter = null;

    /**
     * The finally block hides the loading view on every path: a non-200 reply, a reply for another
     * API, a result other than 250, or a parse error. Only a 250 result builds the grid.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn) {
            try {
                if (conn.getResponseCode() == 200 && conn.getAPI().equals(APIConstants.API_GOSIJO_AUTHOR_LIST)) {
                    Map<String, Object> objJSONMap = conn.getResponseDateToMap();
                    Map<String, Object> msg = (Map<String, Object>) objJSONMap.get("RESULT");
                    if (msg.get("RESULT").equals(250)) {
                        Sort((List<Map<String, Object>>) objJSONMap.get("LISTRESULT"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                m_pbLodding.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The loading view is shown here and hidden only by the listener.
            m_pbLodding.setVisibility(View.VISIBLE);
            Sisun_JSONApiParser.GetGosijoAuthorList(m_context, ikwHttpUrlConnectionListener, m_userInfo.getM_Userdbid(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_content_layout = (ViewGroup) findViewById(R.id.m_content_layout);

            m_title_layout.addView(LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null));
            View content = LayoutInflater.from(this).inflate(R.layout.content_gosijo_author, null);
            m_content_layout.addView(content);

            m_GosijoSearchView = content.findViewById(R.id.m_GosijoSearchView);
            m_GosijoSearchView.setGosijoSearchKeywordListener(this);
            m_listGosijo = content.findViewById(R.id.m_listGosijo);
            m_pbLodding = content.findViewById(R.id.m_pbLodding);

            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getToolbarTitleRes() {
        return R.string.list_author;
    }

    // 작가 이름 첫 글자로 나눈다. 작가는 처음 맞는 색인 하나에만 들어간다
    public void Sort(List<Map<String, Object>> items) {
        // The order of this string sets both the section order and the index string: the Hangul
        // initial consonants, doubled ones included, then A to Z.
        String arr = "ㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎABCDEFGHIJKLMNOPQRSTUVWXYZ";
        LinkedHashMap<String, Object> sections = new LinkedHashMap<>();
        StringBuilder sbSection = new StringBuilder();
        // A copy, so removing matched authors leaves the caller's list unchanged. Matched items
        // leave rest, so each author goes under the first key that matches, and later keys see
        // only what is left.
        List<Map<String, Object>> rest = new ArrayList<>(items);

        for (int i = 0; i < arr.length(); i++) {
            String key = String.valueOf(arr.charAt(i));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Iterator<Map<String, Object>> it = rest.iterator(); it.hasNext(); ) {
                Map<String, Object> item = it.next();
                String name = JSONConvert.getValue(item, "author_name");
                // An author with an empty name never matches and is left out. So is one whose
                // first letter matches no key.
                if (name.length() > 0 && DHStringMatcher.match(String.valueOf(name.charAt(0)), key)) {
                    list.add(item);
                    it.remove();
                }
            }
            // Letters with no authors are skipped, so the index lists only letters in use. For
            // example, authors starting with ㄱ and ㅎ alone give "ㄱㅎ".
            if (list.size() > 0) {
                sections.put(key, list);
                sbSection.append(key);
            }
        }

        m_GosijoSearchView.setSectionStrArray(sbSection.toString());
        int nWidth = SisunApplication.getApp().getDisplayMetrics().widthPixels;
        // The row width is the screen width and each cell a third of it, so three cells fit per
        // row. getHeight() returns 0 if the list has not been laid out yet.
        m_adapter = new GosijoAuthorSectionedGridViewAdapter(m_context, sections, nWidth, m_listGosijo.getHeight(), nWidth / 3);
        m_adapter.setListener(this);
        m_listGosijo.setAdapter(m_adapter);
    }

    @Override
    public void GosijoSearchKeyword(String keyword, int nType) {
        // Blank keywords are ignored. The adapter's result is used as a list position, and only a
        // non-negative value moves the list.
        if (m_adapter != null && keyword.trim().length() > 0) {
            int nPosition = m_adapter.SearchKeyInSection(keyword);
            if (nPosition >= 0) m_listGosijo.setSelection(nPosition);
        }
    }

    @Override
    public void onGridItemClicked(Object item, View view) {
        try {
            Intent intent = new Intent(m_context, GosijoAuthorInfoActivity.class);
            // The whole author map is sent as JSON under "authorinfo".
            intent.putExtra("authorinfo", JSONConvert.maptoJson(item));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
