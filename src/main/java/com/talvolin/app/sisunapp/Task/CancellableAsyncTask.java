package com.talvolin.app.sisunapp.Task;

import android.os.AsyncTask;

/**
 * An AsyncTask that can be cancelled through ICancellableTask. doCleanup runs when the task is
 * cancelled.
 */
public abstract class CancellableAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result>
        implements ICancellableTask<Params, Result> {

    @Override
    public abstract Result doInBackground(Params... paramArgs);

    @Override
    public void doCancel() {
        cancel(true);
    }

    @Override
    public void doCleanup() {
    }

    @Override
    protected void onCancelled() {
        doCleanup();
    }
}
