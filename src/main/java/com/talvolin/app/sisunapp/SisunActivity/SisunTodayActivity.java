/*
 * Shows a paged list of poems fetched from the server and opens a reader screen for a tapped poem.
 * onCreate binds the list and calls getTodayPoemList, which advances the page index and starts a
 * request whose reply arrives in ikwHttpUrlConnectionListener. That listener builds the adapter
 * for the first page through setData, appends later pages, and unlocks the list. onScroll and
 * onScrollStateChanged watch for the bottom of the list and ask for the next page, while
 * m_LockListView holds back paging until a reply with rows has arrived. onItemClick limits which
 * rows each kind of user may open, then SisunReader passes the tapped item and the whole list to
 * the reader.
 */
package com.talvolin.app.sisunapp.SisunActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.Dialog.DialogConfirm;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunAdapter.SisunTodayPoemAdapter;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SisunTodayActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private static String TAG = "SisunTodayActivity";
    /**
     * Starts at -1 because getTodayPoemList increments before sending, so the first request asks
     * for page 0.
     */
    private int n_PageIndex = -1;

    /**
     * Count sent to the reader; SisunReader recomputes it on every open from the user's state.
     */
    private int m_nPoemcount = 7;
    /**
     * Page size sent with every request.
     */
    private int m_nCountByPage = 100;

    /**
     * Server "totalcount"; while it is 0 the listener treats a reply as the first page, and
     * onScroll compares it with the list's row count to tell whether rows remain.
     */
    private int m_nTotalItemCount = 0;

    private ListView m_ivPoemList = null;
    /**
     * Starts true so scrolling before the first reply cannot start paging; only a reply carrying a
     * non-empty list clears it.
     */
    private boolean m_LockListView = true;

    private SisunTodayPoemAdapter m_adapter = null;

    @Override
    protected int getToolbarTitleRes() {
        return R.string.menu_recommend_todaypoem1;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any other step, because the dialogs, setData and the request helper all use
        // m_context.
        m_context = this;

        try {

            m_ivPoemList = (ListView)findViewById(R.id.m_lvPoem);

            ImageView ivBM = ((ImageView)m_ivBottomMenuShow);
            ivBM.setImageResource(R.drawable.img_bottommenu_type2);

            m_ivPoemList.setOnItemClickListener(this);
            m_ivPoemList.setOnScrollListener(this);

            // The list stays empty until the reply to this first request arrives.
            getTodayPoemList();

        }catch(Exception ex) {
            ex.printStackTrace();
            Log.d(TAG, "" + ex.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void initLayout() {
        try {
            m_title_layout = (ViewGroup) findViewById(R.id.m_toolbar_layout);
            m_bottom_layout = (ViewGroup) findViewById(R.id.m_bottom_layout);
            m_content_layout = findViewById(R.id.m_content_layout);

            ViewGroup view;

            view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.toolbar_commom, null);
            m_title_layout.addView(view);

            view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.bottom_main,null);
            m_bottom_layout.addView(view);

            view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.content_today_list, null);
            m_content_layout.addView(view);

            // Places the content container below the toolbar and lets it fill the rest of the
            // parent.
            final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.BELOW, R.id.m_toolbar_layout);
            m_content_layout.setLayoutParams(param);

            // The background is set on the toolbar container's parent, so it sits behind both the
            // toolbar and the content.
            View topview =  (View)m_title_layout.getParent();

            topview.setBackgroundResource(R.drawable.img_bg_today_poem);

        }catch(Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * bNew true replaces the adapter with a new one over m_List; false hands m_List to the
     * existing adapter's setItem, so a true call must come first.
     */
    public void setData(boolean bNew, ArrayList<HashMap<String, Object>> m_List) {
        if(bNew) {
            m_adapter = new SisunTodayPoemAdapter(m_context, R.layout.item_poem_today, m_List);
            m_ivPoemList.setAdapter(m_adapter);
        }else {
            m_adapter.setItem(m_List);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Limits apply only when the flag is "1": a negative validUser blocks positions 7 and up
        // with a login prompt, 0 blocks positions 20 and up with a purchase prompt, and any
        // positive value blocks nothing. For example, tapping position 7 with validUser -1 shows
        // the dialog and returns without opening the reader.
        if(SisunApplication.getApp().getDoLimit().compareTo("1") == 0) { // 제한걸었으면
            if(SisunApplication.getApp().validUser() < 0) {
                if(position >= 7) {
                    DialogConfirm alert = new DialogConfirm();

                    alert.setContent(m_context.getResources().getString(R.string.today_login1));
                    alert.setConfirmButtonName(m_context.getResources().getString(R.string.menu_login));
                    alert.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            Intent i = new Intent(m_context, LoginActivity.class);
                            m_context.startActivity(i);
                        }
                    });

                    alert.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {

                        }
                    });

                    // The dialog cannot be dismissed by back or an outside tap, so one of the two
                    // buttons must be pressed.
                    alert.setCancelable(false);
                    alert.show(((SisunTodayActivity)m_context).getSupportFragmentManager(), "");
                    return;
                }

            } else if(SisunApplication.getApp().validUser() == 0){
                // 체험 유저
                if(position >= 20) {
                    DialogConfirm alert = new DialogConfirm();

                    alert.setContent(m_context.getResources().getString(R.string.today_login2));
                    alert.setConfirmButtonName(m_context.getResources().getString(R.string.coupon_view_buy));
                    alert.setConfirmButton(new DialogConfirm.DialogConfirm_onClick() {
                        @Override
                        public void DialogConfirm_onClick(View v, DialogConfirm dialog) {
                            Intent i = new Intent(m_context, UserPayInfoActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            m_context.startActivity(i);
                        }
                    });

                    alert.setCancelButton(new DialogConfirm.DialogCancel_onClick() {
                        @Override
                        public void DialogCancel_onClick(View v, DialogConfirm dialog) {

                        }
                    });

                    alert.setCancelable(false);
                    alert.show(((SisunTodayActivity)m_context).getSupportFragmentManager(), "");
                    return;
                }
            }
        }

        parent.getAdapter();

        HashMap<String, Object> hmReader = null;

        // The row's data map is read from its view tag; if the tag is missing, hmReader stays null
        // and SisunReader does nothing.
        if(view.getTag(R.id.data) != null) {
            hmReader = (HashMap<String, Object>) view.getTag(R.id.data);
        }

        SisunReader(hmReader, position);
    }

    /**
     * The reader count follows validUser: 7 when negative, 20 when 0, otherwise the server total.
     * For example, a positive user with totalcount 350 gets 350. The adapter's full list is stored
     * in the application through setTodayPoem before the reader starts with request code 1975.
     */
    public void SisunReader(HashMap<String, Object> hmItem, int position) {
        if(hmItem != null) {
            if(SisunApplication.getApp().validUser() < 0) {
                m_nPoemcount = 7;
            } else if(SisunApplication.getApp().validUser() == 0){
                m_nPoemcount = 20;
            } else {
                m_nPoemcount = m_nTotalItemCount;
            }

            Intent i = new Intent(m_context, SisunReaderActivity_1.class);
            i.putExtra("result", hmItem);
            i.putExtra("recommend", "");
            i.putExtra("poemcount", m_nPoemcount);
            i.putExtra("type", 0);
            i.putExtra("results", 1);
            i.putExtra("position", position);

            SisunApplication.getApp().setTodayPoem(m_adapter.getItem());

            ((Activity)m_context).startActivityForResult(i, 1975);

            bottomMenuHide();
        }
    }


    //region ListView Scroll

    private boolean m_lastitemVisibleFlag = false;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        try {
            // True only when rows exist, the last row is visible, the row count differs from the
            // server total and the list is unlocked. For example, 100 rows shown of 250 with the
            // last row visible gives true; with all 250 shown it gives false.
            m_lastitemVisibleFlag = (totalItemCount > 0) && ((firstVisibleItem + visibleItemCount) >= totalItemCount) && (m_nTotalItemCount != totalItemCount) && !m_LockListView;
        } catch(Exception ex) {
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {

            // The next page is fetched only once scrolling stops with that flag set, and the lock
            // is raised before the request so further idle events cannot request the same page
            // twice.
            if (scrollState == SCROLL_STATE_IDLE && m_lastitemVisibleFlag) {
                // 여기는 페이지가 바닥있을때 한번만 걸릴것 같내요.
                Log.d(TAG, "DoGetList S: " + m_adapter.getCount());
                // 페이징함수 실행
                m_LockListView = true;
                getTodayPoemList();

            }

            // 0 is SCROLL_STATE_IDLE, so every stop refreshes the adapter and hides the bottom
            // menu, whether or not a page was requested.
            if(scrollState == 0) {
                m_adapter.notifyDataSetChanged();

                bottomMenuHide();
            }

        } catch (Exception e) {}
    }

    //endregion


    //region Get List

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnection2AsyncTask, KWHttpUrlConnection2 kwHttpUrlConnection2) {

            // Only replies with HTTP 200 are parsed, but the progress dialog below is hidden for
            // every reply.
            if(kwHttpUrlConnection2.getResponseCode() == 200) {
                String API = kwHttpUrlConnection2.getAPI();

                if(API == APIConstants.API_SISUN_RECOMMEND) {
                    try {
                        Map<String, Object> resultMap = kwHttpUrlConnection2.getResponseDateToMap();
                        Map<String, Object> curMap = (Map<String, Object>) resultMap.get("RESULT");

                        // Only an inner RESULT equal to 250 is handled as a list; any other value
                        // is shown to the user with its RESULTDESC.
                        if (curMap.get("RESULT").equals(250)) {

                            ArrayList<HashMap<String, Object>> LstDicResult = (ArrayList<HashMap<String, Object>>) resultMap.get("LSTDICRESULT");

                            if (LstDicResult != null && LstDicResult.size() > 0) {
                                HashMap<String, Object> hm = (HashMap<String, Object>) LstDicResult.get(0);

                                // Rows are shown only when the first row's rec_type is "1", yet
                                // the lock is released for any non-empty list.
                                if (hm.get("rec_type").toString().compareTo("1") == 0) {
                                    // m_nTotalItemCount is updated from "totalcount" only after
                                    // this branch, so it still reads 0 while the first reply is
                                    // handled and the adapter gets created.
                                    if(m_nTotalItemCount == 0){
                                        setData(true, LstDicResult);
                                    }else{
                                        setData(false, LstDicResult);
                                    }
                                }
                                m_LockListView = false;
                            }

                            //페이징을 위한 토탈 아이템수 !
                            m_nTotalItemCount = (int) resultMap.get("totalcount");
                        } else {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", curMap.get("RESULT").toString(), curMap.get("RESULTDESC").toString());

                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            hideProgressDialog();
        }
    };

    /**
     * Shows the progress dialog, advances n_PageIndex, then requests type "1" with m_nCountByPage
     * rows for that page; the reply is handled by ikwHttpUrlConnectionListener.
     */
    private void getTodayPoemList() {
        try {
            showProgressDialog("");

            n_PageIndex++;

            Sisun_JSONApiParser.getSisunMainTodayANDRecommendContent(m_context, ikwHttpUrlConnectionListener, String.valueOf(1),m_nCountByPage, n_PageIndex );

        } catch (Exception err) {
            hideProgressDialog();
            err.printStackTrace();
            Log.d(TAG, "JsonApiParser : " + err.toString());
        }
    }

    //endregion

}
