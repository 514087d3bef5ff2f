/*
 * Shows one title per item, the item's subcontent_title, in item_library_name rows. The adapter
 * serves the caller's list directly, and getItems hands back that same list, so changes made
 * through it show after the next refresh.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.R;

import java.util.HashMap;
import java.util.List;

/**
 * 고시조 각각의 INDEX 를 가져온다.
 * View Layout. item_library_name.xml
 */

public class GosijoSubContentListAdapter extends ArrayAdapter<HashMap<String, Object>>
{
    private Filter listFilter;
    private Context m_context = null;
    private List<HashMap<String, Object>> m_listItems = null;
    private LayoutInflater m_inflater = null;

    public GosijoSubContentListAdapter(Context con, List<HashMap<String, Object>> list)
    {
        super(con, R.layout.item_library_name, 0, list);

        m_inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_context = con;
        m_listItems = list;
    }

    @Override
    public int getCount()
    {
        return m_listItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position)
    {
        return m_listItems.get(position);
    }

    public List<HashMap<String, Object>> getItems()
    {
        return m_listItems;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemLayout = createItemView(position, convertView, parent);

        return itemLayout;
    }

    private View createItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        HashMap map = m_listItems.get(position);

        if(convertView == null)
        {
            convertView = m_inflater.inflate(R.layout.item_library_name, parent, false);

            holder = new ViewHolder();
            holder.m_tvTitle = (McFontTextView) convertView.findViewById(R.id.m_tvTitle);
            // The font type is applied once when the row is inflated, so recycled rows keep it.
            holder.m_tvTitle.setFontType(3);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each item must hold a non-null subcontent_title; a missing key makes toString throw.
        holder.m_tvTitle.setText(map.get("subcontent_title").toString());
        // The row carries its map under R.id.data for click handlers.
        convertView.setTag(R.id.data, map);
        return convertView;
    }

    public class ViewHolder
    {
        public McFontTextView m_tvTitle = null;
    }
}
