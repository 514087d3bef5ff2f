package com.talvolin.app.sisunapp.SectionedgridView;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * This is {@link BaseAdapter} class which wraps up the section headers and rows.
 * ListView is having 2 types of Views - {@link SisunSectionedGridViewAdapter#VIEW_TYPE_HEADER} and
 * {@link SisunSectionedGridViewAdapter#VIEW_TYPE_ROW}.
 */
public class SisunSectionedGridViewAdapter extends BaseAdapter implements View.OnClickListener , SectionIndexer {

    private static final String TAG = SisunSectionedGridViewAdapter.class.getSimpleName();

    /**
     * View Type for a {@link View} row is {@link View} with static and constant resource
     * for a specific SectionHeader.
     */
    public static final int VIEW_TYPE_HEADER = 0;

    /**
     * View Type for a {@link View} row is dynamic generated using {@link LinearLayout}
     * of width same as ListView.
     */
    public static final int VIEW_TYPE_ROW = 1;

    /**
     * 포스터 간 최소 Space
     */
    public static final int MIN_SPACING = 10;
    /**
     * SparseBooleanArray to store position of views on which animation performed.
     */
    private SparseBooleanArray idAnimations = new SparseBooleanArray();

    /**
     * ListView Row Width set via {@link SisunSectionedGridViewAdapter#SisunSectionedGridViewAdapter(Context, LinkedHashMap, int, int, int, String)}
     */
    private int listItemRowWidth = -1;

    /**
     * Each Data item width set via {@link SisunSectionedGridViewAdapter#SisunSectionedGridViewAdapter(Context, LinkedHashMap, int, int, int, String)}
     */
    private int gridItemSize = -1;
    private int listViewHeight = -1;

    private int numberOfChildrenInRow = -1;

    private int[] childrenSpacing = null;

    private int childSpacing = -1;

    /**
     * ◈ LinkedHashMap 설명 ◈
     * LinkedHashMap : HashMap을 상속받아 구현되었으므로 HashMap의 특성을 그대로 가지고 있으며 추가로 아래와 같은 LinkedHashMap만의 기능이 있음
     * 1. iteration의 순서 예측이 가능함 (순서대로 추가됨)
     * 2. 순서와 집합 모두에 관심이 있을 때 사용하면 됨
     *
     */
    private LinkedHashMap<String, Object> m_sectionPoems = null;

    private LinkedHashMap<String, Object> m_sectionPoemsBack = new LinkedHashMap<>();

    private LinkedHashMap<String, Integer> sectionRowsCount = new LinkedHashMap<>();

    private Context mContext = null;


    private String DEF_SECTION_STRARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    private String mSections = "";
    private String mSectionsBack = "";
    private String mSearchSort;

    /**
     * Listener for click of views in each row.
     */
    private OnItemClickListener listener = null;

    private List<AsyncTask> m_listTask = new ArrayList<>();

    /**
     * Constructor
     * @param context
     *              Context (Just Pass Activity reference or else).
     * @param sectionPoems
     *              A HashMap containing data in below format.
     *              KEY - Section Name (String)
     *              VALUE - ArrayList containing data under that Section (Objects of HashMap type)
     * @param srcListViewWidth
     *              Source ListView's width size.
     * @param maxImageSize
     *              Data view's image size.
     * @param srcListViewHeight
     *              Source ListView's height.
     * @param searchsort
     *              정렬 방식 ("0" 또는 "1"일 때만 섹션 헤더를 사용함)
     */
    public SisunSectionedGridViewAdapter(Context context, LinkedHashMap<String, Object> sectionPoems,
                                         int srcListViewWidth, int srcListViewHeight, int maxImageSize, String searchsort) {
        mSearchSort = searchsort;
        m_sectionPoems = sectionPoems;
        // m_sectionPoems is the caller's map and filter clears and refills it; this shallow copy
        // keeps the full data set for restoring.
        m_sectionPoemsBack.putAll(sectionPoems);
        this.listItemRowWidth = srcListViewWidth;
        this.gridItemSize = maxImageSize;
        this.listViewHeight = srcListViewHeight;
        if(this.gridItemSize > this.listItemRowWidth){
            throw new IllegalArgumentException("Griditem size cannot be greater that list item row size");
        }
        this.numberOfChildrenInRow = this.listItemRowWidth / this.gridItemSize;

        /*
        | ListItemRowWidth : [gridItemSize][gridItemSize][gridItemSize][gridItemSize][gridItemSize]
        | <---------------->|---------------------------------------------------------->|
        | gridItemSize * sectionSize >= listItemRowWidth
         */

        int remainingWidth = this.listItemRowWidth % this.gridItemSize;
        // An exact fit would leave no room for gaps, so one child is dropped and its width becomes
        // the leftover. For example, width 900 and size 300 give 2 children and a leftover of 300.
        if(remainingWidth == 0){
            // If grid item does not leave any space, lets decrease one grid item and
            // distribute its width among the list. This is to tun remaining size to adjust
            // margins among grid items
            this.numberOfChildrenInRow--;
            remainingWidth = this.gridItemSize;
        }

        int loopIndex = 0;
        int spaceBetweenTwoElements = 0;
        // Each pass removes loopIndex more children (0, then 1, then 2, ...) and adds their width
        // to the leftover until the gap reaches MIN_SPACING. Each pass divides by children minus
        // one; a single child has no gap and takes the whole leftover, which ends the loop. For
        // example, width 1000 and size 300 give 3 children, leftover 100 and a 50-pixel gap on the
        // first pass, and width 200 and size 100 give one child.
        while(this.childSpacing < MIN_SPACING){
            /*
            | Lets decrement number of children and increase remaining width by
            | sizeOfEachElementRemoved * gridItemSize.
             */
            this.numberOfChildrenInRow -= loopIndex;
            remainingWidth = remainingWidth + (this.gridItemSize * loopIndex);
            spaceBetweenTwoElements = this.numberOfChildrenInRow > 1 ? remainingWidth / (this.numberOfChildrenInRow - 1) : remainingWidth;
            this.childSpacing = spaceBetweenTwoElements;
            loopIndex++;
        }
        // Children are widened to fill the row evenly. For example, 1000 / 3 gives 333.
        this.gridItemSize = this.listItemRowWidth / this.numberOfChildrenInRow;

        // The remainder of the gap division is spread one pixel each over the first gaps. For
        // example, a leftover of 101 over 2 gaps gives spacing {51, 50}.
        int leftPadding = this.numberOfChildrenInRow > 1 ? remainingWidth % (this.numberOfChildrenInRow - 1) : 0;

        int[] spacing = new int[this.numberOfChildrenInRow - 1];
        for(int i = 0; i < spacing.length; i++){
            spacing[i] =  spaceBetweenTwoElements;
        }
        for(int i = 0; i < leftPadding; i++){
            spacing[i] += 1;
        }
        this.childrenSpacing = spacing;

        this.mContext = context;

        UpdateSections();
    }

    public void UpdateSections(){

        // Section letters are set only for sort modes "0" and "1"; otherwise mSections stays empty
        // and getSections returns no sections. mSearchSort must not be null.
        if(mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) {
            StringBuilder builder = new StringBuilder();
            for (String keys : m_sectionPoems.keySet())
                builder.append(keys);
            mSections = builder.toString();
            mSectionsBack = builder.toString();
        }
    }

    /**
     * 아이템 뷰 개수를 리턴한다.
     * @return 리스트 아이템의 개수.
     */
    @Override
    public int getCount() {
        int itemCount = 0;
        // sectionRowsCount is rebuilt here and read by isSectionHeader, whichSection,
        // positionInSection, isLastRowInSection and getPositionForSection, so getCount must run
        // after any data change and before those lookups.
        sectionRowsCount.clear();
        if(mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) {
            // In header mode every section takes one header position plus ceil(items / children)
            // rows. For example, 7 items at 3 per row take 3 rows, so that section uses 4
            // positions.
            itemCount = m_sectionPoems.size();
        // 가나다순이나 동명이인순일때는 각 Section아래에 n개의 Row가 다 들어가야 하므로 게산식이 다름
            for (String key : m_sectionPoems.keySet()) {
                int size = ((List) m_sectionPoems.get(key)).size(); //해당키 아래 시가 몇개가 들어가는지 확인
                int rows = (size / this.numberOfChildrenInRow); //해당 Section에 들어가는 이미지 개수를 몇개의 줄수로 치환
                if (size % this.numberOfChildrenInRow != 0)
                    rows++;
                sectionRowsCount.put(key, rows);        // 해당 Section 키에 해당하는 아이템 개수를 저장함
                itemCount += rows;                      // Section 는 Header가 필요함 (등록되는 줄수 전체의 개수를 카운팅함)
            }
        }
        else {
            // Without headers, all items are counted as one run of rows under the single key "a".
            int size = 0;
            for (String key : m_sectionPoems.keySet())
                size += ((List) m_sectionPoems.get(key)).size(); //해당키 아래 시가 몇개가 들어가는지 확인
            int rows = (size / this.numberOfChildrenInRow);
            if (size % this.numberOfChildrenInRow != 0)
                rows++;
            sectionRowsCount.put("a", rows);        // Default Section의 아이템 개수를 저장함
            itemCount += rows;                      // Default Section 는 Header가 되지 않음 (등록되는 줄수 전체의 개수를 카운팅함)
        }

        return itemCount;
    }

    /**
     * 아이템 뷰를 리턴한다.
     * @param position
     *            현재 리스트 아이템의 위치.
     * @param convertView
     *            현재 처리되는 리스트 아이템 뷰.
     * @param parent
     * @return 리스트 아이템 뷰를 리턴한다.
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        /*
        | For a given Position, first check its a ROW or SECTION ?
         */
        boolean isHeader  = isSectionHeader(position);

        if (convertView == null) {
            /*
            | Based on Current adapter position, Inflate header layout or Custom Grid layout
             */
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Header and row layouts differ, and getItemViewType keeps a recycled view matched to
            // its type; the row children are built only once, at inflate.
            if(isHeader){

                // Header - Static layout
                convertView = inflater.inflate(R.layout.sectionedgrid_sisun_section_header, null);

            }else{

                // ROW - Layout for ROW with a View as LinearLayout in your layout file.
                convertView = inflater.inflate(R.layout.sectionedgrid_list_row, null);

                LinearLayout rowLinearLayout = (LinearLayout) convertView.findViewById(R.id.row_item);

                for (int i = 0; i < this.numberOfChildrenInRow; i++) {

                    // Inflate A Grid layout
                    View child_item = inflater.inflate(R.layout.sectionedgrid_sisun_data_item, null);

                    // Layout Params
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridItemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER;

                    /*
                    | Add this to the row.
                     */
                    rowLinearLayout.addView(child_item, params);
                }
            }

        }

        /*
        | Start filling views
         */

        String sectionName = whichSection(position);
        if(isHeader) {
            /*
            | If current position is a header, directly text out the header text
             */
            TextView header = (TextView) ((LinearLayout) convertView).findViewById(R.id.m_strHeader);
            header.setText(sectionName);

        } else {
            LinearLayout rowLayout = ((LinearLayout) convertView);

            LinearLayout rowItemLayout = (LinearLayout) rowLayout.findViewById(R.id.row_item);

            boolean lastRowInThisSection = isLastRowInSection(position);

            int sectionElementPosition = positionInSection(position);
            List elements = (List) m_sectionPoems.get(sectionName);

            // The first element shown in this row is row index × children per row. For example,
            // row 1 at 3 per row starts at element 3.
            sectionElementPosition = sectionElementPosition * this.numberOfChildrenInRow;

            for (int index = 0; index < this.numberOfChildrenInRow; index++) {
                View childView = rowItemLayout.getChildAt(index);
                // Recycled rows may have had children hidden as the tail of an earlier section, so
                // every child is made visible again first.
                childView.setVisibility(View.VISIBLE);

                ImageView imgView = (ImageView)childView.findViewById(R.id.m_ivPoems);
                TextView textView01 = (TextView)childView.findViewById(R.id.m_tvTitle);
                TextView textView02 = (TextView)childView.findViewById(R.id.m_tvSisun);
                TextView textView03 = (TextView)childView.findViewById(R.id.m_tvUserName);

                if (elements.size() > sectionElementPosition) {
                    try {
                        HashMap<String, Object> row = (HashMap<String, Object>) elements.get(sectionElementPosition);
                        final String contentid = JSONConvert.getValue(row, "id");
                        final String title = JSONConvert.getValue(row, "content_subject");
                        final String author = JSONConvert.getValue(row, "content_author");
                        final String publisher = JSONConvert.getValue(row, "content_publisher");
                        final String seriesnum = JSONConvert.getValue(row, "content_seriesnum");
                        final String publishdata = JSONConvert.getValue(row, "content_publish_date");
                        final String series = JSONConvert.getValue(row, "content_series");
                        SisunApplication.getApp().getSisunDB().addContent(
                                Long.valueOf(contentid),
                                title,
                                author,
                                publishdata,
                                publisher,
                                Integer.parseInt(seriesnum));

                        textView01.setText(title);
                        textView03.setText(author);
                        if(Integer.parseInt(seriesnum) > 0)
                            textView02.setText(series + " "+ seriesnum);
                        else
                            textView02.setText(publisher);


                        // 제목을 content_title 키로도 저장
                        row.put("content_title", JSONConvert.getValue(row, "content_subject"));

                        // 재사용된 뷰가 다른 콘텐츠를 표시하던 경우 이미지를 비움
                        if(convertView.getTag() != null && !convertView.getTag().toString().equals(contentid)) {
                            imgView.setImageBitmap(null);
                        }
                        convertView.setTag(contentid);

                        final String imgUrl_StrFmt = APIConstants.API_CONTENT_COVER_GET;
                        final String imgUrl = String.format(imgUrl_StrFmt, contentid);
                        final String imgFileName = "COVERIMG_" + contentid + ".jpg";

                        row.put("url", imgUrl);
                        row.put("name", imgFileName);

                        // Keyed tags carry the id and file details beside the plain tag, which is
                        // set to the row map after the load call.
                        imgView.setTag(R.id.contentid, contentid);
                        imgView.setTag(R.id.directory, "Display_Image");
                        imgView.setTag(R.id.filename, "COVERIMG_");

                        SisunApplication.ImageViewLoadBitmap("Display_Image", imgFileName, imgView, new KWHttpUrlConnection2(mContext, imgUrl, KWHttpUrlConnection2.HTTPMETHOD.GET));
                        // onClick casts the plain tag to the row map, so image and text views must
                        // carry the map here.
                        imgView.setTag(row);
                        imgView.setOnClickListener(this);
                        textView02.setTag(row);
                        textView02.setOnClickListener(this);
                        textView03.setTag(row);
                        textView03.setOnClickListener(this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        imgView.setImageBitmap(null);
                        textView01.setText("");
                        textView02.setText("");
                        textView03.setText("");
                        imgView.setOnClickListener(null);
                        textView02.setOnClickListener(null);
                        textView03.setOnClickListener(null);
                    }
                } else {
                    // Hide as no more data here
                    imgView.setImageBitmap(null);
                    textView01.setText("");
                    textView02.setText("");
                    textView03.setText("");
                }
                sectionElementPosition++;
            }

            if(lastRowInThisSection){

                /*
                | Get count of elements in the last row of this section
                 */
                int countOfRemainingElements = ((List)m_sectionPoems.get(sectionName)).size() % this.numberOfChildrenInRow;

                /*
                | Hide rest of the elements
                */
                if(countOfRemainingElements > 0){
                    for(int index = countOfRemainingElements; index < rowItemLayout.getChildCount(); index++){
                        // INVISIBLE rather than GONE keeps each slot's width, so the remaining
                        // items stay in their columns.
                        rowItemLayout.getChildAt(index).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Positions run header first and then rows, section by section. For example, sections A (2
     * rows) and B (3 rows) map to 0 = A header, 1-2 = A rows, 3 = B header and 4-6 = B rows, so 2
     * and 6 are last rows.
     */
    private boolean isLastRowInSection(int current_position){

        int traversedCount = current_position;
        // Without headers the rows start at position 0, so no header position is counted.
        int headerCount = (mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) ? 1 : 0;
        for (String key : m_sectionPoems.keySet()) {
            int count = sectionRowsCount.get(key) + headerCount /* Count of this section + Header */;

            if (traversedCount == (count - 1)) {
                return true;
            }
            traversedCount -= count;
        }
        return false;
    }

    private boolean isSectionHeader(int current_position){
        if(mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) {
            int traversedCount = current_position;
            for (String key : m_sectionPoems.keySet()) {
                int count = sectionRowsCount.get(key) + 1 /* Count of this section + 1 Header */;

                if (traversedCount == 0) {
                    return true;
                }
                traversedCount -= count;
            }
        }
        return false;
    }

    private String whichSection(int position){

        int traversedCount = position;
        for(String key : m_sectionPoems.keySet()){
            int count = sectionRowsCount.get(key) + 1 /* Count of this section + 1 Header */;

            if(traversedCount < count){
                return key;
            }
            traversedCount -= count;
        }
        return null;
    }

    private int positionInSection(int position){
        int traversedCount = position;

        if(mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) {
            for (String key : m_sectionPoems.keySet()) {
                int count = sectionRowsCount.get(key) + 1 /* Count of this section + 1 Header */;

                if (traversedCount < count) {
                    return traversedCount - 1 /* Minus Header */;
                }

                traversedCount -= count;
            }
        }
        else{
            for (String key : m_sectionPoems.keySet()) {
                int count = sectionRowsCount.get(key);
                if (traversedCount < count)
                    return traversedCount;
            }
        }
        return -1;
    }

    public int SearchKeyInSection(String key)
    {
        // An empty key, or a sort mode other than "0" or "1", yields -1.
        if(key.length() <= 0)
            return -1;

        /*
         |"가나다"순이거나 "이름"순일때만 맨앞의 글자로 섹션을 설정하므로 섹션 이름과 매칭되는 데이터를 찾고 좌표를 돌려줌
         */
        if(mSearchSort.compareTo("0") == 0 || mSearchSort.compareTo("1") == 0) {
            int traversedCount = 0;
            int traversedRowCount = 0;
            int traversedSectionCount = -1;
            for (String sectionKey : m_sectionPoems.keySet()) {

                traversedSectionCount++;

                // Only the first section whose key matches the key's first character is scanned;
                // the loop then stops, whether or not a title matched.
                if(DHStringMatcher.match(String.valueOf(key.charAt(0)),sectionKey)){
                    //해당 섹션의 데이터
                    List<LinkedHashMap> data = (ArrayList<LinkedHashMap>)m_sectionPoems.get(sectionKey);

                    for(LinkedHashMap row : data){
                        traversedCount++;
                        String value = row.get("content_subject").toString();
                        if (value.startsWith(key)){
                            // 해당 아이템의 좌표값을 계산
                            double parseCnt = (double)traversedCount;
                            double parseChild = (double)numberOfChildrenInRow;
                            int row_count = (int)Math.ceil( parseCnt/parseChild);
                            // Result = headers before this section + rows of earlier sections +
                            // the 1-based row of the match. For example, the 4th item of the
                            // second section, with 3 per row and a 2-row first section, gives 1 +
                            // 2 + 2 = 5.
                            return traversedSectionCount + traversedRowCount + row_count;
                        }
                    }
                    break;
                }
                traversedRowCount += sectionRowsCount.get(sectionKey);
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        if(isSectionHeader(position)) {
            return VIEW_TYPE_HEADER;
        }
        return VIEW_TYPE_ROW;
    }

    @Override
    public boolean isEnabled(int position) {
        // List positions are never clickable; clicks come through the listeners set on each child
        // view.
        return false;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Get View size between two children.
     * @return space between two elements.
     */
    public int gapBetweenChildrenInRow(){
        return this.childSpacing;
    }

    public void setListener(OnItemClickListener listener){
        this.listener= listener;
    }

    @Override
    public void onClick(View view) {
        // 커버이미지나 타이틀을 클릭
        HashMap<String, Object> row = (HashMap<String, Object>) view.getTag();
        if (listener != null)
            listener.onGridItemClicked(JSONConvert.getValue(row, "content_subject"), view);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public int getPositionForSection(int position) {
        int section = 0;
        int count = 0;

        // 앞선 섹션들의 줄 수와 헤더 수를 더함
        for (; section < position; section++) {
            // Each section key must be a single character, because mSections is the keys joined
            // together and is indexed here one character per section.
            String sectionName = String.valueOf(mSections.charAt(section));
            count += sectionRowsCount.get(sectionName);
        }
        // One header is added for each earlier section. For example, section 1 after a 2-row
        // section A starts at 2 + 1 = 3.
        count += section;

        return count;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));

        return sections;
    }



    public void filter(String charText)
     {
         StringBuilder builder = new StringBuilder();
        charText = charText.toLowerCase(Locale.getDefault());
        // The section string is rebuilt only from sections with matches, so the fast-scroll index
        // lines up with the filtered rows.
        m_sectionPoems.clear();
        mSections = "";
        if (charText.length() == 0)
        {
            // An empty filter text restores the full data and section letters.
            m_sectionPoems.putAll(m_sectionPoemsBack);
            mSections = mSectionsBack;
        }
        else
        {
            for (String sectionKey : m_sectionPoemsBack.keySet())
            {
                // Matches go into new lists, so the lists held by the backup map are never
                // changed.
                List<HashMap<String ,Object>> list = new ArrayList<>();
                List<HashMap<String ,Object>> datalist = (List<HashMap<String ,Object>>) m_sectionPoemsBack.get(sectionKey);
                for (HashMap<String ,Object> data : datalist)
                {
                    String val = JSONConvert.getValue(data, "content_subject");
                    // Matching is case-insensitive in the default locale and finds the text
                    // anywhere in the title.
                    if (val.toLowerCase(Locale.getDefault()).contains(charText)) {
                        list.add(data);
                    }
                }

                if(list.size() > 0) {
                    builder.append(sectionKey);
                    m_sectionPoems.put(sectionKey, list);
                }
            }
            if(m_sectionPoems.size() <=0)
                SisunApplication.showMessage(mContext, R.string.search_no_data );

            mSections = builder.toString();
        }
        // This makes the list call getCount again, which recomputes rows for the filtered data.
        notifyDataSetChanged();
    }

    public synchronized void addWorkTask(AsyncTask task) {
        m_listTask.add(task);
    }

    public synchronized void RemoveTask(AsyncTask task) {
        m_listTask.remove(task);
    }

    /**
     * This holds the lock across cancelling and adding, so no task added in between is lost from
     * the list.
     */
    private synchronized void CancelAllAndAddTask(AsyncTask task)
    {
        CancelAllTask();
        m_listTask.add(task);
    }

    public void CancelAllTask() {
        synchronized (this)
        {
            for(int i=0; i<m_listTask.size(); i++) {
                // cancel(true) also interrupts running tasks; a failure on one task is swallowed
                // so the rest are still cancelled before the list is cleared.
                try {
                    m_listTask.get(i).cancel(true);
                }catch (Exception e){

                }
            }
            m_listTask.clear();
        }

    }


}
