/*
 * Lists sub-content rows either for picking sub-contents or as search results; the type string
 * chosen at construction decides both the holder layout and what binding does. Type "0" shows a
 * selection mark on each row, and tapping it toggles the row map in a shared selected list and
 * reports that list to the listener. Any other type shows an author label that opens the profile.
 * Type "1" highlights the keyword in title and body, "2" highlights it in the tag, and any further
 * type binds like and scrap state, which is visible only for "3". Tapping elsewhere on a row opens
 * the sub-content viewer with that row's map and position.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.HashMap;

public class SijakSubContentSearchListAdapter extends RecyclerView.Adapter<SijakSubContentSearchListAdapter.CustomViewHolder> implements View.OnClickListener {

    public interface OnSelectChangeListener {
        void OnSelectChange(ArrayList<HashMap<String, Object>> list);
    }

    private Context m_context;
    private ArrayList<HashMap<String, Object>> m_arrSijakContent;
    /**
     * Maps picked in type "0", in tap order; membership uses equals, so two rows with identical
     * maps count as the same selection.
     */
    private ArrayList<HashMap<String, Object>> m_arrSelectedSijakContent;
    private OnSelectChangeListener m_listener = null;
    /**
     * Used by searchKeywordBold in types "1" and "2"; empty means no highlighting.
     */
    private String m_strSearchKeyword = "";
    /**
     * Fixed for the adapter's lifetime; holders read it when they are created and binding reads it
     * again per row.
     */
    private String m_strType = "0";

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView m_tvSubTitle;
        public TextView m_tvSubContentAuthor;
        public TextView m_tvSubContentText;
        public TextView m_tvSubContentTag;
        public ImageView m_ivSubContentSelected;

        protected View m_scrap_like;
        protected ImageView m_ivScrap;
        protected TextView m_tvScrapCount;
        protected ImageView m_ivLike;
        protected TextView m_tvLikeCount;

        public CustomViewHolder(View itemView) {
            super(itemView);
            this.m_scrap_like = itemView.findViewById(R.id.m_scrap_like);
            this.m_tvSubTitle = (TextView) itemView.findViewById(R.id.m_tvSubTitle);
            this.m_tvSubContentAuthor = (TextView) itemView.findViewById(R.id.m_tvSubContentAuthor);
            this.m_tvSubContentText = (TextView) itemView.findViewById(R.id.m_tvSubContentText);
            this.m_tvSubContentTag = (TextView) itemView.findViewById(R.id.m_tvSubContentTag);
            this.m_ivSubContentSelected = (ImageView) itemView.findViewById(R.id.m_ivSubContentSelected);

            this.m_ivScrap = (ImageView) itemView.findViewById(R.id.m_ivScrap);
            this.m_tvScrapCount = (TextView) itemView.findViewById(R.id.m_tvScrapCount);
            this.m_ivLike = (ImageView) itemView.findViewById(R.id.m_ivLike);
            this.m_tvLikeCount = (TextView) itemView.findViewById(R.id.m_tvLikeCount);

            // Row, selection mark and author label all use this adapter as listener; onClick tells
            // them apart by view id.
            itemView.setOnClickListener(SijakSubContentSearchListAdapter.this);

            // type 이 0 일때는 subcontent 선택 컨테츠
            m_scrap_like.setVisibility(View.GONE);
            // type 이 1~3 는 결과 보기
            if (m_strType.compareTo("0") == 0) {
                // Only in type "0" does the mark get a listener, so only then can taps reach the
                // selection branch of onClick.
                m_ivSubContentSelected.setVisibility(View.VISIBLE);
                m_ivSubContentSelected.setOnClickListener(SijakSubContentSearchListAdapter.this);
            }
            else {
                // For every type other than "0" the author label is shown and made clickable.
                m_tvSubContentAuthor.setVisibility(View.VISIBLE);
                m_tvSubContentAuthor.setOnClickListener(SijakSubContentSearchListAdapter.this);
                if (m_strType.compareTo("3") == 0) {
                    m_scrap_like.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    public SijakSubContentSearchListAdapter(
            Context context,
            ArrayList<HashMap<String, Object>> list,
            String strType,
            OnSelectChangeListener listener)
    {
        this.m_context = context;
        // Copies the list, so SetItem and AddItem never modify the caller's list; the row maps are
        // shared.
        m_arrSijakContent = new ArrayList<HashMap<String, Object>>(list);
        m_arrSelectedSijakContent = new ArrayList<>();
        this.m_strType = strType;
        this.m_listener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sijak_item_search_subcontent, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    /**
     * Replaces the rows in place without notifying; the selected list is left as it is.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> list) {
        m_arrSijakContent.clear();
        m_arrSijakContent.addAll(list);
    }

    /**
     * Appends rows without notifying; the caller must notify the inserted range.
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
            HashMap<String, Object> item = m_arrSijakContent.get(i);

            if (item != null) {
                String strId = item.get("id").toString();
                String strSubTitle = item.get("subcontenttitle").toString();
                String strContent = item.get("subcontenttext").toString();
                String strLikeCnt = item.get("likecnt").toString();
                String strIsLike = item.get("islike").toString();
                String strScrapCnt = item.get("scrapcnt").toString();
                String strIsScrap = item.get("isscrap").toString();
                String strTag = item.get("tag").toString();

                // Flattening happens before setText, so keyword highlighting later works on the
                // single-line text.
                strContent = strContent.replace("\r","").replace("\n"," ");
                // The position tag lets onClick index back into m_arrSijakContent.
                viewholder.itemView.setTag(i);
                viewholder.m_tvSubTitle.setText(strSubTitle);
                viewholder.m_tvSubContentText.setText(strContent);
                viewholder.m_tvSubContentTag.setText(strTag);

                if (m_strType.compareTo("0") == 0) {
                    // Restores the mark from the selected list on each bind, because a recycled
                    // holder would otherwise keep the previous row's selected state.
                    if (m_arrSelectedSijakContent.contains(item)) {
                        viewholder.m_ivSubContentSelected.setSelected(true);
                    }
                    else {
                        viewholder.m_ivSubContentSelected.setSelected(false);
                    }

                    // The mark carries the row map itself, which onClick adds to or removes from
                    // the selected list.
                    viewholder.m_ivSubContentSelected.setTag(item);
                }
                else {
                    String strAuthor = item.get("usernickname").toString();
                    // The author's user id is kept on the label for the profile Intent in onClick.
                    viewholder.m_tvSubContentAuthor.setTag(item.get("refuserid").toString());
                    viewholder.m_tvSubContentAuthor.setText(strAuthor);

                    // Highlighting runs after setText because searchKeywordBold rewrites the text
                    // the view already holds.
                    if (m_strType.compareTo("1") == 0) {
                        // 텍스트 검색하면 해당하는 단어 두껍게 + 색상
                        searchKeywordBold(viewholder.m_tvSubTitle);
                        searchKeywordBold(viewholder.m_tvSubContentText);
                    }
                    else if (m_strType.compareTo("2") == 0) {
                        // 태그 검색하면 해당하는 단어 두껍게 + 색상
                        searchKeywordBold(viewholder.m_tvSubContentTag);
                    }
                    else {
                        // Reached for any type other than "0", "1" or "2"; any islike or isscrap
                        // value other than "0" selects the icon.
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

                        viewholder.m_tvLikeCount.setText(strLikeCnt);
                        viewholder.m_tvScrapCount.setText(strScrapCnt);

                        SisunApplication.ImageViewSetColorFilter(viewholder.m_ivLike);
                        SisunApplication.ImageViewSetColorFilter(viewholder.m_ivScrap);
                    }
                }
            }

            Log.d("aaaaaaa1", "aaaaaa" + viewholder.m_tvSubContentTag.getText().toString());

        }
        catch (Exception ex) {
            // A missing key makes toString throw here; the exception is only logged and the row
            // keeps whatever it showed before.
            ex.printStackTrace();
        }
    }

    /**
     * Highlights every occurrence of the keyword, case-sensitively, and escapes the rest, then
     * renders the result as HTML. With keyword "봄" and text "봄비", the text becomes
     * "<font…><strong>봄</strong></font>비".
     * An empty keyword or no match leaves the text untouched. Changing the keyword does not rebind
     * rows; the caller must notify.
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

    public ArrayList<HashMap<String, Object>> getSelectedItems() {
        return m_arrSelectedSijakContent;
    }

    @Override
    public void onClick(View v) {

        // Branches by view id: the author label opens a profile, the selection mark toggles
        // selection, and anything else is a row tap.
        if (v.getId() == R.id.m_tvSubContentAuthor) {
            Intent intProfile = new Intent(m_context , SijakProfileActivity.class);
            intProfile.putExtra("userid",v.getTag().toString());
            m_context.startActivity(intProfile);
        }
        else if (v.getId() == R.id.m_ivSubContentSelected) {
            // The tag is the row map set during binding; the cast is unchecked.
            HashMap<String, Object> selectedItem = (HashMap<String, Object>)v.getTag();
            // The mark's own selected state decides the toggle: tapping an unselected mark selects
            // it and appends the map at the end, which keeps the list in tap order.
            if (v.isSelected()) {
                v.setSelected(false);
                // remove drops the first map equal by content.
                m_arrSelectedSijakContent.remove(selectedItem);
            } else {
                v.setSelected(true);
                m_arrSelectedSijakContent.add(selectedItem);
            }

            // 클릭하는 순서대로 로 저장 된다.
            if (m_listener != null) {
                // The listener receives the live list, not a copy, so later taps change what it
                // holds.
                m_listener.OnSelectChange(m_arrSelectedSijakContent);
            }
        }
        else {
            // The row's tag is its bound position; the map at that index goes to the viewer along
            // with the position.
            int nPos = Integer.parseInt(v.getTag().toString());
            Intent intent = new Intent(m_context, SijakSeeSubContentActivity.class);
            intent.putExtra("result", m_arrSijakContent.get(nPos));
            intent.putExtra("position", nPos);
            m_context.startActivity(intent);
        }
    }
}
