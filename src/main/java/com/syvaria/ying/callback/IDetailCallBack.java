/*
 * Listener passing a type code and a bid value in one call.
 */
package com.syvaria.ying.callback;

public interface IDetailCallBack {
	public void click(int type, int bid);
}
