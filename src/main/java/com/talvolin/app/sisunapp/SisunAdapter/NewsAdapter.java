/*
 * Pages one NewsFragment per position, taking the page count and title resources from
 * NewsFragment's static methods. getItem records each fragment it creates in m_dataMap, and
 * getFragment returns it by position. FragmentPagerAdapter calls getItem only when its
 * FragmentManager has no fragment for that position, so fragments it restored are not in the map.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.NewsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Newlist 출력
 *
 */
public class NewsAdapter extends FragmentPagerAdapter {

    private int layout;
    private LayoutInflater inflater;
    private Context m_context = null;
    private Map<Integer, NewsFragment> m_dataMap = new HashMap<Integer, NewsFragment>();

    /**
     * Constructor
     */
    public NewsAdapter(Context context, FragmentManager fm) {
        super(fm);
        m_context = context;
    }

    @Override
    public int getCount() {
        // 페이지 개수
        return NewsFragment.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        // 화면에 보여줄 Fragment
        NewsFragment fragment = NewsFragment.newInstance(position);
        // A later getItem for the same position replaces the stored fragment.
        m_dataMap.put(position, fragment);
        return fragment;
    }

    public NewsFragment getFragment(int position) {
        // Returns null for a position whose fragment this adapter has not created.
        return m_dataMap.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_context.getResources().getString(NewsFragment.getTitleRes(position));
    }

}
