package com.syvaria.ying.callback;

public interface ISendCallback {
	/**
	 * Passes the user id, real name and business type of the user to message.
	 */
	public void onClick(int uid, String rname, int pbusiness);
}
