// Stand-in for the XIGNCODE anti-cheat engine (a host under licence). Its licence check always refuses,
// so the engine never starts and every other call is refused.
package com.wellbia.xigncode;

import android.app.Activity;

public class XigncodeClient {
	public static final int E_LICENSE_REFUSED = 1;

	private static final XigncodeClient sInstance = new XigncodeClient();

	public static XigncodeClient getInstance() {
		return sInstance;
	}

	public int initialize(Activity activity, String license, String option, XigncodeClientSystem.Callback callback) {
		return E_LICENSE_REFUSED;
	}

	private IllegalStateException notStarted() {
		return new IllegalStateException("XIGNCODE is not initialized");
	}

	public void setUserInfo(String userInfo) {
		throw notStarted();
	}

	public String getCookie() {
		throw notStarted();
	}

	public String getCookie2(String seed) {
		throw notStarted();
	}

	public void onPause() {
		throw notStarted();
	}

	public void onResume() {
		throw notStarted();
	}

	public void cleanup() {
		throw notStarted();
	}
}
