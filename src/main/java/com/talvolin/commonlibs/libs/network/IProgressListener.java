/*
 * Callback reporting a result code, a message and a total size during progress.
 */
package com.talvolin.commonlibs.libs.network;

public interface IProgressListener 
{
	public void onProgress(int nResultCode, String strMsg, long totalSize);
}
