/*
 * Groups the callback interfaces that adapters use to report item clicks, scrolling and comment
 * actions.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

import android.view.View;

public class ISisunListener
{
    public interface ISisunListAdapterListener
    {
        void onSisunItemClick(View v, Object object);
    }

    public interface ISisunListScrollListener
    {
        void onSisunScrollStateChanged(int scrollState);
        void onSisunScroll(boolean isScrollUpDirection);
    }

    public interface IRefCommentListener
    {
        /**
         * CommentListAdapter sends nAction 0 edit, 1 confirm, 2 delete, 3 cancel.
         */
        void onCommentRegClick(View v, Object object, int nAction);
    }
}
