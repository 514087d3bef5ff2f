/*
 * Feeds an ExpandableListView with two groups of results about an author: group 0 lists poetry
 * collections with cover images, and group 1 lists single poems. The data arrives as a map keyed
 * by the group index written as a decimal string ("0", "1"), and each entry holds a list of row
 * maps; the header text comes from the two-entry m_strHeaders. getChildView builds each row,
 * writes derived values such as the cover URL and file name back into the row map, and attaches
 * that map to the row view under R.id.data, so whoever handles the row can read it.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.F;

import java.util.List;
import java.util.Map;

public class AuthorExpandableListAdapter extends BaseExpandableListAdapter {

	public class ViewHolder {

		public TextView m_tvTitle = null;
		public TextView m_tvSisun = null;
		public TextView m_tvAuthor = null;
		public ImageView m_ivPoems = null;
		public ImageView m_ivSound = null;
	}

	private Activity m_context;
	private Map<String, List<Map<String, Object>>> m_searchPoems;
	/**
	 * Header labels are indexed by group position, while getGroupCount returns the map's size, so
	 * a map with more than two entries makes getGroup throw ArrayIndexOutOfBoundsException.
	 */
	private String[] m_strHeaders = {"시집","시"};

	public AuthorExpandableListAdapter(Activity context,
			Map<String, List<Map<String, Object>>> poems) {
		m_context = context;
		m_searchPoems = poems;
	}

	// 차일드뷰를 반환
	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {

		// Looks up the list by the group index as a string; a missing key yields null and this
		// call then throws, whereas getChildrenCount returns 0 for it.
		List<Map<String, Object>> chList = m_searchPoems.get(String.valueOf(groupPosition));

		Map<String, Object> item = chList.get(childPosition);

		return item;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child position alone serves as the id, so children in different groups share ids.
		return childPosition;
	}

	// 그룹뷰 개수
	@Override
	public int getGroupCount() {
		return m_searchPoems.size();
	}

	// 차일드뷰 개수
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group index with no entry in the map counts as an empty group instead of failing.
		if (!m_searchPoems.containsKey(String.valueOf(groupPosition)))
			return 0;

		List<Map<String, Object>> chList = m_searchPoems.get(
				String.valueOf(groupPosition));
		return chList.size();
	}

	// 그룹뷰 data를 반환
	@Override
	public String getGroup(int groupPosition) {
		return m_strHeaders[groupPosition];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 그룹뷰 화면을 구성 (헤더뷰)
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_integration_header, null);
		}

		TextView header = (TextView) convertView.findViewById(R.id.m_tvHeader);
		header.setText(headerTitle);

		ExpandableListView listView = (ExpandableListView) parent;
		// The group is expanded each time its header is drawn, so the groups are shown open.
		listView.expandGroup(groupPosition);

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 차일드뷰 화면을 구성
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final Map<String, Object> item = getChild(groupPosition, childPosition);

		// convertView is not reused: every call inflates a new row and a new holder, choosing the
		// layout by group.
		LayoutInflater inflater = m_context.getLayoutInflater();

		ViewHolder viewHolder = new ViewHolder();
		// Group 0 rows use item_poems with a cover image, and group 1 rows use item_poem with a
		// sound icon; no other group position gets a layout here.
		if (groupPosition == 0) {
			convertView = inflater.inflate(R.layout.item_poems, null);
			viewHolder.m_tvTitle = (TextView)convertView.findViewById(R.id.m_tvTitle);
			viewHolder.m_tvSisun = (TextView)convertView.findViewById((R.id.m_tvSisun));
			viewHolder.m_tvAuthor = (TextView)convertView.findViewById(R.id.m_tvUserName);
			viewHolder.m_ivPoems= (ImageView)convertView.findViewById(R.id.m_ivPoems);
		} else if (groupPosition == 1) {
			convertView = inflater.inflate(R.layout.item_poem, null);
			viewHolder.m_tvTitle = (TextView)convertView.findViewById(R.id.m_tvTitle);
			viewHolder.m_tvSisun = (TextView)convertView.findViewById((R.id.m_tvSisun));
			viewHolder.m_tvAuthor = (TextView)convertView.findViewById(R.id.m_tvUserName);
			viewHolder.m_ivSound= (ImageView)convertView.findViewById(R.id.m_ivSound);
		}
		convertView.setTag(viewHolder);

		// The caller's row map is changed: the group index and the values set below are written
		// into it.
		item.put("groupposition", groupPosition);

		if (groupPosition == 0) {
			// Values are cast to String, so these keys must hold Strings or null.
			String strUserName = (String) item.get("content_author");
			String strTitle = (String) item.get("content_subject");
			String strTeacher = (String) item.get("content_publisher");
			String strPublishDate = (String) item.get("content_publish_date");
			String strId = (String) item.get("content_id");

			viewHolder.m_tvTitle.setText(strTitle);
			viewHolder.m_tvAuthor.setText(strUserName);
			String strDate = F.GetDisplayYear(strPublishDate);
			// The second line is the publisher, a space, then the date as returned by
			// F.GetDisplayYear.
			viewHolder.m_tvSisun.setText(String.format("%s %s", strTeacher, strDate));
			String strImgUrl = String.format(APIConstants.API_CONTENT_COVER_GET, strId);
			// For content id 42, the file name is COVERIMG_42.jpg; the same id, the directory and
			// the file name are also set as tags on the image view.
			String strFileName = "COVERIMG_" + strId + ".jpg";

			viewHolder.m_ivPoems.setTag(R.id.contentid, strId);
			viewHolder.m_ivPoems.setTag(R.id.directory, "Display_Image");
			viewHolder.m_ivPoems.setTag(R.id.filename, strFileName);

			item.put("content_title", strTitle);
			item.put("url", strImgUrl);
			item.put("name", strFileName);

			KWHttpUrlConnection2 htc = new KWHttpUrlConnection2(m_context, strImgUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
			// The cover goes through SisunApplication.ImageViewLoadBitmap with the directory, the
			// file name, the target view and a GET connection to the cover URL.
			SisunApplication.ImageViewLoadBitmap("Display_Image",strFileName, viewHolder.m_ivPoems, htc);
		} else if (groupPosition == 1) {
			String strAuthor = (String) item.get("content_author");
			String strSubTitle = (String) item.get("subcontent_title");
			String strTitle = (String) item.get("content_subject");
			String strTeacher = (String) item.get("content_publisher");
			String strPublishDate = (String) item.get("content_publish_date");

			viewHolder.m_tvTitle.setText(strSubTitle);
			// The author line joins the author and the collection title inside 『』 brackets, while
			// the title line shows the poem's own subcontent_title.
			viewHolder.m_tvAuthor.setText(String.format("%s 시집 『%s』", strAuthor, strTitle));
			String strDate = F.GetDisplayYear(strPublishDate);
			viewHolder.m_tvSisun.setText(String.format("%s %s", strTeacher, strDate));
			item.put("content_title", strTitle);
			// The sound icon is hidden on every poem row.
			if (viewHolder.m_ivSound != null) {
				viewHolder.m_ivSound.setVisibility(View.GONE);
			}
		}
		// The whole row map, including the values added above, travels with the view.
		convertView.setTag(R.id.data, item);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



}
