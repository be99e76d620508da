/*
 * Listener reporting an id together with a flag saying whether it is deleted.
 */
package com.syvaria.ying.callback;

public interface IDelHistoryMsgCallback {
	public void onClick(int id, boolean bDelete);
}
