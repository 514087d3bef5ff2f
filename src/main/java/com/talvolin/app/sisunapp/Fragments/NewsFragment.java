/*
 * Shows one of three news tabs, chosen by the position stored in the fragment arguments. Two tabs
 * page a RecyclerView of expandable title, date and content rows, and the third pages a ListView
 * of event images whose rows open a link. onCreateView builds the chosen tab, requests its first
 * page through Sisun_JSONApiParser.GetSisunNotice, and installs a scroll listener that requests
 * the next page near the end of the list. Every response arrives in the shared
 * ikwHttpUrlConnectionListener, which tells tabs apart by comparing the response tag with each
 * layout id, records the server total, and creates or extends the adapter. Per-tab page counters,
 * in-flight flags and totals are fields shared by the scroll listeners, the response listener and
 * releaseRequest.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.NewsActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.util.List;
import java.util.Map;

public class NewsFragment extends Fragment
{
    private static final String KEY_POSITION = "position";
    private final String TAG = NewsFragment.class.getSimpleName();

    /**
     * Order matters: indexes 0, 1 and 2 match the page numbers onCreateView branches on, and
     * getCount returns this array's length (3) as the tab count.
     */
    private static final int[] nTitlesRes = new int[]
    {
        R.string.news_notify                                                        // 공지사항
        , R.string.news_new_notify                                                  // 신상보고
        , R.string.news_event                                                       // 이벤트
    };

    private Context m_context;
    private int m_nPageNumber;

    /**
     * Stores the tab index in the arguments bundle so onCreate can read it back; create instances
     * through here, since onCreate calls getArguments() without a null check.
     */
    public static NewsFragment newInstance(int position)
    {
        NewsFragment page = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        page.setArguments(args);
        return page;
    }

    /**
     * Indexes nTitlesRes directly, so a position outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int getTitleRes(int position) {
        return nTitlesRes[position];
    }

    public static int getCount()
    {
        return nTitlesRes.length;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = getContext();
        // A missing key yields -1, which matches no branch in onCreateView, so that method returns
        // a null view.
        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1 );
    }

    /**
     * Zero-based page index per tab, sent as the page parameter; the first request sends "0" and
     * each scroll-triggered request increments before sending, so the second page sent is "1".
     */
    int m_newPage = 0;
    int m_notiPage = 0;
    int m_eventPage = 0;

    /**
     * Page size sent with every request as the item-count parameter.
     */
    int m_nVItemCount = 10;

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Set just before a scroll-triggered request and cleared when its rows are appended or by
     * releaseRequest, so the scroll listener issues no second request for the same tab meanwhile;
     * a tab's first request leaves them false.
     */
    boolean m_bnewIng = false;
    boolean m_bnotiIng = false;
    boolean m_beventIng = false;

    /**
     * Server-reported totals, 0 until a tab's first response arrives; the scroll checks require
     * the loaded count to be below these, so no paging starts before that response.
     */
    int m_totalNotiCount = 0;
    int m_totalNewCount = 0;
    int m_totalEnentCount = 0;

    boolean m_bNaverSnsNoti = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = null;

        try
        {
            if( m_nPageNumber == 0 )            // 공지사항
            {
                // Inflating with a null root means the page layout's own root layout_* attributes
                // are not applied.
                v = inflater.inflate(R.layout.page_news_notify, null);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                final RecyclerView newRecyclerView = (RecyclerView) v.findViewById(R.id.m_rvNoti);
                newRecyclerView.setHasFixedSize(true);
                newRecyclerView.setLayoutManager(layoutManager);

                newRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        try
                        {
                            super.onScrolled(recyclerView, dx, dy);

                            // Number of items ShowVertical on screen
                            int countItem = recyclerView.getChildCount();

                            // Total number of items ShowVertical
                            int totalItem = layoutManager.getItemCount();

                            // Position of the first item
                            int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                            // Fires only when no request is in flight, the server has more items,
                            // the user scrolls down (dy > 0), and at most one item lies past the
                            // visible window. Example: 10 loaded, 6 children on screen, first
                            // visible position 3: 10 - 6 = 4 <= 3 + 1, so page 1 is requested.
                            if (!m_bnotiIng && totalItem < m_totalNotiCount && (totalItem - countItem <= firstVisibleItems + 1) && (dy > 0)) // Scrolling down
                            {
                                m_bnotiIng = true;

                                m_notiPage++;
                                // Requests category "1" with this tab's layout id, which the
                                // response listener checks for, m_nVItemCount items per page and
                                // the page index just incremented.
                                Sisun_JSONApiParser.GetSisunNotice(m_context, "1", R.layout.page_news_notify, ikwHttpUrlConnectionListener, newRecyclerView
                                    , String.valueOf(m_nVItemCount), String.valueOf(m_notiPage));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // First page for this tab, sent with m_notiPage still 0 and without setting
                // m_bnotiIng, so if it fails releaseRequest leaves the counter alone.
                Sisun_JSONApiParser.GetSisunNotice(m_context, "1", R.layout.page_news_notify, ikwHttpUrlConnectionListener, newRecyclerView
                    , String.valueOf(m_nVItemCount), String.valueOf(m_notiPage));
            }
            else if( m_nPageNumber == 1 )       // 신상보고
            {
                v = inflater.inflate(R.layout.page_news_newnotify, null);
                final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                final RecyclerView newRecyclerView = (RecyclerView) v.findViewById(R.id.m_rvNews);
                newRecyclerView.setHasFixedSize(true);
                newRecyclerView.setLayoutManager(layoutManager);

                newRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        try
                        {
                            super.onScrolled(recyclerView, dx, dy);

                            // Number of items ShowVertical on screen
                            int countItem = recyclerView.getChildCount();

                            // Total number of items ShowVertical
                            int totalItem = layoutManager.getItemCount();

                            // Position of the first item
                            int firstVisibleItems = layoutManager.findFirstVisibleItemPosition();
                            // Same trigger as the notice tab, bounded by m_totalNewCount and
                            // guarded by m_bnewIng.
                            if (!m_bnewIng && totalItem < m_totalNewCount && (totalItem - countItem <= firstVisibleItems + 1) && (dy > 0)) // Scrolling down
                            {
                                m_bnewIng = true;

                                m_newPage++;
                                // Category "2", tagged with this tab's layout id.
                                Sisun_JSONApiParser.GetSisunNotice(m_context, "2", R.layout.page_news_newnotify, ikwHttpUrlConnectionListener, newRecyclerView
                                    , String.valueOf(m_nVItemCount), String.valueOf(m_newPage));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // First page "0" for category "2", without setting m_bnewIng.
                Sisun_JSONApiParser.GetSisunNotice(m_context, "2", R.layout.page_news_newnotify, ikwHttpUrlConnectionListener, newRecyclerView
                    , String.valueOf(m_nVItemCount), String.valueOf(m_newPage));

            }
            else if( m_nPageNumber == 2 )       // 이벤트
            {
                v = inflater.inflate(R.layout.page_news_event, null);
                final ListView fragmentEvent = (ListView)v.findViewById(R.id.m_fragmentEvent);

                fragmentEvent.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // Rows receive their item map under R.id.data in EventAdapter.getView; a
                        // tap on a row without that tag is ignored.
                        if (view.getTag(R.id.data) != null)
                        {
                            try
                            {
                                @SuppressWarnings("unchecked")
                                Map<String, Object> vObj = (Map<String, Object>) view.getTag(R.id.data);

                                // The item's noti_content is used as the link URI for ACTION_VIEW;
                                // a missing key or no app able to handle the URI throws, and the
                                // catch only logs it.
                                Uri tUri = Uri.parse(vObj.get("noti_content").toString());
                                Intent tIntent = new Intent(Intent.ACTION_VIEW, tUri);
                                startActivity(tIntent);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                fragmentEvent.setOnScrollListener(new AbsListView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState)
                    {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
                    {
                        // Index of the first item of the last screenful; reaching it means the
                        // list is scrolled to its end.
                        int count = totalItemCount - visibleItemCount;

                        try
                        {
                            // Example: 10 rows loaded, 4 visible, so count is 6; once the first
                            // visible row reaches 6 and m_totalEnentCount exceeds 10, page 1 is
                            // requested. totalItemCount != 0 blocks requests while the list is
                            // still empty.
                            if (!m_beventIng && firstVisibleItem >= count && totalItemCount != 0 && totalItemCount < m_totalEnentCount)
                            {
                                m_beventIng = true;

                                m_eventPage++;
                                Sisun_JSONApiParser.GetSisunNotice(m_context, "3", R.layout.page_news_event, ikwHttpUrlConnectionListener, fragmentEvent
                                    , String.valueOf(m_nVItemCount), String.valueOf(m_eventPage));
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // First page "0" for category "3", without setting m_beventIng.
                Sisun_JSONApiParser.GetSisunNotice(m_context, "3", R.layout.page_news_event, ikwHttpUrlConnectionListener, fragmentEvent
                    , String.valueOf(m_nVItemCount), String.valueOf(m_eventPage));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    //-------------------------------------------------------------------------------
    // 서버 응답 처리 Listener
    //-------------------------------------------------------------------------------

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 reciveData)
        {
            // Any other response code is dropped and the tab's in-flight request is released.
            if (reciveData.getResponseCode() == 200)
            {
                try
                {
                    // LSTDICRESULT holds this page's rows and totalcount the server's total for
                    // the category.
                    Map<String, Object> jsonParam  = reciveData.getResponseDateToMap();

                    List<Map<String, Object>> list = (List<Map<String, Object>>) jsonParam.get("LSTDICRESULT");

                    // The tag is unboxed and compared with each tab's layout id; a null tag throws
                    // here, and the catch then releases nothing because releaseRequest ignores
                    // non-Integer tags.
                    if(((Integer)reciveData.getTag()) == R.layout.page_news_notify)         // 공지사항
                    {
                        // The cast unboxes an Integer; any other value type throws
                        // ClassCastException into the catch below.
                        m_totalNotiCount = (int)jsonParam.get("totalcount");

                        // The task tag is expected to hold this tab's RecyclerView, from which the
                        // current adapter is read.
                        RecyclerView m_fragmentRV = (RecyclerView) task.getTag();
                        NewsAdapter adapter = (NewsAdapter) m_fragmentRV.getAdapter();
                        // An adapter that already has items means a later page, so the rows are
                        // appended and the in-flight flag cleared; otherwise this page becomes the
                        // new adapter's list. The replace path leaves m_bnotiIng unchanged.
                        if (adapter != null && adapter.getItemCount() > 0)
                        {
                            m_bnotiIng = false;
                            adapter.AddItem(list);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            adapter = new NewsAdapter(getContext(), list);
                            m_fragmentRV.setAdapter(adapter);
                        }
                    }
                    else if(((Integer)reciveData.getTag()) == R.layout.page_news_newnotify)         // 신상보고
                    {
                        m_totalNewCount = (int)jsonParam.get("totalcount");

                        RecyclerView m_fragmentRV = (RecyclerView) task.getTag();
                        NewsAdapter adapter = (NewsAdapter) m_fragmentRV.getAdapter();
                        if (adapter != null && adapter.getItemCount() > 0)
                        {
                            m_bnewIng = false;
                            adapter.AddItem(list);
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            adapter = new NewsAdapter(getContext(), list);
                            m_fragmentRV.setAdapter(adapter);
                        }
                    }
                    else if(((Integer)reciveData.getTag()) == R.layout.page_news_event)
                    {
                        m_totalEnentCount = (int)jsonParam.get("totalcount");

                        ListView m_fragmentLV = (ListView) task.getTag();

                        EventAdapter adapter = (EventAdapter) m_fragmentLV.getAdapter();
                        if (adapter != null && adapter.getCount() > 0)
                        {
                            // The flag is set and cleared around the update, so it ends false on
                            // success; if AddItem throws it stays true and releaseRequest steps
                            // m_eventPage back.
                            m_beventIng = true;
                            adapter.AddItem(list);
                            adapter.notifyDataSetChanged();
                            m_beventIng = false;
                        }
                        else
                        {
                            m_beventIng = true;
                            // The adapter keeps this list as its backing list, so later pages
                            // added with AddItem go into it.
                            adapter = new EventAdapter(getContext(), (int)reciveData.getTag(), list);
                            m_fragmentLV.setAdapter(adapter);
                            m_beventIng = false;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A parse or cast failure is handled like a non-200 response.
                    releaseRequest(reciveData.getTag());
                }
            }
            else
            {
                releaseRequest(reciveData.getTag());
            }
        }
    };

    /**
     * Clears a tab's in-flight flag after a failed page request and steps its page back.
     */
    private void releaseRequest(Object tag)
    {
        // Tags that are not Integer, null included, identify no tab, so nothing is released.
        if (!(tag instanceof Integer))
            return;
        int nTag = (Integer) tag;
        // The page steps back only when the flag was set, meaning a failed scroll-triggered
        // request; a failed first load leaves the counter at 0. Example: page 2 fails, the counter
        // returns to 1, and the next qualifying scroll requests 2 again.
        if (nTag == R.layout.page_news_notify && m_bnotiIng) { m_bnotiIng = false; m_notiPage--; }
        else if (nTag == R.layout.page_news_newnotify && m_bnewIng) { m_bnewIng = false; m_newPage--; }
        else if (nTag == R.layout.page_news_event && m_beventIng) { m_beventIng = false; m_eventPage--; }
    }

    //-------------------------------------------------------------------------------
    // 이벤트 Adapter
    //-------------------------------------------------------------------------------
    class EventAdapter extends ArrayAdapter<Map<String, Object>>
    {
        LayoutInflater inflater;

        int m_nLayout = -1;
        Context m_context = null;
        List<Map<String, Object>> m_listItems = null;

        NewsActivity m_Activity = null;

        /**
         * Passes the list to ArrayAdapter and keeps the same reference in m_listItems, so AddItem
         * appends to the list that getItem and getView read.
         */
        public EventAdapter(Context context, int layout, List<Map<String, Object>> listItems)
        {
            super(context, R.layout.item_event, listItems);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.m_context = context;
            this.m_listItems = listItems;
            // The context must be a NewsActivity; any other context throws ClassCastException,
            // which the response listener's catch handles.
            m_Activity = (NewsActivity)m_context;
        }

        public void AddItem(List<Map<String, Object>> listItems)
        {
            this.m_listItems.addAll(listItems);
        }

        @Override
        public int getCount()
        {
            // Counts m_listItems, returning 0 when it is null.
            return m_listItems == null ? 0 : m_listItems.size();
        }

        @Override
        public Map<String, Object> getItem(int position)
        {
            return super.getItem(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;

            try
            {
                if (convertView == null)
                {
                    // Rows are inflated once and reused; the holder kept in the plain tag spares
                    // findViewById on recycled rows.
                    convertView = inflater.inflate(R.layout.item_event, parent, false);
                    holder = new ViewHolder();
                    holder.m_ivEvent = (ImageView) convertView.findViewById(R.id.m_ivEvent);

                    convertView.setTag(holder);
                } else
                {
                    holder = (ViewHolder) convertView.getTag();
                }

                Map<String, Object> vObj = m_listItems.get(position);
                if(vObj == null)
                    return convertView;

                // The image key is built from noti_img, while the URL is formatted from the item
                // id with API_GET_NEWS_IMAGE.
                String vKey = "NOTI_" + vObj.get("noti_img").toString();
                String vUrl = String.format(APIConstants.API_GET_NEWS_IMAGE, vObj.get("id").toString());

                // Keyed tag kept beside the holder; the item click listener reads it, and
                // rebinding a recycled row overwrites it with the current item.
                convertView.setTag(R.id.data, vObj);

                SisunApplication.ImageViewLoadBitmap(vUrl, vKey, holder.m_ivEvent);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return convertView;
        }

        class ViewHolder
        {
            ImageView m_ivEvent;
        }
    }

    //-------------------------------------------------------------------------------
    // 공지사항 & 신상보고 Adapter
    //-------------------------------------------------------------------------------

    class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.CustomViewHolder>
    {
        Context m_context = null;
        List<Map<String, Object>> m_listItems = null;

        public NewsAdapter(Context context, List<Map<String, Object>> listItems)
        {
            super();

            this.m_context = context;
            this.m_listItems = listItems;
        }

        /**
         * Appends in place; the caller must call notifyDataSetChanged afterwards, as the response
         * listener does.
         */
        public void AddItem(List<Map<String, Object>> listItems)
        {
            this.m_listItems.addAll(listItems);
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // With the parent passed, item_news's own root layout params are applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);

            final CustomViewHolder viewHolder = new CustomViewHolder(view);
            try
            {
                // 화살표 눌렀을 때 이벤트 처리
                View v = view.findViewById(R.id.m_ivArrow);
                // The arrow carries its holder so the click handler can find which row was tapped.
                v.setTag(viewHolder);

                v.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // m_bClick, the arrow's selected state and the content visibility always
                        // change together, so the arrow icon matches whether the content is shown.
                        CustomViewHolder tViewHolder = (CustomViewHolder)v.getTag();
                        if ( tViewHolder.m_bClick )             // 내용 감추기
                        {
                            tViewHolder.m_bClick = false;
                            tViewHolder.m_ivArrow.setSelected(false);
                            tViewHolder.m_llcontent.setVisibility(View.GONE);
                        }
                        else                                    // 내용보기
                        {
                            tViewHolder.m_bClick = true;
                            tViewHolder.m_ivArrow.setSelected(true);
                            tViewHolder.m_llcontent.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CustomViewHolder viewHolder, int i)
        {
            // 기본 레이아웃으로 정보 셋팅
            try
            {
                // Holders are recycled, so every bind resets to collapsed first; otherwise an
                // expanded row would pass its state to another item.
                viewHolder.m_bClick = false;
                viewHolder.m_ivArrow.setSelected(false);
                viewHolder.m_llcontent.setVisibility(View.GONE);

                Map<String, Object> vObj = m_listItems.get(i);
                if(vObj == null)
                    return;

                String vNewsdate = F.GetDisplayDate(vObj.get("regdate").toString(), 0);

                // Each key read here must be present; a missing one throws NullPointerException,
                // caught below, leaving the row partly filled.
                viewHolder.m_tvNewsTitle.setText(vObj.get("noti_title").toString());    // 제목
                viewHolder.m_tvContent.setText(vObj.get("noti_content").toString());    // 내용
                viewHolder.m_tvNewsDate.setText(vNewsdate);

                // Naver Sns_Noti.....
                if(CommonUtil.getEnv(m_context, "NAVERLOGNOTI", "0").compareTo("1") == 0)
                {
                    // When the NAVERLOGNOTI setting is "1", an item with noti_type "1" and id "85"
                    // binds expanded instead of collapsed.
                    if(vObj.get("noti_type").toString().compareTo("1") == 0)
                    {
                        if(vObj.get("id").toString().compareTo("85") == 0)
                        {
                            viewHolder.m_bClick = true;
                            viewHolder.m_ivArrow.setSelected(true);
                            viewHolder.m_llcontent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount()
        {
            return m_listItems.size();
        }


        /**
         * Holds the row's views and m_bClick, the expanded flag toggled by the arrow and reset on
         * every bind.
         */
        public class CustomViewHolder extends RecyclerView.ViewHolder
        {
            protected RelativeLayout m_rlNews;
            protected ImageView m_ivArrow;
            protected TextView m_tvContent;
            protected LinearLayout m_llcontent;
            protected TextView m_tvNewsTitle;
            protected TextView m_tvNewsDate;

            protected boolean m_bClick;

            public CustomViewHolder(View view)
            {
                super(view);
                // Tags the row root with this holder; onCreateViewHolder gives the arrow the same
                // holder.
                view.setTag(this);

                this.m_ivArrow = (ImageView) view.findViewById(R.id.m_ivArrow);
                this.m_tvContent = (TextView) view.findViewById(R.id.m_tvContent);
                this.m_llcontent = (LinearLayout) view.findViewById(R.id.m_llcontent);
                this.m_tvNewsTitle = (TextView) view.findViewById(R.id.m_tvNewsTitle);
                this.m_tvNewsDate = (TextView) view.findViewById(R.id.m_tvNewsDate);
            }
        }
    }
}
