/*
 * Pager adapter that supplies one SearchFragment per tab, taking the page count and the title
 * resources from SearchFragment's static methods. Each fragment it creates is remembered by
 * position in m_dataMap, so callers can reach the live fragment later through getFragment.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvolin.app.sisunapp.Fragments.SearchFragment;

import java.util.HashMap;
import java.util.Map;

public class SearchAdapter extends FragmentPagerAdapter {

	private Context m_context = null;
    private LayoutInflater inflater;
    private int layout;
    private Map<Integer, SearchFragment> m_dataMap = new HashMap<>();

    public SearchAdapter(Context context, FragmentManager fm) {
        super(fm);
		this.m_context = context;
    }

    @Override
    public int getCount() {
        return SearchFragment.getCount();
    }

    public Fragment getItem(int position) {
        SearchFragment fm = SearchFragment.newInstance(position);
        // FragmentPagerAdapter calls getItem only when it must create a page, so getFragment
        // returns null for any page this adapter has not created.
        m_dataMap.put(position, fm);
        return fm;
    }
    public SearchFragment getFragment(int position) {
        return m_dataMap.get(position);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // SearchFragment supplies a string resource id, which is resolved here through the
        // context's resources.
        int mTitleRes = SearchFragment.getTitle(position);
		return (CharSequence)m_context.getResources().getString(mTitleRes);
    }

}
