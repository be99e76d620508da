package com.syvaria.ying.mina;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;

/**
 * 心跳消息工厂。The keepAlive filter sits before the codec, so the heartbeat is raw bytes:
 * the ping is the 4 ASCII bytes "PING", the pong "PONG". The server uses this same class.
 */
public class KeepAliveFilterFactory implements KeepAliveMessageFactory {

	private static final byte[] PING = { 'P', 'I', 'N', 'G' };
	private static final byte[] PONG = { 'P', 'O', 'N', 'G' };

	public boolean isRequest(IoSession session, Object message) {
		return isBytes(message, PING);
	}

	public boolean isResponse(IoSession session, Object message) {
		return isBytes(message, PONG);
	}

	public Object getRequest(IoSession session) {
		return IoBuffer.wrap(PING.clone());
	}

	public Object getResponse(IoSession session, Object request) {
		return IoBuffer.wrap(PONG.clone());
	}

	// True when message is an IoBuffer whose remaining bytes are exactly these; the position is not moved.
	private static boolean isBytes(Object message, byte[] bytes) {
		if (!(message instanceof IoBuffer) || ((IoBuffer) message).remaining() != bytes.length) {
			return false;
		}
		byte[] remaining = new byte[bytes.length];
		((IoBuffer) message).duplicate().get(remaining);
		return Arrays.equals(remaining, bytes);
	}
}
