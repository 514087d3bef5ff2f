/*
 * Reports whether Wi-Fi or mobile data is both available and connected, using
 * ConnectivityManager.getNetworkInfo for that type. Each method returns false when the service is
 * missing or the check throws, for example when getNetworkInfo returns null because the device
 * lacks that network type.
 */
package com.talvolin.commonlibs.libs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static boolean IsWifiAvailable(Context context) {
		boolean retVal = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		try {
			int connectivity = ConnectivityManager.TYPE_WIFI;
			NetworkInfo info = cm.getNetworkInfo(connectivity);

			retVal = info.isAvailable() && info.isConnected();
		} catch (Exception e) {
			retVal = false;
		}

		return retVal;
	}

	public static boolean Is3GAvailable(Context context) {
		boolean retVal = true;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}

		try {
			int connectivity = ConnectivityManager.TYPE_MOBILE;
			NetworkInfo info = cm.getNetworkInfo(connectivity);

			retVal = info.isAvailable() && info.isConnected();
		} catch (Exception e) {
			retVal = false;
		}

		return retVal;
	}

}
