package com.syvaria.ying.callback;

public interface ISendCallback {
	/**
	 * Here type is a String, unlike the int type in the other callbacks.
	 */
	public void onClick(int infoId, String type, int count);
}
