/*
 * Supplies the pages of a fragment pager; the page count, the titles and the fragments all come
 * from GosijoSearchFragment's static methods. Each fragment created in getItem is remembered by
 * position so getFragment can reach it later.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.GosijoSearchFragment;

import java.util.HashMap;
import java.util.Map;

public class GosijoSearchAdapter extends FragmentPagerAdapter
{
    private Context m_context = null;
    private Map<Integer, GosijoSearchFragment> m_dataMap = new HashMap<Integer, GosijoSearchFragment>();

    private LayoutInflater inflater;
    private int layout;

    public GosijoSearchAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        m_context = context;
    }

    @Override
    public int getCount()
    {
        return GosijoSearchFragment.getCount();
    }

    @Override
    public Fragment getItem(int position)
    {
        // getFragment returns null for a position whose getItem hasn't run on this adapter
        // instance. A later getItem for the same position replaces the stored fragment.
        GosijoSearchFragment fragment = GosijoSearchFragment.newInstance(position);
        m_dataMap.put(position, fragment);

        return fragment;
    }

    public GosijoSearchFragment getFragment(int position)
    {
        return m_dataMap.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        CharSequence title = m_context.getResources().getString(GosijoSearchFragment.getTitle(position));
        return title;
    }
}
