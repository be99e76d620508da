/*
 * Listener receiving info id, count, type, name and phone in one call.
 */
package com.syvaria.ying.callback;

public interface IContactCallback {
	public void onClick(int infoId, int count, int type, String name,
			String phone);
}
