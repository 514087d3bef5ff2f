package com.talvolin.app.sisunapp.SectionedgridView;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Controls.Views.McFontTextView;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GosijoAuthorSectionedGridViewAdapter extends BaseAdapter implements View.OnClickListener, SectionIndexer{

	public final static int VIEW_TYPE_HEADER = 0;
	public final static int VIEW_TYPE_ROW = 1;
	public static final int MIN_SPACING = 10;

	private static final String TAG = "GosijoAuthorSectionedGridViewAdapter";
	private SparseBooleanArray idAnimations = new SparseBooleanArray();

	// number of columns
	private int numberOfChildrenInRow = -1;
	// width of the list item
	private int listItemRowWidth = -1;
	// size of a grid item
	private int gridItemSize = -1;
	// list view height
	private int listViewHeight = -1;

	// holds all the sections along with the items
	private LinkedHashMap<String,Object> m_sectionAuthors = null;
	private LinkedHashMap<String,Object> m_sectionAuthorsBack = new LinkedHashMap<String,Object>();
	// holds number of rows in each section
	private LinkedHashMap<String,Integer> sectionRowsCount = new LinkedHashMap<String,Integer>();

	private Context mContext = null;
	private String DEF_SECTION_STRARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
	private String mSections = "";
	private String mSectionsBack = "";

	public boolean m_bNoHeader = false;

	private OnItemClickListener listener = null;

	private Object m_objTAG = "";
	
	public GosijoAuthorSectionedGridViewAdapter(Context c, LinkedHashMap<String, Object> sectionsContents,
                                                int listItemRowWidth, int listViewHeight, int gridItemSize) {

		// This keeps the caller's map itself, and filter clears and refills it. The back copy
		// holds the original section lists so an empty query can restore them.
		m_sectionAuthors = sectionsContents;
		m_sectionAuthorsBack.putAll(sectionsContents);
		this.listItemRowWidth = listItemRowWidth;
		this.gridItemSize = gridItemSize;
		this.listViewHeight = listViewHeight;

		// lets check if try to make the grid items size greater than its row size
		if (this.gridItemSize > this.listItemRowWidth) {
			throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");
		}
		// calculate number of columns inside the list item
		this.numberOfChildrenInRow = (int) listItemRowWidth / gridItemSize;

		if (numberOfChildrenInRow < 2) {
			numberOfChildrenInRow = 2;
		}

		mContext = c;

		UpdateSections();
	}

	public void setTag(Object objTAG)
	{
		m_objTAG = objTAG;
	}
	/**
	 * Call this after changing the map's keys, because getSections and getPositionForSection read
	 * the string built here.
	 */
	public void UpdateSections()
	{
		// pre-calculate some values
		StringBuilder sbSectionList = new StringBuilder();
		for(String key : m_sectionAuthors.keySet()){
			sbSectionList.append(key);
		}

		mSections = sbSectionList.toString();
		mSectionsBack = sbSectionList.toString();
	}
	// store all sections information for later usabe
	@Override
	public int getCount() {

		int counter = 0;
		if (m_bNoHeader) {
			List<Object> objList = (List<Object>) m_sectionAuthors.get("");
			int items = objList == null ? 0 : objList.size();
			counter = items / numberOfChildrenInRow;
			if (items % numberOfChildrenInRow != 0) {
				// means there is an extra grid columen in next row.
				// Hence row need to be increase by 1
				counter = counter + 1;
			}
			// In no-header mode everything lives under the "" key. Seven items in 3 columns give 2
			// full rows plus 1, so 3 rows.
			sectionRowsCount.put("", counter);
		} else {
			// Counts are rebuilt from scratch here. isSectionHeader, whichSection,
			// positionInSection and isLastRowInSection all depend on this map being current.
			sectionRowsCount.clear();

			// add the rows counts in sections Headers count too.
			counter = m_sectionAuthors.size();

			// add the section items counts as well.
			Iterator<String> itrKeys = m_sectionAuthors.keySet().iterator();
			while (itrKeys.hasNext()) {

				String section = itrKeys.next();
				List<Object> listContents = (List<Object>) m_sectionAuthors.get(section);
				int items = listContents.size();
				// calculate number of rows required in this section
				int rows = items / numberOfChildrenInRow;
				if (items % numberOfChildrenInRow != 0) {
					// means there is an extra grid columen in next row.Hence row need to be increase by 1
					rows = rows + 1;
				}

				// store this rows count corresponding to this section
				sectionRowsCount.put(section, rows);

				// add this section rows to the global rows count
				counter = counter + rows;
			}
		}
		return counter;
	}

	@Override
	public Object getItem(int position) {

		// get section object from sections list
		return whichSection(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// This must match the two VIEW_TYPE constants so a recycled header is never reused as a
		// grid row.
		return 2;
	}

	public void setNoHeader(boolean bNoHeader)
	{
		m_bNoHeader = bNoHeader;
	}
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		View view = convertView;
		if (m_bNoHeader){
			if (view == null) {
				LayoutInflater mInflator = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				view = mInflator.inflate(R.layout.sectionedgrid_list_row, null);
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.row_item);

				// add one hidden grid item per column
				for (int i = 0; i < numberOfChildrenInRow; i++) {
					View item = mInflator.inflate(R.layout.sectionedgrid_author_data_item, null);
					item.setVisibility(View.INVISIBLE);
					LinearLayout.LayoutParams dummyItemParam = new LinearLayout.LayoutParams( listItemRowWidth / numberOfChildrenInRow, LayoutParams.WRAP_CONTENT);
					linearLayout.addView(item , dummyItemParam);
				}
			}

			LinearLayout itemRow = (LinearLayout) view.findViewById(R.id.row_item);
			List<Object> listContents = (List<Object>) m_sectionAuthors.get("");

			boolean bLastRow = this.isLastRowInSection(position);
			int pos = this.positionInSection(position);

			// positionInSection still subtracts one for a header, so pos + 1 cancels it and
			// position p starts at item p * columns. With 3 columns, position 2 starts at item 6.
			int offset = numberOfChildrenInRow * (pos + 1);

			for (int i = 0; i < numberOfChildrenInRow; i++) {
				View gridItem = itemRow.getChildAt(i);

				// Each cell starts hidden and is shown only if it has data, so a recycled row
				// never shows a previous row's author.
				gridItem.setVisibility(View.INVISIBLE);

				if (listContents.size() > offset) {
					gridItem.setVisibility(View.VISIBLE);
					// set approprite data to the grid items 
					HashMap<String, Object> hashItem = (HashMap<String, Object>)listContents.get(offset);

					TextView tvUserName = (TextView) gridItem.findViewById(R.id.m_tvUserName);
					// setting generic text in grid text view
					String htmlInfo = JSONConvert.getValue(hashItem, "author_name");
					String hanja = JSONConvert.getValue(hashItem, "author_hanjaname");
					if(hanja.length() > 0)
					{
						htmlInfo += "("+ hanja + ")";
					}

					tvUserName.setText(htmlInfo);
					tvUserName.setTag(hashItem);

					View parent = (View)tvUserName.getParent();
					parent.setTag(hashItem);
					parent.setOnClickListener(this);
				}

				// increment offset by 1
				offset += 1;
			}

		}
		else
		{
			// check if current item is a header or a list item
			boolean isHeader = isSectionHeader(position);

			if (view == null) {
				LayoutInflater mInflator = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
				if (isHeader) {

					view = mInflator.inflate(R.layout.sectionedgrid_author_section_header, null);
				} else {

					view = mInflator.inflate(R.layout.sectionedgrid_list_row, null);
					LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.row_item);

					// add one centered grid item per column
					for (int i = 0; i < numberOfChildrenInRow; i++) {

						View item = mInflator.inflate(R.layout.sectionedgrid_author_data_item, null);
						// Every cell gets an equal share of the row width, e.g. 1080 / 3 = 360.
						LinearLayout.LayoutParams dummyItemParam = new LinearLayout.LayoutParams(listItemRowWidth / numberOfChildrenInRow, LayoutParams.WRAP_CONTENT);
						dummyItemParam.gravity = Gravity.CENTER;
						linearLayout.addView(item, dummyItemParam);
					}
				}
			}

			String sectionTitle = whichSection(position);
			// if we got a header, lets display it
			if (isHeader) {

				TextView titleHeader = (TextView) view.findViewById(R.id.m_strHeader);
				titleHeader.setBackgroundResource(R.drawable.bg_author_char_oval1);
				titleHeader.setText(sectionTitle);

			} else {

				// get a reference to inner horizontal layout(row)
				LinearLayout itemRow = (LinearLayout) view.findViewById(R.id.row_item);

				boolean bLastRow = this.isLastRowInSection(position);
				// calculate the position of the section items
				int pos = this.positionInSection(position);

				List<Object> listContents = (List<Object>) m_sectionAuthors.get(sectionTitle);

				// Cells past the end stay visible in this loop and are hidden by the last-row
				// check below. With 7 items and 3 columns, the last row keeps 1 cell and hides 2.
				int offset = numberOfChildrenInRow * pos;

				for (int i = 0; i < numberOfChildrenInRow; i++) {
					View gridItem = itemRow.getChildAt(i);

					gridItem.setVisibility(View.VISIBLE);
					if( listContents.size() > offset){
						// set approprite data to the grid items
						HashMap<String, Object> hashItem = (HashMap<String, Object>)listContents.get(offset);

						McFontTextView tvUserName = (McFontTextView) gridItem.findViewById(R.id.m_tvUserName);

						// setting generic text in grid text view
						String htmlInfo = JSONConvert.getValue(hashItem, "author_name");
						String hanja = JSONConvert.getValue(hashItem, "author_hanjaname");
						if(hanja.length() > 0)
						{
							htmlInfo += "("+ hanja + ")";
						}
						tvUserName.setText(htmlInfo);

						tvUserName.setFontType(3);

						View parent = (View)tvUserName.getParent();
						parent.setTag(hashItem);
						parent.setOnClickListener(this);
					}
					// increment offset by 1
					offset += 1;
				}

				//
				// Condition for last row and section. hide unused grid items
				//
				if (bLastRow) {

					// find the total items in the last row
					int offsetLastRowDataCount = (int) ((List<Object>) this.m_sectionAuthors.get(sectionTitle)).size() % numberOfChildrenInRow;

					// hide the unused grid elements in the list row.
					if (offsetLastRowDataCount > 0) {
						for (int i = offsetLastRowDataCount; i < itemRow.getChildCount(); i++) {
							View gridItem = itemRow.getChildAt(i);
							gridItem.setVisibility(View.INVISIBLE);
						}
					}
				}

			}
		}

		return view;
	}

	/**
	 * Check if position is last row in section.
	 */
	private boolean isLastRowInSection(int position) {

		Iterator<String> itrRowCount = m_sectionAuthors.keySet().iterator();
		while (itrRowCount.hasNext()) {
			String section = itrRowCount.next();
			// rows count of current section + header( +1 )
			int sectionRows = (int) sectionRowsCount.get(section) + 1;

			// compare to see this is the last row of the section
			if (position == sectionRows - 1) {
				return true;
			}
			position = position - sectionRows;
		}
		return false;
	}

	/**
	 * to check if position is header or not. 
	 */
	public boolean isSectionHeader(int position) {

		Iterator<String> itrRowCount = m_sectionAuthors.keySet().iterator();
		while (itrRowCount.hasNext()) {

			String section = itrRowCount.next();
			// rows count of current section + 1 is the header
			int sectionRows = (int) sectionRowsCount.get(section) + 1;

			// compare to see this is section header
			if (position == 0) {
				return true;
			}

			position = position - sectionRows;
		}

		return false;
	}

	/**
	 * It will return the section to which this position belongs to 
	 */
	private String whichSection(int position) {

		Iterator<String> itrRowCount = m_sectionAuthors.keySet().iterator();
		while (itrRowCount.hasNext()) {
			String section = itrRowCount.next();
			// rows count of current section + 1 is the header
			int sectionRows = (int) sectionRowsCount.get(section) + 1;

			if (position < sectionRows) {
				return section;
			}

			position = position - sectionRows;
		}
		return null;
	}

	/**
	 * Get real position of current item to check the right data link with the item
	 */
	private int positionInSection(int position) {

		Iterator<String> itrRowCount = m_sectionAuthors.keySet().iterator();
		while (itrRowCount.hasNext()) {
			String section = itrRowCount.next();
			// rows count of current section + 1 is the header
			int sectionRows = (int) sectionRowsCount.get(section) + 1;
			if (position < sectionRows) {
				// This is the row index inside the section, with the header excluded. A header
				// position gives -1.
				return position - 1;
			}

			position = position - sectionRows;
		}
		return -1;
	}

	public int SearchKeyInSection(String strSearch)
	{
        if(strSearch.length() <= 0)
        {
            return -1;
        }

		String keyFind = null;
		// nPos ends up as the matching section's header position. Only the query's first
		// character is compared with each key.
		int nPos = 0;
		Iterator<String> itrRowCount = m_sectionAuthors.keySet().iterator();
		while (itrRowCount.hasNext()) {
			String section = itrRowCount.next();

			char ch = strSearch.charAt(0);
			if(DHStringMatcher.match(String.valueOf(ch), section)){
				keyFind = section;
				break;
			}

			// rows count of current section + 1 is the header
			int sectionRows = (int) sectionRowsCount.get(section) + 1;
			nPos = nPos + sectionRows;
		}

		// no matching section
		if (keyFind == null) {
			// 0 means no section matched the first character, -1 means an empty query, and any
			// other value is a list position.
			return 0;
		}

		int count = 0;
		ArrayList<LinkedHashMap<Object,String>> arrSection = (ArrayList<LinkedHashMap<Object,String>>)m_sectionAuthors.get(keyFind);
		for(LinkedHashMap<Object,String> item : arrSection)
		{
			count++;

			Object objJH = item.get("author_name");
			String key = objJH.toString();

			if(key.startsWith(strSearch))
			{
				// This adds the 1-based row of the first author whose name starts with the query.
				// For the first section with 3 columns and a match at the 5th item, the result is
				// 0 + ceil(5/3) = 2.
				nPos += (int)Math.ceil((double)count/numberOfChildrenInRow);

				break;
			}
		}
		return nPos;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		// check if header is to be displayed or not. if not then return item type as simple row
		if (isSectionHeader(position)) {
			type = VIEW_TYPE_HEADER;
		} else {
			type = VIEW_TYPE_ROW;
		}
		return type;
	}

	/**
	 * Rows never take list selection. Taps are handled by the click listener on each cell's parent
	 * view.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	public void setListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
		if (listener != null) {
			// After setTag the listener receives that tag instead of the tapped author's map. The
			// default "" means the map is passed.
			if(m_objTAG.equals("")) {
				listener.onGridItemClicked(map, v);
			}else{
				listener.onGridItemClicked(m_objTAG, v);
			}
		}
	}

	@Override
	public int getPositionForSection(int section) {
		int sectionIndex = 0, startPosition = 0;

		for (sectionIndex = 0; sectionIndex < section; sectionIndex++) {
			// Section keys are read one character at a time, so this index only works with
			// single-character keys. With A at 2 rows and B at 1 row, section 2 maps to 2 headers
			// + 3 rows = 5.
			String strSpace = String.valueOf(mSections.charAt(sectionIndex));
			startPosition += (int) sectionRowsCount.get(strSpace);
		}
		
		Log.d("SECTION CHECK", "SECTION "+section+"=>"+startPosition);

		return sectionIndex + startPosition;
	}


	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sectionsArr = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
			sectionsArr[i] = String.valueOf(mSections.charAt(i));

		return sectionsArr;
	}

	// filters the authors by name
	public void filter(String charText) {

		StringBuilder sbSectionList = new StringBuilder();

		// The query and the author names are both lowercased before they are compared.
		charText = charText.toLowerCase(Locale.getDefault());

		m_sectionAuthors.clear();
		mSections = "";
		if (charText.length() == 0) {
			// An empty query restores the full map and the section string.
			m_sectionAuthors.putAll(m_sectionAuthorsBack);
			mSections = mSectionsBack;
		} else {
			Iterator<String> it= m_sectionAuthorsBack.keySet().iterator();
			while(it.hasNext())
			{
				String Key= (String) it.next();
				List<HashMap<String, Object>> HashMap = (List<HashMap<String, Object>>)m_sectionAuthorsBack.get(Key);
				List<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
				for(HashMap<String,Object> item : HashMap)
				{
					String temp = JSONConvert.getValue(item, "author_name");
					if(temp.toLowerCase(Locale.getDefault()).contains(charText)){
						arrayList.add(item);
					}
				}
				int nSize  = arrayList.size();
				// Sections with no matching author are dropped, so neither the headers nor the
				// index show empty sections.
				if(nSize > 0) {
					sbSectionList.append(Key);
					m_sectionAuthors.put(Key, arrayList);
				}
			}

			if(m_sectionAuthors.size() <= 0)
			{
				SisunApplication.showMessage(mContext, R.string.search_no_data);
			}
			mSections = sbSectionList.toString();
		}

		notifyDataSetChanged();
	}
}
