/*
 * Lists search results in a plain list with a fast-scroll letter index and subject filtering. The
 * constructor keeps the given list as the live list and copies its items into a backup. filter
 * rebuilds the live list from that backup, while AddItem appends to the live list only. After
 * every change, UpdateSections recomputes the index letters that both getSections and
 * getPositionForSection read. Each row shows the title, the author, and either the series with its
 * number or the publisher, and it starts a cover image load keyed by the item id. A synchronized
 * task list lets callers cancel their AsyncTasks together.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchSisunAdapter extends BaseAdapter implements SectionIndexer {

    private static String TAG = SearchSisunAdapter.class.getSimpleName();

	Context m_context = null;
	/**
	 * Holds one character per index section, in index order. It stays empty until UpdateSections
	 * runs.
	 */
	private String mSections = "";
	/**
	 * Shared across getView calls and reassigned for each row, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder m_viewHolder = null;
	/**
	 * This is the same list object the caller passed in, so the clear and add calls in filter also
	 * change the caller's list.
	 */
	List<LinkedHashMap<String, Object>> m_listItems = null;
	/**
	 * Holds the items present at construction. filter restores from here, so items added later
	 * through AddItem are not part of it.
	 */
	ArrayList<LinkedHashMap<String, Object>> m_backListItem;
	private List<AsyncTask> m_listTask = new ArrayList<AsyncTask>();

	public SearchSisunAdapter(Context context, List<LinkedHashMap<String, Object>> listItems) {
		m_context = context;
		if (listItems == null)
			m_listItems = new ArrayList<LinkedHashMap<String, Object>>();
		else {
			m_listItems = listItems;
		}
		m_backListItem = new ArrayList<LinkedHashMap<String, Object>>();
		m_backListItem.addAll(m_listItems);
		UpdateSections();
	}

	public void AddItem(List<LinkedHashMap<String, Object>> items) {
		// Appends to the live list only. UpdateSections and notify then refresh the index letters
		// and the rows.
		m_listItems.addAll(items);
		UpdateSections();
		notifyDataSetChanged();
	}

	// Collects, in index order, every index letter that starts at least one subject
	public void UpdateSections() {
		StringBuilder sections = new StringBuilder();
		// Latin capitals followed by Korean initial consonants. This order becomes the section
		// order.
		String strComar = "ABCDEFGHIJKLMNOPQRSTUVWXYZㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
		for (int i = 0; i < strComar.length(); i++) {
			// The scan stops at the first matching subject for each letter, so each letter appears
			// at most once. The cost is letters times items.
			for (int j = 0; j < getCount(); j++) {
				Map<String, Object> map = m_listItems.get(j);
				String subject = (String) map.get("content_subject");
				// An empty subject has no first character, so it is skipped.
				if (subject.length() == 0)
					continue;
				if (DHStringMatcher.match(
						String.valueOf(subject.charAt(0)), 
						String.valueOf(strComar.charAt(i))
						)) {
					sections.append(strComar.charAt(i));
					break;
				}
			}
		}

		mSections = sections.toString();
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

	/**
	 * Integer.parseInt throws NumberFormatException for null as well as for non-numeric text, so
	 * both give 0. For example, "12" gives 12 and "vol" gives 0.
	 */
	private static int parseSeriesNumber(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public class ViewHolder {
		public boolean m_bNoUse = false;
		public TextView m_tvSisun = null;
		public TextView m_txtTitle = null;
		public TextView m_tvAuthor = null;
		public ImageView m_ivPoems = null;
		/**
		 * Starts at "-1", so a fresh holder's first bind compares the item id against this
		 * sentinel before any image is set.
		 */
		public String m_strContentID = "-1";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		try {
			if (view == null) {
				LayoutInflater vi = (LayoutInflater) m_context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflation and holder setup happen only for new rows. Recycled rows bring back
				// their holder through the view tag.
				view = vi.inflate(R.layout.item_poems, null);

				m_viewHolder = new ViewHolder();
				m_viewHolder.m_ivPoems = view.findViewById(R.id.m_ivPoems);
				m_viewHolder.m_txtTitle = view
						.findViewById(R.id.m_tvTitle);
				m_viewHolder.m_tvSisun = view
						.findViewById(R.id.m_tvSisun);
				m_viewHolder.m_tvAuthor = view
						.findViewById(R.id.m_tvUserName);
				view.setTag(m_viewHolder);
			} else {
				m_viewHolder = (ViewHolder) view.getTag();
			}

			// Items are LinkedHashMap, which is a HashMap subclass, so this cast holds for the
			// stored type.
			HashMap<String, Object> item = (HashMap<String, Object>) m_listItems.get(position);
			String title = JSONConvert.getValue(item,
					"content_subject");
			String author = JSONConvert.getValue(item,
					"content_author");
			String publisher = JSONConvert.getValue(item,
					"content_publisher");
			String series_number = JSONConvert.getValue(item,
					"content_seriesnum");
			String publish_date = JSONConvert.getValue(item,
					"content_publish_date");
			String series = JSONConvert.getValue(item,
					"content_series");

			m_viewHolder.m_txtTitle.setText(title);
			m_viewHolder.m_tvAuthor.setText(author);
			// series_number that is not integer text is treated as 0, so the publisher is shown.
			if(parseSeriesNumber(series_number) > 0) {
				// Series "S" with number "12" shows "S 12". A number of "0" or an empty number
				// falls through to the publisher.
				m_viewHolder.m_tvSisun.setText(series + " " + series_number);
			} else {
				m_viewHolder.m_tvSisun.setText(publisher);
			}

			// Writes into the shared item, so code that reads the row's data tag finds
			// content_title, url and name.
			item.put("content_title", JSONConvert.getValue(item, "content_subject"));
			String strContentID = JSONConvert.getValue(item, "id");

			// Clear the recycled image when the row now shows another content
			if(m_viewHolder.m_strContentID.compareTo(strContentID) != 0)
			{
				m_viewHolder.m_ivPoems.setImageBitmap(null);
			}
			// Stored after the comparison, so the next bind of this recycled row can tell whether
			// the id has changed.
			m_viewHolder.m_strContentID = strContentID;
			// Id "42" gives the cover URL formatted with "42" and the file name "COVERIMG_42.jpg".
			String strURL =String.format(APIConstants.API_CONTENT_COVER_GET, m_viewHolder.m_strContentID);
			String strFileName = "COVERIMG_" + m_viewHolder.m_strContentID + ".jpg";
			item.put("url", strURL);
			item.put("name", strFileName);
			m_viewHolder.m_ivPoems.setTag(R.id.contentid, strContentID);
			m_viewHolder.m_ivPoems.setTag(R.id.directory, "Display_Image");
			m_viewHolder.m_ivPoems.setTag(R.id.filename, strFileName) ;
			KWHttpUrlConnection2 httpChannel = new KWHttpUrlConnection2(m_context, strURL, KWHttpUrlConnection2.HTTPMETHOD.GET) ;

			SisunApplication.ImageViewLoadBitmap(-1, "Display_Image", strFileName, m_viewHolder.m_ivPoems, httpChannel);
			view.setTag(R.id.data, item);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return view;
	}



	/**
	 * Add, remove and cancel-all all lock the adapter, so the task list never changes while it is
	 * being walked.
	 */
	public synchronized void addWorkTask(AsyncTask work) {
		m_listTask.add(work);
	}

	public synchronized void RemoveTask(AsyncTask work) {
		m_listTask.remove(work);
	}

	public void CancelAllTask() {
		synchronized (this) {
			for (int i = 0; i < m_listTask.size(); i++) {
				try {
					AsyncTask task = m_listTask.get(i);
					// cancel(true) allows a running task to be interrupted. Exceptions are
					// swallowed so that one failing task does not stop the rest from being
					// cancelled.
					task.cancel(true);
				} catch (Exception ex) {

				}
			}
			// Clearing after the loop drops every reference, whether or not its cancel succeeded.
			m_listTask.clear();
		}
	}

	@Override
	public Object[] getSections() {
		// Each index letter becomes a one-character string, so section i here matches
		// mSections.charAt(i) in getPositionForSection.
		String sections[] = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int section) {
		// Defaults to 0, so a section with no matching subject scrolls to the top of the list.
		int nSection = 0;
		for (int i = 0; i < getCount(); i++) {
			Map<String, Object> map = m_listItems.get(i);
			String subject = (String) map.get("content_subject");
			if (subject.length() == 0)
				continue;
			// Finds the first item whose subject starts with the section's letter. With sections
			// "Aㄱ" and section 1, that is the first subject matched to ㄱ.
			if (DHStringMatcher.match(
					String.valueOf(subject.charAt(0)), 
					String.valueOf(mSections.charAt(section))
					)) {
				nSection = i;
				break;
			}

		}

		Log.d("SECTION CHECK", "SECTION" + section + "=>" + nSection);
		return nSection;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	public void filter(String charText) {
		// Both the query and the subjects are lowercased with the default locale, so the match
		// ignores case; for example, "moon" finds "Blue Moon".
		charText = charText.toLowerCase(Locale.getDefault());
		m_listItems.clear();
		// An empty query restores every backed-up item.
		if (charText.length() == 0) {
			m_listItems.addAll(m_backListItem);
		} else {
			for (LinkedHashMap<String, Object> wp : m_backListItem) {
				if (JSONConvert.getValue(wp, "content_subject").toLowerCase(Locale.getDefault()).contains(charText)) {
					m_listItems.add(wp);
				}
			}
		}
		// Sections are recomputed from the filtered list, so the index offers only letters that
		// are still present.
		UpdateSections();
		notifyDataSetChanged();
	}
}
