/*
 * Fills a ViewPager on the main screen in one of two modes, chosen by the type given to the
 * constructor. Type 1 builds one colour card per today item, at most seven; type 2 builds a single
 * page with a two-column recommendation grid and a slide-in poem list. Each card binds its texts
 * from the item's first "result" entry and starts a vote-result request, whose listener writes the
 * like count into views passed as task tags. Taps open the reader activity. The list button on the
 * seventh card is kept in m_btn and slid in or out by onClick, SisunListBtn and SisunListBtnHide,
 * which share m_bSisunListBtnClick and m_nMargin.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Controls.OrderingByKoreanNumbuerEnglishSpecial;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.BaseActivity;
import com.talvolin.app.sisunapp.SisunActivity.LoginActivity;
import com.talvolin.app.sisunapp.SisunActivity.SisunReaderActivity_1;
import com.talvolin.app.sisunapp.SisunActivity.SisunTodayActivity;
import com.talvolin.app.sisunapp.SisunActivity.UserPayInfoActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 메인화면 오늘의 시 혹은 추천 뷰페이지
 */
public class MainTodayAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private String TAG = MainTodayAdapter.class.getSimpleName();
    /**
     * 1 selects today cards and 2 selects the recommendation page; getPageWidth and
     * setRecommendListViewGONE also branch on it.
     */
    private int m_nType = 1;
    /**
     * Page count returned by getCount: it stays 1 for type 2 and is set in the constructor for
     * type 1.
     */
    private int m_nCount = 1;
    private Context m_context = null;
    private LayoutInflater m_inflater = null;
    private ArrayList<HashMap<String, Object>> m_sisunList = null;
    private String m_strType = "1";
    /**
     * Poem list inside the recommendation page; it is assigned only when the type 2 page is built,
     * and setPoemListData and onItemClick depend on it.
     */
    private ListView m_ivPoemList = null;
    private TextView m_tvTotalCount = null;
    /**
     * Overlay panel holding the poem list; a grid tap slides it in, and Cancel or
     * setRecommendListViewGONE slides it out.
     */
    private View m_icRecommendListView = null;
    /**
     * When false, the next tap on the list button slides it into view; when true, the next tap
     * opens SisunTodayActivity. Building card 6, SisunListBtn and SisunListBtnHide reset it to
     * false.
     */
    private boolean m_bSisunListBtnClick = false;
    /**
     * Maps each type 1 card's position, as a string, to its list TextView; key "6" is the seventh
     * card's button, which the show and hide methods look up.
     */
    private HashMap<String, TextView> m_btn = new HashMap<String, TextView>();
    private long m_nTotalItemCount = 0;
    private Handler m_handler;
    private ISisunListener.ISisunListScrollListener m_iSisunListScrollListener = null;
    /**
     * Sent as the "poemcount" extra. It starts at 7, and after a poem list row is tapped it
     * becomes that list's size, which later card taps also send.
     */
    private int m_nPoemcount = 7;
    /**
     * Right margin set by SisunListBtnHide to minus half the button width; onClick restores its
     * absolute value. Example: width 240 gives -120, and the next show sets the margin to 120.
     */
    int m_nMargin = 0;

    public void setSisunListScrollListener(ISisunListener.ISisunListScrollListener iSisunListScrollListener) {
        m_iSisunListScrollListener = iSisunListScrollListener;
    }

    /**
     * The list is kept by reference, so the pages and the reader see the same maps that
     * instantiateItem later changes.
     */
    public MainTodayAdapter(Context context, int type, ArrayList<HashMap<String, Object>> sisunList, ArrayList<HashMap<String, Object>> books) {
        super();
        m_context = context;
        m_nType = type;
        m_sisunList = sisunList;
        m_inflater = LayoutInflater.from(context);
        m_handler = new Handler();
        if (m_nType == 1) {
            // Caps type 1 at seven cards: 10 items give 7 pages and 4 items give 4.
            m_nCount = sisunList.size() < 7 ? sisunList.size() : 7;
        }
    }

    @Override
    public int getCount() {
        return m_nCount;
    }

    /**
     * Handles only a successful (HTTP 200) API_GET_VOTE_RESULT reply. It reads the like icon from
     * task tag "0" and the count text from tag "1", which instantiateItem sets before DoProcess.
     * Any error while parsing or updating views is caught and printed.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask asyncTask, KWHttpUrlConnection2 con) {
            try {
                String api = con.getAPI();
                if (con.getResponseCode() == 200) {
                    if (api.equals(APIConstants.API_GET_VOTE_RESULT)) {
                        try {
                            Map map = con.getResponseDateToMap();
                            Map dicvoteinfo = null;
                            Map dicmyvoteinfo = null;
                            dicvoteinfo = (Map) map.get("dicvoteinfo");
                            dicmyvoteinfo = (Map) map.get("dicmyvoteinfo");
                            String domyart = " ";
                            boolean bLike = false;
                            // "dolike" is read only when the user's vote map has entries;
                            // otherwise domyart keeps its placeholder.
                            if(dicmyvoteinfo.size() > 0) {
                                domyart = dicmyvoteinfo.get("dolike").toString();
                            }

                            if (domyart.equals("1")) {
                                bLike = true;
                            }

                            String likecount = "0";
                            // A missing "likecount" leaves the shown count at "0".
                            if(dicvoteinfo.get("likecount") != null) {
                                likecount = dicvoteinfo.get("likecount").toString();
                            }

                            ImageView ivLike = (ImageView)asyncTask.getTag("0");
                            TextView tvMainLikeCount = (TextView)asyncTask.getTag("1");
                            if (tvMainLikeCount != null) {
                                tvMainLikeCount.setText(likecount);
                            }

                            // The icon's selected state follows the count string: exactly "0"
                            // deselects it, and anything else, such as "12", selects it.
                            if(likecount.compareTo("0") == 0) {
                                ivLike.setSelected(false);;
                            } else {
                                ivLike.setSelected(true);
                            }

                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Inflates a page, adds it at index 0 of the container and returns the view itself as the page
     * key, which isViewFromObject compares by identity. If binding fails inside a branch, the
     * partly bound view is still added and returned, so the pager always gets a view for that
     * slot.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentview = null;
        try {
            if (m_nType == 1) {
                contentview = m_inflater.inflate(R.layout.page_main_today, null);
                try {
                    final View rlContent = contentview.findViewById(R.id.m_rlContent);
                    TextView mainTitle = (TextView) contentview.findViewById(R.id.m_tvMainTitle);
                    TextView mainDate = (TextView) contentview.findViewById(R.id.m_tvMainDate);
                    TextView mainDetail = (TextView) contentview.findViewById(R.id.m_tvMainDetail);
                    TextView mainAuthor = (TextView) contentview.findViewById(R.id.m_tvMainAuthor);
                    TextView mainContent = (TextView) contentview.findViewById(R.id.m_tvMainContents);
                    TextView tvMainLikeCount = (TextView) contentview.findViewById(R.id.m_tvMainLikeCount);
                    TextView mainSubTitle = (TextView) contentview.findViewById(R.id.m_tvMainSubTitle);
                    final TextView tvTodayList = (TextView) contentview.findViewById(R.id.m_tvTodayList);
                    ImageView ivMainLike = (ImageView) contentview.findViewById(R.id.m_ivMainLike);

                    int resId;

                    // Each of the seven card slots has its own background; for example, position 3
                    // uses recommend_color_bg3.
                    switch (position % 7) {
                        case 0:
                            resId = R.drawable.recommend_color_bg0;
                            break;
                        case 1:
                            resId = R.drawable.recommend_color_bg1;
                            break;
                        case 2:
                            resId = R.drawable.recommend_color_bg2;
                            break;
                        case 3:
                            resId = R.drawable.recommend_color_bg3;
                            break;
                        case 4:
                            resId = R.drawable.recommend_color_bg4;
                            break;
                        case 5:
                            resId = R.drawable.recommend_color_bg5;
                            break;
                        case 6:
                            resId = R.drawable.recommend_color_bg6;
                            break;
                        default:
                            resId = R.drawable.recommend_color_bg0;
                            break;
                    }

                    // Only the seventh card (position 6) wires its list button to onClick. The tag
                    // holds the position so onClick can find the button in m_btn, and the flag is
                    // reset so the first tap slides the button in rather than opening the list
                    // screen.
                    if(position == 6) {
                        try {
                            m_bSisunListBtnClick = false;
                            tvTodayList.setOnClickListener(this);
                            tvTodayList.bringToFront();
                            tvTodayList.setTag(position);
                        } catch (Exception e) {
                            container.addView(contentview, 0);
                            return contentview;
                        }
                    }
                    // Every card registers its button, not only card 6.
                    m_btn.put(String.valueOf(position), tvTodayList);
                    contentview.setBackgroundResource(resId);

                    // A null item leaves a card with only its background and no bound texts or
                    // listeners.
                    HashMap<String, Object> todayItem = m_sisunList.get(position);
                    if (todayItem == null) {
                        container.addView(contentview, 0);
                        return contentview;
                    }
                    String type = "1";
                    if (todayItem.containsKey("content_vs_subcontent")) {
                        type = todayItem.get("content_vs_subcontent").toString();
                    }
                    m_strType = type;

                    boolean bresult = todayItem.containsKey("result");
                    ArrayList<HashMap<String, Object>> results = null;
                    if (bresult) {
                        results = (ArrayList<HashMap<String, Object>>) todayItem.get("result");
                    }

                    // Only the first result entry is used. The page position is written into it as
                    // a string so onClick and the reader can recover which card was tapped.
                    if (results != null) {
                        results.get(0).put("position", String.valueOf(position));

                        String sisunid = (String) results.get(0).get("content_id");
                        String startcontentidx = (String) results.get(0).get("subcontent_id");

                        mainAuthor.setVisibility(View.GONE);
                        String author = (String) results.get(0).get("content_author");
                        String subtitle = "";
                        // The subtitle gets a leading space and 「」 brackets: author "A" and title
                        // " B " show as "A 「B」".
                        if (results.get(0).containsKey("subcontent_title")) {
                            subtitle += " 「";
                            subtitle += ((String) results.get(0).get("subcontent_title")).toString().trim();
                            subtitle += "」";
                        }
                        mainTitle.setText(todayItem.get("rec_title").toString());
                        mainContent.setText(todayItem.get("rec_reason").toString());
                        // The app name, two spaces, and the item's todaydate formatted by
                        // F.GetDisplayDate.
                        mainDate.setText(String.format("%s  %s", m_context.getResources().getString(R.string.app_name1), F.GetDisplayDate(todayItem.get("todaydate").toString(), 0)));
                        mainSubTitle.setText(author + subtitle);

                        // The whole results list is attached to all three tappable views, so a tap
                        // on any of them gives onClick the same data.
                        rlContent.setTag(results);
                        mainDetail.setTag(results);
                        mainContent.setTag(results);
                        rlContent.setOnClickListener(this);
                        mainDetail.setOnClickListener(this);
                        mainContent.setOnClickListener(this);

                        // 좋아요 수는 서버에서 받아와 표시
                        KWHttpUrlConnection2AsyncTask asyncTask = Sisun_JSONApiParser.GetVoteResult(m_context, ikwHttpUrlConnectionListener, " ", sisunid, startcontentidx);
                        // The keys "0" and "1" must match what ikwHttpUrlConnectionListener reads
                        // back.
                        asyncTask.setTag("0", ivMainLike);
                        asyncTask.setTag("1", tvMainLikeCount);
                        asyncTask.DoProcess();
                    }

                } catch (Exception e) {
                    container.addView(contentview, 0);
                    return contentview;
                }
            } else if (m_nType == 2) {
                // The grid shows every item of m_sisunList on this single page.
                contentview = m_inflater.inflate(R.layout.page_main_recommend, null);
                try {
                    MainRecommendAdapter adapter = new MainRecommendAdapter(m_context, R.layout.item_main_recommend, m_sisunList);
                    GridView gvMainRecommend = (GridView) contentview.findViewById(R.id.m_gvMainRecommend);
                    // These views are stored in fields because setPoemListData, onItemClick and
                    // setRecommendListViewGONE need them after this method returns.
                    m_icRecommendListView = contentview.findViewById(R.id.m_icRecommendListView);
                    gvMainRecommend.setNumColumns(2);
                    gvMainRecommend.setAdapter(adapter);
                    gvMainRecommend.setOnItemClickListener(this);

                    contentview.findViewById(R.id.m_tvCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // false slides the poem panel out; a grid tap passes true to slide it
                            // in.
                            SisunApplication.getApp().ViewAniBottomInOut(m_icRecommendListView, false);
                        }
                    });

                    m_tvTotalCount = (TextView) contentview.findViewById(R.id.m_tvTotalCount);
                    m_ivPoemList = (ListView) contentview.findViewById(R.id.m_lvPoem);
                } catch (Exception e) {
                    container.addView(contentview, 0);
                    return contentview;
                }
            }
            container.addView(contentview, 0);
        } catch (Exception e) {
        }
        return contentview;
    }

    /**
     * 추천 시 목록 화면 닫기
     * @return 목록을 닫았으면 true
     */
    public boolean setRecommendListViewGONE() {
        // Returns false for type 1, before the recommendation page exists, or when the panel is
        // already hidden; otherwise it starts the slide-out and returns true.
        if (m_icRecommendListView == null || m_nType != 2) {
            return false;
        }

        if (m_icRecommendListView.getVisibility() == View.VISIBLE) {
            SisunApplication.getApp().ViewAniBottomInOut(m_icRecommendListView, false);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Card tap: the results list comes from the tapped view's tag, and the position is parsed
        // from the string stored in its first entry. Tapping card 6 also hides the list button.
        if (view.getId() == R.id.m_tvMainDetail || view.getId() == R.id.m_tvMainContents || view.getId() == R.id.m_rlContent) {
            @SuppressWarnings("unchecked")
            ArrayList<HashMap<String, Object>> results = (ArrayList<HashMap<String, Object>>) view.getTag();

            Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
            intent.putExtra("type", m_nType);
            intent.putExtra("recommend", "");
            intent.putExtra("results", 1);
            int position = Integer.parseInt((String) results.get(0).get("position"));
            intent.putExtra("position", position);
            intent.putExtra("result", (Serializable) results.get(0));
            intent.putExtra("poemcount", m_nPoemcount);

            // The application gets the full today list along with the chosen entry and its
            // position.
            SisunApplication.getApp().setTodayPoem(m_sisunList);
            if (6 == position) {
                SisunListBtnHide();
            }

            Context context = view.getContext();
            // Started through the view's context rather than m_context.
            context.startActivity(intent);
        } else if (view.getId() == R.id.m_tvTodayList) {
            try {
                final TextView tvTodayList = m_btn.get(String.valueOf(view.getTag()));
                if (tvTodayList != null) {
                    if (m_bSisunListBtnClick == false) {
                        m_bSisunListBtnClick = true;
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tvTodayList.getLayoutParams();
                        param.rightMargin = Math.abs(m_nMargin);
                        tvTodayList.setLayoutParams(param);

                        TranslateAnimation ani = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                        ani.setDuration(500);

                        Animation a = AnimationUtils.loadAnimation(m_context, R.anim.push_left_in);
                        tvTodayList.startAnimation(a);
                        tvTodayList.bringToFront();
                        tvTodayList.postOnAnimationDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tvTodayList.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                        // Stores the button back under key "6", where the show and hide methods
                        // look for it.
                        m_btn.put(String.valueOf(6), tvTodayList);
                    } else {
                        Intent intent = new Intent(m_context, SisunTodayActivity.class);
                        Context context = view.getContext();
                        context.startActivity(intent);
                    }
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Tells grid cells from poem list rows by the id of the tapped view's parent.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (view.getParent() != null) {
                if (((View) view.getParent()).getId() == R.id.m_gvMainRecommend) {
                    // Limits apply only when getDoLimit is "1". If validUser is below 0, cells
                    // from position 9 on (the tenth onward) ask the user to log in. If it is 0,
                    // cells from position 15 on ask the user to buy. Any other result has no
                    // limit. Example: a guest tapping position 8 opens the list, while position 9
                    // shows the dialog.
                    if (SisunApplication.getApp().getDoLimit().compareTo("1") == 0) {
                        if (SisunApplication.getApp().validUser() < 0) {
                            // 비회원
                            if (position >= 9) {

                                DialogConfirm dialogConfirm = new DialogConfirm();
                                dialogConfirm.setContent(m_context.getResources().getString(R.string.recommend_login1));
                                dialogConfirm.setConfirmButtonName(m_context.getResources().getString(R.string.menu_login));
                                dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                    @Override
                                    public void DialogConfirm_onClick(View view, DialogConfirm dialogConfirm) {
                                        Intent intent = new Intent(m_context, LoginActivity.class);
                                        m_context.startActivity(intent);
                                    }
                                });
                                dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                    @Override
                                    public void DialogCancel_onClick(View view, DialogConfirm dialogConfirm) {
                                        ;
                                    }
                                });
                                // The dialog cannot be dismissed by back or outside touch, and
                                // Cancel does nothing else. Showing it needs m_context to be a
                                // BaseActivity.
                                dialogConfirm.setCancelable(false);
                                dialogConfirm.show(((BaseActivity)m_context).getSupportFragmentManager(),"");
                                return;
                            }
                        } else if (SisunApplication.getApp().validUser() == 0) {

                            // 회원이긴 한데.. 구독자가 아니다. 구독자는 무제한.
                            if (position >= 15) {

                                DialogConfirm dialogConfirm = new DialogConfirm();
                                dialogConfirm.setContent(m_context.getResources().getString(R.string.recommend_login2));
                                dialogConfirm.setConfirmButtonName(m_context.getResources().getString(R.string.coupon_view_buy));
                                dialogConfirm.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                                    @Override
                                    public void DialogConfirm_onClick(View view, DialogConfirm dialogConfirm) {
                                        Intent intent = new Intent(m_context, UserPayInfoActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        m_context.startActivity(intent);
                                    }
                                });
                                dialogConfirm.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                                    @Override
                                    public void DialogCancel_onClick(View view, DialogConfirm dialogConfirm) {
                                        ;
                                    }
                                });
                                dialogConfirm.setCancelable(false);
                                dialogConfirm.show(((BaseActivity)m_context).getSupportFragmentManager(),"");
                                return;
                            }
                        }
                    }

                    // The grid cell's tag holds its poem list. That list fills the panel, the
                    // bottom menu is hidden and the panel slides in.
                    ArrayList<HashMap<String, Object>> results = (ArrayList<HashMap<String, Object>>) view.getTag();
                    setPoemListData(results);
                    ((BaseActivity)m_context).bottomMenuHide();
                    SisunApplication.getApp().ViewAniBottomInOut(m_icRecommendListView, true);
                } else if (((View) view.getParent()).getId() == R.id.m_lvPoem) {
                    // Poem row tap: poemcount becomes the list's size, the application gets the
                    // list's items, and the reader is started for a result with request code 1975,
                    // so m_context must be an Activity. Tapping position 7 also hides the list
                    // button.
                    SisunRecommendPoemAdapter adapter = (SisunRecommendPoemAdapter) m_ivPoemList.getAdapter();
                    m_nPoemcount = adapter.getItems().size();

                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> result = (HashMap<String, Object>) view.getTag(R.id.data);
                    Intent intent = new Intent(m_context, SisunReaderActivity_1.class);
                    intent.putExtra("type", m_nType);
                    intent.putExtra("result", result);
                    intent.putExtra("recommend", "");
                    intent.putExtra("results", 1);
                    intent.putExtra("position", position);
                    intent.putExtra("poemcount", m_nPoemcount);
                    SisunApplication.getApp().setTodayPoem(adapter.getItems());
                    ((Activity)m_context).startActivityForResult(intent, 1975);
                    if (7 == position) {
                        SisunListBtnHide();
                    }
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call builds a new adapter over the given items and shows their count; m_ivPoemList and
     * m_tvTotalCount must already be set by the type 2 page.
     */
    private void setPoemListData(ArrayList<HashMap<String, Object>> items) {
        SisunRecommendPoemAdapter adapter = new SisunRecommendPoemAdapter(m_context, R.layout.item_poem, items);
        m_ivPoemList.setAdapter(adapter);
        m_ivPoemList.setOnItemClickListener(this);
        m_tvTotalCount.setText(String.valueOf(items.size()));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself.
        return (view == object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        super.restoreState(parcelable, classLoader);
    }

    @Override
    public void finishUpdate(ViewGroup viewGroup) {
        super.finishUpdate(viewGroup);
    }

    @Override
    public void startUpdate(View view) {
        super.startUpdate(view);
    }

    /**
     * Orders maps by their trimmed "subcontent_title" using OrderingByKoreanNumbuerEnglishSpecial;
     * a map without that title makes trim throw.
     */
    Comparator titleOrder = new Comparator() {
        public int compare(Object arg0, Object arg1) {
            String title0 = (String)((Map)arg0).get("subcontent_title");
            String title1 = (String)((Map)arg1).get("subcontent_title");

            int c = OrderingByKoreanNumbuerEnglishSpecial.compare(title0.trim(), title1.trim());
            return c;
        }
    };

    /**
     * Type 1 cards take 85% of the pager width, so part of the next card shows; type 2 keeps the
     * PagerAdapter default.
     */
    public float getPageWidth(int position) {
        float nPageWidth = super.getPageWidth(position);
        if (m_nType == 1) {
            nPageWidth = 0.85f;
        }
        return nPageWidth;
    };

    /**
     * Shows the list button: it uses key "6" when m_btn has seven or more entries and the map's
     * size otherwise. It resets the flag so the next tap opens nothing, slides the button in and
     * clears the animation after 300 ms.
     */
    public void SisunListBtn() {
        try {
            m_bSisunListBtnClick = false;
            int position = 6;
            if (m_btn.size() <= position) {
                position = m_btn.size();
            }
            final TextView tvTodayList = (TextView) m_btn.get(String.valueOf(position));
            if (tvTodayList != null) {
                Animation a = AnimationUtils.loadAnimation(m_context, R.anim.push_left_in);
                tvTodayList.startAnimation(a);
                tvTodayList.bringToFront();
                tvTodayList.setVisibility(View.VISIBLE);
                tvTodayList.postOnAnimationDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvTodayList.clearAnimation();
                        tvTodayList.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the list button with push_right_out, using the same key rule as SisunListBtn. It then
     * sets the right margin to minus half the button width and records it in m_nMargin for
     * onClick. Example: width 200 gives a margin of -100.
     */
    public void SisunListBtnHide() {
        try {
            m_bSisunListBtnClick = false;
            int position = 6;
            if (m_btn.size() <= position) {
                position = m_btn.size();
            }

            TextView tvTodayList = (TextView) m_btn.get(String.valueOf(position));
            Animation a = AnimationUtils.loadAnimation(m_context, R.anim.push_right_out);
            if (tvTodayList != null) {
                tvTodayList.startAnimation(a);
                m_bSisunListBtnClick = false;
                tvTodayList.setVisibility(View.GONE);

                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) tvTodayList.getLayoutParams();
                param.rightMargin = param.width / 2 * -1;
                m_nMargin = param.rightMargin;
                tvTodayList.setLayoutParams(param);
                m_btn.put(String.valueOf(position), tvTodayList);
            }
        } catch (Exception e) {
        }

    }
}
