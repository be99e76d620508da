/*
 * Listener asked to change an order count for a given layout type.
 */
package com.syvaria.ying.callback;

public interface IOrderCallBack {
	public void changeOrderCount(int layoutType);
}
