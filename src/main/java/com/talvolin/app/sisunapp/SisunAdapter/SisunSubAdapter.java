/*
 * Shows each string-keyed map in a list as a row with its subcontent_title and two icons whose
 * visibility follows the "mediaid" and "moreitem" entries. getView reuses the ViewHolder tagged on
 * a recycled row, or inflates the layout and builds one. It then sets the title and both icons and
 * stores the map under the R.id.data tag. Unlike ArrayAdapter-based adapters, this BaseAdapter
 * reads its list directly for count and items.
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

import com.talvolin.app.sisunapp.R;

import java.util.List;
import java.util.Map;

public class SisunSubAdapter extends BaseAdapter {
    private Context m_context;
    private LayoutInflater m_inflater;
    private int m_nLayout;
    private List<Map<String, Object>> m_data;
    private Activity m_Activity = null;

    public SisunSubAdapter(Context context, int layout, List<Map<String, Object>> data){

        m_inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.m_context = context;
        this.m_data = data;
        this.m_nLayout = layout;
        // Construction needs an Activity context, or this cast throws ClassCastException.
        m_Activity = (Activity)m_context;
    }

    @Override
    public int getCount(){
        // No null guard here, so a null list throws NullPointerException as soon as the list view
        // asks for the count.
        return m_data.size();
    }

    /**
     * The list is returned typed as Object, so callers must cast it back to a List of maps.
     */
    public  Object getItems(){
        return m_data;
    }

    @Override
    public Object getItem(int position){
        return m_data.get(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;

        if (convertView == null) {
            v = m_inflater.inflate(m_nLayout, parent, false);
            holder = new ViewHolder();

            holder.m_tvTitle = (TextView) v.findViewById(R.id.m_tvTitle);
            holder.m_ivSound = (ImageView) v.findViewById(R.id.m_ivSound);
            holder.m_ivMedia = (ImageView) v.findViewById(R.id.m_ivMedia);

            v.setTag(holder);
        } else  {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // The unchecked cast holds because getItem returns an element of the List of maps.
        Map<String, Object> rowItem = (Map<String, Object>) this.getItem(position);
        Map<String, Object> data = rowItem;

        String str = (String) data.get("subcontent_title");

        holder.m_tvTitle.setText(str);

        // Visibility follows the key's value when the key is present. Without the key, the icon
        // is hidden.
        if(data.containsKey("mediaid"))
        {
            str = (String) data.get("mediaid");

            // A present but null value throws NullPointerException here. For example, "" hides the
            // sound icon and "12" shows it.
            if(str.compareTo("") == 0){
                holder.m_ivSound.setVisibility(View.GONE);
            }else{
                holder.m_ivSound.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.m_ivSound.setVisibility(View.GONE);
        }

        // "moreitem" drives the icon held in m_ivMedia by the same rules: a missing key or ""
        // hides it, and any other String shows it.
        if(data.containsKey("moreitem"))
        {
            str = (String) data.get("moreitem");
            if(str.compareTo("") == 0){
                holder.m_ivMedia.setVisibility(View.GONE);
            }else{
                holder.m_ivMedia.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            holder.m_ivMedia.setVisibility(View.GONE);
        }
        // A keyed tag is used so the ViewHolder held in the plain tag is not replaced.
        v.setTag(R.id.data, data);

        return v;
    }

    /**
     * Caches the view lookups so a recycled row does not search its tree again on every bind.
     */
    class ViewHolder {
        TextView m_tvTitle;
        ImageView m_ivSound;
        ImageView m_ivMedia;
    }
}
