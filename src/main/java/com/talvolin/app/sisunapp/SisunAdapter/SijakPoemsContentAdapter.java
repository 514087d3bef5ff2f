/*
 * Shows a list of string-keyed records in a ViewPager, one inflated page per record with its
 * title, text and formatted date. Tapping a page's content area starts a detail activity for a
 * result, passing that page's record and position, both of which were stored as tags on the view
 * when the page was built. With more than one record each page takes 90% of the pager width; a
 * lone page takes the full width with a right padding of a tenth of the screen. addItem appends
 * records and refreshes the pager, while setLike and setScrap change the shared record maps in
 * place.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeContentPoemsActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSubContentActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.HashMap;

public class SijakPoemsContentAdapter  extends PagerAdapter implements View.OnClickListener
{
    private String                               TAG                = SijakPoemsContentAdapter.class.getSimpleName();

    private Context                              m_context          = null;
    private LayoutInflater                       m_inflater         = null;
    /**
     * The adapter's own list, filled with a shallow copy of the constructor argument, so the
     * caller's list object is not changed by addItem, but the record maps inside are shared with
     * the caller.
     */
    private ArrayList<HashMap<String, Object>>   m_sisunList        = null;
    private ListView                             m_ivPoemList       = null;
    private TextView                             m_tvTotalCount     = null;

    private Handler                              m_handler;
    private View                                 m_icRecommendListView = null;

    private boolean                              m_bSisunListBtnClick = false;

    private HashMap<String, TextView>            m_btn = new HashMap<String, TextView>();

    /**
     * Receives finished HTTP requests; it reads the API name and status code, and any exception
     * thrown while reading the connection is caught and printed.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn)
        {
            try
            {
                String strApi = conn.getAPI();
                if(conn.getResponseCode() == 200)
                {
                    strApi.equals(APIConstants.API_GET_VOTE_RESULT);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    public SijakPoemsContentAdapter(Context context, ArrayList<HashMap<String, Object>> sisunList)
    {
        super();
        this.m_context = context;
        this.m_inflater = LayoutInflater.from(context);
        m_handler = new Handler();
        m_sisunList = new ArrayList<HashMap<String, Object>>(sisunList);
    }

    int m_nMargin = 0;

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View view = null;

        try
        {
            // The inflated page is returned as the page key, which is what lets isViewFromObject
            // compare it by identity and destroyItem remove it directly.
            view = m_inflater.inflate(R.layout.sijak_item_page_poems_subcontent_view, null);
            container.addView(view, 0);

            // Only a single page gets the padding; for example a 1080 px wide screen gives 1080 *
            // 0.1 = 108 px of right padding.
            if(getCount() == 1)
            {
                int nWindowWidth = SisunApplication.getApp().getDisplayMetrics().widthPixels;
                int nMargin = (int) (nWindowWidth * 0.1);

                view.setPadding(0,0, nMargin, 0);
            }

            View m_rlContent          = (View)view.findViewById(R.id.m_rlContent);
            TextView m_tvSubContentTitle   = (TextView)view.findViewById(R.id.m_tvSubContentTitle);
            TextView m_tvSubContentText   = (TextView)view.findViewById(R.id.m_tvSubContentText);
            TextView m_tvSubDate   = (TextView)view.findViewById(R.id.m_tvSubDate);

            // The position must be inside the list. A null entry returns the added view unfilled.
            HashMap<String, Object> result = m_sisunList.get(position);

            if(result == null)
                return view;

            // The record and its position travel on the content view as tags, so onClick can build
            // its Intent without reading the list again; the position is stored under the
            // R.id.position key.
            m_rlContent.setTag(result);
            m_rlContent.setTag(R.id.position, (int)position);
            m_rlContent.setOnClickListener(this);

            String strTitle = "";
            String strText = "";

            // Titles and texts that are empty or only whitespace fall back to placeholder strings.
            // A missing key throws, is caught below, and the added view is returned partly filled.
            if (result.get("subcontenttitle").toString().trim().length() > 0)
                strTitle = result.get("subcontenttitle").toString();
            else
                strTitle = m_context.getString(R.string.sijak_notitle);


            if (result.get("subcontenttext").toString().trim().length() > 0)
                strText = result.get("subcontenttext").toString();
            else
                strText = m_context.getString(R.string.sijak_nocontent);

            // A missing "regdate" key throws here, after the title and text have been chosen but
            // before any text view is set.
            String strDate = F.GetDisplayDate(result.get("regdate").toString(), 0);

            m_tvSubContentTitle.setText(strTitle);
            m_tvSubContentText.setText(SisunApplication.getSpannableString(R.dimen.sijak_see_poems_poem_text,strText));
            m_tvSubDate.setText(strDate);


            Log.d(TAG, "aaaaa");

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Copies the incoming records, then appends them; notifyDataSetChanged makes the pager re-read
     * getCount, and with PagerAdapter's default getItemPosition, pages already built are kept and
     * only the new positions get instantiated.
     */
    public void addItem(ArrayList<HashMap<String, Object>> sisunList)
    {
        ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>(sisunList);
        m_sisunList.addAll(mList);
        notifyDataSetChanged();
    }



    @Override
    public void onClick(View v)
    {
        // The context must be a SijakSeeContentPoemsActivity or the cast throws; that activity
        // receives the reply in onActivityResult under request code 1975. The position tag is read
        // back through its string form and parsed as an int.
        if( v.getId() ==  R.id.m_rlContent)
        {
            final HashMap<String, Object> result = (HashMap<String, Object>) v.getTag();

            Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
            intent.putExtra("result", result);
            intent.putExtra("position", Integer.parseInt(v.getTag(R.id.position).toString()));
            ((SijakSeeContentPoemsActivity)m_context).startActivityForResult(intent, 1975);
        }
    }


    @Override
    public int getCount()
    {
        return m_sisunList.size();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader)
    {
        super.restoreState(state, loader);
    }

    @Override
    public float getPageWidth(int position)
    {
        // For example, with 3 records each page is 0.9 of the pager width, so part of the next
        // page shows beside the current one.
        if(getCount() > 1)
            return 0.9f;
        else
            return 1.0f;
    }


    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * The container is cast to ViewPager, so this adapter works only when it is attached to a
     * ViewPager.
     */
    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(View container)
    {
        super.startUpdate(container);
    }

    @Override
    public Parcelable saveState()
    {
        return super.saveState();
    }
    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public HashMap<String, Object> getItem(int position)
    {
        return m_sisunList.get(position);
    }


    /**
     * Returns the live list, not a copy, so changes made through it alter the pager's data without
     * any notification.
     */
    public ArrayList<HashMap<String, Object>> getItems()
    {
        return m_sisunList;
    }

    /**
     * Writes into the stored record without notifying the pager, so a page already shown keeps its
     * text until it is built again; the position must be in range.
     */
    public void setLike(String islike,String likecnt,int position)
    {
        m_sisunList.get(position).put("islike",islike);
        m_sisunList.get(position).put("likecnt",likecnt);
    }

    public void setScrap(String isscrap,String scrapcnt,int position)
    {
        m_sisunList.get(position).put("isscrap",isscrap);
        m_sisunList.get(position).put("scrapcnt",scrapcnt);
    }

}
