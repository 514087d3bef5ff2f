/*
 * Shows an editable list of sub-content titles that can be reordered by dragging and deleted one
 * by one. The constructor copies the given list, so reordering and deleting change only this
 * adapter's list, which getItems returns. Edit mode shows a drag handle and a delete button on
 * each row, and both actions go to an OnStartDragListener; moves come back through OnItemMove and
 * swap entries. Outside edit mode a row tap opens the create screen with the tapped map marked as
 * type "1".
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Controls.ItemTouchHelperCallback;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateSubContentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SijakSubContentListAdapter extends RecyclerView.Adapter<SijakSubContentListAdapter.CustomViewHolder>
        implements ItemTouchHelperCallback.OnItemMoveListener, View.OnClickListener {
    private Context m_context;
    private ArrayList<HashMap<String, Object>> m_arrSijakContent;
    private final OnStartDragListener m_startDragListener;
    private View m_SelectView = null;
    private boolean m_bEditMode = false;

    /**
     * Implemented by the host: onStartDrag starts the drag for a holder, and onClickDel gets the
     * position stored on the delete button.
     */
    public interface OnStartDragListener {
        void onStartDrag(CustomViewHolder holder);

        void onClickDel(int position);
    }

    public class CustomViewHolder  extends RecyclerView.ViewHolder {
        public TextView m_tvSubContentTitle;
        public ImageView m_ivSijakOrder;
        public ImageView m_ivSijakDelete;

        public CustomViewHolder(View itemView) {
            super(itemView);
            // Define click listener for the ViewHolder's View
            m_ivSijakOrder = (ImageView) itemView.findViewById(R.id.m_ivOrder);
            m_ivSijakDelete = (ImageView) itemView.findViewById(R.id.m_ivDelete);
            m_tvSubContentTitle = (TextView) itemView.findViewById(R.id.m_tvSubTitle);

            itemView.setOnClickListener(SijakSubContentListAdapter.this);
        }
    }

    public SijakSubContentListAdapter(Context context, ArrayList<HashMap<String, Object>> objects, String strSijakNo
                                      , OnStartDragListener dragListener) {
        m_context = context;
        m_arrSijakContent = new ArrayList<>(objects);
        m_startDragListener = dragListener;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sijak_item_subcontent_title, parent, false);
        CustomViewHolder vh = new CustomViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position) {
        // Items 의 내용을 ViewHolder 의 위젯들과 연결하는 작업
        try {
            HashMap<String, Object> result = m_arrSijakContent.get(position);
            if (result != null) {
                String subContentTitle = result.get("subcontenttitle").toString();
                subContentTitle = subContentTitle.trim().length() > 0 ? subContentTitle : m_context.getString(R.string.sijak_notitle);

                // The tap handler parses this position back from the tag.
                holder.itemView.setTag(position);

                holder.m_tvSubContentTitle.setText(subContentTitle);
                if (m_bEditMode) {
                    holder.m_ivSijakOrder.setVisibility(View.VISIBLE);
                    holder.m_ivSijakOrder.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Starts the drag as soon as the handle is touched, with no long press
                            // needed.
                            if(MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                                m_startDragListener.onStartDrag(holder);
                            }
                            // Returning false leaves the touch unconsumed.
                            return false;
                        }
                    });

                    // The delete button carries its own position tag, which OnItemMove updates
                    // when rows swap.
                    holder.m_ivSijakDelete.setTag(position);
                    holder.m_ivSijakDelete.setVisibility(View.VISIBLE);
                    holder.m_ivSijakDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int position =Integer.parseInt(view.getTag().toString());

                                m_startDragListener.onClickDel(position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // The handle stays INVISIBLE so it keeps its space, while the delete button is
                    // GONE and takes none.
                    holder.m_ivSijakOrder.setVisibility(View.INVISIBLE);
                    holder.m_ivSijakDelete.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setEditMode(boolean bEditMode) {
        m_bEditMode = bEditMode;
        // A full rebind is needed because visibility and listeners are set only in
        // onBindViewHolder.
        notifyDataSetChanged();
    }
    public boolean getEditMode(){return m_bEditMode;}

    @Override
    public int getItemCount() {
        return m_arrSijakContent.size();
    }

    @Override
    public void OnItemMove(int fromPosition, int toPosition) {

    }

    @Override
    public void OnItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder dstHolder) {
        // Each call swaps one pair of entries; dragging row 2 onto row 3 swaps entries 2 and 3 and
        // moves the rows without rebinding.
        int fromPosition = srcHolder.getAdapterPosition();
        int toPosition = dstHolder.getAdapterPosition();
        Collections.swap(m_arrSijakContent, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);

        ((CustomViewHolder)srcHolder).m_ivSijakDelete.setTag(toPosition);
        ((CustomViewHolder)dstHolder).m_ivSijakDelete.setTag(fromPosition);
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public void deleteItem(int position) {
        m_arrSijakContent.remove(position);
        // The range notify rebinds the rows after the removed one so their position tags shift
        // down; deleting position 1 of five rebinds positions 1 to 3.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, m_arrSijakContent.size() - position);
    }

    public HashMap<String, Object> getItem(int position) {
        return m_arrSijakContent.get(position);
    }

    public ArrayList<HashMap<String, Object>> getItems() {
        return m_arrSijakContent;
    }

    @Override
    public void onClick(View view) {
        try {
            if(!m_bEditMode) {
                int position =Integer.parseInt(view.getTag().toString());

                // Writes "type" into the stored map itself, so the item keeps that key after the
                // screen opens.
                m_arrSijakContent.get(position).put("type", "1");
                // Started without a result, so nothing flows back into this adapter.
                Intent intent = new Intent(m_context, SijakCreateSubContentActivity.class);
                intent.putExtra("result", m_arrSijakContent.get(position));
                m_context.startActivity(intent);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
