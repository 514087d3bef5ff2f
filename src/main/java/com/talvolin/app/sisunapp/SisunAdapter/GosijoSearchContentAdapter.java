/*
 * Renders search result maps as rows with a title, a composed author line and a fixed type label.
 * Count, items and binding read the caller's list directly.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GosijoSearchContentAdapter extends ArrayAdapter<Map<String, Object>>
{
    int m_nLayout = -1;
    Context m_context = null;
    List<Map<String, Object>> m_data = null;
    Activity m_Activity = null;
    LayoutInflater m_inflater;

    public GosijoSearchContentAdapter(Context context, int resource, List<Map<String, Object>> objects)
    {
        super(context, resource, objects);

        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_context = context;
        m_data = objects;

        m_nLayout = resource;
        // The context must be an Activity; any other Context makes this cast throw.
        m_Activity = (Activity) m_context;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows.
        return m_data == null ? 0 : m_data.size();
    }

    @Override public Map<String, Object> getItem(int position)
    {
        return (Map<String, Object>) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Elements must be HashMap instances, since each is cast before binding.
        HashMap<String, Object> map = (HashMap<String, Object>) m_data.get(position);

        if(convertView == null)
        {
            convertView = m_inflater.inflate(m_nLayout , parent, false);

            holder = new ViewHolder();
            holder.m_tvcontent_title = (TextView) convertView.findViewById(R.id.m_tvTitle);
            holder.m_tvsubcontent_title = (TextView) convertView.findViewById(R.id.m_tvAuthor);
            holder.m_tvcontent_type = (TextView) convertView.findViewById(R.id.m_tvType);

            convertView.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        String content_type = JSONConvert.getValue(map,"display_author");
        String subcontent_title = JSONConvert.getValue(map,"subcontent_title");

        String display_author = JSONConvert.getValue(map,"display_author");
        String display_author_hanja = JSONConvert.getValue(map,"display_author_hanja");
        String content_subject = JSONConvert.getValue(map, "content_subject");

        String sub_content_title = "";

        // The author line joins only the non-empty parts. Author "A", hanja "B" and subject "C"
        // give "A(B)「C」"; only subject "C" gives "「C」".
        if(display_author.length()>0) sub_content_title+=display_author;
        if(display_author_hanja.length()>0) sub_content_title += "("+ display_author_hanja + ")";
        if(content_subject.length()>0) sub_content_title += "\u300C"+content_subject+"\u300D";

        holder.m_tvsubcontent_title.setText(sub_content_title);
        holder.m_tvcontent_title.setText(subcontent_title);
        // Every row gets the same type label, whatever the item.
        holder.m_tvcontent_type.setText("평시조");
        // The item map is kept on the row under R.id.data for click handlers to read.
        convertView.setTag(R.id.data, map);


        return convertView;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    class ViewHolder
    {
        public TextView m_tvsubcontent_title = null;
        public TextView m_tvcontent_title = null;
        public TextView m_tvcontent_type = null;
    }
}
