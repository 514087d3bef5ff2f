/*
 * Feeds the usage guide pager: the page count, each page fragment and each page title are
 * delegated to HelperFragment. Titles are resolved from string resources through the stored
 * context. getItem builds a new fragment on every call and keeps no reference to it.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.HelperFragment;

/**
 *                  Sub Class Title: HelperPageAdapter
 *                  Description :  사용법 화면, 그리고 각각 여기에 페이지들을 불러오도록 한다.
 */
public class HelperPageAdapter extends FragmentPagerAdapter
{
    int m_nCount = 3;
    Context m_context = null;

    public HelperPageAdapter(Context context, FragmentManager manager)
    {
        super(manager);
        m_context = context;

    }


    @Override
    public int getCount()
    {
        return HelperFragment.getCount();
    }

    @Override
    public Fragment getItem(int position)
    {
        return HelperFragment.newInstance(position);
    }

    @Override
    public String getPageTitle(int position)
    {
        return m_context.getResources().getString(HelperFragment.getTitleRes(position));
    }
}
