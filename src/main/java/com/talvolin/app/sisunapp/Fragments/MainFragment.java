/*
 * Reads a page index and an optional string from the fragment's arguments but shows no view of its
 * own, since onCreateView returns null. newInstance stores only the index, so m_strData stays null
 * for instances made through it.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class MainFragment extends Fragment {

    private final String TAG                    = MainFragment.class.getSimpleName();
    private static final String KEY_POSITION    = "position";
    private static final String KEY_POSITION_DATA    = "data";

    private int     m_nPageNumber;
    private Context m_context;
    private String  m_strData;

    public static MainFragment newInstance(int page) {
        MainFragment fragment	= new MainFragment();
        Bundle args 			= new Bundle();
        args.putInt(KEY_POSITION, page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_context	    = getContext();
        // getString returns null when the data key is absent.
        m_strData       = getArguments().getString(KEY_POSITION_DATA);
        // Holds -1 when the index key is absent.
        m_nPageNumber   = getArguments().getInt(KEY_POSITION, -1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        return view;
    }
}
