/*
 * Builds ListView rows for readings, each a map holding title, author, publisher and publish date.
 * getView reuses convertView and the ViewHolder in its tag, fills the texts, and shows the sound
 * icon only for maps without a "refmediarelpath" key. When the app's limit flag is "1", it sets
 * the m_rlEnable view to alpha 0.7 unless validUser reports a positive value. The bound map is
 * also stored on the row under R.id.data, so a click handler can read it back.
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

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.util.F;

import java.util.List;
import java.util.Map;

public class SisunReadingPoemAdapter extends ArrayAdapter<Map<String, Object>> {

    Context m_context = null;
    /**
     * The same list handed to the superclass, so getCount and getView read the caller's list
     * directly.
     */
    List<Map<String, Object>> m_data = null;
    Activity m_Activity = null;
    int m_nLayout = -1;
    LayoutInflater m_inflater;

    public SisunReadingPoemAdapter(Context context, int resource, List<Map<String, Object>> objects) {
        super(context, resource, objects);
        m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_context = context;
        m_data = objects;
        m_nLayout = resource;
        // The context must be an Activity, or this cast throws ClassCastException.
        m_Activity = (Activity) m_context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return  m_data == null ? 0 : m_data.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids change when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = m_inflater.inflate(m_nLayout, parent, false);
            holder = new ViewHolder();
            holder.m_tvTitle = (TextView)convertView.findViewById(R.id.m_tvTitle);
            holder.m_tvAuthor = (TextView)convertView.findViewById(R.id.m_tvUserName);
            holder.m_tvSisun = (TextView)convertView.findViewById(R.id.m_tvSisun);
            holder.m_ivSound = (ImageView)convertView.findViewById(R.id.m_ivSound);
            holder.m_rlEnable = convertView.findViewById(R.id.m_rlEnable);
            // The holder goes in the untagged slot and the row map in the keyed R.id.data slot
            // below, so the two tags never overwrite each other.
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        Map<String, Object> mapData = m_data.get(position);

        // Each field is cast to String; a missing title or author yields null, and trim then
        // throws NullPointerException.
        String strAuthor = (String)mapData.get("content_author");
        String strTitle = (String)mapData.get("subcontent_title");
        String strPublisher = (String)mapData.get("content_publisher");
        String strPublishDate = (String)mapData.get("content_publish_date");

        holder.m_tvTitle.setText(strTitle.trim());
        holder.m_tvAuthor.setText(strAuthor.trim());
        // Joins the publisher and the year from F.GetDisplayYear with a space; a null publisher
        // prints as "null".
        holder.m_tvSisun.setText(String.format("%s %s", strPublisher, F.GetDisplayYear(strPublishDate)));

        if (mapData.containsKey("refmediarelpath")) {
            holder.m_ivSound.setVisibility(View.GONE);
        } else {
            holder.m_ivSound.setVisibility(View.VISIBLE);
        }

        // When the flag is not "1", alpha is not touched, so the row keeps the value from the
        // layout or from a recycled row.
        if (SisunApplication.getApp().getDoLimit().compareTo("1") == 0) {
            if (SisunApplication.getApp().validUser() > 0) {
                holder.m_rlEnable.setAlpha(0.0f);
            } else {
                holder.m_rlEnable.setAlpha(0.7f);
            }
        }

        convertView.setTag(R.id.data, mapData);

        return convertView;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView m_tvTitle;
        TextView m_tvAuthor;
        TextView m_tvSisun;
        ImageView m_ivSound;
        View m_rlEnable;
    }
}
