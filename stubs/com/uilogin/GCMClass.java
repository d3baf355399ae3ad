// Stand-in for the login SDK's push registration (a host): it logs the user and this device's
// registration id that it would send to the publisher's push server.
package com.uilogin;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

public class GCMClass {
	private final Context mContext;
	private final String mUserId;

	public GCMClass(Context context, String userId) {
		mContext = context;
		mUserId = userId;
	}

	public void GetRegisterIDtoCayennArk() {
		Log.i("GCMClass", "user " + mUserId + " registration id " + GCMRegistrar.getRegistrationId(mContext));
	}
}
