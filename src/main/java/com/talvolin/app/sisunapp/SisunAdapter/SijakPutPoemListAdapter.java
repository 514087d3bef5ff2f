/*
 * FragmentPagerAdapter whose page count and page titles come from static methods of
 * SijakPutPoemListFragment. Each page fragment is created by newInstance(position) and is also
 * remembered by position, so callers can get it back through getFragment.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.SijakPutPoemListFragment;

import java.util.HashMap;
import java.util.Map;

public class SijakPutPoemListAdapter extends FragmentPagerAdapter
{
    private int                                         layout ;
    private LayoutInflater                              inflater;

    private Context                                     m_context           = null;
    /**
     * Filled only when getItem runs; FragmentPagerAdapter does not call getItem for a fragment its
     * FragmentManager already holds, so such a page may have no entry here.
     */
    private Map<Integer, SijakPutPoemListFragment>      m_dataMap           = new HashMap<Integer, SijakPutPoemListFragment>();


    public SijakPutPoemListAdapter(Context context, FragmentManager fm)
    {
        super(fm);
        this.m_context = context;
    }

    @Override
    public int getCount()
    {
        return SijakPutPoemListFragment.getCount();
    }

    @Override
    public Fragment getItem(int position)
    {
        SijakPutPoemListFragment fragment = SijakPutPoemListFragment.newInstance(position);
        m_dataMap.put(position, fragment);
        return fragment;
    }

    public SijakPutPoemListFragment getFragment(int nIndex)
    {
        // Returns null for a position whose fragment was never created through getItem.
        return m_dataMap.get(nIndex);
    }


    @Override
    public CharSequence getPageTitle(int position)
    {
        // getTitle must return a string resource id; it is resolved against the context given to
        // the constructor.
        return m_context.getResources().getString(SijakPutPoemListFragment.getTitle(position));
    }
}
