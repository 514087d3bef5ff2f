/*
 * Shows sub-content rows (each a map of string keys to values) in a RecyclerView, and opens either
 * the author's profile or the sub-content viewer when a row is tapped. The adapter itself listens
 * to every row and author label. onBindViewHolder stores the row position on the item view and the
 * author id on the author label, and onClick reads those tags back to build the Intent. The type
 * string given to the constructor decides, once per holder, whether the scrap/like block or the
 * selection mark is shown. SetItem and AddItem change the rows without notifying, so callers must
 * call a notify method afterwards.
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

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakProfileActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeSubContentActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class SijakSubContentPutListAdapter_1 extends RecyclerView.Adapter<SijakSubContentPutListAdapter_1.CustomViewHolder> implements View.OnClickListener {

    public interface OnSelectChangeListener {
        void OnSelectChange(ArrayList<HashMap<String, Object>> list);
    }

    private Context m_context;
    /**
     * Rows shown by the adapter, indexed by adapter position; getItems hands out this same list,
     * so edits through it change what is shown.
     */
    private ArrayList<HashMap<String, Object>> m_arrSijakContent;
    /**
     * Starts empty and is returned as the same instance by getSelectedItems.
     */
    private ArrayList<HashMap<String, Object>> m_arrSelectedSijakContent;
    private OnSelectChangeListener m_listener = null;
    /**
     * Read by searchKeywordBold; the empty default means no highlighting.
     */
    private String m_strSearchKeyword = "";
    /**
     * Database id of the signed-in user, left as the empty string when there is no user info or
     * its id is empty.
     */
    private String m_strUserId = "";
    /**
     * Display mode: "0" shows the selection mark and hides scrap/like, "1" does the reverse, and
     * any other value leaves the visibility from the layout.
     */
    private String m_strType = "0";

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected View m_scrap_like;
        protected View m_ivSubContentSelected;
        protected TextView m_tvSubTitle;
        protected TextView m_tvSubContentAuthor;
        protected TextView m_tvSubContentText;
        protected TextView m_tvSubContentTag;

        protected ImageView m_ivScrap;
        protected TextView m_tvScrapCount;
        protected ImageView m_ivLike;
        protected TextView m_tvLikeCount;

        public CustomViewHolder(View itemView) {
            super(itemView);
            this.m_scrap_like = itemView.findViewById(R.id.m_scrap_like);
            this.m_ivSubContentSelected = itemView.findViewById(R.id.m_ivSubContentSelected);
            this.m_tvSubTitle = (TextView) itemView.findViewById(R.id.m_tvSubTitle);
            this.m_tvSubContentAuthor = (TextView) itemView.findViewById(R.id.m_tvSubContentAuthor);
            this.m_tvSubContentText = (TextView) itemView.findViewById(R.id.m_tvSubContentText);
            this.m_tvSubContentTag = (TextView) itemView.findViewById(R.id.m_tvSubContentTag);

            this.m_ivScrap = (ImageView) itemView.findViewById(R.id.m_ivScrap);
            this.m_tvScrapCount = (TextView) itemView.findViewById(R.id.m_tvScrapCount);
            this.m_ivLike = (ImageView) itemView.findViewById(R.id.m_ivLike);
            this.m_tvLikeCount = (TextView) itemView.findViewById(R.id.m_tvLikeCount);

            // Rows and author labels share this adapter as listener; onClick tells them apart by
            // view id.
            itemView.setOnClickListener(SijakSubContentPutListAdapter_1.this);
            this.m_tvSubContentAuthor.setOnClickListener(SijakSubContentPutListAdapter_1.this);

            if (m_strType.compareTo("0") == 0) {
                m_scrap_like.setVisibility(View.GONE);
                m_ivSubContentSelected.setVisibility(View.VISIBLE);
            }
            else if (m_strType.compareTo("1") == 0) {
                m_scrap_like.setVisibility(View.VISIBLE);
                m_ivSubContentSelected.setVisibility(View.GONE);
            }
        }
    }

    public SijakSubContentPutListAdapter_1(
            Context context,
            ArrayList<HashMap<String, Object>> list,
            String strType,
            OnSelectChangeListener listener)
    {
        this.m_context = context;
        // Copies the list, so SetItem and AddItem never touch the caller's list, though the row
        // maps themselves are shared.
        m_arrSijakContent = new ArrayList<HashMap<String, Object>>(list);
        m_arrSelectedSijakContent = new ArrayList<>();
        this.m_strType = strType;
        this.m_listener = listener;

        UserInfo ui = SisunApplication.getApp().getUserInfo();
        if (ui != null && ui.getM_Userdbid().length() > 0) {
            m_strUserId = ui.getM_Userdbid();
        }
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sijak_item_search_subcontent, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    /**
     * Replaces all rows in place without calling notifyDataSetChanged, so the caller must notify.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> list) {
        m_arrSijakContent.clear();
        m_arrSijakContent.addAll(list);
    }

    /**
     * Appends after the existing rows, so a second page of 20 on top of 20 lands at positions 20
     * to 39; the caller must notify that range.
     */
    public void AddItem(ArrayList<HashMap<String, Object>> list) {
        m_arrSijakContent.addAll(list);
    }

    public void setSearchKeyword(String strKeyword){
        m_strSearchKeyword = strKeyword;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewholder, int i) {
        try {
            // If a key is missing, get returns null and toString throws; the catch below then
            // leaves this holder showing whatever a recycled row left in it.
            HashMap<String, Object> item = m_arrSijakContent.get(i);

            if (item != null) {
                String strId = item.get("id").toString();
                String strSubTitle = item.get("subcontenttitle").toString();
                String strContent = item.get("subcontenttext").toString();
                String strAuthor = item.get("usernickname").toString();
                String strLikeCnt = item.get("likecnt").toString();
                String strIsLike = item.get("islike").toString();
                String strScrapCnt = item.get("scrapcnt").toString();
                String strIsScrap = item.get("isscrap").toString();
                String strTag = item.get("tag").toString();

                // The position is stored as a tag so onClick can turn it back into an index into
                // m_arrSijakContent.
                viewholder.itemView.setTag(i);

                // Drops carriage returns and turns line feeds into spaces, so "a\r\nb" becomes "a
                // b" and the body reads as one line.
                strContent = strContent.replace("\r","").replace("\n"," ");
                viewholder.m_tvSubTitle.setText(strSubTitle);
                viewholder.m_tvSubContentText.setText(strContent);
                viewholder.m_tvSubContentAuthor.setText(strAuthor);
                viewholder.m_tvLikeCount.setText(strLikeCnt);
                viewholder.m_tvScrapCount.setText(strScrapCnt);
                // The author's user id rides on the label so onClick can send it to the profile
                // screen as "userid".
                viewholder.m_tvSubContentAuthor.setTag(item.get("refuserid").toString());
                // Any islike value other than "0" counts as liked, so "1" and "2" both select the
                // icon; isscrap below follows the same rule.
                if (strIsLike.compareTo("0") == 0) {
                    viewholder.m_ivLike.setSelected(false);
                }
                else {
                    viewholder.m_ivLike.setSelected(true);
                }

                if (strIsScrap.compareTo("0") == 0) {
                    viewholder.m_ivScrap.setSelected(false);
                }
                else {
                    viewholder.m_ivScrap.setSelected(true);
                }

                viewholder.m_tvSubContentTag.setText(strTag);

                SisunApplication.ImageViewSetColorFilter(viewholder.m_ivLike);
                SisunApplication.ImageViewSetColorFilter(viewholder.m_ivScrap);

            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Highlights every occurrence of the keyword, case-sensitively, and escapes the rest, then
     * renders the result as HTML. With keyword "봄" and text "봄비", the text becomes
     * "<font…><strong>봄</strong></font>비".
     * An empty keyword or no match leaves the text untouched.
     */
    public void searchKeywordBold(TextView tv) {
        String strKeyword = m_strSearchKeyword;
        if (strKeyword.length() > 0) {
            // 검색한 내용 텍스트
            String tvText = tv.getText().toString();
            // 검색한 내용 포함 검사
            if (tvText.contains(strKeyword)) {
                String strFontText = CommonUtil.keywordBoldHtml(tvText, strKeyword);
                tv.setText(Html.fromHtml(strFontText));
                tv.invalidate();
            }
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount()-1.
     */
    public HashMap<String, Object> getItem(int i) {
        return m_arrSijakContent.get(i);
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return m_arrSijakContent;
    }

    @Override
    public int getItemCount() {
        return m_arrSijakContent.size();
    }

    public ArrayList<HashMap<String, Object>> getSelectedItems() { return m_arrSelectedSijakContent; }

    @Override
    public void onClick(View v) {

        try {
            // The author label is checked first; any other view reaching this listener is treated
            // as a row whose tag is its position.
            if (v.getId() == R.id.m_tvSubContentAuthor) {
                Intent intProfile = new Intent(m_context , SijakProfileActivity.class);
                intProfile.putExtra("userid",v.getTag().toString());
                m_context.startActivity(intProfile);
            }
            else {
                int nPos = Integer.parseInt(v.getTag().toString());
                Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
                // The whole row map is passed as a Serializable extra, so its values must be
                // serializable too.
                intent.putExtra("result", m_arrSijakContent.get(nPos));
                intent.putExtra("position", nPos);
                m_context.startActivity(intent);
            }
        }
        catch (Exception ex) {
            // A missing tag or an out-of-range position is only logged, and no screen opens.
            ex.printStackTrace();
        }
    }
}
