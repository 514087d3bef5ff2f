/*
 * Pages one NewsFragment per position, with the page count and title resources taken from
 * NewsFragment's static methods. It keeps no reference to the fragments it creates, so callers
 * cannot reach a page's fragment through this adapter.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.NewsFragment;

/**
 * Newlist 출력
 *
 */
public class NewsAdapter1 extends FragmentPagerAdapter {

    private Context m_context = null;

    /**
     * Constructor
     */
    public NewsAdapter1(Context context, FragmentManager fm) {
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
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_context.getResources().getString(NewsFragment.getTitleRes(position));
    }
}
