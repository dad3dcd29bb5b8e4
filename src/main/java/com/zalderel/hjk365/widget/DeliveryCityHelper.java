package com.zalderel.hjk365.widget;

import android.content.Context;

import com.zalderel.hjk365.base.ResponseData;

/**
 * Stores the "get_delivery_city" reply received by MainService in the region tables, the same way
 * DestinationDialog does for its own request.
 */
public class DeliveryCityHelper {

	public static void handleResponse(Context context, ResponseData responseData) {
		DestinationDialog.saveDeliveryCities(context, responseData);
	}
}
