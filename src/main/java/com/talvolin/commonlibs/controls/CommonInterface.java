/*
 * Groups callback interfaces: a click callback that receives the clicked view and its dialog, a
 * key callback whose boolean result tells Android whether the key was consumed, and a
 * progress-dialog listener with show, update and hide variants.
 */
package com.talvolin.commonlibs.controls;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

public class CommonInterface 
{
	public static interface CommonDialog_onClick
	{
		public void CommonDialog_onClick(View v, Dialog dlg);
	}
	
	public static interface CommonDialog_onKey
	{
		public boolean CommonDialog_onKey(DialogInterface dialog, int keyCode, KeyEvent event);
	}
	
    public static interface CustomProgressDialogListener 
    {
    	public void CustomProgressDialog_Show(String strMsg);
    	public void CustomProgressDialog_Show(String strMsg, long nTag1);
    	public void CustomProgressDialog_Ing(String strMsg, long nTag1);
    	public void CustomProgressDialog_Hide(String strMsg);
    	public void CustomProgressDialog_Hide(int nTag1);
    	public void CustomProgressDialog_Hide();
    }
}
