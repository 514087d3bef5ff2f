/*
 * Loader that turns drawable resource names into resource ids off the main thread, keeping the
 * order of the names.
 */
package com.talvolin.app.sisunapp.Task;

import android.content.Context;
import android.content.res.Resources;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

public class ResourceIdReadTaskLoader extends AsyncTaskLoader<List<Integer>> {
    String[] m_strResourceNames;
    Context  m_context;
    public ResourceIdReadTaskLoader(Context context, String[] strResourceNames) {
        super(context);

        m_context          = context;
        m_strResourceNames = strResourceNames;
    }

    @Override
    public List<Integer> loadInBackground() {
        List<Integer> listID = new ArrayList<>();

        try {
            // A null array or a failing lookup throws; it is printed and the ids gathered so far
            // are returned, so the list can be shorter than the input.
            for (String strResourceName: m_strResourceNames) {
                listID.add(getResID(strResourceName, m_context));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return listID;
    }

    public int getResID(String resName, Context context) {
        Resources resource = context.getResources();
        // Looks the name up among drawables of the application's own package; a name with no such
        // drawable gives 0.
        return resource.getIdentifier(resName, "drawable", context.getApplicationContext().getPackageName());
    }

}
