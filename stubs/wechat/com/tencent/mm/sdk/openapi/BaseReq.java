// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), written from the app's own calls:
// just the members the app uses, with the plainest behaviour that lets its code run.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public String transaction;

	public abstract int getType();
}
