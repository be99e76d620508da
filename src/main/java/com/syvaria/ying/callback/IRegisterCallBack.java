/*
 * Listener with separate ok and cancel methods, one for each outcome.
 */
package com.syvaria.ying.callback;

public interface IRegisterCallBack {

	public void ok();

	public void cancel();
}
