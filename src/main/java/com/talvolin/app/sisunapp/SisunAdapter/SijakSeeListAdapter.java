/*
 * Pages SijakSeeListFragment instances, using static methods of that fragment class for the page
 * count and for each page's title resource. Each fragment built by getItem is stored by position,
 * so the hosting screen can reach it later through getFragment.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.ListFragment;
import com.talvolin.app.sisunapp.Fragments.SijakSeeListFragment;

import java.util.HashMap;
import java.util.Map;

public class SijakSeeListAdapter extends FragmentPagerAdapter
{
    private int                                 layout ;
    private LayoutInflater                      inflater;

    private Context m_context = null;
    /**
     * Holds only fragments built through getItem, which FragmentPagerAdapter skips for fragments
     * its manager still holds.
     */
    private Map<Integer, SijakSeeListFragment> m_dataMap = new HashMap<Integer, SijakSeeListFragment>();

    public SijakSeeListAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.m_context = context;
    }

    @Override
    public int getCount()
    {
        return SijakSeeListFragment.getCount();
    }

    @Override
    public Fragment getItem(int position)
    {
        SijakSeeListFragment fragment = SijakSeeListFragment.newInstance(position);
        m_dataMap.put(position, fragment);
        return fragment;
    }

    public SijakSeeListFragment getFragment(int nIndex)
    {
        // Returns null for a position that has not been built through getItem.
        return m_dataMap.get(nIndex);
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        // The title comes from a string resource id returned by getTitle for the position.
        return m_context.getResources().getString(SijakSeeListFragment.getTitle(position));
    }
}
