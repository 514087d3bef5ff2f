/*
 * Lists title-index entries in a ListView, either under one header per section or, in no-header
 * mode, as a flat list taken from the "" key, and indexes sections for fast scrolling. Each entry
 * row shows a title, a fixed type label, and an author line built from the author name, its hanja
 * form and the subject. getCount walks the section map in insertion order and caches per-section
 * row counts, which the position helpers and SearchKeyInSection read, so getCount must have run
 * since the map changed. filter rebuilds the live map from a back copy and calls
 * notifyDataSetChanged, and taps reach the listener through onClick on each row's inner view.
 */
package com.talvolin.app.sisunapp.SectionedgridView;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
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

public class GosijoTitleIndexListViewAdapter extends BaseAdapter
        implements SectionIndexer, View.OnClickListener {
    private static final String TAG = GosijoTitleIndexListViewAdapter.class.getSimpleName();
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ROW = 1;

    private SparseBooleanArray idAnimations = new SparseBooleanArray();

    private int listItemRowWidth = -1;

    private int gridItemSize = -1;

    private int listViewHeight = -1;

    /**
     * Set to 1 by both constructors, so each row shows one entry and the divisions in getCount and
     * SearchKeyInSection leave counts unchanged.
     */
    private int numberOfChildrenInRow = -1;

    /**
     * Maps each section key to a List of entry maps in insertion order; the second constructor
     * stores the caller's map itself, and filter clears and refills it in place.
     */
    private LinkedHashMap<String, Object> m_sectionGosijos = null;
    /**
     * Baseline for filter; only the constructors fill it, because UpdateSections in this class
     * leaves it alone.
     */
    private LinkedHashMap<String, Object> m_sectionGosijosBack = new LinkedHashMap<>();
    /**
     * Rows per section without the header, rebuilt by getCount; the helpers unbox these values, so
     * a key missing here throws NullPointerException.
     */
    private LinkedHashMap<String, Integer> sectionRowsCount = new LinkedHashMap<>();
    private Context mContext = null;
    /**
     * Keys joined in map order; getSections and getPositionForSection treat each character as one
     * section, which matches the map keys only while every key is one character long.
     */
    private String mSections = "";
    private String mSectionsBack = "";
    /**
     * Public and also set through setNoHeader; when true, only the list under the "" key is shown,
     * with no header rows.
     */
    public boolean m_bNoHeader = false;
    /**
     * While this is "", onClick hands the tapped row's map to the listener; any other value set
     * through setTag is handed over instead.
     */
    private Object m_objTAG = "";


    public static final int MIN_SPACING = 10;


    /**
     * Wraps a single list as the only section under key, putting the same list object in both the
     * live map and the back map, so filter("") restores exactly that list. No-header mode reads
     * the "" key, so it finds this list only when key is "".
     */
    public GosijoTitleIndexListViewAdapter(Context context, String key, List<LinkedHashMap<String, Object>> gosijo, int listItemRowWidth, int listViewHeight, int gridItemSize) {
        this.m_sectionGosijos = new LinkedHashMap<>();
        this.m_sectionGosijos.put(key, gosijo);
        this.m_sectionGosijosBack = new LinkedHashMap<>();
        this.m_sectionGosijosBack.put(key, gosijo);
        this.listItemRowWidth = listItemRowWidth;
        this.gridItemSize = gridItemSize;
        this.listViewHeight = listViewHeight;

        // For example, a gridItemSize of 300 with a listItemRowWidth of 250 throws here.
        if (this.gridItemSize > this.listItemRowWidth)
            throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");

        this.numberOfChildrenInRow = 1;

        mContext = context;
        UpdateSections();
    }

    /**
     * Uses the caller's map directly as the live map and copies its entries into the back map.
     */
    public GosijoTitleIndexListViewAdapter(Context context, LinkedHashMap<String, Object> sectionGosijos, int listItemRowWidth, int listViewHeight, int gridItemSize) {
        this.m_sectionGosijos = sectionGosijos;
        this.m_sectionGosijosBack.putAll(sectionGosijos);
        this.listItemRowWidth = listItemRowWidth;
        this.gridItemSize = gridItemSize;
        this.listViewHeight = listViewHeight;

        if (this.gridItemSize > this.listItemRowWidth)
            throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");

        this.numberOfChildrenInRow = 1;

        mContext = context;
        UpdateSections();
    }

    public void setTag(Object tag) {
        m_objTAG = tag;
    }

    /**
     * Rebuilds the joined key string and its backup from the live map but leaves
     * m_sectionGosijosBack untouched, so a later filter("") restores the constructor-time entries
     * alongside the key string recorded here.
     */
    public void UpdateSections() {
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
        // Counts only the "" list, one row per entry; the cache is not cleared first, so counts
        // cached earlier for other keys remain.
        if (m_bNoHeader == true) {
            List<HashMap<String, Object>> lstGosijos = (List<HashMap<String, Object>>) m_sectionGosijos.get("");
            count = lstGosijos == null ? 0 : lstGosijos.size();
            sectionRowsCount.put("", count);
        } else {
            // Cleared so that sections dropped by filter leave no stale counts behind.
            sectionRowsCount.clear();

            count = this.m_sectionGosijos.size(); //one row per section header
            for (String sectionName : m_sectionGosijos.keySet()) {
                List<HashMap<String, Object>> lstGosijos = (List<HashMap<String, Object>>) m_sectionGosijos.get(sectionName);
                int objItemCount = lstGosijos.size(); //count no of items in this section(i.e A, B , C ...)
                // Ceiling division by row width, so a remainder adds one more row; with the fixed
                // width of 1 the result is simply the entry count.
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
        // Returns the section name, not the entry map, and null past the last row.
        return whichSection(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setNoHeader(boolean bNoHeader) {
        m_bNoHeader = bNoHeader;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No-header mode: the position indexes the "" list directly, with no header offset.
        if (m_bNoHeader == true) {
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.gosijo_item_title_index, null);
            }

            ConstraintLayout gridItem = (ConstraintLayout) convertView;
            List<HashMap<String, Object>> info = (List<HashMap<String, Object>>) m_sectionGosijos.get("");
            if (gridItem != null) {
                // This path has no try/catch, so a missing "" list throws out of getView.
                HashMap<String, Object> data = info.get(position);
                TextView tvType = gridItem.findViewById(R.id.m_tvType);
                TextView tvTitle = gridItem.findViewById(R.id.m_tvTitle);
                TextView tvAuthor = gridItem.findViewById(R.id.m_tvAuthor);

                String strPeopleNo = JSONConvert.getValue(data, "display_author");
                String strTitle = JSONConvert.getValue(data, "subcontent_title");
                String strAuthorName = JSONConvert.getValue(data, "display_author");
                String strAuthorHanja = JSONConvert.getValue(data, "display_author_hanja");
                String strSubject = JSONConvert.getValue(data, "content_subject");


                // The author line is the name, then the hanja in parentheses, then the subject in
                // corner brackets, each skipped when empty; name A, no hanja and subject B give
                // A「B」.
                String strAuthor = "";
                if (strAuthorName.length() > 0) {
                    strAuthor = strAuthor + strAuthorName;
                }
                if (strAuthorHanja.length() > 0) {
                    strAuthor = strAuthor + "(" + strAuthorHanja + ")";
                }

                if (strSubject.length() > 0) {
                    strAuthor = strAuthor + "「" + strSubject + "」";
                }

                tvAuthor.setText(strAuthor);
                tvTitle.setText(strTitle);
                // Every row gets the same fixed type label, whatever the entry's data.
                tvType.setText("평시조");
                // The tap target is the parent of the author view, and it carries the row's map as
                // the tag that onClick reads.
                View linearLayout = (View) tvAuthor.getParent();
                linearLayout.setTag(data);
                linearLayout.setOnClickListener(this);
            }

        } else {
            boolean isSectionHeader = isSectionHeader(position);
            // header and row use different layouts, so a fresh view is inflated every time
            if (isSectionHeader) {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.sectionedgrid_author_section_header, null);
            } else {
                LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.gosijo_item_title_index, null);
            }

            // Both branches below rely on sectionRowsCount from the last getCount.
            String sectionName = whichSection(position);
            try {
                if (isSectionHeader) {
                    // The header layout's root is cast to LinearLayout; a different root type
                    // raises ClassCastException, which the catch below logs.
                    LinearLayout ll = (LinearLayout) convertView;
                    TextView tvHeader = ll.findViewById(R.id.m_strHeader);
                    tvHeader.setBackgroundResource(R.drawable.bg_author_char_oval1);
                    tvHeader.setText(sectionName);
                } else {
                    ConstraintLayout gridItem = (ConstraintLayout) convertView;
                    List<HashMap<String, Object>> info = (List<HashMap<String, Object>>) m_sectionGosijos.get(sectionName);

                    if (gridItem != null) {
                        // positionInSection subtracts the header, so the first entry after a
                        // header reads index 0.
                        HashMap<String, Object> data = info.get(positionInSection(position));
                        TextView tvType = gridItem.findViewById(R.id.m_tvType);
                        TextView tvTitle = gridItem.findViewById(R.id.m_tvTitle);
                        TextView tvAuthor = gridItem.findViewById(R.id.m_tvAuthor);

                        String strPeopleNo = JSONConvert.getValue(data, "display_author");
                        String strTitle = JSONConvert.getValue(data, "subcontent_title");
                        String strAuthorName = JSONConvert.getValue(data, "display_author");
                        String strAuthorHanja = JSONConvert.getValue(data, "display_author_hanja");
                        String strSubject = JSONConvert.getValue(data, "content_subject");

                        String strAuthor = "";
                        if (strAuthorName.length() > 0) {
                            strAuthor = strAuthor + strAuthorName;
                        }
                        if (strAuthorHanja.length() > 0) {
                            strAuthor = strAuthor + "(" + strAuthorHanja + ")";
                        }

                        if (strSubject.length() > 0) {
                            strAuthor = strAuthor + "「" + strSubject + "」";
                        }

                        tvAuthor.setText(strAuthor);
                        tvTitle.setText(strTitle);
                        tvType.setText("평시조");
                        View linearLayout = (View) tvAuthor.getParent();
                        linearLayout.setTag(data);
                        linearLayout.setOnClickListener(this);
                    }
                }
            } catch (Exception e) {
                // Binding errors are logged, and the partly filled view is still returned.
                Log.d(TAG, e.getMessage());
            }
        }
        return convertView;
    }

    /**
     * True for the last entry row of a section: with sections of 2 and 4 entries, the spans are 3
     * and 5, so positions 2 and 7 match.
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
     * Subtracts each section's span until the position is exactly 0; with a first section of 2
     * entries, position 3 is the second header, while position 1 turns negative and yields false.
     */
    private boolean isSectionHeader(int position) {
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
     * Picks the first section whose header-plus-rows span contains the position, or returns null
     * past the end; with a first section of 2 entries, positions 0 to 2 belong to it.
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
     * Returns the offset within the section minus one for its header, so a header gives -1 and the
     * first entry gives 0; past the end it also returns -1.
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
     * character is searched, for an entry whose subcontent_title starts with the whole search.
     * idxSection starts at 0 and grows by each skipped section's rows plus header, so past a
     * skipped section of 3 entries, a hit on the next section's first entry returns 0 + 4 + 1 = 5,
     * that entry's list position. The result is -1 when the matching section has no hit, when no
     * section matches, or when the search is empty.
     */
    public int SearchKeyInSection(String strSearch) {
        if (strSearch.length() <= 0)
            return -1;

        int idxSection = 0;
        for (String sectionName : m_sectionGosijos.keySet()) {
            if (DHStringMatcher.match(String.valueOf(strSearch.charAt(0)), sectionName) == true) {
                int idxRow = 0;
                // The cast needs an ArrayList; lists of other types from the caller throw
                // ClassCastException here.
                ArrayList<LinkedHashMap> arrTemp = (ArrayList<LinkedHashMap>) m_sectionGosijos.get(sectionName);
                for (LinkedHashMap item : arrTemp) {
                    idxRow++;
                    String strName = item.get("subcontent_title").toString();
                    if (strName.startsWith(strSearch) == true) {
                        int nRowNo = (int) Math.ceil((double) idxRow / (double) this.numberOfChildrenInRow);
                        return idxSection + nRowNo;
                    }
                }

                return -1;

            } else {
                int rowCount = sectionRowsCount.get(sectionName) + 1;  //+1 for section header
                idxSection += rowCount;
            }
        }

        return -1;
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, any recycled view may be offered for any position; the
        // sectioned branch of getView ignores it and inflates anew.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // Turns off ListView selection and item clicks for every position, so taps arrive only
        // through the listener set in getView.
        return false;
    }


    private OnItemClickListener listener = null;


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // The tag is the entry map that getView attached to the tapped view.
        HashMap<String, Object> tag = (HashMap<String, Object>) v.getTag();
        if (this.listener != null) {
            // equals is called on m_objTAG, so after setTag(null) this throws
            // NullPointerException.
            if (m_objTAG.equals("")) {
                this.listener.onGridItemClicked(tag, v);
            } else {
                this.listener.onGridItemClicked(m_objTAG, v);
            }
        }
    }

    /**
     * Sums the row counts of the earlier sections, keyed by single characters of mSections, and
     * adds one header per earlier section: with sections of 2 and 4 entries, index 1 gives 2 + 1 =
     * 3, the second header.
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
        // One string per character of mSections, so the result follows the current, possibly
        // filtered, key order.
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    public void filter(String charText) {
        StringBuilder sbSections = new StringBuilder();

        // The text and each author_name are lowercased with the default locale, so matching
        // ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Always cleared, so each call filters the back copy afresh instead of narrowing the
        // previous result.
        m_sectionGosijos.clear();
        mSections = "";
        if (charText.length() == 0) {
            // Empty text restores the back entries and the backed-up key string.
            m_sectionGosijos.putAll(m_sectionGosijosBack);
            mSections = mSectionsBack;
        } else {
            for (String sectionName : m_sectionGosijosBack.keySet()) {
                List<HashMap<String, Object>> lstSearchAry = new ArrayList<>();
                List<HashMap<String, Object>> infos = (List<HashMap<String, Object>>) m_sectionGosijosBack.get(sectionName);
                for (HashMap<String, Object> item : infos) {
                    // Matches when author_name contains the text anywhere; titles are not searched
                    // here.
                    if (JSONConvert.getValue(item, "author_name").toLowerCase(Locale.getDefault()).contains(charText)) {
                        lstSearchAry.add(item);
                    }
                }
                // Sections without hits are dropped from both the map and the key string, so
                // getSections and getPositionForSection stay in step with the map.
                if (lstSearchAry.size() > 0) {
                    sbSections.append(sectionName);
                    m_sectionGosijos.put(sectionName, lstSearchAry);
                }
            }
            if (m_sectionGosijos.size() <= 0) {
                // This only shows a message; the empty result is still applied below.
                SisunApplication.showMessage(mContext, R.string.search_no_data);
            }
            mSections = sbSections.toString();
        }

        // The list then calls getCount again, which rebuilds sectionRowsCount before the position
        // helpers read it.
        notifyDataSetChanged();
    }
}
