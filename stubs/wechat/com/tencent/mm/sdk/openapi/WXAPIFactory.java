// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from the app's own calls:
// just the members the app uses, with the plainest behaviour that lets its code run.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

/**
 * Hands out an IWXAPI that keeps the registered app id and records each sent request in
 * {@link #lastReq}. The WeChat app answers a request with an intent to the app; handleIntent hands
 * the answer it carries ({@link #EXTRA_ERR_CODE}) to the handler's onResp.
 */
public class WXAPIFactory {

	/** The int extra of WeChat's answering intent: the BaseResp error code. */
	public static final String EXTRA_ERR_CODE = "wx_resp_err_code";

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
			if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
				return false;
			}
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
			handler.onResp(resp);
			return true;
		}

		public boolean sendReq(BaseReq req) {
			lastReq = req;
			return true;
		}
	}
}
