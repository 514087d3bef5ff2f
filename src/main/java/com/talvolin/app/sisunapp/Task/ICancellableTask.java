/*
 * Contract for a background job with Params, Result, cancel and cleanup hooks.
 */
package com.talvolin.app.sisunapp.Task;

public interface ICancellableTask<Params, Result>
{
	abstract void doCancel();
	abstract Result doInBackground(Params... paramArgs);
	abstract void doCleanup();
}
