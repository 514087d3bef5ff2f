/*
 * Adapts a list of group maps, each with "groupname" and "groupguid", into text rows for a list or
 * drop-down, filterable by group name. Two lists are kept: m_listItems holds every group, and
 * m_filteredlistItems holds what is currently shown. The filter reassigns m_filteredlistItems, and
 * getCount, getItem, the id and name getters and row binding all index that filtered list.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LibListAdapter extends ArrayAdapter<HashMap<String, Object>> implements Filterable {

    private Context m_context = null;
    private LayoutInflater m_inflater = null;
    private List<HashMap<String, Object>> m_listItems = null;
    private List<HashMap<String, Object>> m_filteredlistItems = null;

    public LibListAdapter(Context context, List<HashMap<String, Object>> listItems) {
        // The list also goes to ArrayAdapter with a text view id of 0. However, this class's
        // getCount and getItem read m_filteredlistItems instead.
        super(context, R.layout.item_library_name, 0, listItems);
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_context = context;
        m_listItems = listItems;
        // Both fields start as the same list object, so before any filtering every group is shown.
        m_filteredlistItems = m_listItems;
    }

    @Override
    public int getCount() {
        return m_filteredlistItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int i) {
        return m_filteredlistItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    /**
     * These two getters index m_filteredlistItems, the same list that getItem uses.
     */
    public String getguId(int i) {
        // Each map must hold a non-null "groupguid" (and "groupname" below). Otherwise toString
        // throws.
        return  m_filteredlistItems.get(i).get("groupguid").toString();
    }

    public String getgroupname(int i) {
        return  m_filteredlistItems.get(i).get("groupname").toString();
    }

    @Override
    public View getDropDownView(int iPosition, View convertView, ViewGroup parent) {

        View m_View = createItemView(iPosition, convertView, parent);
        // Drop-down rows differ from normal rows only in this background drawable.
        m_View.setBackgroundResource(R.drawable.img_edit_bg_1);
        return m_View;
    }

    @Override
    public View getView(int iPosition, View convertView, ViewGroup parent)  {

        return createItemView(iPosition, convertView, parent);
    }

    private View createItemView(int iPosition, View convertView, ViewGroup parent){

        View m_View = null;
        ViewHolder m_viewHolder = null;

        // The item is read before the view is chosen. Its "groupname" must be non-null for setText
        // below.
        final HashMap<String, Object> m_map = m_filteredlistItems.get(iPosition);

        if (convertView == null) {

            // Inflating with the parent and false applies the XML layout parameters without
            // attaching the view.
            m_View = m_inflater.inflate(R.layout.item_library_name, parent, false);

            m_viewHolder = new ViewHolder();

            m_viewHolder.m_tvTitle = (TextView)m_View.findViewById(R.id.m_tvTitle);

            m_View.setTag(m_viewHolder);
        }else{
            m_View = convertView;
            m_viewHolder = (ViewHolder)convertView.getTag();
        }

        m_viewHolder.m_tvTitle.setText(m_map.get("groupname").toString());
        // Attaches the group's map to the row under the data tag.
        m_View.setTag(R.id.data, m_map);

        return m_View;

    }

    public class ViewHolder {
        public TextView m_tvTitle = null;
    }



    @Override
    public Filter getFilter() {
        // Created once on first request, then the same instance is returned.
        if (listFilter == null)
            listFilter = new ListFilter();

        return listFilter;
    }
    private Filter listFilter;
    private class ListFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // A null or empty constraint restores the full list object itself. Under the Filter
            // contract, this method runs off the UI thread.
            if (constraint == null || constraint.length() == 0) {
                filterResults.values = m_listItems;
                filterResults.count = m_listItems.size();
            } else {
                List<HashMap<String, Object>> itemList = new ArrayList();
                for (HashMap<String, Object> item : m_listItems) {
                    // Matching is a case-insensitive substring test. For example, "lib" matches
                    // "Central Library" because both sides are uppercased before contains.
                    if (item.get("groupname").toString().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        itemList.add(item);
                    }
                }
                filterResults.values = itemList;
                filterResults.count = itemList.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Called on the UI thread with the values built above. A nonzero count refreshes the
            // rows, while zero matches invalidate the data set instead.
            m_filteredlistItems = (List<HashMap<String, Object>>) filterResults.values;
            if (filterResults.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
