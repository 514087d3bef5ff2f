/*
 * Supplies the pages of a view pager, one ListFragment per position. The page count and title
 * resource come from ListFragment's static methods. Each fragment created is remembered by
 * position so getFragment can return it later.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.ListFragment;

import java.util.HashMap;
import java.util.Map;

public class ListAdapter extends FragmentPagerAdapter {

    // fields
    private Context m_context = null;

    private Map<Integer, ListFragment> m_dataMap = new HashMap<Integer, ListFragment>();
    private LayoutInflater inflater;
    private int layout;

    // constructors
    public ListAdapter(Context context, FragmentManager fm) {
        super(fm);
        m_context = context;
    }


    // methods
    @Override
    public int getCount() {
        return ListFragment.getCount();
    }

    @Override
    public Fragment getItem(int position) {
        ListFragment fragment = ListFragment.newInstance(position);
        // getFragment returns null for positions not built yet. Calling getItem again for the same
        // position replaces the stored fragment.
        m_dataMap.put(position, fragment);
        return fragment;
    }

    public ListFragment getFragment(int position){
        return m_dataMap.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return m_context.getResources().getString(ListFragment.getTitle(position));
    }
}
