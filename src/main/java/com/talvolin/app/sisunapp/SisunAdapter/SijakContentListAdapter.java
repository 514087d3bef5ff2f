/*
 * Binds a list of content maps, keyed by strings such as "id", "content_title", "usernickname" and
 * "subcontentcnt", into RecyclerView rows that show a title, an author, a poem count and a cover
 * image loaded through SisunApplication.ImageViewLoadBitmap. The adapter is the click listener for
 * its rows. A row click opens one of two screens chosen by the constructor flags. An author click
 * opens that user's profile. In edit mode, a click on the selection icon adds the row's map to, or
 * removes it from, a selection list. Edit mode, the selection list and a reset flag are shared by
 * onBindViewHolder, onClick and deleteItems. A listener field updates like and scrap views from
 * network replies that carry a result code and a DICRESULT map.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunActivity.SijakCreateContentCoverActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakProfileActivity;
import com.talvolin.app.sisunapp.SisunActivity.SijakSeeContentPoemsActivity;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.commonlibs.libs.network.IKWHttpUrlConnectionListener;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2AsyncTask;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SijakContentListAdapter extends RecyclerView.Adapter<SijakContentListAdapter.CustomViewHolder>  implements View.OnClickListener {
    /**
     * Row layout inflated for every holder; only the constructor that takes a layout ID changes
     * it.
     */
    private int m_layoutID = R.layout.sijak_item_content;
    /**
     * Used with m_bvisibility to pick the row-click target in onClick: a row opens
     * SijakCreateContentCoverActivity only when m_bvisibility is false and this flag is true.
     */
    private boolean m_bmylist = true;
    /**
     * When false, onBindViewHolder hides the author label and sets the count text to the
     * sijak_12dp size; it also feeds the onClick choice above.
     */
    private boolean m_bvisibility = true;
    private Context m_context;
    /**
     * Every constructor makes a shallow copy of the caller's list, so the row maps are shared but
     * later adds or removes on the caller's list do not reach the adapter.
     */
    private ArrayList<HashMap<String, Object>> m_arrSijakContent;
    /**
     * Maps picked in edit mode. contains and remove use HashMap equality, so two rows with
     * identical contents count as the same selection.
     */
    private ArrayList<HashMap<String, Object>> m_arrSelectSijakContent = new ArrayList<>();

    /**
     * When true, rows show selection icons and clicks toggle selection instead of opening screens;
     * setEditMode changes it and rebinds all rows.
     */
    private boolean m_bEditMode = false;
    /**
     * Set by deleteItems and cleared by the next selection click; while it is set, every bound
     * edit-mode row shows as unselected whatever the selection list holds.
     */
    private boolean m_bLayoutReSet = false;

    public SijakContentListAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.m_context = context;
        this.m_arrSijakContent = new ArrayList<>(data);
    }

    public SijakContentListAdapter(Context context, ArrayList<HashMap<String, Object>> data, int layoutID) {
        this.m_context = context;
        this.m_arrSijakContent = new ArrayList<>(data);
        this.m_layoutID = layoutID;
    }

    public SijakContentListAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean bvisibility) {
        this.m_context = context;
        this.m_arrSijakContent = new ArrayList<>(data);
        this.m_bvisibility = bvisibility;
    }

    /**
     * bmylist only matters when bvisibility is false.
     */
    public SijakContentListAdapter(Context context, ArrayList<HashMap<String, Object>> data, boolean bvisibility, boolean bmylist) {
        this.m_context = context;
        this.m_arrSijakContent = new ArrayList<>(data);
        m_bmylist = bmylist;
        this.m_bvisibility = bvisibility;
    }

    /**
     * Appends without any notify call, so the caller must tell the RecyclerView about the new
     * rows.
     */
    public void AddItem(ArrayList<HashMap<String, Object>> list) {
        m_arrSijakContent.addAll(list);
    }

    /**
     * The whole data set is reported as changed.
     */
    public void SetItem(ArrayList<HashMap<String, Object>> list) {
        m_arrSijakContent.clear();
        m_arrSijakContent.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the layout_* attributes on the row's root element are
        // not applied against the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(m_layoutID, null);
        CustomViewHolder holder = new CustomViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, int i) {

        // Bind time in milliseconds is logged under the "timecheck" tag at the end, even when
        // binding threw.
        long starttime = System.currentTimeMillis();

        // A missing key makes get return null and toString throw; the exception is caught and
        // printed, and the row is left partly bound.
        try {
            // The bound position i is used for both the content and the click tag.
            if (i == RecyclerView.NO_POSITION) {

            } else {
                HashMap<String, Object> mapResult = m_arrSijakContent.get(i);
                if (mapResult != null) {

                    String SijakID = "";

                    // Every row map must hold "id"; it names both the cover file and the cover URL
                    // below.
                    SijakID = mapResult.get("id").toString();

                    // Stored as an Integer; onClick reads it back with parseInt on its toString.
                    customViewHolder.itemView.setTag(i);

                    if (customViewHolder.m_tvSijakTitle != null) {
                        // An empty title hides the view; the else branch makes a recycled holder
                        // visible again.
                        if (mapResult.get("content_title").toString().length() > 0) {
                            customViewHolder.m_tvSijakTitle.setText(mapResult.get("content_title").toString());
                            customViewHolder.m_tvSijakTitle.setVisibility(View.VISIBLE);
                        } else {
                            customViewHolder.m_tvSijakTitle.setVisibility(View.GONE);
                        }
                    }

                    // Only changes the views when the flag is false. The flag is fixed per
                    // adapter, so a holder never needs these changes undone.
                    if (m_bvisibility == false) {
                        if (customViewHolder.m_tvSubContentCount != null) {
                            customViewHolder.m_tvSubContentCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, m_context.getResources().getDimension(R.dimen.sijak_12dp));
                        }
                        if (customViewHolder.m_tvSijakAuthor != null) {
                            customViewHolder.m_tvSijakAuthor.setVisibility(View.GONE);
                        }
                    }

                    if (customViewHolder.m_tvSijakAuthor != null) {
                        // The author's user id is kept as the tag so onClick can open that profile
                        // without finding the row.
                        customViewHolder.m_tvSijakAuthor.setTag(mapResult.get("refuserid").toString());
                        customViewHolder.m_tvSijakAuthor.setText(mapResult.get("usernickname").toString());
                    }

                    if (customViewHolder.m_tvSubContentCount != null) {
                        // The resource string is formatted with the subcontentcnt text as its
                        // single argument, so its placeholder must accept a String, such as %s.
                        customViewHolder.m_tvSubContentCount.setText(String.format(m_context.getString(R.string.sijak_poems_poem_count), mapResult.get("subcontentcnt").toString()));
                    }

                    // The image is cleared before loading so a recycled holder does not keep
                    // showing the previous row's bitmap.
                    customViewHolder.m_ivSijakCover.setTag(R.id.contentid, SijakID);
                    // Example: id 42 gives the file name SijakCover_42.jpg, and the same id is put
                    // into the cover API URL; both are passed to the loader.
                    String FileName = String.format("SijakCover_%s.jpg", SijakID);
                    customViewHolder.m_ivSijakCover.setImageBitmap(null);
                    String url = String.format(APIConstants.API_SIJAK_CONTENTCOVER, SijakID);
                    KWHttpUrlConnection2 connection = new KWHttpUrlConnection2(m_context, url, KWHttpUrlConnection2.HTTPMETHOD.GET);

                    SisunApplication.ImageViewLoadBitmap(-1, "Sijak", FileName, customViewHolder.m_ivSijakCover, connection);

                    // Outside edit mode the select icon is hidden and reset, and both the row and
                    // the author label send clicks to onClick.
                    if (m_bEditMode == false) {
                        customViewHolder.m_ivContentSelect.setSelected(false);
                        customViewHolder.m_ivContentSelect.setVisibility(View.GONE);

                        customViewHolder.itemView.setOnClickListener(this);
                        customViewHolder.m_tvSijakAuthor.setOnClickListener(this);
                    } else {
                        // The row's own map is the tag, so onClick adds or removes this exact map
                        // in the selection list.
                        customViewHolder.m_ivContentSelect.setTag(mapResult);
                        customViewHolder.m_ivContentSelect.setVisibility(View.VISIBLE);
                        customViewHolder.m_ivContentSelect.setOnClickListener(this);

                        // After deleteItems every bound icon starts unselected; otherwise
                        // selection is restored from the list, so it survives view recycling.
                        if (m_bLayoutReSet) {
                            customViewHolder.m_ivContentSelect.setSelected(false);
                        } else {
                            if (m_arrSelectSijakContent.contains(mapResult)) {
                                customViewHolder.m_ivContentSelect.setSelected(true);
                            } else {
                                customViewHolder.m_ivContentSelect.setSelected(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        long endtime = System.currentTimeMillis();
        Log.d("timecheck", "SijakContentListAdapter: "+(endtime-starttime));
    }

    /**
     * A flag counts as unset only when its text is exactly "0"; any other value, such as "1",
     * selects the icon. scrapcnt, likecnt, isscrap and islike must all be present.
     */
    private void setLike_Scrap(CustomViewHolder customViewHolder, Map<String, Object> map) {
        customViewHolder.m_tvScrapCount.setText(map.get("scrapcnt").toString());
        customViewHolder.m_tvLikeCount.setText(map.get("likecnt").toString());
        if (map.get("isscrap").toString().compareTo("0") == 0) {
            customViewHolder.m_ivScrap.setSelected(false);
        } else {
            customViewHolder.m_ivScrap.setSelected(true);
        }

        if (map.get("islike").toString().compareTo("0") == 0) {
            customViewHolder.m_ivLike.setSelected(false);
        } else {
            customViewHolder.m_ivLike.setSelected(true);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 to getItemCount() - 1.
     */
    public HashMap<String, Object> getItem(int position) {
        return m_arrSijakContent.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the base RecyclerView value, so the adapter provides no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return m_arrSijakContent.size();
    }

    /**
     * Looks up each view once. Views absent from the inflated layout stay null, which is why
     * onBindViewHolder checks the title, author and count views before using them.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {
        public View m_llLike;
        public View m_ivLike;
        public View m_llScrap;
        public View m_ivScrap;
        public View m_llAuthor;

        public TextView m_tvLikeCount;
        public ImageView m_ivSijakCover;
        public TextView m_tvSijakTitle;
        public TextView m_tvScrapCount;
        public TextView m_tvSijakAuthor;
        public TextView m_tvSubContentCount;
        public ImageView m_ivContentSelect;

        public CustomViewHolder(View view) {
            super(view);
            m_llLike = view.findViewById(R.id.m_llLike);
            m_ivLike = view.findViewById(R.id.m_ivLike);
            m_llScrap = view.findViewById(R.id.m_llScrap);
            m_ivScrap = view.findViewById(R.id.m_ivScrap);
            m_llAuthor = view.findViewById(R.id.m_llAuthor);

            m_tvLikeCount = (TextView) view.findViewById(R.id.m_tvLikeCount);
            m_ivSijakCover = (ImageView) view.findViewById(R.id.m_ivSijakCover);
            m_tvSijakTitle = (TextView) view.findViewById(R.id.m_tvSijakTitle);
            m_tvScrapCount = (TextView) view.findViewById(R.id.m_tvScrapCount);
            m_tvSijakAuthor = (TextView) view.findViewById(R.id.m_tvSijakAuthor);
            m_tvSubContentCount = (TextView) view.findViewById(R.id.m_tvSubContentCount);
            m_ivContentSelect = (ImageView) view.findViewById(R.id.m_ivContentSelect);
        }
    }


    /**
     * Handles replies for the like and scrap APIs only and ignores any response other than HTTP
     * 200. The task must carry the target views under the tags "ivLike"/"tvLikeCount" or
     * "ivScrap"/"tvScrapCount", set by whoever starts the request.
     */
    IKWHttpUrlConnectionListener ikwHttpUrlConnectionListener = new IKWHttpUrlConnectionListener() {
        @Override
        public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 conn2) {
            int irescode = conn2.getResponseCode();
            if (irescode == HttpURLConnection.HTTP_OK) {
                String API = conn2.getAPI();
                if (APIConstants.API_SIJAK_LIKE.equals(API)) {
                    try {
                        Map<String, Object> mapresult = conn2.getResponseDateToMap();
                        // The nested RESULT map holds the server code and description. equals
                        // compares with a boxed Integer, so only an Integer 250 counts as success.
                        Map<String, Object> mapERR = (Map<String, Object>) mapresult.get("RESULT");

                        ImageView ivLike = (ImageView) task.getTag("ivLike");
                        TextView tvLikeCount = (TextView) task.getTag("tvLikeCount");
                        if (mapERR.get("RESULT").equals(250)) {
                            HashMap<String, Object> mapDicResult = (HashMap<String, Object>) mapresult.get("DICRESULT");
                            // Same rule as setLike_Scrap: only the text "0" clears the icon.
                            if (mapDicResult.get("islike").toString().compareTo("0") == 0) {
                                ivLike.setSelected(false);
                            } else {
                                ivLike.setSelected(true);
                            }

                            tvLikeCount.setText(mapDicResult.get("likecount").toString());
                        } else {
                            // On any other code, the code and RESULTDESC are shown to the user
                            // together in one two-line message.
                            String pszErrMsg = String.format("ErrCode : %s\nErrMsg : %s", mapERR.get("RESULT").toString(), mapERR.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, pszErrMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (APIConstants.API_SIJAK_SCRAP.equals(API)) {

                    try {
                        Map<String, Object> mapresult = conn2.getResponseDateToMap();
                        Map<String, Object> mapERR = (Map<String, Object>) mapresult.get("RESULT");

                        ImageView ivScrap = (ImageView) task.getTag("ivScrap");
                        TextView tvScrapCount = (TextView) task.getTag("tvScrapCount");

                        // Same success rule as the like branch: only Integer 250 updates the icon
                        // and count from DICRESULT.
                        if (mapERR.get("RESULT").equals(250)) {
                            HashMap<String, Object> mapDicResult = (HashMap<String, Object>) mapresult.get("DICRESULT");
                            if (mapDicResult.get("isscrap").toString().compareTo("0") == 0) {
                                ivScrap.setSelected(false);
                            } else {
                                ivScrap.setSelected(true);
                            }
                            tvScrapCount.setText(mapDicResult.get("scrapcount").toString());
                        } else {
                            String pszErrMsg = String.format("ErrCode : %s\nErrMsg : %s", mapERR.get("RESULT").toString(), mapERR.get("RESULTDESC").toString());
                            SisunApplication.showMessage(m_context, pszErrMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        try {
            // Chooses the action by view id: the author label, then the selection icon, and any
            // other view is treated as a whole row.
            if (v.getId() == R.id.m_tvSijakAuthor) {
                Intent intent = new Intent(m_context, SijakProfileActivity.class);
                intent.putExtra("userid", v.getTag().toString());
                m_context.startActivity(intent);
            } else if (v.getId() == R.id.m_ivContentSelect) {
                // A selection click ends the post-delete reset, so later binds read selection from
                // the list again.
                m_bLayoutReSet = false;
                // The icon's selected state decides the toggle. An unselected icon adds its map
                // and becomes selected; a second click removes the map and clears the icon.
                if (v.isSelected()) {
                    HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
                    m_arrSelectSijakContent.remove(map);
                    v.setSelected(false);
                } else {
                    HashMap<String, Object> map = (HashMap<String, Object>) v.getTag();
                    m_arrSelectSijakContent.add(map);
                    v.setSelected(true);
                }
            } else {
                // The row tag is the position set in onBindViewHolder. The map at that position
                // goes out as the "result" extra.
                int pos = Integer.parseInt(v.getTag().toString());
                Intent intent;
                // Example: the (false, true) constructor opens SijakCreateContentCoverActivity,
                // while (false, false), (true, any value) and the other constructors open
                // SijakSeeContentPoemsActivity.
                if (!m_bvisibility && m_bmylist) {
                    intent = new Intent(m_context, SijakCreateContentCoverActivity.class);
                } else {
                    intent = new Intent(m_context, SijakSeeContentPoemsActivity.class);
                }
                intent.putExtra("result", m_arrSijakContent.get(pos));
                m_context.startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure, such as a missing tag, is printed and the click does nothing more.
            e.printStackTrace();
        }
    }

    public void setEditMode(boolean bEditMode)
    {
        // All rows are rebound so selection icons appear or disappear; the selection list is kept
        // across mode changes.
        m_bEditMode = bEditMode;
        notifyDataSetChanged();
    }

    public boolean getEditMode()
    {
        return m_bEditMode;
    }

    public void deleteItem(int pos)
    {
        // Rebinds the rows after pos so their position tags, read by onClick, match their new
        // places. Example: removing 2 of 5 leaves 4 rows and rebinds 4 - 2 = 2 rows, positions 2
        // and 3.
        m_arrSijakContent.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, m_arrSijakContent.size() - pos);
    }

    public ArrayList<HashMap<String, Object>> getDeleteItems()
    {
        // Returns the live selection list, not a copy, so changes the caller makes affect what
        // deleteItems removes.
        return m_arrSelectSijakContent;
    }

    public void deleteItems()
    {
        // Surviving rows bind unselected; the selection list itself is not cleared here.
        m_bLayoutReSet = true;
        // Removes every row whose map equals a selected map.
        m_arrSijakContent.removeAll(m_arrSelectSijakContent);
        notifyDataSetChanged();
    }
}
