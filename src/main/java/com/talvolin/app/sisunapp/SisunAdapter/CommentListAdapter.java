/*
 * Binds a list of comment maps to rows that switch between a display layout and an inline edit
 * layout, and forwards row button taps to one IRefCommentListener. The caller owns the list; the
 * insert and remove methods change it in place without notifying. editCommentConfirm stores a
 * selected comment id and triggers a rebind, so getView shows that row in edit mode. Each tap
 * passes the row's map and an action code: 0 edit, 1 confirm, 2 delete, 3 cancel. Confirm and
 * delete first write the row position into that same map, and confirm also writes the edited text.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.SisunItem.UserInfo;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.util.F;

import java.util.List;
import java.util.Map;

public class CommentListAdapter extends BaseAdapter
{
    String TAG = CommentListAdapter.class.getName();
    Context m_context = null;

    /**
     * Id of the comment to show in edit mode; getView compares it against each row's "id" value.
     */
    String m_strSelectedID = "";

    /**
     * Holder of the row bound most recently; getView reassigns it on every call, so it only
     * describes the row being bound right now.
     */
    ViewHolder m_viewHolder = null;

    List<Map<String, Object>> m_listItems = null;
    ISisunListener.IRefCommentListener m_iRefCommentListener = null;

    public CommentListAdapter( Context con, List<Map<String, Object>> list, ISisunListener.IRefCommentListener iRefCommentListener)
    {
        m_context = con;
        m_listItems = list;
        m_iRefCommentListener = iRefCommentListener;
    }

    @Override
    public int getCount()
    {
        return m_listItems.size();
    }

    public Map<String, Object> getItem(int position)
    {
        return m_listItems.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Inserts at position through List.add, shifting later items down rather than replacing one.
     * No notifyDataSetChanged is called here, so the caller must refresh the list.
     */
    public void setItem(int position, Map<String, Object> item)
    {
        m_listItems.add(position, item);
    }

    public void setItem(Map<String, Object> item)
    {
        m_listItems.add(item);
    }

    public void removeItem(int position)
    {
        m_listItems.remove(position);
    }

    /**
     * Removes the first equal map; an Integer argument also lands here rather than in
     * removeItem(int), because Java picks this overload without unboxing.
     */
    public void removeItem(Object object)
    {
        m_listItems.remove(object);
    }

    /**
     * Marks commentID as the row to edit and rebinds every row, which puts that row in the edit
     * layout and returns any previously selected row to display.
     */
    public void editCommentConfirm(String commentID)
    {
        m_strSelectedID = commentID;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try
        {
            final Map<String, Object> mapItem = m_listItems.get(position);

            if(v==null){
                LayoutInflater vi = (LayoutInflater)m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.item_poem_comment, null);

                m_viewHolder = new ViewHolder();

                m_viewHolder.m_rlCommentView = v.findViewById(R.id.m_rlCommentView);
                m_viewHolder.m_rlEditAndDel = v.findViewById(R.id.m_rlEditAndDel);
                m_viewHolder.m_rlCommentEdit = v.findViewById(R.id.m_rlCommentEdit);
                m_viewHolder.m_ivCommentUserImg = (ImageView) v.findViewById(R.id.m_ivCommentUserImg);
                m_viewHolder.m_tvComment = (TextView) v.findViewById(R.id.m_tvComment);
                m_viewHolder.m_tvCommentDate = (TextView) v.findViewById(R.id.m_tvCommentDate);
                m_viewHolder.m_tvCommentUserName = (TextView) v.findViewById(R.id.m_tvCommentUserName);
                m_viewHolder.m_tvCommentEdit = v.findViewById(R.id.m_tvCommentEdit);
                m_viewHolder.m_tvCommentDelete = v.findViewById(R.id.m_tvCommentDelete);
                m_viewHolder.m_tvCommentConfirm = v.findViewById(R.id.m_tvCommentConfirm);
                m_viewHolder.m_tvCommentCancle = v.findViewById(R.id.m_tvCommentCancle);
                m_viewHolder.m_etEditComment = (EditText) v.findViewById(R.id.m_etEditComment);

                // The holder is the view's plain tag; the keyed tags set below use separate
                // resource ids and don't overwrite it.
                v.setTag(m_viewHolder);
            }else {
                m_viewHolder = (ViewHolder)v.getTag();
            }

            // Reset to the placeholder first, because a recycled row would otherwise show the
            // previous commenter's picture until the image loader finishes.
            m_viewHolder.m_ivCommentUserImg.setImageResource(R.drawable.img_no_image_comment);

            String strComment = JSONConvert.getValue(mapItem, "board_comment");

            // String.equals on the map value matches only when "id" holds a String with the same
            // text.
            if(m_strSelectedID.equals(mapItem.get("id"))) {

                m_viewHolder.m_rlCommentView.setVisibility(View.GONE);
                m_viewHolder.m_rlCommentEdit.setVisibility(View.VISIBLE);
                m_viewHolder.m_etEditComment.setText(strComment);
            }

            else
            {
                m_viewHolder.m_rlCommentView.setVisibility(View.VISIBLE);
                m_viewHolder.m_rlCommentEdit.setVisibility(View.GONE);

                m_viewHolder.m_tvCommentUserName.setText(JSONConvert.getValue(mapItem, "usernickname"));
                m_viewHolder.m_tvCommentDate.setText(F.GetDisplayDate(JSONConvert.getValue(mapItem, "moddate"), 1));
                m_viewHolder.m_tvComment.setText(strComment);
            }

            // When the Cancel view's plain tag equals this row's id, the row is forced back to
            // display mode, overriding the branch above. The Cancel and Edit plain tags are then
            // set to "" so this happens once.
            if(m_viewHolder.m_tvCommentCancle.getTag() != null && m_viewHolder.m_tvCommentCancle.getTag().equals(mapItem.get("id"))) {
                m_viewHolder.m_rlCommentView.setVisibility(View.VISIBLE);
                m_viewHolder.m_rlCommentEdit.setVisibility(View.GONE);
                m_viewHolder.m_tvCommentUserName.setText(JSONConvert.getValue(mapItem, "usernickname"));
                m_viewHolder.m_tvCommentDate.setText(F.GetDisplayDate(JSONConvert.getValue(mapItem, "moddate"), 1));
                m_viewHolder.m_tvComment.setText(strComment);

                m_viewHolder.m_tvCommentCancle.setTag("");
                m_viewHolder.m_tvCommentEdit.setTag("");
            }

            UserInfo userInfo = SisunApplication.getApp().getUserInfo();
            // Edit and delete controls appear only on the signed-in user's own comments: the user
            // id must be non-empty and equal the row's ref_userid. INVISIBLE rather than GONE
            // keeps rows the same size for other users' comments.
            if(userInfo != null && userInfo.getM_Userdbid().length() > 0 && SisunApplication.getApp().getUserInfo().getM_Userdbid().equals(JSONConvert.getValue(mapItem,"ref_userid"))) {
                m_viewHolder.m_rlEditAndDel.setVisibility(View.VISIBLE);
            }else {
                m_viewHolder.m_rlEditAndDel.setVisibility(View.INVISIBLE);
            }

            // Each button carries its row's map in a keyed tag that is read at click time, so a
            // recycled view reports the item it is currently bound to.
            m_viewHolder.m_tvCommentEdit.setTag(R.id.data, mapItem);
            m_viewHolder.m_tvCommentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_iRefCommentListener != null)
                    {
                        final Map<String, Object> mapItem = (Map<String, Object>) v.getTag(R.id.data);
                        m_iRefCommentListener.onCommentRegClick(v, mapItem, 0);
                    }
                }
            });

            // Confirm also carries the position and the row's EditText, so the click can read the
            // typed text.
            m_viewHolder.m_tvCommentConfirm.setTag(R.id.data, mapItem);
            m_viewHolder.m_tvCommentConfirm.setTag(R.id.position, position);
            m_viewHolder.m_tvCommentConfirm.setTag(R.id.edit_comment, m_viewHolder.m_etEditComment);
            m_viewHolder.m_tvCommentConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_iRefCommentListener != null)
                    {
                        final Map<String, Object> mapItem = (Map<String, Object>) v.getTag(R.id.data);
                        EditText etComment = (EditText) v.getTag(R.id.edit_comment);

                        // The position and edited text go into the list's own map, so these keys
                        // stay on the item after the callback returns.
                        mapItem.put("position", v.getTag(R.id.position));
                        mapItem.put("edit_comment", etComment.getText().toString());
                        m_iRefCommentListener.onCommentRegClick(v, mapItem, 1);
                    }
                }
            });

            m_viewHolder.m_tvCommentDelete.setTag(R.id.data, mapItem);
            m_viewHolder.m_tvCommentDelete.setTag(R.id.position, position);
            m_viewHolder.m_tvCommentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_iRefCommentListener != null)
                    {
                        final Map<String, Object> mapItem = (Map<String, Object>) v.getTag(R.id.data);
                        mapItem.put("position", v.getTag(R.id.position));
                        m_iRefCommentListener.onCommentRegClick(v, mapItem, 2);
                    }
                }
            });

            m_viewHolder.m_tvCommentCancle.setTag(R.id.data, mapItem);
            m_viewHolder.m_tvCommentCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(m_iRefCommentListener != null)
                    {
                        final Map<String, Object> mapItem = (Map<String, Object>) v.getTag(R.id.data);
                        m_iRefCommentListener.onCommentRegClick(v, mapItem, 3);
                    }
                }
            });

            // The row view is tagged with its position under R.id.position.
            v.setTag(R.id.position, position);

            // The avatar URL is APIConstants.API_PROFILE_IMAGE formatted with the row's
            // ref_userid, then loaded asynchronously into the avatar view.
            String strProfileURL = String.format(APIConstants.API_PROFILE_IMAGE, JSONConvert.getValue(mapItem,"ref_userid"));
            SisunApplication.getApp().getImageLoader().displayImage(strProfileURL, m_viewHolder.m_ivCommentUserImg, SisunApplication.m_options, SisunApplication.getApp().m_animateFirstListener);
        }
        catch (Exception e)
        {
            // Any failure while binding is printed, and the view is returned as far as it was
            // bound.
            e.printStackTrace();
       }

      return v;
    }

    /**
     * Caches the child views of one inflated row so recycled rows skip findViewById.
     */
    public class ViewHolder
    {
        public String m_commentID = "";

        public View m_rlCommentView = null;
        public View m_rlEditAndDel = null;
        public View m_rlCommentEdit = null;
        public ImageView m_ivCommentUserImg = null;
        public TextView m_tvComment = null;
        public TextView m_tvCommentDate = null;
        public TextView m_tvCommentUserName = null;
        public View m_tvCommentEdit = null;
        public View m_tvCommentDelete = null;
        public View m_tvCommentConfirm = null;
        public View m_tvCommentCancle = null;
        public EditText m_etEditComment = null;
    }
}
