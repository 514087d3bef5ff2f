/*
 * Provides one page of a list pager. The stored page index picks the author list (0) or the sisun
 * list (1), which onCreateView inflates and wraps in AuthorLayout or SisunLayout. getTitle and
 * getCount read LIST_MENU so a pager can label and count its tabs. Search and SearchOptionShow
 * forward to the layout of this page, so they only act after onCreateView has built it.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Controls.Layouts.AuthorLayout;
import com.talvolin.app.sisunapp.Controls.Layouts.SisunLayout;
import com.talvolin.app.sisunapp.R;

public class ListFragment extends Fragment {
    private final String TAG                    = ListFragment.class.getSimpleName();
    private static final String KEY_POSITION    = "position";

    /**
     * Holds -1 when no index was passed, which leaves onCreateView returning null.
     */
    private int         m_nPageNumber;

    private Context         m_context;
    private SisunLayout     m_sisunLayout  = null;
    private AuthorLayout    m_authorLayout  = null;


    public static ListFragment newInstance(int page) {
        ListFragment fragment   = new ListFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * position must lie within LIST_MENU, or the array access throws.
     */
    public static int getTitle(int position) {
        return CommonConstants.LIST_MENU[position];
    }

    public static int getCount(){
        return CommonConstants.LIST_MENU.length;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context	    = getContext();
        m_nPageNumber   = getArguments().getInt(KEY_POSITION, -1);
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            if(m_nPageNumber==0){
                view = inflater.inflate(R.layout.page_list_author, null);
                m_authorLayout  = new AuthorLayout(getContext(), view);
            }else if(m_nPageNumber==1){
                view = inflater.inflate(R.layout.page_list_sisun, null);
                m_sisunLayout  = new SisunLayout(getContext(), view);
            }
        }catch (Exception e){
            // Failures are only logged. The view is still returned, and it may be null.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Passes the keyword to the layout of this page. Before onCreateView the layout is null, and
     * the resulting exception is swallowed, so the call does nothing.
     */
    public void Search(String strKeyword){
        try {
            if (m_nPageNumber == 0) {
                m_authorLayout.Search(strKeyword);
            } else if (m_nPageNumber == 1) {
                m_sisunLayout.Search(strKeyword);
            }
        }catch (Exception E){
        }
    }

    /**
     * Only the sisun list has search options. Call this only after onCreateView on page 1, because
     * m_sisunLayout is null until then.
     */
    public void SearchOptionShow() {
        if(m_nPageNumber==1) {
            m_sisunLayout.SearchOptionShow();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }
}
