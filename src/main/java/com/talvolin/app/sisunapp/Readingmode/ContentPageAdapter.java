/*
 * Supplies ContentRenderPageView pages for an adapter-backed view, one page per ContentPageItem in
 * the list given to the constructor. The list is held by reference, so changes the caller makes to
 * it show up in getCount and getView. getView builds a new page only when no recycled view is
 * passed, and only then applies the stored font-size index and line spacing. A recycled view keeps
 * the sizes it already had. Each bind attaches the item to the view and then passes the position
 * and item to the parser.
 */
package com.talvolin.app.sisunapp.Readingmode;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talvolin.app.sisunapp.Common.CommonConstants;
import com.talvolin.app.sisunapp.Common.CommonUtil;
import com.talvolin.app.sisunapp.SisunApplication;

import java.util.ArrayList;

public class ContentPageAdapter extends BaseAdapter {
    public static final String TAG = ContentPageAdapter.class.getSimpleName();

    private Context m_context = null;
    private ArrayList<ContentPageItem> m_listContentItem = new ArrayList<ContentPageItem>();
    private IContentPageItemParser m_parserClass = null;

    public ContentPageAdapter(Context context, IContentPageItemParser parser, ArrayList<ContentPageItem> list) {
        m_context = context;
        m_parserClass = parser;
        m_listContentItem = list;
    }
    @Override
    public int getCount() {
        return m_listContentItem.size();
    }

    @Override
    public Object getItem(int position) {
        return m_listContentItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so an item's ID changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentPageItem cpi = m_listContentItem.get(position);
        ContentRenderPageView atv = null;
        if(convertView == null)
        {
            // The page's layout size is fixed here from the parent's current width and height.
            atv = new ContentRenderPageView(m_context, new Point(parent.getWidth(), parent.getHeight()));
            try {
                // The setting holds an index into READ_FONT_SIZE as text. A non-numeric value
                // leaves the index at 2 through the empty catch below.
                String strFntSize = CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_FNT_SIZE", "2");
                int sel_size = 2;
                try {
                    sel_size = Integer.parseInt(strFntSize);
                }
                catch (Exception err) {
                }

                // An index outside READ_FONT_SIZE also falls back to index 2.
                if (sel_size < 0 || sel_size >= CommonConstants.READ_FONT_SIZE.length) {
                    sel_size = 2;
                }
                // The chosen entry is parsed as dp and converted to pixels. If anything here
                // throws, the view's text size stays -1, and ContentRenderPageView draws no text
                // at that size.
                atv.setFontSize(SisunApplication.getApp().DP2PX(Float.parseFloat(CommonConstants.READ_FONT_SIZE[sel_size])));
            }
            catch (Exception ex) { }

            try {
                // The stored spacing, 10.0 by default, becomes StaticLayout's spacingAdd in
                // pixels. A parse failure keeps the view's default of 1.
                atv.setSpacingSize(Float.parseFloat(CommonUtil.getEnv(SisunApplication.getApp().getApplicationContext(), "READER_TEXT_LINE_SPACING", "10.0")));
            }
            catch (Exception ex) { }
        }
        else
        {
            atv = (ContentRenderPageView) convertView;
        }
        atv.setBlankPage();

        atv.SetContentPageItem(cpi);
        // The parser runs after the item is attached, so an update it reports can reach the view
        // that now shows this item.
        m_parserClass.doParse(position, cpi);
        return atv;
    }

    public void OnContentPageItemUpdated(ContentPageItem cpi) {}
}
