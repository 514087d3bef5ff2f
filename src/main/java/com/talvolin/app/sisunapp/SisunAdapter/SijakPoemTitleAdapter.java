/*
 * Supplies numbered poem titles to a list view and reuses recycled rows through a ViewHolder kept
 * in each row's tag. Each row shows a two-digit, one-based number and the "subcontenttitle" value,
 * or the sijak_notitle string when the title is blank.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SijakPoemTitleAdapter extends BaseAdapter {

    private LayoutInflater m_inflater;
    private Context m_context;
    private ArrayList<HashMap<String, Object>> m_data;
    private Activity m_Activity = null;

    public SijakPoemTitleAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        m_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_context = context;
        this.m_data = new ArrayList<>(data);
        // Casting the context throws ClassCastException unless the adapter is built with an
        // Activity.
        m_Activity = (Activity) m_context;

    }

    public int getCount() {
        return m_data.size();
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return m_data;
    }

    public void addItem(ArrayList<HashMap<String, Object>> data) {
        // The given list is copied before appending, then the list view is notified so it redraws.
        ArrayList<HashMap<String, Object>> arrData = new ArrayList<>(data);
        m_data.addAll(arrData);
        notifyDataSetChanged();
    }

    public HashMap getItem(int position) {
        return m_data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = m_inflater.inflate(R.layout.sijak_item_poem_title, parent, false);
            holder = new ViewHolder();
            holder.m_tvNumber = (TextView) convertView.findViewById(R.id.m_tvNumber);
            holder.m_tvTitle = (TextView) convertView.findViewById(R.id.m_tvTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        HashMap<String, Object> result = m_data.get(position);

        // Blank means empty after trim, so a title of only spaces shows sijak_notitle, while a
        // non-blank title is shown untrimmed.
        String strTitle = (result.get("subcontenttitle").toString().trim().length() > 0) ? result.get("subcontenttitle").toString() : m_context.getString(R.string.sijak_notitle);

        holder.m_tvTitle.setText(strTitle);
        // Example: position 0 shows "01", position 8 shows "09", and position 99 shows "100",
        // since %02d only pads.
        holder.m_tvNumber.setText(String.format("%02d", (position +1)));
        // The row's map is also stored under R.id.data, apart from the default tag that holds the
        // ViewHolder.
        convertView.setTag(R.id.data, result);


        return convertView;
    }

    class ViewHolder {
        TextView m_tvNumber;
        TextView m_tvTitle;
    }

}
