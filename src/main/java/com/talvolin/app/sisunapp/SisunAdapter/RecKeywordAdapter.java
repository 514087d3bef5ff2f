/*
 * Feeds an ExpandableListView with header groups whose children come from a map keyed by the group
 * index written as a string ("0", "1"). Group views show a title from m_strHeaders and reopen
 * their group every time they are drawn. Child views show each child map's "swdesc" text and carry
 * the whole map under R.id.data, so a click handler can read the item from the view. The group
 * count comes from the map size but titles come from a two-element array, so the map must hold at
 * most two entries.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import java.util.List;
import java.util.Map;

public class RecKeywordAdapter extends BaseExpandableListAdapter {
	private Map<String, List<Map<String, Object>>> m_searchPoems = null;
	private Activity m_context = null;
    /**
     * Titles are looked up by group position, so only positions 0 and 1 have a header.
     */
    private String[] m_strHeaders = new String[] {"에디터추천", "검색어순위"};

	public RecKeywordAdapter(Activity context, Map<String, List<Map<String, Object>>> searchPoems) {
		this.m_context = context;
		this.m_searchPoems = searchPoems;
	}

	@Override
	public int getGroupCount() {
		return m_searchPoems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no entry under its index key shows as an empty header instead of failing on
		// the null lookup below.
		if(!m_searchPoems.containsKey(String.valueOf(groupPosition))) return 0;
		return m_searchPoems.get(String.valueOf(groupPosition)).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return m_strHeaders[groupPosition];
	}

	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {
		// The key is the decimal group index, so group 1 reads the list stored under "1".
		return m_searchPoems.get(String.valueOf(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) m_context.getSystemService(m_context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_integration_header, null);
        }

        TextView lblListHeader = (TextView) convertView.findViewById(R.id.m_tvHeader);
        lblListHeader.setText(headerTitle);

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		Map<String, Object> datamap = (Map<String, Object>) getChild(groupPosition, childPosition);

		final LayoutInflater layoutInflater = m_context.getLayoutInflater();

		ViewHolder viewHolder = new ViewHolder();

		// A fresh row is inflated on every call and convertView is ignored, so the ViewHolder tag
		// set below is never read back.
		convertView = layoutInflater.inflate(R.layout.item_poem_title, null);
		viewHolder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
		convertView.setTag(viewHolder);

		viewHolder.m_tvTitle.setTextColor(Color.parseColor("#bb7c6c6c"));
		viewHolder.m_tvTitle.setText((String)datamap.get("swdesc"));

		// The row's map is stored on the view itself so handlers can recover the clicked item
		// without a position lookup.
		convertView.setTag(R.id.data, datamap);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class ViewHolder {
		public TextView m_tvTitle = null;
		public TextView m_tvSisun = null;
		public TextView m_tvAuthor = null;
		public ImageView m_ivPoems = null;
		public ImageView m_ivSound = null;
	}
}
