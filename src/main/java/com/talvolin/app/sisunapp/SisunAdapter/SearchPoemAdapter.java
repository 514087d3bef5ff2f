/*
 * ArrayAdapter for poem search results. It inflates the layout id given to the constructor and
 * fills the title, the author with collection title, and the publisher with display year from each
 * result map. A sound icon, if the layout has one, is hidden. Each row is tagged with item type
 * "0" and carries its map under R.id.data. Binding also copies "content_subject" into the map's
 * "content_title" key, the key ScrapDetailAdapter reads.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.commonlibs.libs.util.F;

import java.util.List;
import java.util.Map;

public class SearchPoemAdapter extends ArrayAdapter<Map<String, Object>> {
	Context m_context = null;
	LayoutInflater m_inflater;
	List<Map<String, Object>> m_data = null;
	int m_nLayout = -1;
	Activity m_Activity = null;
	public SearchPoemAdapter(Context context, int resource, List<Map<String, Object>> objects) {
		super(context, resource, objects);
		m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_context = context;
		m_data = objects;
		m_nLayout = resource;
		// The context must be an Activity, or this cast throws ClassCastException when the adapter
		// is built.
		m_Activity = (Activity)m_context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return m_data == null ?0:m_data.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
        // Reads from the list handed to super, which is the same list stored in m_data.
        return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		String tag = null;

		if (convertView == null) {
			convertView = m_inflater.inflate(m_nLayout, parent, false);
			holder = new ViewHolder();

			holder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
			holder.m_tvSisun = (TextView) convertView.findViewById(R.id.m_tvSisun);
			holder.m_tvAuthor = (TextView) convertView.findViewById(R.id.m_tvUserName);
			holder.m_ivSound = (ImageView) convertView.findViewById(R.id.m_ivSound);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		Map<String, Object> item = m_data.get(position);

		String strAuthor = (String)item.get("content_author");
		String subcontent_title = (String)item.get("subcontent_title");
		String content_subject = (String)item.get("content_subject");
		String content_publisher = (String)item.get("content_publisher");
		String content_publish_date = (String)item.get("content_publish_date");
		// The caller's map is changed on every bind, so the copied key persists after the row is
		// shown.
		item.put("content_title", content_subject);
		// Unlike ScrapDetailAdapter, missing values are not replaced here: a null subtitle makes
		// trim throw, and a missing author or subject prints as "null" through String.format.
		holder.m_tvTitle.setText(subcontent_title.trim());
		holder.m_tvAuthor.setText(String.format("%s 시집 『%s』", strAuthor, content_subject));
		holder.m_tvSisun.setText(String.format("%s %s",
                content_publisher,
				F.GetDisplayYear(content_publish_date)));

		// The null check lets layouts without a sound icon work with this adapter.
		if(holder.m_ivSound != null)
			holder.m_ivSound.setVisibility(View.GONE);

		// Every row from this adapter carries item type "0" for handlers that read R.id.item_type.
		tag = "0";
		convertView.setTag(R.id.item_type, tag);
		convertView.setTag(R.id.data, item);
		return convertView;
	}

	class ViewHolder {
		TextView m_tvTitle;
		TextView m_tvSisun;
		TextView m_tvAuthor;
		ImageView m_ivSound;
	}
}
