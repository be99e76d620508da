/*
 * Listener whose only method, next, signals moving on without passing data.
 */
package com.syvaria.ying.callback;

public interface ICompanyCallback {
    public void next();
}
