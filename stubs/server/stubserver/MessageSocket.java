/*
 * Stand-in for the app's push-message server at app.server.example:10099 (Apache MINA, Java-object
 * serialization codec, the same chain as mina/MinaClient: keep-alive before the codec). A session is
 * bound to the uid of the first InfoBean the app writes; on each "1" heartbeat the server pushes that
 * user's undelivered messages as one byte[] of UTF-8 ListMsgInfo XML (Store.push).
 */
package stubserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import com.syvaria.ying.bean.InfoBean;
import com.syvaria.ying.mina.KeepAliveFilterFactory;

final class MessageSocket extends IoHandlerAdapter {

	private static final String UID = "uid";
	private final Store store;

	private MessageSocket(Store store) {
		this.store = store;
	}

	static void start(Store store) throws IOException {
		NioSocketAcceptor acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("keepAlive", new KeepAliveFilter(new KeepAliveFilterFactory(), IdleStatus.BOTH_IDLE));
		acceptor.getFilterChain().addLast("codec",
				new ProtocolCodecFilter(new ObjectSerializationCodecFactory(ReplacementServer.class.getClassLoader())));
		acceptor.setHandler(new MessageSocket(store));
		acceptor.bind(new InetSocketAddress(InetAddress.getByName("app.server.example"), 10099));
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		if (message instanceof InfoBean) {
			String uid = ((InfoBean) message).getUid();
			if (uid != null && uid.matches("\\d+")) {
				session.setAttribute(UID, Integer.valueOf(uid));
			} else {
				session.removeAttribute(UID); // "" before anyone has logged in: nothing to push
			}
		} else if ("1".equals(message) && session.getAttribute(UID) != null) {
			byte[] push = store.push((Integer) session.getAttribute(UID));
			if (push != null) {
				session.write(push);
			}
		}
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		// The app closes with SO_LINGER 0 (a reset) and reconnects on its next tick.
		session.closeNow();
	}
}
