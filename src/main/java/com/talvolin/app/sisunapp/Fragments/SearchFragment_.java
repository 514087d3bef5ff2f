/*
 * Hosts one of two search pages, detail or tag search, picked by the position stored in its
 * arguments. onCreateView inflates that page and hands it to DetailSearchLayout or
 * TagSearchLayout, and from then on the layout object drives the page. getTitle and getCount read
 * CommonConstants.SEARCH_MENU, and only the tag layout is exposed, through getTagSearchLayout.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Controls.Layouts.DetailSearchLayout;
import com.talvolin.app.sisunapp.Controls.Layouts.TagSearchLayout;
import com.talvolin.app.sisunapp.R;

/**
 * Description : 검색 화면 프래그먼트 지정
 */

public class SearchFragment_ extends Fragment
{
    // region Member Variables
	private final String TAG = SearchFragment_.class.getSimpleName();
	private static final String KEY_POSITION = "position";

    private Context m_context;
    private int m_nPageNumber;
	// endregion

    public static SearchFragment_ newInstance(int position)
    {
        // The position goes into the arguments because onCreate reads it from there without a null
        // check.
        SearchFragment_ page = new SearchFragment_();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        page.setArguments(args);
        return page;
    }

    /**
     * Indexes CommonConstants.SEARCH_MENU directly, so an index outside the array throws.
     */
    public static int getTitle(int position) {
        return CommonConstants.SEARCH_MENU[position];
    }

    public static int getCount()
    {
        return CommonConstants.SEARCH_MENU.length;
    }

    private TagSearchLayout m_tagSearchLayout = null;
    private DetailSearchLayout m_detailSearchLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = getContext();
        // -1 when missing; onCreateView then matches no page and returns null.
        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1 );
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Null until onCreateView has built the tag page, and always null on the detail page.
     */
    public TagSearchLayout getTagSearchLayout() {
        return m_tagSearchLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = null;

        try
        {
            if( m_nPageNumber == 0 )            // 상세검색
            {
                v = inflater.inflate(R.layout.page_search_detail, null);

                m_detailSearchLayout = new DetailSearchLayout(getContext(), v);
            }
            else if( m_nPageNumber == 1 )       // 태그검색
            {
                v = inflater.inflate(R.layout.page_search_tag, null);

                m_tagSearchLayout = new TagSearchLayout(getContext(), v);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Failures are rethrown unchecked instead of leaving the fragment without a view.
            throw new RuntimeException(e);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
}
