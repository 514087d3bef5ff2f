/*
 * Shows background choices, each one a drawable resource id, as thumbnails with a single selection
 * marker. Binding decodes a small sampled bitmap for each resource and caches it on the image view
 * through tags, so a recycled holder that shows the same id skips decoding. The selection is kept
 * as the id's text plus the marker view that shows it. The first item bound while nothing is
 * selected becomes the selection. Clicking a row moves the marker, records the row's id and passes
 * the row view, the full id list and the bound position to the listener.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.R;

import java.util.ArrayList;
import java.util.List;

public class ShareBGAdapter extends RecyclerView.Adapter<ShareBGAdapter.CustomViewHolder> {
    /**
     * A private copy of the given ids, so later changes to the caller's list do not reach the
     * adapter.
     */
    private List<Integer> m_arrBGName;

    private Context m_context;
    /**
     * The decimal text of the selected resource id. An empty value means nothing has been selected
     * yet.
     */
    protected String m_strSelectedBGRid = "";
    /**
     * The marker view of the current selection, which is hidden before a new marker is shown.
     */
    private View m_SelectView = null;
    private ISisunListener.IRefCommentListener m_iRefCommentListener = null;

    public ShareBGAdapter(Context context, List<Integer> list, ISisunListener.IRefCommentListener mCommentListener) {
        m_context = context;
        m_arrBGName = new ArrayList<>(list);

        this.m_iRefCommentListener = mCommentListener;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_bg_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {

    }

    public Integer getItem(int loc) {
        return m_arrBGName.get(loc);
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        final int _nResId = m_arrBGName.get(position);
        // The id tag on the row is read back on click to record the selection.
        holder.itemView.setTag(_nResId);
        // A recycled holder may still show a marker from another item, so the marker is hidden
        // first and shown again below only for the selected id.
        holder.m_ivprofilBGSelected.setVisibility(View.INVISIBLE);

        // Reuse the bitmap cached on the view when it already shows this resource
        if(holder.m_ivprofilBG.getTag() == null || holder.m_ivprofilBG.getTag().toString().compareTo(_nResId + "") != 0) {
            // 50 and 50 are passed as the requested size for the sampled decode.
            Bitmap _bitmap = CommonUtil.decodeSampledBitmapFromResource(m_context.getResources()
                    , _nResId, 50, 50);
            // The plain tag holds the id compared above, and the bitmap tag keeps the decoded
            // image for the reuse branch.
            holder.m_ivprofilBG.setTag(_nResId);
            holder.m_ivprofilBG.setTag(R.id.bitmap, _bitmap);
            holder.m_ivprofilBG.setImageBitmap(_bitmap);
        } else {
            Bitmap _oldBitmap = (Bitmap)holder.m_ivprofilBG.getTag(R.id.bitmap);
            holder.m_ivprofilBG.setImageBitmap(_oldBitmap);
        }

        // With an empty selection, the first bound item claims it. A matching id restores the
        // marker when that row is bound again.
        if( m_strSelectedBGRid.compareTo("") == 0 || m_strSelectedBGRid.compareTo(String.valueOf(_nResId)) == 0 ) {
            m_strSelectedBGRid = holder.itemView.getTag().toString();
            m_SelectView = holder.m_ivprofilBGSelected;
            m_SelectView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(m_SelectView != null) {
                    m_SelectView.setVisibility(View.INVISIBLE);
                    m_SelectView.invalidate();}
                // view is the clicked row, so the marker found here belongs to that row.
                m_SelectView = view.findViewById(R.id.m_ivprofilBGSelected);
                m_SelectView.setVisibility(View.VISIBLE);

                m_strSelectedBGRid = view.getTag().toString() ;
                if(m_iRefCommentListener != null) {
                    // position is the value captured when this row was bound.
                    m_iRefCommentListener.onCommentRegClick(
                            view
                            , m_arrBGName
                            , position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return m_arrBGName.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public ImageView m_ivprofilBG;
        public ImageView m_ivprofilBGSelected;

        public CustomViewHolder(View itemView) {
            super(itemView);
            m_ivprofilBG = itemView.findViewById(R.id.m_ivprofilBG);
            m_ivprofilBGSelected = itemView.findViewById(R.id.m_ivprofilBGSelected);
        }
    }
}
