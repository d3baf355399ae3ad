// Stand-in for Google Play's in-app billing helper and store (a host; not served). Setup succeeds; the store
// answers unpaid: nothing is owned and every purchase flow fails. Only a test's own call to addOwnedPurchase
// puts an owned purchase into it.
package com.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final String ITEM_TYPE_INAPP = "inapp";

	private final List<Purchase> mOwned = new ArrayList<Purchase>();
	private boolean mDebugLog = false;
	private boolean mDisposed = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * The context and public key are ignored here, while the real helper keeps both.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void addOwnedPurchase(Purchase purchase) {
		mOwned.add(purchase);
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		checkNotDisposed();
		// The listener is answered at once on the calling thread. The real helper first binds to
		// the Play billing service and answers once connected.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup done"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		checkNotDisposed();
		// The result is delivered synchronously. The real helper queries on a background thread
		// and posts the result back.
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory answered"), new Inventory(mOwned));
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		checkNotDisposed();
		logDebug("Not paid: " + sku);
		// No Play purchase screen is started.
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
	}

	// The stand-in starts no purchase activity, so no activity result is its own.
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		checkNotDisposed();
		if (mOwned.remove(purchase)) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed: " + purchase.getSku()));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Not owned: " + purchase.getSku()));
		}
	}

	public void dispose() {
		mDisposed = true;
	}

	private void checkNotDisposed() {
		if (mDisposed) throw new IllegalStateException("The helper is disposed");
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d("IabHelper", msg);
	}
}
