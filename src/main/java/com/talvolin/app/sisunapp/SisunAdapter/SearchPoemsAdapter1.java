/*
 * Presents search results as a two-group expandable list: rows in group 0 show a collection with
 * its cover image, and rows in group 1 show a single poem with its collection's details. The
 * results arrive in one map keyed by the group index as a string ("0", "1"), and each key holds a
 * list of field maps. Each child view is inflated fresh with its group's layout and filled from
 * its map. That map, extended with derived keys, is then attached to the row under the data tag
 * for later readers. Group headers come from a fixed two-entry array, and each header expands its
 * own group when it is drawn.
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

public class SearchPoemsAdapter1 extends BaseExpandableListAdapter {

	private Activity m_context;
	/**
	 * Keys are group indexes written as strings, and each value is that group's rows. When a key
	 * is absent, getChildrenCount treats that group as having no children.
	 */
	private Map<String, List<Map<String, Object>>> m_searchPoems;
	/**
	 * Header titles are indexed by group position. There are exactly two, matching the two layouts
	 * that getChildView handles.
	 */
	private String m_strHeaders[] = {"시집", "시"};


	public SearchPoemsAdapter1(Activity context, Map<String, List<Map<String, Object>>> searchPoems) {
		this.m_context = context;
		this.m_searchPoems = searchPoems;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The lookup uses the decimal string of the position, so group 1 reads key "1". An absent
		// key yields 0 rather than dereferencing a null list.
		if(m_searchPoems.containsKey(String.valueOf(groupPosition)) == false) return 0;

		return m_searchPoems.get(String.valueOf(groupPosition)).size();

	}

	@Override
	public String getGroup(int groupPosition) {
		return m_strHeaders[groupPosition];
	}

	@Override
	public int getGroupCount() {
		// Counts the keys in the map, so a map that holds only key "0" shows one group.
		return m_searchPoems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) m_context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.item_integration_header, null);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.m_tvHeader);
		tv.setText(headerTitle);

		// Groups are always shown expanded
		ExpandableListView mExpandableListView = (ExpandableListView) parent;
		// The cast just above requires the adapter to be attached to an ExpandableListView.
		mExpandableListView.expandGroup(groupPosition);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		// This is the stored map itself, so the puts below write into the caller's result data.
		final Map<String, Object> paramChild = getChild(groupPosition, childPosition);
		LayoutInflater inflater = m_context.getLayoutInflater();
		ViewHolder holder = new ViewHolder();
		// convertView is never reused: a new row is inflated on every call. Group 0 rows get the
		// cover image view and group 1 rows get the sound icon.
		if(groupPosition == 0) {
			convertView = inflater.inflate(R.layout.item_poems, null);
			holder.m_tvTitle = convertView.findViewById(R.id.m_tvTitle);
			holder.m_tvSisun = convertView.findViewById(R.id.m_tvSisun);
			holder.m_tvAuthor = convertView.findViewById(R.id.m_tvUserName);
			holder.m_ivPoems = convertView.findViewById(R.id.m_ivPoems);
		} else if(groupPosition == 1){
			convertView = inflater.inflate(R.layout.item_poem, null);
			holder.m_tvTitle = convertView.findViewById(R.id.m_tvTitle);
			holder.m_tvSisun = convertView.findViewById(R.id.m_tvSisun);
			holder.m_tvAuthor = convertView.findViewById(R.id.m_tvUserName);
			holder.m_ivSound = convertView.findViewById(R.id.m_ivSound);
		}
		convertView.setTag(holder);

		// Every key added to the map from here on travels with the row through the data tag set at
		// the end.
		paramChild.put("groupposition", groupPosition);
		if(groupPosition == 0) {
			String strAuthor = (String) paramChild.get("content_author");
			String strSubject = (String) paramChild.get("content_subject");
			String strPublisher = (String) paramChild.get("content_publisher");
			String strPublishDate = (String) paramChild.get("content_publish_date");
			String strContentID = (String) paramChild.get("content_id");
			holder.m_tvTitle.setText(strSubject);
			holder.m_tvAuthor.setText(strAuthor);
			// The subtitle joins the publisher and the year text from F.GetDisplayYear with a
			// single space.
			holder.m_tvSisun.setText(String.format("%s %s", strPublisher, F.GetDisplayYear(strPublishDate)));
			// With content id "42", the cover URL is API_CONTENT_COVER_GET formatted with "42",
			// and the cached file name is "COVERIMG_42.jpg".
			String strURL =String.format(APIConstants.API_CONTENT_COVER_GET, strContentID);
			String strFileName = "COVERIMG_" + strContentID + ".jpg";
			// The image view carries the id, directory and file name as tags, alongside the loader
			// call below that uses the same directory and file name.
			holder.m_ivPoems.setTag(R.id.contentid, strContentID);
			holder.m_ivPoems.setTag(R.id.directory, "Display_Image");
			holder.m_ivPoems.setTag(R.id.filename, strFileName) ;
			paramChild.put("content_title", strSubject);
			paramChild.put("url", strURL);
			paramChild.put("name", strFileName);

			// A new GET channel is built on every bind and handed to the image loader.
			KWHttpUrlConnection2 httpChannel = new KWHttpUrlConnection2(m_context, strURL,
					KWHttpUrlConnection2.HTTPMETHOD.GET);

			SisunApplication.ImageViewLoadBitmap("Display_Image", strFileName, holder.m_ivPoems, httpChannel);
		} else if(groupPosition == 1) {
			String strAuthor = (String) paramChild.get("content_author");
			String strSubcontentTitle = (String) paramChild.get("subcontent_title");
			String strContentSubject = (String) paramChild.get("content_subject");
			String strPublisher = (String) paramChild.get("content_publisher");
			String strPublishDate = (String) paramChild.get("content_publish_date");
			holder.m_tvTitle.setText(strSubcontentTitle);
			// For author "A" and collection subject "B", this line shows A 시집 『B』.
			holder.m_tvAuthor.setText(String.format("%s 시집 『%s』", strAuthor, strContentSubject));
			holder.m_tvSisun.setText(String.format("%s %s", strPublisher, F.GetDisplayYear(strPublishDate)));
			// For poem rows, content_title holds the collection subject. For group 0 rows it holds
			// the row's own subject.
			paramChild.put("content_title", strContentSubject);

			// The null check covers a layout that lacks the sound view. When the view is present,
			// the icon is hidden for these rows.
			if(holder.m_ivSound != null) {
				holder.m_ivSound.setVisibility(View.GONE);
			}
		}

		convertView.setTag(R.id.data, paramChild);
		return convertView;
	}

	@Override
	public Map<String, Object> getChild(int groupPosition, int childPosition) {

		return m_searchPoems.get(String.valueOf(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within a group, because both groups can have a child 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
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
