/*
 * Renders the items of an author listing as rows with the item title, a composed author line and a
 * fixed type label. It serves the caller's list directly, and getItems returns that same list.
 * getView delegates to createItemView, which inflates a new row or reuses the holder stored on a
 * recycled one.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.commonlibs.libs.network.JSONConvert;

import java.util.HashMap;
import java.util.List;

public class GosijoSubContentListByAuthorAdapter extends ArrayAdapter<HashMap<String, Object>>
{
    private Filter listFilter;
    private Context m_context = null;
    private List<HashMap<String, Object>> m_listItems = null;
    private LayoutInflater m_inflater = null;

    public GosijoSubContentListByAuthorAdapter(Context con, List<HashMap<String, Object>> list)
    {
        super(con, R.layout.item_library_name, 0, list);

        m_inflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        m_context = con;
        m_listItems = list;
    }

    @Override
    public int getCount()
    {
        return m_listItems.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position)
    {
        return m_listItems.get(position);
    }

    public List<HashMap<String, Object>> getItems()
    {
        return m_listItems;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View itemLayout = createItemView(position, convertView, parent);
        return itemLayout;
    }

    private View createItemView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // The list is typed as HashMap, so no cast is needed here.
        HashMap<String, Object> map = m_listItems.get(position);

        if(convertView == null)
        {
            // Rows are inflated from gosijo_item_title_index, not the item_library_name layout
            // given to the superclass, so the holder's title, author and type lookups resolve
            // against this layout.
            convertView = m_inflater.inflate(R.layout.gosijo_item_title_index, parent, false);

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

        // Only non-empty parts are joined. Author "A" with hanja "B" and no subject gives "A(B)",
        // and subject "C" alone gives "「C」".
        if(display_author.length()>0) sub_content_title+=display_author;
        if(display_author_hanja.length()>0) sub_content_title += "("+ display_author_hanja + ")";
        if(content_subject.length()>0) sub_content_title += "\u300C"+content_subject+"\u300D";

        holder.m_tvsubcontent_title.setText(sub_content_title);

        holder.m_tvcontent_title.setText(subcontent_title);

        // Every row shows the same type label, whatever the item.
        holder.m_tvcontent_type.setText("평시조");

        // The item map is kept on the row under R.id.data for click handlers.
        convertView.setTag(R.id.data, map);

        return convertView;
    }

    public class ViewHolder
    {
        public TextView m_tvcontent_title = null;
        public TextView m_tvsubcontent_title = null;
        public TextView m_tvcontent_type = null;
    }
}
