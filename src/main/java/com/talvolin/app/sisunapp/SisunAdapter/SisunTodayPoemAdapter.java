/*
 * Lists today's poem rows. Each map carries "rec_title", "todaydate" and a "result" list, and the
 * first entry of that list supplies the author, the subtitle and the ids. getView clears a row,
 * fills its text and may dim it by position according to two application-wide values. It then
 * starts a vote-result request for that row. A single listener shared by every row gets each
 * response and writes the like count and the selected state into the views tagged on that task. It
 * drops a response when the row's holder has since moved on to another task. setItem appends rows
 * to the same list that getCount and getView read.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.Sisun_JSONApiParser;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SisunTodayPoemAdapter extends ArrayAdapter<HashMap<String, Object>> {

    LayoutInflater m_inflater;
    int m_nLayout = -1;
    Context m_context = null;
    ArrayList<HashMap<String, Object>> m_data = null;
    Activity m_Activity = null;

    /**
     * m_voteTask holds the request most recently started for this row, and the listener compares
     * against it to drop responses that arrive after the row was rebound.
     */
    class ViewHolder {
        View m_rlEnable;
        TextView m_tvTitle;
        TextView m_tvAuthor;
        ImageView m_ivSound;
        ImageView m_ivMainLike;
        TextView m_tvMainLikeCount;
        TextView m_tvPublisherDate;
        KWHttpUrlConnection2AsyncTask m_voteTask;
    }

    public SisunTodayPoemAdapter(Context context, int layout, ArrayList<HashMap<String, Object>> data) {
        super(context, layout, data);
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.m_context = context;
        this.m_data = data;
        this.m_nLayout = layout;

        // This cast throws ClassCastException unless the context is an Activity.
        m_Activity = (Activity)m_context;
    }

    @Override
    public int getCount(){
        return m_data == null ? 0 : m_data.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position){
        return super.getItem(position);
    }


    /**
     * Appends to the current rows rather than replacing them; a null argument throws
     * NullPointerException inside addAll.
     */
    public void setItem(ArrayList<HashMap<String, Object>> data)
    {
        this.m_data.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * This no-argument overload returns the whole backing list, not one row.
     */
    public  ArrayList<HashMap<String, Object>> getItem(){
        return m_data;
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    /**
     * One listener serves every row, so it finds the row it belongs to only through the tags "0",
     * "1" and "2" that getView puts on each task.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 httpURLConnection) {
            try
            {
                String API = httpURLConnection.getAPI();
                int nResut = httpURLConnection.getResponseCode();
                String strVote = "0";
                // Only HTTP 200 responses to the vote-result API are handled; other responses
                // leave the row's like views unchanged.
                if(nResut == HttpURLConnection.HTTP_OK && API.equals(APIConstants.API_GET_VOTE_RESULT)) {
                    try {
                        Map<String, Object> ResultMap = httpURLConnection.getResponseDateToMap();
                        Map<String, Object> voteCount = (Map) ResultMap.get("dicvoteinfo");
                        Map<String, Object> myVoteCount = (Map)ResultMap.get("dicmyvoteinfo");
                        try
                        {
                            // If dicmyvoteinfo or dicvoteinfo is absent, the null map throws here
                            // and the inner catch skips updating the views.
                            if(myVoteCount.size() > 0)
                            {
                                String strLike = myVoteCount.get("dolike").toString();
                                if (strLike.equals("1")) {
                                    // 내가 like 한 경우

                                } else {

                                }
                            }

                            // Without a likecount entry the count stays "0", so the icon shows as
                            // unselected.
                            if (voteCount.get("likecount") != null) {
                                strVote = voteCount.get("likecount").toString();
                            }

                            ImageView ivLike = (ImageView)task.getTag("0");
                            TextView tvLikeCount = (TextView)task.getTag("1");
                            ViewHolder holder = (ViewHolder)task.getTag("2");
                            // A recycled row gets a new task, or null, in getView, so a late
                            // response for the poem it showed before returns here without
                            // overwriting the new content.
                            if (holder != null && holder.m_voteTask != task)
                                return;

                            if(tvLikeCount != null)
                                tvLikeCount.setText(strVote);

                            if (ivLike != null) {
                                // For example, "0" leaves the like icon unselected and "3" selects
                                // it.
                                if(strVote.compareTo("0") == 0)
                                    ivLike.setSelected(false);
                                else
                                    ivLike.setSelected(true);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try
        {
            ViewHolder holder;

            if (convertView == null) {
                v = m_inflater.inflate(m_nLayout, parent, false);
                holder = new ViewHolder();

                holder.m_rlEnable = (View) v.findViewById(R.id.m_rlEnable);
                holder.m_tvTitle = (TextView) v.findViewById(R.id.m_tvTitle);
                holder.m_tvAuthor = (TextView) v.findViewById(R.id.m_tvUserName);
                holder.m_ivSound = (ImageView) v.findViewById(R.id.m_ivSound);
                holder.m_tvMainLikeCount = (TextView) v.findViewById(R.id.m_tvMainLikeCount);
                holder.m_tvPublisherDate = (TextView) v.findViewById(R.id.m_tvPublisherDate);
                // The date view is made visible only when the row is first inflated.
                holder.m_tvPublisherDate.setVisibility(View.VISIBLE);
                holder.m_ivMainLike = (ImageView) v.findViewById(R.id.m_ivMainLike);

                v.setTag(holder);
            } else {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            }
            // Clearing the fields first means a failure later in binding leaves the row blank
            // rather than showing the previous poem. Nulling the task also drops any response
            // still pending for that poem.
            holder.m_voteTask = null;
            holder.m_tvTitle.setText("");
            holder.m_tvAuthor.setText("");
            holder.m_tvPublisherDate.setText("");
            v.setTag(R.id.data, null);

            HashMap<String, Object> rowItem = m_data.get(position);
            List<Map<String, Object>> ResultLst = null;
            Map<String, Object> data = null;

            // A missing "result" key makes the next line throw, and the outer catch returns the
            // row with its fields cleared.
            ResultLst = (List<Map<String, Object>>) rowItem.get("result");
            // Only the first entry of "result" is shown. An empty list throws, and the row is
            // returned with its fields cleared.
            data = ResultLst.get(0);

            String strContentAuthor = (String) data.get("content_author");
            String strRecTitle = (String) rowItem.get("rec_title");
            String strSubTitle = (String) data.get("subcontent_title");
            String strRecDate = (String) rowItem.get("todaydate");
            String strId = (String) data.get("content_id");
            String strSubId = (String) data.get("subcontent_id");

            holder.m_tvTitle.setText(strRecTitle.trim());
            // For example, an author of "Author " and a subtitle of "Title" display as "Author
            // 「Title」".
            holder.m_tvAuthor.setText(String.format("%s 「%s」", strContentAuthor.trim(), strSubTitle.trim()));
            holder.m_tvPublisherDate.setText(F.GetDisplayDate(strRecDate, 0));
            holder.m_ivSound.setVisibility(View.GONE); //  오늘의 시는 사운드가 없다.

            // Dimming applies only when getDoLimit returns "1". If validUser is below zero, rows
            // from position 7 get the overlay at alpha 0.7: position 6 gets 0, position 7 gets
            // 0.7. If validUser is zero, the cut-off is position 20. For a positive validUser, or
            // with the limit off, the overlay's alpha is not set here.
            if (SisunApplication.getApp().getDoLimit().compareTo("1") == 0) {
                if (SisunApplication.getApp().validUser() < 0) {
                    if(position >= 7) {
                        holder.m_rlEnable.setAlpha(0.7f);
                    }else {
                        holder.m_rlEnable.setAlpha(0f);
                    }
                } else if (SisunApplication.getApp().validUser() == 0) {
                    if(position >= 20) {
                        holder.m_rlEnable.setAlpha(0.7f);
                    }else {
                        holder.m_rlEnable.setAlpha(0f);
                    }
                }
            }


            // A new request starts every time a row is bound, including when the same row is
            // rebound while scrolling.
            KWHttpUrlConnection2AsyncTask task = Sisun_JSONApiParser.GetVoteResult(m_context, ikwHttpUrlConnectionListener, " ", strId, strSubId);
            task.setTag("0", holder.m_ivMainLike);
            task.setTag("1", holder.m_tvMainLikeCount);
            task.setTag("2", holder);
            // The holder must record the task before DoProcess starts it, so the listener's
            // comparison already matches when the response arrives.
            holder.m_voteTask = task;
            task.DoProcess();

            v.setTag(R.id.data, data);
        } catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

}
