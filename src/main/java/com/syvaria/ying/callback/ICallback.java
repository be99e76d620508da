/*
 * Single-method listener that reports an integer type code to its implementer.
 */
package com.syvaria.ying.callback;

public interface ICallback {
	public void onClick(int type);
}
