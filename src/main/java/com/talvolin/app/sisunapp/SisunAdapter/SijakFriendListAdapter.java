/*
 * Shows a list of user maps as RecyclerView rows with a nickname, two counts and a profile image
 * from the profile image API. Tapping a row opens SijakProfileActivity for that user. Each holder
 * registers the adapter as its click listener once. onBindViewHolder stores the row position in
 * the item view's tag, and onClick turns it back into the user's "id". The keyword stored by
 * setSearchKeyword is read only by searchKeywordBold, which rewrites a TextView's text as HTML.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakProfileActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;

import java.util.ArrayList;
import java.util.HashMap;

public class SijakFriendListAdapter  extends RecyclerView.Adapter<SijakFriendListAdapter.CustomViewHolder> implements View.OnClickListener {
    private Context m_context;
    /**
     * A shallow copy of the constructor list. SetItem and AddItem change only this copy and never
     * notify, so callers must notify the RecyclerView themselves.
     */
    private ArrayList<HashMap<String, Object>> m_arrFriend;

    /**
     * Must not be null, since searchKeywordBold calls length on it. setSearchKeyword only stores
     * it and does not rebind rows.
     */
    private String m_strSearchKeyword = "";

    public SijakFriendListAdapter(Context context, ArrayList<HashMap<String, Object>> data)
    {
        m_context = context;
        m_arrFriend = new ArrayList<>(data);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the row's XML layout params are
        // applied.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sijak_item_friend, viewGroup, false);
        CustomViewHolder customViewHolder = new CustomViewHolder(view);
        return customViewHolder;
    }


    /**
     * Refills the same list object, so a list returned earlier by getItems sees the new contents.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> list) {
        m_arrFriend.clear();
        m_arrFriend.addAll(list);
    }

    public void AddItem(ArrayList<HashMap<String, Object>> list) {
        m_arrFriend.addAll(list);
    }

    public void setSearchKeyword(String keyword)
    {
        m_strSearchKeyword = keyword;
    }


    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {
        try {
            HashMap<String, Object> map = m_arrFriend.get(i);
            if (map != null) {

                customViewHolder.itemView.setTag(i);
                // Labels and image are reset first, so a recycled row shows blank text and the
                // launcher icon if a later key lookup throws.
                customViewHolder.m_tvUserName.setText("");
                customViewHolder.m_tvPoemCount.setText("");
                customViewHolder.m_tvPoemsCount.setText("");

                customViewHolder.m_ivUserImg.setImageResource(R.mipmap.ic_launcher);

                // Each map must provide "id", "usernickname", "subcontentcnt" and "contentcnt"; a
                // missing key throws and is caught below.
                String userid = (map.get("id").toString());

                String Username = (map.get("usernickname").toString());
                // subcontentcnt fills sijak_friend_poems_count and contentcnt fills
                // sijak_friend_poem_count; each string takes one argument.
                String UserPoemCount = String.format(m_context.getString(R.string.sijak_friend_poems_count), map.get("subcontentcnt").toString());
                String UserPoemsCount = String.format(m_context.getString(R.string.sijak_friend_poem_count), map.get("contentcnt").toString());

                customViewHolder.m_tvUserName.setText(Username);
                customViewHolder.m_tvPoemCount.setText(UserPoemCount);
                customViewHolder.m_tvPoemsCount.setText(UserPoemsCount);

                // Example: user id 7 gives the file name SijakUser_7.jpg and the profile API URL
                // with 7 put in; the launcher icon set above is also passed to the loader.
                String FileName = String.format("SijakUser_%s.jpg", userid);
                String url = String.format(APIConstants.API_PROFILE_IMAGE, userid);
                KWHttpUrlConnection2 connection = new KWHttpUrlConnection2(m_context, url, KWHttpUrlConnection2.HTTPMETHOD.GET);

                SisunApplication.ImageViewLoadBitmap(R.mipmap.ic_launcher, "Sijak", FileName, customViewHolder.m_ivUserImg, connection);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Wraps every exact, case-sensitive match in bold colored markup and escapes the rest, then
     * parses the result as HTML. An empty keyword leaves the text unchanged.
     */
    public void searchKeywordBold(TextView textView) {
        String keyword = m_strSearchKeyword;
        if (keyword.length() > 0) {
            String Text = textView.getText().toString();
            // When the text lacks the keyword, the text and any spans it already has are left
            // untouched.
            if (Text.contains(keyword)) {
                String result = CommonUtil.keywordBoldHtml(Text, keyword);
                textView.setText(Html.fromHtml(result));
                textView.invalidate();
            }
        }

    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected ImageView m_ivUserImg;
        protected TextView m_tvUserName;
        protected TextView m_tvPoemCount;
        protected TextView m_tvPoemsCount;


        public CustomViewHolder(View view){
            super(view);

            m_ivUserImg = (ImageView)view.findViewById(R.id.m_ivUserImg);
            m_tvUserName = (TextView)view.findViewById(R.id.m_tvUserName);
            m_tvPoemCount = (TextView)view.findViewById(R.id.m_tvPoemCount);
            m_tvPoemsCount = (TextView)view.findViewById(R.id.m_tvPoemsCount);

            // Registered once per holder rather than on each bind; the position comes from the
            // item view tag set in every bind.
            view.setOnClickListener(SijakFriendListAdapter.this);
        }
    }

    public HashMap<String, Object> getItem(int pos)
    {
        return m_arrFriend.get(pos);
    }

    public ArrayList<HashMap<String, Object>> getItems()
    {
        // Returns the live list, not a copy.
        return m_arrFriend;
    }

    @Override
    public int getItemCount() {
        return m_arrFriend.size();
    }


    @Override
    public void onClick(View v) {
        try{
            // Parses the Integer tag set in onBindViewHolder. A missing tag or key throws, and the
            // empty catch ends the click silently.
            int psotion = Integer.parseInt(v.getTag().toString());
            HashMap<String, Object> map = m_arrFriend.get(psotion);
            Intent intent = new Intent(m_context, SijakProfileActivity.class);
            intent.putExtra("userid", map.get("id").toString());
            m_context.startActivity(intent);
        }catch (Exception e){

        }
    }
}
