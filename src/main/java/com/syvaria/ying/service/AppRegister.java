/*
 * Each broadcast routed to this receiver creates an IWXAPI through WXAPIFactory and registers the
 * app ID with it; nothing is kept between broadcasts.
 */
package com.syvaria.ying.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
		wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
