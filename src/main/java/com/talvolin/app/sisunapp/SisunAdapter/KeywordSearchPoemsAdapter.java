/*
 * Binds keyword-search results, each a string-keyed map, to rows of the item_poems layout. Each
 * row shows the subject, author, and publisher plus display year, and starts loading a cover image
 * for the item's content id. Inflated rows are reused through a ViewHolder kept in the view's tag.
 * AddItem appends a further batch of results and refreshes the list. getView also writes derived
 * keys ("content_title", "url", "name") back into each item's map and attaches that map to the row
 * under the data tag.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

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
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KeywordSearchPoemsAdapter extends BaseAdapter {

    private static String TAG = "KeywordSearchPoemsAdapter";

    Context m_context = null;
    /**
     * Never null after construction. A list passed to the constructor is held as is, so AddItem
     * appends into the caller's own list.
     */
    List<Map<String, Object>> m_listItems = null;

    /**
     * Shared by every getView call and overwritten on each one. It refers only to the holder of
     * the row currently being bound.
     */
    ViewHolder m_viewHolder = null;

    public KeywordSearchPoemsAdapter(Context context, List<Map<String, Object>> listItems) {
        m_context = context;
        // A null list becomes an empty one, so getCount returns 0 and AddItem can still append.
        if(listItems == null) {
            m_listItems = new ArrayList<Map<String, Object>>();
        } else {

            m_listItems = listItems;
        }
    }

    /**
     * Appends rather than replaces, so earlier rows keep their positions. notifyDataSetChanged
     * makes the list query getCount and getView again.
     */
    public void AddItem(List<Map<String, Object>> listItems) {
        m_listItems.addAll(listItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return m_listItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int iPosition, View convertView, ViewGroup parent)  {

        // Any failure while binding is printed and swallowed. The view is then returned as far as
        // it was bound.
        try {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_poems, null);

                m_viewHolder = new ViewHolder();
                m_viewHolder.m_ivPoems = (ImageView) convertView.findViewById(R.id.m_ivPoems);
                m_viewHolder.m_txtTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
                m_viewHolder.m_tvSisun = (TextView) convertView.findViewById(R.id.m_tvSisun);
                m_viewHolder.m_tvAuthor = (TextView) convertView.findViewById(R.id.m_tvUserName);
                convertView.setTag(m_viewHolder);
            }else{
                m_viewHolder = (ViewHolder)convertView.getTag();
            }

            // Reads the item's map by position. Changes made to it below persist in m_listItems.
            Map<String, Object> m_map = m_listItems.get(iPosition);

            String CONTENT_ID = JSONConvert.getValue(m_map, "content_id");
            String CONTENT_SUBJECT = JSONConvert.getValue(m_map, "content_subject");
            String CONTENT_AUTHOR = JSONConvert.getValue(m_map, "content_author");
            String CONTENT_PUBLISHER = JSONConvert.getValue(m_map, "content_publisher");
            String CONTENT_SERIESNUM = JSONConvert.getValue(m_map, "content_seriesnum");
            String CONTENT_PUBLISH_DATE = JSONConvert.getValue(m_map, "content_publish_date");
            String CONTENT_SERIES = JSONConvert.getValue(m_map, "content_series");

            m_viewHolder.m_txtTitle.setText(CONTENT_SUBJECT);
            m_viewHolder.m_tvAuthor.setText(CONTENT_AUTHOR);
            m_viewHolder.m_tvSisun.setText(CONTENT_PUBLISHER + " " + F.GetDisplayYear(CONTENT_PUBLISH_DATE));

            // Copies the subject into "content_title" on the stored map. Code that reads the
            // attached map by that key, as LikeDetailAdapter does, then finds the title.
            m_map.put("content_title", JSONConvert.getValue(m_map, "content_subject"));

            // recycled view showing a different item: clear the old cover
            if(convertView.getTag(R.id.contentid) != null && convertView.getTag(R.id.contentid).toString().compareTo(CONTENT_ID) != 0) {
                // Example: a recycled row last tagged "12" now binds id "57". compareTo is
                // nonzero, so the old cover is cleared before the new load. A newly inflated row
                // has no contentid tag and skips this step.
                m_viewHolder.m_ivPoems.setImageBitmap(null);
            }
            // Records the id that the next reuse of this row will compare against.
            convertView.setTag(R.id.contentid, CONTENT_ID);

            // Builds the cover URL from the content id and a matching local file name, for example
            // id "57" gives "COVERIMG_57.jpg". Both are stored in the item's map.
            String network_url = String.format(APIConstants.API_CONTENT_COVER_GET, CONTENT_ID);
            String m_filename = "COVERIMG_" + CONTENT_ID + ".jpg";
            m_map.put("url", network_url);
            m_map.put("name", m_filename);
            m_viewHolder.m_ivPoems.setTag(R.id.contentid, CONTENT_ID);
            m_viewHolder.m_ivPoems.setTag(R.id.directory, "Display_Image");
            m_viewHolder.m_ivPoems.setTag(R.id.filename, "COVERIMG_");

            KWHttpUrlConnection2 urlcon = new KWHttpUrlConnection2(m_context, network_url, KWHttpUrlConnection2.HTTPMETHOD.GET);
            // Hands the directory name, file name, target ImageView and a GET connection for the
            // cover URL to the application's image loader.
            SisunApplication.ImageViewLoadBitmap("Display_Image", m_filename, m_viewHolder.m_ivPoems, urlcon);

            // Marks the row with item type "2" and attaches the item's map for later lookup from
            // the view.
            convertView.setTag(R.id.item_type, "2");
            convertView.setTag(R.id.data, m_map);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView m_tvSisun = null;
        public TextView m_txtTitle = null;
        public TextView m_tvAuthor = null;
        public ImageView m_ivPoems = null;
    }

}
