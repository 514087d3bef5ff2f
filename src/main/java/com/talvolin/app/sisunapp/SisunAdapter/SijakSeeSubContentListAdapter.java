/*
 * Shows a scrollable list of sub-content entries, each entry a map from string keys to values.
 * Binding turns each map into a row with a title, the first lines of the text, author nickname and
 * display date, tag text, a recommend badge and like and scrap counts with selected states. The
 * list passed to the constructor is kept by reference, so SetItem, AddItem and updateData change
 * the caller's list too. A row tap opens the detail screen for a result back to the hosting list
 * activity, and an author tap opens that author's profile. A response listener applies like and
 * scrap results to the views that a request task carries as tags.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakProfileActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeContentListActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSubContentActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SijakSeeSubContentListAdapter extends RecyclerView.Adapter<SijakSeeSubContentListAdapter.SijakSeeSubContentViewHolder>
    implements View.OnClickListener {
    //시식 소식보기
    public class SijakSeeSubContentViewHolder extends RecyclerView.ViewHolder {
        protected TextView m_tvSubContentTitle; protected TextView m_tvSubContentText;
        protected TextView m_tvAuthor;  protected TextView m_tvSubContentTag;
        protected ImageView m_ivScrap;  protected TextView m_tvScrapCount; protected ImageView m_ivLike; protected TextView m_tvLikeCount;
        protected ImageView m_ivThumbs_up;

        public SijakSeeSubContentViewHolder(View v) {
            super(v);
            // This holder tag is replaced by the row position in onBindViewHolder, and onClick
            // parses that position back out of the tag.
            v.setTag(this);
            m_tvSubContentTitle = (TextView)v.findViewById(R.id.m_tvSubContentTitle);
            m_tvSubContentText = (TextView)v.findViewById(R.id.m_tvSubContentText);
            m_tvAuthor= (TextView)v.findViewById(R.id.m_tvAuthor);
            m_tvSubContentTag= (TextView)v.findViewById(R.id.m_tvSubContentTag);
            m_ivScrap= (ImageView) v.findViewById(R.id.m_ivScrap);
            m_tvScrapCount= (TextView)v.findViewById(R.id.m_tvScrapCount);
            m_ivLike= (ImageView) v.findViewById(R.id.m_ivLike);
            m_tvLikeCount= (TextView)v.findViewById(R.id.m_tvLikeCount);
            m_ivThumbs_up= (ImageView)v.findViewById(R.id.m_ivThumbs_up);

            // One adapter-wide listener serves both the row and the author text, and onClick tells
            // them apart by view id.
            v.setOnClickListener(SijakSeeSubContentListAdapter.this);
            m_tvAuthor.setOnClickListener(SijakSeeSubContentListAdapter.this);
        }
    }

    Context m_context = null;
    ArrayList<HashMap<String, Object>> m_listItems = null;
    /**
     * Stays "" unless a user info exists with a non-empty db id.
     */
    String m_strUserID = "";
    UserInfo m_userInfo;
    public SijakSeeSubContentListAdapter(Context c, ArrayList<HashMap<String, Object>> listItems) {
        super();
        m_context = c; m_listItems = listItems;
        m_userInfo = SisunApplication.getApp().getUserInfo();
        if(null != m_userInfo && m_userInfo.getM_Userdbid().length() > 0) {
            m_strUserID = m_userInfo.getM_Userdbid();
        }
    }

    /**
     * Appends without a notify call, so the list only redraws once the caller triggers a notify or
     * a rebind happens.
     */
    public void AddItem(ArrayList<HashMap<String, Object>> addList){
        m_listItems.addAll(addList);
    }

    /**
     * Clears before copying, so the adapter keeps the same list object and only its contents are
     * replaced.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> setList){
        m_listItems.clear();
        m_listItems.addAll(setList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SijakSeeSubContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sijak_item_subcontent_view, null);
        SijakSeeSubContentViewHolder vh = new SijakSeeSubContentViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull SijakSeeSubContentViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Delegates to the two-argument overload, so payloads are ignored and every bind is a full
        // bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull SijakSeeSubContentViewHolder holder, int position) {
        // Items 의 내용을 ViewHolder 의 위젯들과 연결하는 작업
        try {
            // The holder's current adapter position can differ from the bound position while
            // updates are pending, so the bound position is used for both the content and the
            // click tag.
            if(position != -1) {
                int adapterPosition = position;
                HashMap<String, Object> result = m_listItems.get(adapterPosition);
                if (null != result) {
                    String regdate = result.get("regdate").toString();
                    String userNickname = result.get("usernickname").toString();
                    // A title or text that is blank after trim is replaced by a string resource,
                    // so the row never shows an empty field.
                    String subContentTitle = result.get("subcontenttitle").toString().trim().length() > 0 ? result.get("subcontenttitle").toString() : m_context.getString(R.string.sijak_notitle);
                    String subContentText = result.get("subcontenttext").toString().trim().length() > 0 ? result.get("subcontenttext").toString() : m_context.getString(R.string.sijak_nocontent);
                    result.get("id").toString();

                    String strRegDate = F.GetDisplayDate(regdate, 0);
                    // Removing CR and LF joins lines, so "A\r\nB" becomes "AB" and the title stays
                    // on one line.
                    subContentTitle = subContentTitle.replace("\r", "");
                    subContentTitle = subContentTitle.replace("\n", "");

                    subContentText = getContentText(subContentText);

                    // Stored as an Integer, which onClick reads back with
                    // Integer.parseInt(getTag().toString()).
                    holder.itemView.setTag(position);
                    holder.m_tvSubContentTitle.setText(subContentTitle);
                    holder.m_tvSubContentText.setText(SisunApplication.getSpannableString(
                            R.dimen.sijak_content_list_poem_item_subcontent_text_size, subContentText));
                    // Nickname and formatted date share one view on two lines.
                    holder.m_tvAuthor.setText(String.format("%s\n%s", userNickname, strRegDate));
                    holder.m_tvSubContentTag.setText(result.get("taginfo").toString());
                    // The author view carries the author id, which onClick sends to the profile
                    // screen.
                    holder.m_tvAuthor.setTag(result.get("refuserid").toString());
                    // Only the exact string "1" shows the badge; a missing key or any other value
                    // hides it with GONE, so no space is kept.
                    if(result.containsKey("isrecommend") && result.get("isrecommend").toString().compareTo("1") == 0) {
                        holder.m_ivThumbs_up.setVisibility(View.VISIBLE);
                    }else {
                        holder.m_ivThumbs_up.setVisibility(View.GONE);
                    }

                    setLike_Scrap(holder, result);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets counts from "scrapcnt" and "likecnt", then uses selected state for the flags: "0" means
     * off and any other value means on.
     */
    private void setLike_Scrap(SijakSeeSubContentListAdapter.SijakSeeSubContentViewHolder holder , Map<String, Object> result) {
        holder.m_tvScrapCount.setText(result.get("scrapcnt").toString());
        holder.m_tvLikeCount.setText(result.get("likecnt").toString());
        if(result.get("isscrap").toString().compareTo("0") == 0) {
            holder.m_ivScrap.setSelected(false);
        }else {
            holder.m_ivScrap.setSelected(true);
        }
        if(result.get("islike").toString().compareTo("0") == 0) {
            holder.m_ivLike.setSelected(false);
        }else {
            holder.m_ivLike.setSelected(true);
        }
        // The color filter is applied after the selected state is set.
        SisunApplication.ImageViewSetColorFilter(holder.m_ivLike);
        SisunApplication.ImageViewSetColorFilter(holder.m_ivScrap);
    }
    public HashMap<String, Object> getItem(int position) {
        return m_listItems.get(position);
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return m_listItems;
    }

    /**
     * putAll overwrites matching keys in the stored map and keeps the others; an empty list is
     * skipped, and an out-of-range index throws before the notify runs.
     */
    public void updateData(int position, HashMap<String, Object> item){
        try {
            if(m_listItems != null && m_listItems.size() > 0) {
                m_listItems.get(position).putAll(item);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        // Returns the base value, so rows have no item ids of their own.
        return super.getItemId(position);
    }

    // RecyclerView 가 몇개의 Item 로 구성되어 있는지를 반환
    @Override
    public int getItemCount() {
        return m_listItems.size();
    }

    /**
     * Keeps at most the first four lines and ends each kept line with "\n"; "a\nb\nc\nd\ne" gives
     * "a\nb\nc\nd\n". String.split drops trailing empty parts, and "" gives "\n".
     */
    String getContentText(String subContentText) {
        String result = subContentText;
        StringBuffer sbuff = new StringBuffer();
        String[] allMsg = result.split("\n");
        int count = 0;
        for(String msg: allMsg) {
            sbuff.append(msg + "\n");
            if(++count >= 4) break;
        }
        result = sbuff.toString();

        return result;
    }

    @Override
    public void onClick(View view) {
        try {
            if(view.getId() == R.id.m_tvAuthor) {
                Intent intent = new Intent(m_context, SijakProfileActivity.class);
                intent.putExtra("userid", view.getTag().toString());
                m_context.startActivity(intent);
            }else {
                // The row tag holds the bound position, so it selects the same map the row shows.
                int position =Integer.parseInt(view.getTag().toString());
                Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
                // The map is passed whole as a Serializable HashMap extra.
                intent.putExtra("result", m_listItems.get(position));
                intent.putExtra("position", position);
                // Casts the context to the list activity so the result comes back to its
                // onActivityResult with request code 1975; any other context throws here and the
                // catch only prints it.
                intent.putExtra("viewtype", "0");
                ((SijakSeeContentListActivity)m_context).startActivityForResult(intent, 1975);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask kwHttpUrlConnectionAsyncTask, KWHttpUrlConnection2 connection) {
            // Responses other than HTTP 200 are ignored, with no message shown.
            if (connection.getResponseCode() == 200) {
                String api = connection.getAPI();

                if(api == APIConstants.API_SIJAK_LIKE) {
                    try {
                        Map<String, Object> jsonMap = connection.getResponseDateToMap();

                        // The outer "RESULT" is a map whose own "RESULT" code decides the outcome.
                        Map<String, Object> jsonResultCode = (Map<String, Object>) jsonMap.get("RESULT");
                        // These views come from tags that the code starting the request must put
                        // on the task.
                        ImageView ivLike = (ImageView)kwHttpUrlConnectionAsyncTask.getTag("ivLike");
                        TextView tvLikeCount = (TextView)kwHttpUrlConnectionAsyncTask.getTag("tvLikeCount");

                        // equals with the boxed literal matches only an Integer 250; any other
                        // code shows the code and "RESULTDESC" as a message.
                        if(jsonResultCode.get("RESULT").equals(250)) {
                            HashMap<String, Object> result =(HashMap<String, Object>)jsonMap.get("DICRESULT");

                            if(result.get("islike").toString().compareTo("0") == 0) {
                                ivLike.setSelected(false);
                            }else {
                                ivLike.setSelected(true);
                            }
                            // The response key is "likecount", while list items use "likecnt".
                            tvLikeCount.setText(result.get("likecount").toString());
                        }else {
                            String errCode = "ErrCode : %s\nErrMsg : %s";
                            errCode = String.format(errCode, jsonResultCode.get("RESULT").toString(), jsonResultCode.get("RESULTDESC").toString());

                            SisunApplication.showMessage(m_context, errCode);
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(api == APIConstants.API_SIJAK_SCRAP) {
                    try {
                        Map<String, Object> jsonMap = connection.getResponseDateToMap();
                        Map<String, Object> jsonResultCode = (Map<String, Object>) jsonMap.get("RESULT");
                        // Despite the names, these locals hold the scrap image and scrap count
                        // views.
                        ImageView ivLike = (ImageView)kwHttpUrlConnectionAsyncTask.getTag("ivScrap");
                        TextView tvLikeCount = (TextView)kwHttpUrlConnectionAsyncTask.getTag("tvScrapCount");

                        if(jsonResultCode.get("RESULT").equals(250)) {
                            HashMap<String, Object> result =(HashMap<String, Object>)jsonMap.get("DICRESULT");

                            if(result.get("isscrap").toString().compareTo("0") == 0) {
                                ivLike.setSelected(false);
                            }else {
                                ivLike.setSelected(true);
                            }
                            tvLikeCount.setText(result.get("scrapcnt").toString());

                        }else {
                            String errCode = "ErrCode : %s\nErrMsg : %s";
                            errCode = String.format(errCode, jsonResultCode.get("RESULT").toString(), jsonResultCode.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, errCode);
                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

}
