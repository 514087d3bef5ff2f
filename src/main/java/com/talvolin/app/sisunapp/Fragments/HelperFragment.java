/*
 * Shows pages of a help screen. Page 0 fetches an FAQ list from the server and shows it as
 * expandable items; other pages show a web page, chosen by index, in a WebView. For page 0,
 * onCreateView starts an asynchronous POST whose task carries the inflated view as its tag. The
 * listener later builds HelperAdapter from the response and attaches it to the RecyclerView inside
 * that view. Items expand and collapse through a click listener on each item. The fragment also
 * acts as a RecyclerView touch listener that detects taps itself, toggles the tapped item and
 * scrolls when an expanded item would run past the screen. Both paths share the expanded flag
 * m_bClick on each view holder.
 */
package com.talvolin.app.sisunapp.Fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.List;
import java.util.Map;

public class HelperFragment extends Fragment implements RecyclerView.OnItemTouchListener {
    private static final String KEY_POSITION = "position";
    /**
     * Title resources for pages 0 to 2. getCount returns 3, and getTitleRes throws for an index
     * outside that range.
     */
    private static final int[] nTitlesRes = {R.string.login_faq, R.string.login_terms, R.string.login_policy};

    private int m_nPageNumber;
    /**
     * Assigned only when the FAQ response arrives. The delayed scroll after a tap goes through
     * this field.
     */
    private RecyclerView m_recyclerView = null;

    public static HelperFragment newInstance(int page) {
        HelperFragment helperFragment = new HelperFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, page);
        helperFragment.setArguments(args);
        return helperFragment;
    }

    public static int getCount() {
        return nTitlesRes.length;
    }

    public static int getTitleRes(int nPosition) {
        return nTitlesRes[nPosition];
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds -1 if no index was given, which takes the WebView branch and loads nothing.
        m_nPageNumber = getArguments().getInt(KEY_POSITION, -1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (m_nPageNumber == 0) {
            view = inflater.inflate(R.layout.fragment_helper_0, null);

            KWHttpUrlConnection2 kwHttpUrlConnection2 = new KWHttpUrlConnection2(getActivity(), APIConstants.API_GET_FAQ_LIST, KWHttpUrlConnection2.HTTPMETHOD.POST);
            // faqtype is sent as the string "0" in the POST body.
            kwHttpUrlConnection2.setBodyParam("faqtype", "0");

            KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask = new KWHttpUrlConnection2AsyncTask(ikwHttpUrlConnectionListener, kwHttpUrlConnection2);
            // The task carries the inflated view so the listener can find the RecyclerView inside
            // it when the response arrives, which is after onCreateView has returned.
            kwHttpUrlConnection2AsyncTask.setTag(view);
            kwHttpUrlConnection2AsyncTask.DoProcess();

        } else {
            view = inflater.inflate(R.layout.fragment_helper_1, null);
            WebView m_wvPage = view.findViewById(R.id.m_wvPage);

            // Pages 1, 2 and 3 load the terms, policy and email-push URLs. Any other index leaves
            // the WebView empty.
            switch (m_nPageNumber) {
                case 1:
                    m_wvPage.loadUrl(APIConstants.URL_SISUN_TERMS);
                    break;

                case 2:
                    m_wvPage.loadUrl(APIConstants.URL_SISUN_POLICY);
                    break;

                case 3:
                    m_wvPage.loadUrl(APIConstants.URL_SISUN_EMAILPUSH);
                    break;
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 kwHttpUrlConnection2) {
            // Any status other than 200 leaves the FAQ list without an adapter, so the page stays
            // empty.
            if (kwHttpUrlConnection2.getResponseCode() != 200) {
                return;
            }

            try {
                Map<String, Object> obj = kwHttpUrlConnection2.getResponseDateToMap();

                // The response map holds the item list under LSTDICRESULT. A value that is not a
                // list throws here and is only logged by the catch block below.
                List<Map<String, Object>> listitems = (List<Map<String, Object>>) obj.get("LSTDICRESULT");

                HelperAdapter helperAdapter = new HelperAdapter(getContext(), listitems);

                View v = (View) kwHttpUrlConnection2AsyncTask.getTag();
                m_recyclerView = v.findViewById(R.id.m_rvFAQ);
                m_recyclerView.setHasFixedSize(true);
                m_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                m_recyclerView.setAdapter(helperAdapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    class HelperAdapter extends RecyclerView.Adapter<HelperAdapter.CustomViewHolder> {
        /**
         * Each map is one FAQ entry, read through its faq_title and faq_content keys.
         */
        List<Map<String, Object>> m_listItems = null;
        Context m_context = null;

        public HelperAdapter(Context context, List<Map<String, Object>> listItems) {
            this.m_context = context;
            this.m_listItems = listItems;
        }

        @Override
        public int getItemCount() {
            return m_listItems.size();
        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_faq, parent, false);

            CustomViewHolder customViewHolder = new CustomViewHolder(view);

            try {
                // The arrow view also carries the holder. The click listener below reads the item
                // view's own tag instead, which the CustomViewHolder constructor sets.
                view.findViewById(R.id.m_ivArrow).setTag(customViewHolder);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomViewHolder viewTag = (CustomViewHolder) view.getTag();

                        // Flips the expanded state. The arrow's selected state and the content
                        // visibility follow m_bClick.
                        if (viewTag.m_bClick) {
                            viewTag.m_bClick = false;
                            viewTag.m_ivArrow.setSelected(false);
                            viewTag.m_llcontent.setVisibility(View.GONE);
                        } else {
                            viewTag.m_bClick = true;
                            viewTag.m_ivArrow.setSelected(true);
                            viewTag.m_llcontent.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return customViewHolder;
        }

        @Override
        public void onBindViewHolder(final CustomViewHolder viewHolder, int position) {
            Map<String, Object> mapItem = m_listItems.get(position);

            // An item that was expanded before it scrolled out of view comes back collapsed.
            viewHolder.m_bClick = false;
            viewHolder.m_ivArrow.setSelected(false);
            viewHolder.m_llcontent.setVisibility(View.GONE);

            // A null entry keeps whatever texts the holder showed before. A non-null entry needs
            // both keys, since toString on a missing value throws.
            if (mapItem != null) {
                viewHolder.m_tvFAQTitle.setText(mapItem.get("faq_title").toString());
                viewHolder.m_tvContent.setText(mapItem.get("faq_content").toString());
            }
        }

        public class CustomViewHolder extends RecyclerView.ViewHolder {

            protected LinearLayout m_llFAQ, m_llcontent;
            protected ImageView m_ivArrow;
            protected TextView m_tvContent, m_tvFAQTitle;

            /**
             * The expanded flag belongs to the holder. onBindViewHolder resets the flag and the
             * content visibility.
             */
            protected boolean m_bClick;

            public CustomViewHolder(View view) {
                super(view);
                view.setTag(this);

                m_llFAQ = view.findViewById(R.id.m_llFAQ);
                m_ivArrow = view.findViewById(R.id.m_ivArrow);
                m_tvContent = view.findViewById(R.id.m_tvContent);
                m_llcontent = view.findViewById(R.id.m_llcontent);
                m_tvFAQTitle = view.findViewById(R.id.m_tvFAQTitle);
            }
        }
    }

    // 터치 좌표
    int oldx, oldy, newx, newy;

    // 화면 이동 없이 멈춰 있는지 여부 체크
    boolean m_bFlag = false;

    // 클릭 유무를 확인하는 gesture
    final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener(){
        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return true;
        }
        @Override
        public void onLongPress(MotionEvent motionEvent) {
            super.onLongPress(motionEvent);
        }
    });

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    /**
     * Detects taps by hand. DOWN clears the flag and records the start point, and UP sets the flag
     * when the finger moved at most 20 px on each axis. For example, down at (100, 200) and up at
     * (115, 190) differ by 15 and 10, so it counts as a tap; up at (130, 200) differs by 30 and
     * does not.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // 클릭 위치 좌표 확인
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            m_bFlag = false;

            oldx = (int) motionEvent.getX();
            oldy = (int) motionEvent.getY();
        }

        // 움직임 없을 경우 클릭으로 판단
        else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

            newx = (int) motionEvent.getX();
            newy = (int) motionEvent.getY();

            if (Math.abs(oldx - newx) <= 20 && Math.abs(oldy - newy) <= 20) {
                m_bFlag = true;
            }
        }

        final int xpoint = (int) motionEvent.getX();
        final int ypoint = (int) motionEvent.getY();
        // This check runs on every event. Because DOWN clears the flag, in a normal gesture only
        // the UP that ends a short tap toggles an item.
        View child = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

        if (child != null && m_bFlag) {

            // The holder is found through the child's adapter position and cast to
            // CustomViewHolder, the only holder type this adapter creates.
            final RecyclerView.ViewHolder recUserChatHolder = recyclerView.findViewHolderForAdapterPosition(recyclerView.getChildAdapterPosition(child));
            final HelperAdapter.CustomViewHolder itemHolder = ((HelperAdapter.CustomViewHolder) recUserChatHolder);

            // This path shows the open state through the arrow image, while the item click
            // listener uses the arrow's selected state. Both read and write the same m_bClick.
            if (itemHolder.m_bClick) {
                itemHolder.m_ivArrow.setImageResource(R.drawable.img_notice_open);
                itemHolder.m_bClick = false;
                itemHolder.m_llcontent.setVisibility(View.GONE);

            } else {
                itemHolder.m_ivArrow.setImageResource(R.drawable.img_notice_close);
                itemHolder.m_bClick = true;
                itemHolder.m_llcontent.setVisibility(View.VISIBLE);

                itemHolder.m_llcontent.getHeight();

                // recycleview 내부의 View Height 값을 가져오는 것에 시간 필요
                // 따라서 100ms 후에 확인하여 조건 맞을 시 이동
                m_recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int heightView = itemHolder.m_llFAQ.getHeight();
                            int navigationBarPx = 0;

                            // 내비게이션 바의 높이를 Resources 값으로 가져오기
                            Resources resources = getContext().getResources();
                            // If the system dimension is missing, the navigation bar height stays
                            // 0.
                            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                            if (resourceId > 0) {
                                navigationBarPx = resources.getDimensionPixelSize(resourceId);
                            }

                            // 화면 높이 취득
                            int displayHeight = SisunApplication.getApp().getDisplayMetrics().heightPixels;

                            // Scrolls when the tap point plus the item height plus the navigation
                            // bar would pass the bottom of the display. For example, a tap at y
                            // 1500, an item height of 400 and a bar of 120 give 2020, which
                            // exceeds a 1920 px display, so scrollBy gets xpoint horizontally and
                            // 2020 vertically.
                            if (ypoint + heightView + navigationBarPx > displayHeight) {
                                m_recyclerView.scrollBy(xpoint, ypoint + heightView + navigationBarPx);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 100);
            }
        }
        // Returning false never takes the event from the RecyclerView, so the list and its items
        // keep handling the gesture.
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }
}
