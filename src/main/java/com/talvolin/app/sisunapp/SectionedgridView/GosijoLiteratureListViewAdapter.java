/*
 * Shows literature entries in a ListView, grouped into sections, with one header row per section
 * followed by one row per entry, and indexes those sections for fast scrolling. getCount walks the
 * section map in insertion order and caches each section's row count. isSectionHeader,
 * whichSection, positionInSection and SearchKeyInSection then map a flat list position back onto
 * that cache, so they depend on getCount having run since the map last changed. filter rebuilds
 * the live map from a back copy and calls notifyDataSetChanged so the list recounts. In no-header
 * mode only the list stored under the "" key is shown, one entry per position, and row taps reach
 * the listener through onClick.
 */
package com.talvolin.app.sisunapp.SectionedgridView;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GosijoLiteratureListViewAdapter extends BaseAdapter
        implements View.OnClickListener, SectionIndexer {
    private static final String TAG = GosijoLiteratureListViewAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ROW = 1;

    private SparseBooleanArray idAnimations = new SparseBooleanArray();

    private int listItemRowWidth = -1;

    private int gridItemSize = -1;

    private int listViewHeight = -1;

    /**
     * Fixed at 1 by the constructor, so every row holds exactly one entry and the divisions by it
     * in getCount and SearchKeyInSection leave counts unchanged; for example, 5 entries give 5
     * rows plus the header.
     */
    private int numberOfChildrenInRow = -1;

    /**
     * Maps each section key to a List of entry maps, iterated in insertion order; it is the very
     * map the caller passed in, and filter clears and refills it in place, so the caller's map
     * changes too.
     */
    private LinkedHashMap<String, Object> m_sectionGosijos = null;
    /**
     * Baseline that filter reads from; it holds the same list objects as the live map until filter
     * puts new filtered lists into the live map.
     */
    private LinkedHashMap<String, Object> m_sectionGosijosBack = new LinkedHashMap<>();
    /**
     * Rows per section, not counting the header, rebuilt by getCount; the position helpers unbox
     * these values, so a section key missing here throws NullPointerException.
     */
    private LinkedHashMap<String, Integer> sectionRowsCount = new LinkedHashMap<>();
    private Context mContext = null;
    /**
     * Section keys joined in map order; getSections and getPositionForSection read it one
     * character per section, which lines up with the map keys only while each key is a single
     * character.
     */
    private String mSections = "";
    private String mSectionsBack = "";
    private boolean m_bNoHeader = false;
    /**
     * While this stays "", onClick passes the tapped row's data map to the listener; any other
     * value set through setTag is passed instead.
     */
    private Object m_objTAG = "";


    public static final int MIN_SPACING = 10;


    public GosijoLiteratureListViewAdapter(Context context, LinkedHashMap<String, Object> sectionGosijos, int listItemRowWidth, int listViewHeight, int gridItemSize) {
        this.m_sectionGosijos = sectionGosijos;
        this.m_sectionGosijosBack.putAll(sectionGosijos);
        this.listItemRowWidth = listItemRowWidth;
        this.gridItemSize = gridItemSize;
        this.listViewHeight = listViewHeight;

        // For example, a gridItemSize of 200 with a listItemRowWidth of 100 is rejected here.
        if (this.gridItemSize > this.listItemRowWidth)
            throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");

        this.numberOfChildrenInRow = 1;

        mContext = context;
        // Builds mSections now, so getSections and getPositionForSection work before any filter
        // call.
        UpdateSections();
    }

    public void setTag(Object tag) {
        m_objTAG = tag;
    }

    /**
     * Records the key string twice and refreshes the back copy of the entries. The second copy is
     * the baseline that filter("") restores, so call this after replacing the sections outside
     * filter().
     */
    public void UpdateSections() {
        // Clearing first drops keys no longer in the live map; if this runs after a non-empty
        // filter, the filtered result becomes the baseline that filter("") restores.
        m_sectionGosijosBack.clear();
        m_sectionGosijosBack.putAll(m_sectionGosijos);
        StringBuilder strSections = new StringBuilder();
        for (String key : m_sectionGosijos.keySet()) {
            strSections.append(key);
        }
        this.mSections = strSections.toString();
        this.mSectionsBack = strSections.toString();
    }

    @Override
    public int getCount() {
        int count = 0;
        // Counts only the "" list, one row per entry with no header rows; the cache is not cleared
        // here, so counts cached earlier for other keys stay in it.
        if (m_bNoHeader == true) {
            List<HashMap<String, Object>> lstGosijos = (List<HashMap<String, Object>>) m_sectionGosijos.get("");
            count = lstGosijos == null ? 0 : lstGosijos.size();
            sectionRowsCount.put("", count);
        } else {
            // Cleared so that sections removed by filter leave no stale counts behind.
            sectionRowsCount.clear();

            count = this.m_sectionGosijos.size(); //one row per section header
            for (String sectionName : m_sectionGosijos.keySet()) {
                List<HashMap<String, Object>> lstGosijos = (List<HashMap<String, Object>>) m_sectionGosijos.get(sectionName);
                int objItemCount = lstGosijos.size(); //count no of items in this section(i.e A, B , C ...)
                // Ceiling division: 7 entries at 3 per row give 2 full rows plus 1 for the
                // remainder, 3 in all; with the fixed 1 per row the result is just the entry
                // count.
                int rowCount = (objItemCount / this.numberOfChildrenInRow);

                //if there is remainder in the above + 1 one more
                if (objItemCount % this.numberOfChildrenInRow != 0) {
                    rowCount = rowCount + 1;
                }
                sectionRowsCount.put(sectionName, rowCount); //set count for this section
                count += rowCount; //total count
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the section name for the position, not the entry map, and null past the last
        // row.
        return whichSection(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Changes only the flag; the list shows the new mode once it asks again for its count and
     * views, for example after notifyDataSetChanged.
     */
    public void setNoHeader(boolean bNoHeader) {
        m_bNoHeader = bNoHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // In no-header mode the position indexes the "" list directly, with no header offset.
        if (m_bNoHeader == true) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // One layout serves both headers and entries; each path below sets the visibility
                // of every text view, so a recycled view left in the other state is reset.
                convertView = vi.inflate(R.layout.gosijo_item_literature, null);
            }

            ConstraintLayout gridItem = (ConstraintLayout) convertView;
            List<HashMap<String, Object>> info = (List<HashMap<String, Object>>) m_sectionGosijos.get("");
            if (gridItem != null) {
                // Unlike the sectioned branch, this path has no try/catch, so a missing "" list or
                // a non-numeric scc throws out of getView.
                HashMap<String, Object> data = info.get(position);
                TextView tvScc = gridItem.findViewById(R.id.m_tvScc);
                TextView tvSubject = gridItem.findViewById(R.id.m_tvSubject);
                TextView tvSubject2 = gridItem.findViewById(R.id.m_tvSubject2);
                TextView tvHeader = gridItem.findViewById(R.id.m_strHeader);
                tvHeader.setVisibility(View.INVISIBLE);

                String strSubject = JSONConvert.getValue(data, "content_subject");
                String strSubject2 = JSONConvert.getValue(data, "content_subject2");
                // scc is parsed and zero-padded to three digits after a fixed prefix: "7" becomes
                // 007 and 1234 stays 1234; Integer.parseInt throws NumberFormatException on a
                // non-numeric value.
                String strScc = "수록시 " + String.format("%03d", Integer.parseInt(JSONConvert.getValue(data, "scc")));
                tvScc.setVisibility(View.VISIBLE);
                tvSubject.setVisibility(View.VISIBLE);
                tvSubject2.setVisibility(View.VISIBLE);
                tvScc.setText(strScc);
                tvSubject.setText(strSubject);
                tvSubject2.setText(strSubject2);
                // The tap target is the parent of the subtitle view, and the row's map rides on it
                // as the tag that onClick reads.
                View linearLayout = (View) tvSubject2.getParent();
                linearLayout.setTag(data);
                linearLayout.setOnClickListener(this);
            }

        } else {
            boolean isSectionHeader = isSectionHeader(position);
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.gosijo_item_literature, null);
            }

            ConstraintLayout gridItem = (ConstraintLayout) convertView;
            String sectionName = whichSection(position);
            try {
                if (isSectionHeader) {
                    TextView tvScc = gridItem.findViewById(R.id.m_tvScc);
                    TextView tvSubject = gridItem.findViewById(R.id.m_tvSubject);
                    TextView tvSubject2 = gridItem.findViewById(R.id.m_tvSubject2);
                    TextView tvHeader = gridItem.findViewById(R.id.m_strHeader);
                    tvScc.setVisibility(View.INVISIBLE);
                    tvSubject.setVisibility(View.INVISIBLE);
                    tvSubject2.setVisibility(View.INVISIBLE);
                    tvHeader.setBackgroundResource(R.drawable.bg_author_char_oval1);
                    tvHeader.setVisibility(View.VISIBLE);
                    tvHeader.setText(sectionName);
                } else {
                    // positionInSection already subtracts the header, so the first entry of a
                    // section gives pos 0 and currIndex 0.
                    int pos = positionInSection(position);
                    List<HashMap<String, Object>> info = (List<HashMap<String, Object>>) m_sectionGosijos.get(sectionName);
                    int currIndex = this.numberOfChildrenInRow * pos;

                    if (gridItem != null) {
                        HashMap<String, Object> data = info.get(currIndex);
                        TextView tvScc = gridItem.findViewById(R.id.m_tvScc);
                        TextView tvSubject = gridItem.findViewById(R.id.m_tvSubject);
                        TextView tvSubject2 = gridItem.findViewById(R.id.m_tvSubject2);
                        TextView tvHeader = gridItem.findViewById(R.id.m_strHeader);
                        tvHeader.setVisibility(View.INVISIBLE);

                        String strSubject = JSONConvert.getValue(data, "content_subject");
                        String strSubject2 = JSONConvert.getValue(data, "content_subject2");
                        String strScc = "수록시 " + String.format("%03d", Integer.parseInt(JSONConvert.getValue(data, "scc")));
                        tvScc.setVisibility(View.VISIBLE);
                        tvSubject.setVisibility(View.VISIBLE);
                        tvSubject2.setVisibility(View.VISIBLE);
                        tvScc.setText(strScc);
                        tvSubject.setText(strSubject);
                        tvSubject2.setText(strSubject2);
                        View linearLayout = (View) tvSubject2.getParent();
                        linearLayout.setTag(data);
                        linearLayout.setOnClickListener(this);
                    }
                }
            } catch (Exception e) {
                // Errors while binding a row are logged, and the view is returned as far as it was
                // filled.
                Log.d(TAG, e.getMessage());
            }
        }
        return convertView;
    }

    /**
     * True when the position is the last entry row of its section: sections of 3 and 2 entries
     * span 4 and 3 positions, so positions 3 and 6 match; in a section with no entries, the header
     * itself matches.
     */
    private boolean isLastRowInSection(int position) {
        for (String sectionName : m_sectionGosijos.keySet()) {
            int rowCount = sectionRowsCount.get(sectionName) + 1; //+1 for section header
            if (position == rowCount - 1) { //its last row
                return true;
            } else {
                position -= rowCount;
            }
        }
        return false;
    }

    /**
     * Subtracts each section's rows plus header until the position lands exactly on 0: with 3
     * entries in the first section, position 4 reaches 0 on the second pass, while position 2 goes
     * negative, never matches and yields false.
     */
    public boolean isSectionHeader(int position) {
        for (String sectionName : m_sectionGosijos.keySet()) {
            int rowCount = sectionRowsCount.get(sectionName) + 1; //+1 for section header
            if (position == 0) { //its here in this section
                return true;
            } else {
                position -= rowCount;
            }
        }
        return false;
    }

    /**
     * Returns the first section whose header-plus-rows span contains the position; with a first
     * section of 3 entries, position 4 falls into the second section.
     */
    private String whichSection(int position) {
        for (String sectionName : m_sectionGosijos.keySet()) {
            int rowCount = sectionRowsCount.get(sectionName) + 1; //+1 for section header
            if (position < rowCount) { //its here in this section
                return sectionName;
            } else {
                position -= rowCount;
            }
        }
        return null;
    }

    /**
     * Offset inside the section minus one for the header, so a header gives -1 and the first entry
     * gives 0; past the end the result is also -1.
     */
    private int positionInSection(int position) {
        for (String sectionName : m_sectionGosijos.keySet()) {
            int rowCount = sectionRowsCount.get(sectionName) + 1; //+1 for section header
            if (position < rowCount) { //its here in this section
                return --position; //and remove the section header by recude it by 1
            } else {
                position -= rowCount;
            }
        }
        return -1;
    }

    /**
     * Only the first section whose key DHStringMatcher.match accepts for the search's first
     * character is searched, for the first entry whose content_subject2 starts with the whole
     * search. idxSection starts at 1 and grows by each skipped section's rows plus header: past a
     * skipped section of 3 entries, a hit on the next section's first entry returns 1 + 4 + 1 = 6.
     * A matching section with no hit returns idxSection alone, and an empty search or no matching
     * section returns -1.
     */
    public int SearchKeyInSection(String strSearch) {
        if (strSearch.length() <= 0)
            return -1;

        int idxSection = 1;
        for (String sectionName : m_sectionGosijos.keySet()) {
            if (DHStringMatcher.match(String.valueOf(strSearch.charAt(0)), sectionName) == true) {
                int idxRow = 0;
                // The cast needs an ArrayList; filter stores ArrayLists, and any other List type
                // supplied by the caller throws ClassCastException here.
                ArrayList<LinkedHashMap> arrTemp = (ArrayList<LinkedHashMap>) m_sectionGosijos.get(sectionName);
                for (LinkedHashMap item : arrTemp) {
                    idxRow++;
                    String strName = item.get("content_subject2").toString();
                    if (strName.startsWith(strSearch) == true) {
                        int nRowNo = (int) Math.ceil((double) idxRow / (double) this.numberOfChildrenInRow);
                        return idxSection + nRowNo;
                    }
                }

                return idxSection;

            } else {
                int rowCount = sectionRowsCount.get(sectionName) + 1;  //+1 for section header
                idxSection += rowCount;
            }
        }

        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, the list may recycle any view into any position, and getView
        // copes with this by resetting visibilities on each bind.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Turns off the ListView's own selection and item clicks for every position; taps are
        // instead handled by the listener that getView sets on each row's inner view.
        return false;
    }


    /**
     * With no listener set, onClick does nothing.
     */
    private OnItemClickListener listener = null;


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The tag is the entry map that getView put on the tapped view.
        HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
        if (this.listener != null) {
            // equals is called on m_objTAG, so after setTag(null) this line throws
            // NullPointerException.
            if (m_objTAG.equals("")) {
                this.listener.onGridItemClicked(tag, v);
            } else {
                this.listener.onGridItemClicked(m_objTAG, v);
            }
        }
    }

    /**
     * Adds the row counts of all earlier sections, looked up by each character of mSections, then
     * one header per earlier section: with sections of 3 and 2 entries, index 1 gives 3 + 1 = 4,
     * the second header. An index beyond mSections throws from charAt.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        int count = 0;
        for (int i = 0; i < sectionIndex; i++) {
            String sectionName = String.valueOf(mSections.charAt(i));
            count += sectionRowsCount.get(sectionName);
        }
        Log.d("SECTION CHECK", "SECTION " + sectionIndex + "=>" + count);
        return count + sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One entry per character of mSections, so the result follows the filtered key order.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    public void filter(String charText) {
        StringBuilder sbSections = new StringBuilder();

        // The text is lowercased with the default locale, as is each author_name below, so
        // matching ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Cleared before either branch, so the live map is always rebuilt from the back copy
        // rather than filtered further from a previous result.
        m_sectionGosijos.clear();
        mSections = "";
        if (charText.length() == 0) {
            // Empty text restores every entry and the full key string.
            m_sectionGosijos.putAll(m_sectionGosijosBack);
            mSections = mSectionsBack;
        } else {
            for (String sectionName : m_sectionGosijosBack.keySet()) {
                List<HashMap<String, Object>> lstSearchAry = new ArrayList<>();
                List<HashMap<String, Object>> infos = (List<HashMap<String, Object>>) m_sectionGosijosBack.get(sectionName);
                for (HashMap<String, Object> item : infos) {
                    // Matches when author_name contains the text anywhere; no other field is
                    // searched.
                    if (JSONConvert.getValue(item, "author_name").toLowerCase(Locale.getDefault()).contains(charText)) {
                        lstSearchAry.add(item);
                    }
                }
                // Sections with no hits are left out of both the map and the key string, keeping
                // the two in the same order for getSections and getPositionForSection.
                if (lstSearchAry.size() > 0) {
                    sbSections.append(sectionName);
                    m_sectionGosijos.put(sectionName, lstSearchAry);
                }
            }
            if (m_sectionGosijos.size() <= 0) {
                // This only shows a message; the list is still refreshed to empty below.
                SisunApplication.showMessage(mContext, R.string.search_no_data);
            }
            mSections = sbSections.toString();
        }

        // Makes the list call getCount again, which rebuilds sectionRowsCount for the new map
        // before the position helpers read it.
        notifyDataSetChanged();
    }
}
