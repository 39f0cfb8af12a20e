package wsearch.service;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.mina.common.IoHandler;
import org.apache.mina.common.IoHandlerAdapter;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

import wsearch.service.codec.PacketDecoder;
import wsearch.service.codec.PacketEncoder;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.protocol.ReceivedPacket;

/**
 * Test helper: the search server as ServiceMain builds it, started behind its licence check (the
 * licence always refuses). The acceptor listens on 127.0.0.1 with the project's codec; the handler
 * passes each packet to RequestDispatcher.process and writes the reply.
 * main(properties) loads a configuration (e.g. wsearch.properties over SampleData's files) and
 * serves it on its service.port, for the client's tries.
 */
public final class LoopbackServer {

	private static RequestDispatcher sample;
	private static File props;

	/**
	 * The dispatcher loaded from SampleData (written into target/sample-data), once per JVM: its
	 * data objects are static, and a second load adds to them.
	 */
	public static synchronized RequestDispatcher sample() throws IOException {
		if (sample == null) {
			// props is set only here, so sampleConfig() before the first sample() call fails with
			// a NullPointerException on props.
			props = SampleData.write(new File("target", "sample-data"));
			sampleConfig();
			sample = new RequestDispatcher();
		}
		return sample;
	}

	/** Points ServiceMain.config and ServiceConfig's file tables at the sample data of sample(). */
	public static void sampleConfig() {
		ServiceMain.config = ServiceConfig.loadFromFile(props.getPath());
	}

	/** Binds the acceptor on 127.0.0.1:port (0 = any free port) and returns it. */
	public static SocketAcceptor bind(int port, IoHandler handler) throws IOException {
		SocketAcceptor acc = new SocketAcceptor();
		SocketAcceptorConfig cfg = acc.getDefaultConfig();
		// Address reuse lets a port held in TIME_WAIT by an earlier run be bound again at once.
		cfg.setReuseAddress(true);
		cfg.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PacketEncoder(), new PacketDecoder()));
		// With port 0 the system picks a free port; port() reads back the one it chose.
		acc.bind(new InetSocketAddress("127.0.0.1", port), handler);
		return acc;
	}

	/** The port an acceptor of bind() listens on. */
	public static int port(SocketAcceptor acc) {
		// bind() registers exactly one address; on an acceptor with none bound, next() throws
		// NoSuchElementException.
		return ((InetSocketAddress) acc.getManagedServiceAddresses().iterator().next()).getPort();
	}

	/** A handler that answers each packet with the dispatcher's reply. */
	public static IoHandler dispatching(final RequestDispatcher disp) {
		return new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession session, Object message) {
				// The cast holds only because the codec filter runs ahead of this handler; a raw
				// buffer here would throw ClassCastException and land in exceptionCaught.
				session.write(disp.process((ReceivedPacket) message));
			}

			@Override
			public void exceptionCaught(IoSession session, Throwable cause) {
				Logger.getLogger(LoopbackServer.class).error(cause, cause);
				// Any error closes the session, so a client waiting for a reply sees the stream
				// end instead of waiting.
				session.close();
			}
		};
	}

	public static void main(String[] args) throws IOException {
		String props = args.length > 0 ? args[0] : "wsearch.properties";
		// One properties file configures both log4j and ServiceConfig.
		PropertyConfigurator.configure(props);
		ServiceMain.config = ServiceConfig.loadFromFile(props);
		bind(ServiceMain.config.getListenPort(), dispatching(new RequestDispatcher()));
		Logger.getLogger(LoopbackServer.class).info("listening on 127.0.0.1:" + ServiceMain.config.getListenPort());
	}
}
