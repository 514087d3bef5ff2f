/*
 * Fills a grid with recommendation tiles, each a map holding "rec_title" and a "result" list.
 * Newly inflated tiles are sized as squares matching the grid's column width. Each tile gets a
 * background drawable from a repeating pattern by position. When the app's limit flag is "1",
 * tiles past a cutoff that depends on validUser are dimmed by an overlay's alpha.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainRecommendAdapter extends ArrayAdapter<HashMap<String, Object>> {

    int m_nLayout = -1;
    Context m_context = null;
    LayoutInflater inflater = null;
    /**
     * Given the same list that ArrayAdapter stores. getItem reads ArrayAdapter's copy, while
     * getCount and getView read this field.
     */
    ArrayList<HashMap<String, Object>> m_listItems = null;

    public MainRecommendAdapter(Context context, int nLayoutResource, ArrayList<HashMap<String, Object>> listItems) {
        super(context, nLayoutResource, listItems);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        m_nLayout = nLayoutResource;
        m_context = context;
        m_listItems = listItems;
    }

    @Override
    public int getCount() {

        // A null list yields an empty grid instead of an exception.
        return (m_listItems == null ? 0 : m_listItems.size());
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return (HashMap<String, Object>) super.getItem(position);
    }

    @Override
    public View getView(int iPosition, View convertView, ViewGroup parent)  {

        if(convertView == null){
            convertView = inflater.inflate(m_nLayout, parent, false);

            // square cells: height equals the column width
            int colwidth;
            // The parent must be a GridView. From API 16 the real column width is used. Before
            // that, the screen width is divided by the column count, for example 1080 px over 3
            // columns gives 360.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                GridView grid = (GridView) parent;
                colwidth = grid.getColumnWidth();
            } else {
                DisplayMetrics displayMetrics = SisunApplication.getApp().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                GridView grid = (GridView) parent;
                int numberOfColumns = grid.getNumColumns();
                colwidth = screenWidth / numberOfColumns;
            }

            // Sizing happens only when a view is inflated. Recycled tiles keep the height they
            // already have.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, colwidth));
        }

        Map<String, Object> m_map = m_listItems.get(iPosition);

        // A null entry returns the view unchanged, still showing whatever it was last bound to.
        if(m_map == null) return convertView;

        // "rec_title" must be non-null. "result" must be an ArrayList or absent.
        String rec_title = m_map.get("rec_title").toString();
        ArrayList<Map<String, Object>> result = (ArrayList<Map<String, Object>>) m_map.get("result");


        TextView m_tvMainRecommend = (TextView) convertView.findViewById(R.id.m_tvMainRecommend);
        m_tvMainRecommend.setText(rec_title);

        View m_rlEnable = (View) convertView.findViewById(R.id.m_rlEnable);
        ImageView m_ivMainRecommend = (ImageView) convertView.findViewById(R.id.m_ivMainRecommend);

        m_ivMainRecommend.setImageBitmap(null);
        // The tile's result list is tagged on both the image and the row.
        m_ivMainRecommend.setTag(R.id.data, result);
        convertView.setTag(result);

        int nBackgroundRsrcID8 = R.drawable.recommend_color_bg0;
        // First pick by position mod 8: 3 gives bg2, 4 gives bg4, 7 gives bg6, and everything else
        // keeps bg0.
        switch (iPosition % 8) {
            case 3:
                nBackgroundRsrcID8 = R.drawable.recommend_color_bg2;
                break;
            case 4:
                nBackgroundRsrcID8 = R.drawable.recommend_color_bg4;
                break;
            case 7:
                nBackgroundRsrcID8 = R.drawable.recommend_color_bg6;
                break;
        }

        int nBackgroundRsrcID = R.drawable.recommend_color_bg1;

        // Position mod 12 then overrides: 1, 6 and 9 give bg1, 2 and 10 give bg3, and 5 gives bg5;
        // other remainders fall back to the mod-8 choice. Example: position 14 gives 14 % 12 = 2,
        // so bg3. Position 15 gives remainder 3, which falls back to 15 % 8 = 7, so bg6.
        switch (iPosition % 12) {
            case 1 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg1;
                break;
            case 2 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg3;
                break;
            case 5 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg5;
                break;
            case 6 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg1;
                break;
            case 9 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg1;
                break;
            case 10 :
                nBackgroundRsrcID = R.drawable.recommend_color_bg3;
                break;
            default:
                nBackgroundRsrcID = nBackgroundRsrcID8;
                break;
        }

        m_ivMainRecommend.setImageResource(nBackgroundRsrcID);

        // Dimming applies only when getDoLimit returns "1". A negative validUser dims from
        // position 9, and zero dims from position 15. Positive values leave the alpha untouched.
        if(SisunApplication.getApp().getDoLimit().compareTo("1") == 0) {

            if (SisunApplication.getApp().validUser() < 0) { //로그인안함
                if (iPosition >= 9) {
                    // An alpha of 0.7 shows the overlay over the tile, and 0 hides it. Example:
                    // with validUser below zero, position 9 is dimmed and position 8 is not.
                    m_rlEnable.setAlpha(0.7f);
                } else {
                    m_rlEnable.setAlpha(0f);
                }
            } else if (SisunApplication.getApp().validUser() == 0) {
                if (iPosition >= 15) {
                    m_rlEnable.setAlpha(0.7f);
                } else {
                    m_rlEnable.setAlpha(0f);
                }
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids are not stable if items are reordered.
        return position;
    }




}
