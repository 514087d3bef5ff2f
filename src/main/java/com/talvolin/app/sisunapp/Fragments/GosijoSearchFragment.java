/*
 * Provides one page of a search pager. newInstance stores the page index in the arguments and
 * onCreate reads it back. onCreateView then inflates the plain search page for index 0 or the tag
 * search page for index 1, wrapping the view in the matching layout object. getTitle and getCount
 * expose the SEARCH_MENU table so a pager can label and size its tabs. setFocus and
 * getTagSearchLayout reach into the wrapped layouts, so they have nothing to act on until
 * onCreateView has built the matching one.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Controls.Layouts.GosijoSearchLayout;
import com.talvolin.app.sisunapp.Controls.Layouts.GosijoTagSearchLayout;
import com.talvolin.app.sisunapp.R;

public class GosijoSearchFragment extends Fragment {
    private final String TAG                    = GosijoSearchFragment.class.getSimpleName();
    private static final String KEY_POSITION    = "position";

    /**
     * Holds -1 when the arguments lack the position key.
     */
    private int             m_nPageNumber;

    private Context                     m_context;
    private GosijoTagSearchLayout       m_gosijoTagSearchLayout = null;
    private GosijoSearchLayout          m_gosijoSearchLayout    = null;

    public static GosijoSearchFragment newInstance(int page) {
        GosijoSearchFragment fragment   = new GosijoSearchFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * position must lie within SEARCH_MENU, or the array access throws.
     */
    public static int getTitle(int position) {
        return CommonConstants.SEARCH_MENU[position];
    }

    public static int getCount(){
        return CommonConstants.SEARCH_MENU.length;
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


    /**
     * Null on page 0, and also before onCreateView runs on page 1.
     */
    public GosijoTagSearchLayout getTagSearchLayout(){
        return m_gosijoTagSearchLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {
            // Any other page number returns a null view.
            if(m_nPageNumber==0){
                view = inflater.inflate(R.layout.gosijo_page_search, null);
                m_gosijoSearchLayout    = new GosijoSearchLayout(getContext(), view);
            }else if(m_nPageNumber==1){
                view = inflater.inflate(R.layout.gosijo_page_search_tag, null);
                m_gosijoTagSearchLayout = new GosijoTagSearchLayout(getContext(), view);
            }
        }catch (Exception e){
            // Inflation or layout setup failures are logged and then rethrown wrapped, so they
            // stop the app instead of leaving a blank page.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return view;
    }

    /**
     * Only page 0 has a plain search layout to focus, so on page 1 this does nothing.
     */
    public void setFocus() {
        if(m_nPageNumber == 0) {
            if(m_gosijoSearchLayout != null) {
                m_gosijoSearchLayout.setFocus();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
