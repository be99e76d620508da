// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from the app's own calls:
// just the members the app uses, with the plainest behaviour that lets its code run.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public int errCode;

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}
}
