/*
 * Shows saved poems from a list of maps in the item_poems layout. Each row gets the poem's own
 * title, the author with the collection title, the publisher with display year, and the
 * collection's cover image. Rows are reused through a ViewHolder stored as the view's tag.
 * deleteItem removes given entries from the backing list.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LikeDetailAdapter extends BaseAdapter {

    /**
     * Never null after construction. A non-null list passed in is held as is, not copied.
     */
    private List<Map<String, Object>> m_ScrapPoems;
    private Activity m_context;
    private LayoutInflater m_inflater = null;

    public LikeDetailAdapter(Activity context, List<Map<String, Object>> ScrapPoems) {
        m_context = context;
        if(ScrapPoems == null) {
            m_ScrapPoems = new ArrayList<Map<String, Object>>();
        } else {

            m_ScrapPoems = ScrapPoems;
        }

        // The inflater comes from the activity, so rows inherit its theme.
        m_inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * removeAll matches by Map equality, so entries with the same contents are removed too. The
     * list view sees the change only after notifyDataSetChanged is called.
     */
    public void deleteItem(List<Map<String, Object>> ScrapPoems) {
        m_ScrapPoems.removeAll(ScrapPoems);
    }

    @Override
    public int getCount() {
        return m_ScrapPoems.size();
    }

    @Override
    public Object getItem(int i) {
        return m_ScrapPoems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int iPosition, View convertView, ViewGroup parent)  {

        try {
            ViewHolder m_viewHolder = null;

            // Inflating with the parent and false applies the layout's XML parameters without
            // attaching the row.
            if (convertView == null) {

                convertView = m_inflater.inflate(R.layout.item_poems, parent, false);

                m_viewHolder = new ViewHolder();

                m_viewHolder.m_ivBackImg = (ImageView) convertView.findViewById(R.id.m_ivPoems);
                m_viewHolder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
                m_viewHolder.m_tvAuthor = (TextView) convertView.findViewById(R.id.m_tvUserName);
                m_viewHolder.m_tvSisun = (TextView) convertView.findViewById(R.id.m_tvSisun);
                convertView.setTag(m_viewHolder);
            }else{
                m_viewHolder = (ViewHolder)convertView.getTag();
            }

            Map<String, Object> m_map = (Map<String, Object>) this.getItem(iPosition);

            // These two keys must hold String values or be absent. Any other type throws
            // ClassCastException, which is caught at the end.
            String CONTENT_ID = (String) m_map.get("content_id");
            String SUBCONTENT_ID = (String) m_map.get("subcontent_id");

            String AUTHOR_NAME = "";
            String CONTENT_TITLE = "";
            String SUBCONTENT_TITLE = "";
            String SISUN_NAME = "";
            String SISUN_YEAR = "";

            // Missing keys become empty strings, so setText and trim below never receive null.
            AUTHOR_NAME = (m_map.get("content_author") == null ? "" : m_map.get("content_author").toString());
            CONTENT_TITLE = (m_map.get("content_title") == null ? "" : m_map.get("content_title").toString());
            SUBCONTENT_TITLE = (m_map.get("subcontent_title") == null ? "" : m_map.get("subcontent_title").toString());
            SISUN_NAME = (m_map.get("content_publisher") == null ? "" : m_map.get("content_publisher").toString());
            SISUN_YEAR = (m_map.get("content_publish_date") == null ? "" : m_map.get("content_publish_date").toString());

            m_viewHolder.m_tvTitle.setText(SUBCONTENT_TITLE);
            // Example: author "Author" and content_title " Night Songs " give "Author 시집, 『Night
            // Songs』". Only the collection title is trimmed.
            m_viewHolder.m_tvAuthor.setText(AUTHOR_NAME + " 시집, " + "『" + CONTENT_TITLE.trim() + "』");
            m_viewHolder.m_tvSisun.setText(SISUN_NAME + " " + F.GetDisplayYear(SISUN_YEAR));


            // Same cover URL and file naming as KeywordSearchPoemsAdapter, for example content id
            // "57" gives "COVERIMG_57.jpg".
            String network_url = String.format(APIConstants.API_CONTENT_COVER_GET, CONTENT_ID);
            String m_filename = "COVERIMG_" + CONTENT_ID + ".jpg";

            m_viewHolder.m_ivBackImg.setTag(R.id.contentid, CONTENT_ID);
            m_viewHolder.m_ivBackImg.setTag(R.id.directory, "Display_Image");
            m_viewHolder.m_ivBackImg.setTag(R.id.filename, m_filename);

            KWHttpUrlConnection2 urlcon = new KWHttpUrlConnection2(m_context, network_url, KWHttpUrlConnection2.HTTPMETHOD.GET);
            // Passes the directory name, file name, target ImageView and a GET connection for the
            // cover URL to the application's image loader.
            SisunApplication.ImageViewLoadBitmap("Display_Image", m_filename, m_viewHolder.m_ivBackImg, urlcon);

            // Attaches the item's map to the row. Unlike the keyword adapter, no item_type tag is
            // set here.
            convertView.setTag(R.id.data, m_map);
        } catch (Exception ex) {
            // Any binding failure is printed and the row is returned as far as it was bound.
            ex.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        public ImageView m_ivBackImg;
        public TextView m_tvTitle;
        public TextView m_tvAuthor;
        public TextView m_tvSisun;
    }

}
