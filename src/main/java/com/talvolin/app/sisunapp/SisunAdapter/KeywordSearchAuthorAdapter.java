/*
 * Shows author names from a list of maps, one simple row per item. Each row is tagged with its
 * item type and its data for click handling.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *                  Sub Class Title: KeywordSearchAuthorAdapter
 *                  Description : 키워드로 검색하기 Tab
 */
public class KeywordSearchAuthorAdapter extends BaseAdapter
{
    public final String TAG = KeywordSearchAuthorAdapter.class.getSimpleName();

    private Context m_context = null;
    private TextView m_tvAuthor = null;

    private List<Map<String, Object>> m_lstAuthor = null;

    public KeywordSearchAuthorAdapter(Context context,  List<Map<String, Object>> lstAuthor)
    {
        m_context = context;
        // A null list is replaced with an empty one, so getCount returns 0 instead of throwing.
        if(lstAuthor == null) {
            m_lstAuthor = new ArrayList<Map<String, Object>>();
        }

        else m_lstAuthor = lstAuthor;
    }

    @Override
    public int getCount()
    {
        return m_lstAuthor.size();
    }

    @Override
    public Object getItem(int position)
    {
        return m_lstAuthor.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.item_author, null);
        }

        // No holder is kept: the name view is looked up on every bind, and this field keeps only
        // the last bound row's view.
        m_tvAuthor = (TextView) v.findViewById(R.id.m_tvUserName);

        Map<String, Object> mapItem = m_lstAuthor.get(position);
        // author_name must be a String or absent; a null value shows empty text, and any other
        // type throws ClassCastException.
        m_tvAuthor.setText((String)mapItem.get("author_name"));

        // Rows are marked with item type "1" under R.id.item_type, alongside the map under
        // R.id.data.
        v.setTag(R.id.item_type, "1");
        v.setTag(R.id.data, mapItem);

        return v;
    }
}
