// Stand-in for the Adbert ad tracker (a host): it logs the install report it would send.
package com.adbert;

import android.content.Context;
import android.util.Log;

public class AdbertTrace {
	public static void send(Context context, String appId, String appKey) {
		Log.i("AdbertTrace", "install of " + context.getPackageName() + " for app " + appId + " key " + appKey);
	}
}
