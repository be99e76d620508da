package com.syvaria.ying.mina;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler;

public class ExceptionHandler implements KeepAliveRequestTimeoutHandler {

	/**
	 * Closes the session when a keepalive timeout occurs.
	 * 
	 * @param filter The {@link KeepAliveFilter} instance.
	 * @param session The session that will be closed.
	 */	
	public void keepAliveRequestTimedOut(final KeepAliveFilter filter,
			final IoSession session) throws Exception {
		System.out.println("keepalive exception handler, session will be closed");
		session.close(true);
	}
}
