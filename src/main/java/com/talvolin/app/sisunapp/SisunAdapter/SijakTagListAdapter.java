/*
 * Shows tags with their counts in a RecyclerView and forwards row taps to an
 * ISisunListAdapterListener. Binding stores each row's position as the item view's tag, and
 * onClick passes the tapped view and that tag to the listener, which can fetch the row with
 * getItem. reset empties the list and redraws.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SijakTagListAdapter extends RecyclerView.Adapter<SijakTagListAdapter.CustomViewHolder> implements View.OnClickListener {

    private Context m_context;
    private ArrayList<HashMap<String, Object>> m_arrTag;
    private ISisunListener.ISisunListAdapterListener m_iSisunListener = null;

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        protected TextView m_tvTag;
        protected TextView m_tvTagCount;

        public CustomViewHolder(View itemView) {
            super(itemView);

            this.m_tvTag = (TextView) itemView.findViewById(R.id.m_tvTag);
            this.m_tvTagCount = (TextView) itemView.findViewById(R.id.m_tvTagCount);

            itemView.setOnClickListener(SijakTagListAdapter.this);
        }
    }

    public SijakTagListAdapter(Context context, ArrayList<HashMap<String, Object>> list, ISisunListener.ISisunListAdapterListener listener) {

        this.m_context = context;
        // Copies the list, so reset never clears the caller's list.
        m_arrTag = new ArrayList<>(list);
        m_iSisunListener = listener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sijak_item_taglist, viewGroup, false);
        CustomViewHolder viewHolder = new CustomViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder viewholder, int i) {
        try {
            HashMap<String, Object> item = m_arrTag.get(i);

            if (item != null) {
                String strTag = item.get("tag").toString();
                // cnt is turned into a string and fills the placeholder in the
                // sijak_tag_search_count format, so a cnt of 12 is inserted as "12".
                String strCnt = String.format(m_context.getString(R.string.sijak_tag_search_count), item.get("cnt").toString());

                // The Integer position stored here is what onClick hands to the listener.
                viewholder.itemView.setTag(i);
                viewholder.m_tvTag.setText(strTag);
                viewholder.m_tvTagCount.setText(strCnt);
            }
        }
        catch (Exception ex) {
            // A missing "tag" or "cnt" key makes toString throw; the exception is only logged and
            // the row keeps its old text.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return m_arrTag.size();
    }

    public HashMap<String, Object> getItem(int nPos) {
        return m_arrTag.get(nPos);
    }

    public void reset() {
        m_arrTag.clear();
        // The only method here that notifies; nothing in this class refills the list afterwards.
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // With no listener, taps are ignored.
        if (m_iSisunListener != null) {
            m_iSisunListener.onSisunItemClick(v, v.getTag());
        }
    }
}
