/*
 * Sets up MINA's keepalive filter with a fixed 30-second interval and a 25-second reply timeout,
 * watching both-idle sessions. On a timeout it calls ExceptionHandler, which closes the session.
 */
package com.syvaria.ying.mina;

import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 发送心跳的时间间隔（INTERVAL = 30）秒 心跳回复超时时间（TIMEOUT = 25）秒
 */
public class KeepAliveFilterInDa extends KeepAliveFilter {

	private static final int INTERVAL = 30;
	private static final int TIMEOUT = 25;

	public KeepAliveFilterInDa(KeepAliveMessageFactory messageFactory) {
		super(messageFactory, IdleStatus.BOTH_IDLE, new ExceptionHandler(), INTERVAL, TIMEOUT);
	}

	public KeepAliveFilterInDa() {
		super(new KeepAliveFilterFactory(), IdleStatus.BOTH_IDLE, new ExceptionHandler(), INTERVAL, TIMEOUT);
		// Only the no-argument form does this. It stops idle events from being passed on to later
		// filters and the handler.
		setForwardEvent(false);
	}
}
