/*
 * Lists sub-content records as RecyclerView cards showing a title, the first four lines of text,
 * the author nickname with the date, tags, and scrap and like counts with their selected states.
 * Each record is a string-keyed map; a missing key throws inside binding, where the exception is
 * caught and printed, leaving the card partly bound, possibly with values from a recycled row.
 * AddItem appends without notifying, while SetItem replaces the contents and refreshes the whole
 * list. The listener updates like and scrap views that travel as tags on the request task, when a
 * request comes back with result code 250.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SijakPutSubContentListAdapter extends RecyclerView.Adapter<SijakPutSubContentListAdapter.SijakPutSubContentViewHolder> {

    Context m_context = null;
    /**
     * Kept by reference, so the caller's list and this one are the same object and changes through
     * either affect both.
     */
    ArrayList<HashMap<String, Object>> m_listItems = null;
    UserInfo m_userInfo;
    String m_strUserID = "";


    public SijakPutSubContentListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        m_context = context;
        m_listItems = list;
        m_userInfo = SisunApplication.getApp().getUserInfo();
        // m_strUserID stays an empty string when there is no user info or its user db id is empty.
        if(m_userInfo != null && m_userInfo.getM_Userdbid().length() > 0 )
            m_strUserID = m_userInfo.getM_Userdbid();
    }

    /**
     * Does not notify, so the caller must report the inserted range for the new rows to appear.
     */
    public void AddItem(ArrayList<HashMap<String, Object>> list)
    {
        m_listItems.addAll(list);
    }

    /**
     * The whole data set is reported as changed.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> list)
    {
        // The list is cleared before the new records are added, so passing this adapter's own list
        // leaves it empty.
        m_listItems.clear();
        m_listItems.addAll(list);

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SijakPutSubContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sijak_item_subcontent_view,null);


        SijakPutSubContentViewHolder vh = new SijakPutSubContentViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SijakPutSubContentViewHolder holder, int position, @NonNull List<Object> payloads)
    {
        // RecyclerView's default payload version calls the two-argument onBindViewHolder, so
        // binding for partial updates is the same as a full bind.
        super.onBindViewHolder(holder, position, payloads);

    }

    @Override
    public void onBindViewHolder(@NonNull SijakPutSubContentViewHolder holder, int position)
    {
        try{
            // Uses the holder's current adapter position rather than the position argument, and
            // skips binding when the holder has no position, for example while its item is being
            // removed.
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;

            int pos = holder.getAdapterPosition();
            Map result = m_listItems.get(pos);
            if(result == null)
                return;

            String strDate = result.get("regdate").toString();
            String strUserNickname = result.get("usernickname").toString();
            String strSubContentTitle = "";
            String strSubContentText = "";

            if(result.get("subcontenttitle").toString().trim().length() > 0 )
                strSubContentTitle = result.get("subcontenttitle").toString();
            else
                strSubContentTitle = m_context.getString(R.string.sijak_notitle);

            if(result.get("subcontenttext").toString().trim().length() > 0 )
                strSubContentText = result.get("subcontenttext").toString();
            else
                strSubContentText = m_context.getString(R.string.sijak_nocontent);

            result.get("id").toString();

            strDate = F.GetDisplayDate(strDate, 0);

            // Shortened to at most four lines by getContentText.
            strSubContentText = getContentText(strSubContentText);

            holder.m_tvSubContentTitle.setText(strSubContentTitle);
            holder.m_tvSubContentText.setText(strSubContentText);
            // Author and date share one text view on two lines, for example "poet\n2020.01.01"
            // (illustrative values).
            holder.m_tvAuthor.setText(String.format("%s\n%s",strUserNickname,strDate));
            holder.m_tvSubContentTag.setText(result.get("taginfo").toString());
            setLike_Scrap(holder,result);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The counts are shown as stored; a flag equal to "0" clears the selected state, and any other
     * value, for example "1", selects the icon.
     */
    private void setLike_Scrap(SijakPutSubContentViewHolder holder, Map result)
    {
        // 스크랩, 좋아요 개수
        holder.m_tvScrapCount.setText(result.get("scrapcnt").toString());
        holder.m_tvLikeCount.setText(result.get("likecnt").toString());

        // 스크랩
        if (result.get("isscrap").toString().compareTo("0") == 0) {
            holder.m_ivScrap.setSelected(false);

        } else {
            holder.m_ivScrap.setSelected(true);
        }

        // 좋아요
        if (result.get("islike").toString().compareTo("0") == 0) {
            holder.m_ivLike.setSelected(false);

        } else {
            holder.m_ivLike.setSelected(true);
        }
    }

    public HashMap<String, Object> getItem(int position)
    {
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the base class default, so items have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return m_listItems.size();
    }


    /**
     * Splits on "\n" and keeps at most the first four lines, each followed by a newline; for
     * example "a\nb\nc\nd\ne" becomes "a\nb\nc\nd\n". Input with fewer lines is returned whole
     * with a trailing newline added.
     */
    String getContentText(String strSubContentText)
    {
        StringBuffer buf = new StringBuffer();
        String[] strings = strSubContentText.split("\n");

        int count = 0;
        for(String str : strings)
        {
            buf.append(str+"\n");
            count++;
            if(count >= 4)
                break;
        }
        return buf.toString();
    }


    /**
     * The item view is tagged with its holder so code that has only the view can get the holder
     * back; every child view is looked up once here rather than on each bind.
     */
    public class SijakPutSubContentViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView m_tvSubContentTitle;
        protected TextView m_tvSubContentText;
        protected TextView m_tvAuthor;
        protected TextView m_tvSubContentTag;
        protected ImageView m_ivScrap;
        protected TextView m_tvScrapCount;
        protected ImageView m_ivLike;
        protected TextView m_tvLikeCount;
        protected ImageView m_ivUserImg;

        public SijakPutSubContentViewHolder(@NonNull View itemView)
        {
            super(itemView);
            itemView.setTag(this);

            m_tvSubContentTitle = (TextView)itemView.findViewById(R.id.m_tvSubContentTitle);
            m_tvSubContentText = (TextView)itemView.findViewById(R.id.m_tvSubContentText);
            m_tvAuthor = (TextView)itemView.findViewById(R.id.m_tvAuthor);
            m_tvSubContentTag = (TextView)itemView.findViewById(R.id.m_tvSubContentTag);
            m_ivScrap = (ImageView)itemView.findViewById(R.id.m_ivScrap);
            m_tvScrapCount = (TextView)itemView.findViewById(R.id.m_tvScrapCount);
            m_ivLike = (ImageView)itemView.findViewById(R.id.m_ivLike);
            m_tvLikeCount = (TextView)itemView.findViewById(R.id.m_tvLikeCount);
            m_ivUserImg = (ImageView)itemView.findViewById(R.id.m_ivUserImg);
        }
    }





    /**
     * Acts only on HTTP 200 responses and picks a branch by API constant. The views to update must
     * have been set as tags on the task under "ivLike" and "tvLikeCount" or "ivScrap" and
     * "tvScrapCount".
     */
    IKWHttpUrlConnectionListener	ikwHttpUrlConnectionListener	= new IKWHttpUrlConnectionListener()
    {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn)
        {
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                String strApi = conn.getAPI();
                if(strApi == APIConstants.API_SIJAK_LIKE)
                {
                    try
                    {
                        // The body's "RESULT" entry is itself a map holding a "RESULT" code and a
                        // "RESULTDESC" message; equals(250) compares against an Integer, so only
                        // an Integer code of 250 counts as success.
                        Map bodymap = conn.getResponseDateToMap();
                        Map rsltMap = (Map) bodymap.get("RESULT");

                        ImageView ivLike = (ImageView) task.getTag("ivLike");
                        TextView tvLikeCount = (TextView) task.getTag("tvLikeCount");

                        if (rsltMap.get("RESULT").equals(250))
                        {
                            HashMap result = (HashMap) bodymap.get("DICRESULT");
                            if(result.get("islike").toString().compareTo("0") == 0)
                                ivLike.setSelected(false);
                            else
                                ivLike.setSelected(true);
                            // The new count is read from "likecount" in DICRESULT, while list
                            // records store it under "likecnt".
                            tvLikeCount.setText(result.get("likecount").toString());
                        } else
                        {
                            // Any other code is shown to the user as its code and description on
                            // two lines.
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", rsltMap.get("RESULT").toString(), rsltMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    }catch (Exception e)
                    {
                        // Missing keys or tags throw and land here, and the views are left
                        // unchanged.
                        e.printStackTrace();
                    }
                }
                else if(strApi == APIConstants.API_SIJAK_SCRAP)
                {
                    try
                    {
                        Map bodymap = conn.getResponseDateToMap();
                        Map rsltMap = (Map) bodymap.get("RESULT");

                        ImageView ivScrap = (ImageView)task.getTag("ivScrap");
                        TextView tvScrapCount = (TextView)task.getTag("tvScrapCount");

                        if(rsltMap.get("RESULT").equals(250))
                        {
                            HashMap result = (HashMap)bodymap.get("DICRESULT");
                            if(result.get("isscrap").toString().compareTo("0") == 0)
                                ivScrap.setSelected(false);
                            else
                                ivScrap.setSelected(true);
                            tvScrapCount.setText(result.get("scrapcnt").toString());
                        }
                        else
                        {
                            String strMessage = String.format("ErrCode : %s\nErrMsg : %s", rsltMap.get("RESULT").toString(), rsltMap.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, strMessage);
                        }
                    }catch(Exception e)
                    {
                        // A failed scrap update is printed and leaves the scrap icon and count
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            }
        }
    };
}
