/*
 * Binds a list of string-keyed maps to rows of one layout, one row per map, showing a title, an
 * author and a line made of the publisher and a display year. getView reuses the ViewHolder kept
 * on a recycled row, or inflates a new row and builds one. It then fills the text views from the
 * map at that position, hides the sound icon and stores the map on the row under the R.id.data
 * tag. getCount and getView both read the list reference given to the constructor.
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
import com.talvolin.commonlibs.libs.util.F;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SisunRecommendPoemAdapter extends ArrayAdapter<HashMap<String, Object>> {

    LayoutInflater m_inflater;
    int m_nLayout = -1;
    Context m_context = null;
    ArrayList<HashMap<String, Object>> m_data = null;
    Activity m_Activity = null;



    class ViewHolder {
        TextView m_tvTitle;
        TextView m_tvAuthor;
        TextView m_tvSisun;
        ImageView m_ivSound;
    }

    public SisunRecommendPoemAdapter(Context context, int layout, ArrayList<HashMap<String, Object>> data) {
        super(context, layout, data);
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.m_context = context;
        this.m_data = data;
        this.m_nLayout = layout;

        // The cast throws ClassCastException unless the adapter is built with an Activity as its
        // context.
        m_Activity = (Activity)m_context;
    }

    @Override
    public int getCount(){
        // A null list counts as zero rows, so the list never asks getView for one.
        return m_data == null ? 0 : m_data.size();
    }

    public  ArrayList<HashMap<String, Object>> getItems(){
        return m_data;
    }

    @Override
    public HashMap<String, Object> getItem(int position){
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;

        if (convertView == null) {
            // attachToRoot is false because the list view adds the returned row to itself.
            v = m_inflater.inflate(m_nLayout, parent, false);
            holder = new ViewHolder();

            holder.m_tvTitle = (TextView) v.findViewById(R.id.m_tvTitle);
            holder.m_tvAuthor = (TextView) v.findViewById(R.id.m_tvUserName);
            holder.m_tvSisun = (TextView) v.findViewById(R.id.m_tvSisun);
            holder.m_ivSound = (ImageView) v.findViewById(R.id.m_ivSound);

            v.setTag(holder);
        } else  {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        Map<String, Object> rowItem = this.m_data.get(position);
        Map<String, Object> data = rowItem;

        String strContentAuthor = (String) data.get("content_author");
        String strSubTitle = (String) data.get("subcontent_title");
        String strPublisher = (String) data.get("content_publisher");
        String strContentPublishDate = (String) data.get("content_publish_date");

        // Both keys must hold non-null Strings: a missing value makes trim throw
        // NullPointerException, and a non-String value makes the cast above throw.
        holder.m_tvTitle.setText(strSubTitle.trim());
        holder.m_tvAuthor.setText(strContentAuthor.trim());
        // The two parts are joined by one space, and String.format writes a null publisher as the
        // text "null".
        holder.m_tvSisun.setText(String.format("%s %s", strPublisher, F.GetDisplayYear(strContentPublishDate)));

        // The null check lets layouts without a sound icon use this adapter.
        if(holder.m_ivSound != null)
            holder.m_ivSound.setVisibility(View.GONE);

        // A keyed tag keeps the plain tag free, because that one holds the ViewHolder that
        // recycling relies on.
        v.setTag(R.id.data, data);

        return v;
    }
}
