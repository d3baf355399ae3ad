// Stand-in for Google Play's in-app billing helper (a host; not served): the purchases the store says are owned.
package com.android.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new LinkedHashMap<String, Purchase>();

	Inventory(List<Purchase> owned) {
		for (Purchase purchase : owned) {
			mPurchaseMap.put(purchase.getSku(), purchase);
		}
	}

	// The store sells in-app products only, no subscriptions
	public List<String> getAllOwnedSkus(String itemType) {
		if (!IabHelper.ITEM_TYPE_INAPP.equals(itemType)) return new ArrayList<String>();
		return new ArrayList<String>(mPurchaseMap.keySet());
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
