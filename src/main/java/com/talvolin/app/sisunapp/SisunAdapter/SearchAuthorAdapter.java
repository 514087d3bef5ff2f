/*
 * Lists authors with their name and portrait, filters them by text, and implements SectionIndexer
 * so a fast-scroll bar can jump by initial letter. The visible list m_lstAuthor is the caller's
 * own list and filter changes it in place. m_backListAuthor is a snapshot copied once in the
 * constructor, and every filter searches that snapshot. UpdateSections rebuilds the section
 * letters from the visible rows, so it must run after every change to m_lstAuthor, and
 * getPositionForSection resolves indexes against that same string. Portraits load through
 * SisunApplication.ImageViewLoadBitmap, with the file name built from the author's "id".
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talvolin.app.sisunapp.Common.APIConstants;
import com.talvolin.app.sisunapp.R;
import com.talvolin.app.sisunapp.SisunApplication;
import com.talvolin.app.sisunapp.util.DHStringMatcher;
import com.talvolin.commonlibs.libs.network.JSONConvert;
import com.talvolin.commonlibs.libs.network.KWHttpUrlConnection2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchAuthorAdapter extends BaseAdapter implements SectionIndexer {
    public final String TAG = SearchAuthorAdapter.class.getSimpleName();
    private Context m_context = null;
    /**
     * Candidate section characters; the order here is the order in which sections appear.
     */
    private String DEF_SECTION_STRARRAY = "ABCDEFGHIJKLMNOPQRSTUVWXYZㄱㄲㄴㄷㄸㄹㅁㅂㅃㅅㅆㅇㅈㅉㅊㅋㅌㅍㅎ";
    /**
     * Holds only the candidate characters that at least one visible author starts with, one
     * character per section.
     */
    private String mSections = "";
    private List<Map<String, Object>> m_lstAuthor = null;
    private List<Map<String, Object>> m_backListAuthor = null;
    private List<AsyncTask> m_listTask = new ArrayList<>();

    public SearchAuthorAdapter(Context c, List<Map<String, Object>> strAuthor) {
        this.m_context = c;
        if(strAuthor == null)
            m_lstAuthor = new ArrayList<>();
        else
            m_lstAuthor = strAuthor;

        // The snapshot is a separate list, so filter can clear m_lstAuthor without losing the data
        // it restores from.
        m_backListAuthor = new ArrayList<>();
        m_backListAuthor.addAll(m_lstAuthor);

        // build the section index from the authors' initial letters
        UpdateSections();
    }

    /**
     * Each letter scans the authors until one matches, so the worst case is 45 × n matches.
     * filter() calls this, so sections follow the filtered list.
     */
    public void UpdateSections() {
        StringBuilder nsbBuilder = new StringBuilder();
        for(int i=0;i<DEF_SECTION_STRARRAY.length(); i++) {
            for(int j=0; j< this.getCount(); j++) {
                Map<String, Object> itemData = m_lstAuthor.get(j);
                String strChoseong = (String) itemData.get("author_name");
                // Names of length zero are skipped, but "author_name" must not be null or length()
                // throws.
                if (strChoseong.length() != 0)
                    if (DHStringMatcher.match(String.valueOf(strChoseong.charAt(0)), String.valueOf(DEF_SECTION_STRARRAY.charAt(i)))) {
                        // Each letter is added at most once, on its first matching author, so
                        // sections follow the order of DEF_SECTION_STRARRAY and not the order of
                        // the list.
                        nsbBuilder.append(String.valueOf(DEF_SECTION_STRARRAY.charAt(i)));
                        break;
                    }
            }
        }
        mSections = nsbBuilder.toString();
    }

    @Override
    public int getCount() {
        return m_lstAuthor.size();
    }

    @Override
    public Object getItem(int arg0) {
        return m_lstAuthor.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;

        // Only a new row is inflated and given a holder; a recycled row reads its holder back from
        // the tag.
        if(arg1 == null)
        {
            // For performance reasons, we only inflate the view for the first
            // elements in the Listview. The rest of the Views are re-used
            arg1 = ((LayoutInflater) m_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_author, null);
            holder = new ViewHolder();
            holder.m_tvAuthor = (TextView) arg1.findViewById(R.id.m_tvUserName);
            holder.m_ivAuthor = (ImageView)arg1.findViewById(R.id.m_ivAuthor);
            arg1.setTag(holder);
        } else {
            try {
                holder = (ViewHolder) arg1.getTag();
            } catch (Exception e) {
                holder = null;
            }
        }

        Map<String, Object> item = m_lstAuthor.get(arg0);
        holder.m_tvAuthor.setText((String) item.get("author_name"));

        String strTemp = (String)item.get("id");
        // The picture is cleared only when the row now shows a different author id, so rebinding
        // the same author keeps its image. "id" must be a non-null String.
        if(strTemp.compareTo(holder.m_strAuthorDBID) != 0) {
            holder.m_ivAuthor.setImageBitmap(null);
        }
        holder.m_strAuthorDBID = strTemp;
        holder.m_strFID = "AUTHOR_" + holder.m_strAuthorDBID;
        String strLoadUrl = String.format(APIConstants.API_AUTHOR_IMAGE, holder.m_strAuthorDBID);
        // For id "7" the cached file name is "AUTHOR_7.jpg"; the same id fills the image URL
        // format.
        String strFilename ="AUTHOR_" + holder.m_strAuthorDBID + ".jpg";
        holder.m_ivAuthor.setTag(R.id.contentid, strTemp);
        holder.m_ivAuthor.setTag(R.id.directory, "Display_Image");
        holder.m_ivAuthor.setTag(R.id.filename, strFilename);
        KWHttpUrlConnection2 loadtask = new KWHttpUrlConnection2(m_context, strLoadUrl, KWHttpUrlConnection2.HTTPMETHOD.GET);
        SisunApplication.ImageViewLoadBitmap("Display_Image", strFilename, holder.m_ivAuthor, loadtask);

        return arg1;
    }

    @Override
    public Object[] getSections() {
        // Each section character becomes its own one-character String for the fast-scroll labels.
        String[] authors = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            authors[i] = String.valueOf(mSections.charAt(i));

        return authors;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first author whose initial matches the section
        // letter, or 0 if none matches.
        int position = 0;
        for(int i=0; i< this.getCount(); i++) {
            Map<String, Object> itemData = m_lstAuthor.get(i);
            String strChoseong = (String) itemData.get("author_name");
            if (strChoseong.length() != 0)
                if (DHStringMatcher.match(String.valueOf(strChoseong.charAt(0)), String.valueOf(mSections.charAt(section)))) {
                    position = i;
                    break;
                }
        }
        // Logs every lookup, once per call.
        Log.d("SECTION CHECK", "SECTION"+section + "=>" + position);
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {

        return 0;
    }

    /**
     * The query and the names are both lowercased before comparing. An empty query restores the full
     * snapshot.
     */
    public void filter(String charText) {
        // Both the query and the names are lowercased with the default locale. For example, "kim"
        // matches "Kim Soo".
        charText = charText.toLowerCase(Locale.getDefault());
        // m_lstAuthor is the caller's list, so clearing it also empties the list the caller passed
        // in.
        m_lstAuthor.clear();
        if (charText.length() == 0) {
            m_lstAuthor.addAll(m_backListAuthor);
        } else {
            for (Map<String, Object> item : m_backListAuthor) {
                String strAuthor = JSONConvert.getValue(item, "author_name");
                if (strAuthor.toLowerCase(Locale.getDefault()).contains(charText)) {
                    m_lstAuthor.add(item);
                }
            }
        }
        // Sections are rebuilt before notifying, so the fast-scroll letters match the filtered
        // rows when the list redraws.
        UpdateSections();
        notifyDataSetChanged();
    }
    private synchronized void addWorkTask(AsyncTask task) {
        m_listTask.add(task);
    }

    private synchronized void RemoveTask(AsyncTask task) {
        m_listTask.remove(task);
    }

    /**
     * Cancels and forgets every tracked task before registering the new one, all under the
     * adapter's lock.
     */
    private synchronized void CancelAllAndAddTask(AsyncTask task) {
        CancelAllTask();
        m_listTask.add(task);
    }

    private void CancelAllTask() {
        synchronized(this) {
            for(int i=0; i< m_listTask.size(); i++)
            {
                try
                {
                    // Exceptions from cancel are swallowed so one failing task does not stop the
                    // rest from being cancelled.
                    m_listTask.get(i).cancel(true);
                } catch(Exception e) {

                }
            }
            m_listTask.clear();
        }
    }

    public static class ViewHolder {
        /**
         * Starts as "" so the first bind always counts as a different author and clears the
         * picture.
         */
        public String m_strAuthorDBID = "";
        public TextView m_tvAuthor = null;
        public ImageView m_ivAuthor = null;
        public String m_strFID = "";
    }
}
