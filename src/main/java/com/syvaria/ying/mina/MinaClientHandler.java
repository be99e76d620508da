/*
 * Receives MINA events for the client connection and passes each received object to an Android
 * Handler as the obj of a new Message. Objects that arrive before a Handler is set are dropped.
 */
package com.syvaria.ying.mina;

import android.os.Handler;
import android.os.Message;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {

	private Handler mhandler;
	
	public Handler getHandler() {
		return mhandler;
	}

	public void setHandler(Handler handler) {
		mhandler = handler;
	}

	public void messageReceived(IoSession session, Object object) throws Exception {
		if (mhandler !=null){
			Message msg = new Message();
			msg.obj = object;
			mhandler.sendMessage(msg);
		}
	}

	public void messageSent(IoSession session, Object message) throws Exception {
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		
		super.exceptionCaught(session, cause);
		
		// Clearing the client singleton here makes the next getInstance open a fresh connection.
		MinaClient.mSocketConnect = null;
		
		session.close(true);
		
		System.out.println("client mina excpetion caught ============");
		
	}

}
