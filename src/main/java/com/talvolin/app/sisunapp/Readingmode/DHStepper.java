/*
 * Merges repeated process calls into one posted run of the task. Calls made while a post is
 * pending are dropped, and the flag clears before the task runs.
 */
package com.talvolin.app.sisunapp.Readingmode;

import android.view.View;

public class DHStepper {
    protected final View m_vPoster;
    protected final Runnable m_task;
    protected boolean m_bPending;

    public DHStepper(View v, Runnable task) {
        m_vPoster = v;
        m_task = task;
        m_bPending = false;
    }

    public void process() {
        if(!m_bPending) {
            m_bPending = true;
            m_vPoster.post(new Runnable() {
                @Override
                public void run() {
                    m_bPending = false;
                    m_task.run();
                }
            });
        }
    }

}
