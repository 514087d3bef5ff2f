/*
 * Callback fired when a KWHttpUrlConnection2AsyncTask finishes with its connection.
 */
package com.talvolin.commonlibs.libs.network;

public interface IKWHttpUrlConnectionListener 
{
	public void onCommFinished(KWHttpUrlConnection2AsyncTask task, KWHttpUrlConnection2 connection);
}
