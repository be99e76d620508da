// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from the app's own calls:
// just the members the app uses, with the plainest behaviour that lets its code run.
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		/** 2: send a message to WeChat (the app's onReq handles 3 and 4). */
		public int getType() {
			return 2;
		}
	}
}
