/*
 * Lists an author's poetry collections, each row showing a cover image and a title. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, fills the row from its map and asks
 * SisunApplication.ImageViewLoadBitmap for the cover. AddItem appends more rows to the same list
 * object that was passed to the constructor and then refreshes the list.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;

import java.util.List;
import java.util.Map;

public class AuthorPoemsAdapter extends BaseAdapter {

	public class ViewHolder {

		public ImageView m_ivPoems = null;
		public TextView m_tvPoemsTitle = null;
		public String m_strContentID = "-1";
		public boolean m_bNoUse = false;
	}

	Context m_context = null;
	/**
	 * Holds only the holder of the row bound most recently; each getView call replaces it.
	 */
	ViewHolder m_viewHolder = null;
	List<Map<String, Object>> m_listItems = null;

	public AuthorPoemsAdapter(Context c, List<Map<String, Object>> data) {
		m_context = c;
		m_listItems = data;
	}

	public void AddItem(List<Map<String, Object>> data) {
		// Changes the caller's list directly, because the constructor keeps the reference it was
		// given.
		m_listItems.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return m_listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.item_poems_author_info, null);
				m_viewHolder = new ViewHolder();
				m_viewHolder.m_ivPoems = (ImageView) convertView
						.findViewById(R.id.m_ivPoems);
				m_viewHolder.m_tvPoemsTitle = (TextView) convertView
						.findViewById(R.id.m_tvPoemsTitle);

				convertView.setTag(m_viewHolder);
			} else {
				// A recycled row already carries the holder set when it was first inflated.
				m_viewHolder = (ViewHolder) convertView.getTag();
			}

			Map<String, Object> item = m_listItems.get(position);

			m_viewHolder.m_tvPoemsTitle.setText(JSONConvert.getValue(item, "content_subject"));
			// This adapter reads the id from "id". For id 7, the cover file is COVERIMG_7.jpg in
			// Display_Image.
			String strId = JSONConvert.getValue(item, "id");
			m_viewHolder.m_strContentID = strId;
			String strImgUrl = String.format(APIConstants.API_CONTENT_COVER_GET, strId);
			String strFileName = "COVERIMG_" + strId + ".jpg";

			// url, name and content_title are written back into the caller's row map.
			item.put("url", strImgUrl);
			item.put("name", strFileName);
			item.put("content_title", JSONConvert.getValue(item, "content_subject"));

			m_viewHolder.m_ivPoems.setTag(R.id.contentid, strId);
			m_viewHolder.m_ivPoems.setTag(R.id.directory, "Display_Image");
			m_viewHolder.m_ivPoems.setTag(R.id.filename, strFileName);

			KWHttpUrlConnection2 htc = new KWHttpUrlConnection2(m_context,  strImgUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
			SisunApplication.ImageViewLoadBitmap("Display_Image", strFileName, m_viewHolder.m_ivPoems, htc);
		} catch (Exception e) {
			// A failure is printed and the row is returned in whatever state it reached; the
			// returned view is null if inflation itself failed.
			e.printStackTrace();
		}
		
		return convertView;
	}
}
