/*
 * Lists scrap folders, each a map holding "scrapname" and "numindex", and highlights rows whose
 * "isselected" value is "1". addGroup, renameGroup, delGroup and setItem edit the caller's list in
 * place and then call notifyDataSetChanged so the ListView redraws; deleteItem removes matching
 * maps without notifying. Recycled rows use a ViewHolder kept in the view tag, and each row also
 * carries its map under R.id.data.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScrapAdapter extends BaseAdapter {
	private Context m_context = null;
	private LayoutInflater m_inflater = null;
	private List<Map<String, Object>> m_listItems = null;
	private List<Map<String, Object>> m_listSelectedItems = new ArrayList<>();
	private int selectedIndex;

	public ScrapAdapter(Context c, List<Map<String, Object>> path) {
		// Cache the LayoutInflate to avoid asking for a new one each time.
		m_inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_context = c;
		m_listItems = path;
	}
	
	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return m_listItems.get(position);
	}

	/**
	 * Appends the map to the end of the list; it does not replace an existing entry.
	 */
	public void setItem(Map<String, Object> map) {
		m_listItems.add(map);
		notifyDataSetChanged();
	}

	public void deleteItem(List<Map<String, Object>> delitems) {
		// removeAll matches by Map.equals, so every entry whose keys and values equal one of the
		// given maps is removed, duplicates included.
		m_listItems.removeAll(delitems);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent) {
		ViewHolder _holder;
		Map<String, Object> data = getItem(nPosition);

		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_scrap, parent, false);
			_holder = new ViewHolder();
			_holder.m_rlScrapItem = (View)convertView.findViewById(R.id.m_scrapItem);
			_holder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_mftvFolder);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder)convertView.getTag();
		}

		// The value is compared through toString, so both the String "1" and the Integer 1 mark a
		// row as selected.
		if ((data.containsKey("isselected")) && (data.get("isselected").toString().compareTo("1") == 0))
			convertView.setBackgroundResource(R.color.search_integration_title_bg);
		else
			convertView.setBackground(null);
        // Every item must have "scrapname"; calling toString on a missing value throws
        // NullPointerException.
        _holder.m_tvTitle.setText(data.get("scrapname").toString());
		convertView.setTag(R.id.data, data);
		return convertView;
	}

	public void addGroup(String num, String name) {
		Map<String, Object> addMap = new HashMap<String, Object>();
		addMap.put("numindex", num);
		addMap.put("scrapname", name);

		m_listItems.add(addMap);

		notifyDataSetChanged();
	}

	/**
	 * The existing map is changed in place, so any other holder of that same map sees the new name
	 * and index too.
	 */
	public void renameGroup(int position, String num, String name) {
		Map<String, Object> renameMap = m_listItems.get(position);

		renameMap.put("numindex", num);
		renameMap.put("scrapname", name);

		notifyDataSetChanged();
	}

	public void delGroup(int position) {
		// Removing by index shifts every later item down one position.
		m_listItems.remove(position);

		notifyDataSetChanged();
	}

	public class ViewHolder {
		public TextView m_tvTitle = null;
		public View m_rlScrapItem = null;
	}
}
