// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from the app's own calls:
// just the members the app uses, with the plainest behaviour that lets its code run.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Hands out an IWXAPI that keeps the registered app id and records each sent request in
 * {@link #lastReq}. No WeChat app answers, so handleIntent finds nothing to dispatch.
 */
public class WXAPIFactory {

	/** The request most recently passed to sendReq by any IWXAPI from this factory. */
	public static volatile BaseReq lastReq;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		String appId;

		Api(String appId) {
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			return false;
		}

		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}
	}
}
