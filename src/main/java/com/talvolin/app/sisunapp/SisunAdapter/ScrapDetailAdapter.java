/*
 * Shows the poems saved in a scrap folder: subtitle, author with collection title, publisher with
 * display year, and a cover image. Each bind reads the item map with missing keys turned into
 * empty strings. It builds the cover URL from "content_id" with
 * APIConstants.API_CONTENT_COVER_GET, tags the ImageView with content id, directory and file name,
 * and passes a new GET connection to SisunApplication.ImageViewLoadBitmap. Rows whose "isselected"
 * is "1" get the same highlight background that ScrapAdapter uses. deleteItem edits the list
 * without notifying the view.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.Task.IBitmapLodingListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScrapDetailAdapter extends BaseAdapter {
	private LayoutInflater m_inflater = null;
	private List<Map<String, Object>> m_ScrapPoems = null;
	private Activity m_context;
	public ScrapDetailAdapter(Activity aContext, List<Map<String, Object>> nScrapPoems) {

		this.m_context = aContext;
		// A null list becomes an empty one so getCount returns 0 instead of throwing.
		if (nScrapPoems == null)
			m_ScrapPoems = new ArrayList<>(new ArrayList<Map<String, Object>>());
		else
			m_ScrapPoems = nScrapPoems;
		this.m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void deleteItem(List<Map<String, Object>> dataList) {
		// Removes every entry equal by Map.equals to one of the given maps.
		m_ScrapPoems.removeAll(dataList);
	}

	@Override
	public int getCount() {
		return m_ScrapPoems.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return m_ScrapPoems.get(position);
	}

	@Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public View getView(int nPosition, View convertView, ViewGroup parent) {
		// Any exception while binding is printed, and the view is returned as far as it got.
		try{
		ViewHolder holder;
		if (convertView == null) {
			convertView = m_inflater.inflate(R.layout.item_poems, parent, false);
			holder = new ViewHolder();
			holder.m_ivBackImg = (ImageView)convertView.findViewById(R.id.m_ivPoems);

			holder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
			holder.m_tvAuthor = (TextView) convertView.findViewById(R.id.m_tvUserName);
			holder.m_tvSisun = (TextView) convertView.findViewById(R.id.m_tvSisun);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		Map<String, Object> item = (Map<String, Object>)getItem(nPosition);

		// A missing key becomes an empty string, so setText and trim never receive null.
		String strAuthor = item.get("content_author")==null? "":item.get("content_author").toString();
		String content_title = item.get("content_title")==null? "":item.get("content_title").toString();
		String contentId = item.get("content_id")==null? "":item.get("content_id").toString();
		String subcontent_title = item.get("subcontent_title")==null? "":item.get("subcontent_title").toString();
		String content_publisher = item.get("content_publisher")==null? "":item.get("content_publisher").toString();
		String content_publish_date = item.get("content_publish_date")==null? "":item.get("content_publish_date").toString();
		holder.m_tvTitle.setText(subcontent_title);
		holder.m_tvAuthor.setText(strAuthor + " 시집, 『" + content_title.trim() + "』");
		holder.m_tvSisun.setText(content_publisher + " " + F.GetDisplayYear(content_publish_date));
		// The content id fills the URL format and names the cached file; for id "42" the file is
		// "COVERIMG_42.jpg".
		String strLoadUrl = String.format(APIConstants.API_CONTENT_COVER_GET, contentId);
		String strFilename ="COVERIMG_" + contentId + ".jpg";
		// These tags are rewritten on every bind so a recycled ImageView carries the current row's
		// content id, directory and file name.
		holder.m_ivBackImg.setTag(R.id.contentid, contentId);
		holder.m_ivBackImg.setTag(R.id.directory, "Display_Image");
		holder.m_ivBackImg.setTag(R.id.filename, strFilename);
		// A new connection object is built on every bind, including when the same row is bound
		// again.
		KWHttpUrlConnection2 loadtask = new KWHttpUrlConnection2(m_context, strLoadUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
		SisunApplication.ImageViewLoadBitmap("Display_Image", strFilename, holder.m_ivBackImg, loadtask,iBitmapLodingListener);

		// Uses the same toString comparison as ScrapAdapter, so "1" or the Integer 1 both select
		// the row.
		if ((item.containsKey("isselected")) && (item.get("isselected").toString().compareTo("1") == 0))
			convertView.setBackgroundResource(R.color.search_integration_title_bg);
		else
			convertView.setBackground(null);

		convertView.setTag(R.id.data, item);

		}catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	/**
	 * Both callbacks are empty, so this adapter takes no action of its own when a cover bitmap
	 * finishes loading.
	 */
	IBitmapLodingListener iBitmapLodingListener = new IBitmapLodingListener() {
		@Override
		public void lodingBitmap(Bitmap bm) {

		}

		@Override
		public void lodingBitmap(ImageView iv, Bitmap bm) {

		}
	};
	public class ViewHolder {
		public ImageView m_ivBackImg;
		public TextView m_tvTitle ;
		public TextView m_tvAuthor;
		public TextView m_tvSisun;
	}
}
