/*
 * Holds one shared MINA TCP connection to the server. A static block sets up the connector with a
 * 15-second connect timeout, the keepalive filter and Java object serialization. getInstance opens
 * the connection on its first call and blocks until the connect attempt ends. The session,
 * connector and handler are static, so every instance and the static close and isConnected share
 * one connection. Objects received on it reach whichever Android Handler was given to setHandler.
 */
package com.syvaria.ying.mina;

import android.os.Handler;

import java.net.InetSocketAddress;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient {

	public static MinaClient mSocketConnect = null;
	private static int SERVER_PORT = 10099;
	private static IoSession mSession;
	private static MinaClientHandler clientHandler = new MinaClientHandler();
	private static NioSocketConnector connector = new NioSocketConnector();
	private static DefaultIoFilterChainBuilder filterChain = connector.getFilterChain();

	static {
		connector.setConnectTimeoutMillis(15000);
		connector.setConnectTimeoutCheckInterval(10000);
		// A linger of zero makes a close reset the socket at once instead of waiting to flush
		// unsent data.
		connector.getSessionConfig().setSoLinger(0);
		filterChain.addLast("keepAlive", new KeepAliveFilterInDa());
		filterChain.addLast("codec", new ProtocolCodecFilter(new ObjectSerializationCodecFactory()));
	}

	private MinaClient() {
		this.initConnect();
	}

	public static MinaClient getInstance() {

		// Building the instance connects synchronously, so this first call can block for up to the
		// connect timeout.
		if (mSocketConnect == null) {
			mSocketConnect = new MinaClient();
		}

		return mSocketConnect;
	}

	private void initConnect() {
		
		connector.setHandler(clientHandler);
		
		ConnectFuture future = connector.connect(new InetSocketAddress("app.server.example", SERVER_PORT));
		// getSession rethrows a failed or timed-out connect. The catch then leaves mSession null,
		// so isConnected reports false and write returns -1.
		future.awaitUninterruptibly();
		try {
			mSession = future.getSession();
		} catch (Exception e) {
			mSession = null;
			mSocketConnect = null;
			e.printStackTrace();
		}
	}

	public void setHandler(Handler handler) {
		if (clientHandler != null) {
			clientHandler.setHandler(handler);
		}
	}

	/**
	 * Does nothing unless a session is connected. The singleton is cleared after the close, so the
	 * next getInstance builds a new connection.
	 */
	public static void close() {
		if (mSession != null && mSession.isConnected()) {
			try {
				mSession.close(true);
				mSocketConnect = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isConnected(){
		boolean bFlg = false;
		// Any exception thrown during the check is swallowed and reported as not connected.
		try {
			if (mSession!=null) {
				bFlg = mSession.isConnected();				
			}			
		} catch (Exception e) {
		}
				
		return bFlg;
	}

	/**
	 * Returns 1 when written, -1 without a session, -2 on a write error
	 * and -4 when the session is closing or disconnected.
	 */
	public int write(Object obj) {
		
		int nRet = -1;
		
		// With no session, the singleton is also cleared, so the next getInstance call tries to
		// connect again.
		if (mSession==null){

			mSocketConnect = null;
			nRet = -1;
			
		}else if (null != mSession) {
			
			try {
				// A session that is already closing is rejected with -4 even while it still
				// reports connected.
				if (!mSession.isClosing() && mSession.isConnected()) {
					// MINA queues this write asynchronously, so 1 means the object was accepted
					// for sending, not delivered.
					mSession.write(obj);
					nRet = 1;
				}
				else{
					nRet = -4;					
				}
			} catch (Exception e) {
				
				System.out.println("服务端连接异常...");
				nRet = -2;
				
			}
			
		} else {
			
			System.out.println("服务端未开启...");
			nRet = -3;
			
		}
		
		return nRet;
	}
}
