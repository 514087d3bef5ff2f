/*
 * ArrayAdapter over the caller's list of maps that shows each map's "swdesc" value as a one-line
 * title. Rows are recycled through a ViewHolder kept in the view tag, and the row's map is also
 * attached under R.id.data so a click handler can recover the item from the view. getCount and
 * getItem read the shared list directly, so changes the caller makes to that list show up once the
 * adapter is notified.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import java.util.List;
import java.util.Map;

public class RecListAdapter extends ArrayAdapter<Map<String, Object>> {
	private Context m_context = null;
	private LayoutInflater m_inflater = null;
    private List<Map<String, Object>> m_listItems = null;
    private Filter listFilter;

	public RecListAdapter(Context context, List<Map<String, Object>> listpath) {
        super(context, R.layout.item_library_name, 0, listpath);

		// Cache the LayoutInflate to avoid asking for a new one each time.
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_context = context;
        m_listItems = listpath;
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
     * Returns the live list rather than a copy, so edits through it change what the adapter shows.
     */
    public List<Map<String, Object>> getItems() {
        return this.m_listItems;
    }

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView(position, convertView, parent);
		return itemView;
	}

	private View createItemView(int nPosition, View convertView, ViewGroup parent)
	{
		ViewHolder _holder;
        Map<String, Object> data = m_listItems.get(nPosition);

		// Only new rows inflate and look up the title view; recycled rows reuse the holder from
		// their tag.
		if (convertView == null)
		{
			convertView = m_inflater.inflate(R.layout.item_library_name, parent, false);
			_holder = new ViewHolder();
			_holder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
			convertView.setTag(_holder);
		} else {
			_holder = (ViewHolder)convertView.getTag();
		}

        _holder.m_tvTitle.setTextColor(Color.parseColor("#ee7c6c6c"));
        _holder.m_tvTitle.setText((String) data.get("swdesc"));

        // Rewritten on every bind because a recycled view still carries the map of the position it
        // showed before.
        convertView.setTag(R.id.data, data);

		return convertView;
	}

	public class ViewHolder {
		public TextView m_tvTitle = null;
	}
}
