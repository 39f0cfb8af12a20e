/*
 * Connects the network layer to RequestDispatcher: each received message is cast to
 * ReceivedPacket, handed to the shared dispatcher, and the reply is written back on the same
 * session. A session is closed at creation when the license check fails, after 20 seconds with
 * neither reads nor writes, and when an exception reaches exceptionCaught.
 */
package wsearch.service.handler;

import org.apache.mina.common.IdleStatus;
import org.apache.mina.common.TrafficMask;
import org.apache.mina.common.IoSession;
import org.apache.mina.common.IoHandlerAdapter;

import gcen.lic.LProperties;

import org.apache.log4j.Logger;

import wsearch.service.protocol.BasePacket;
import wsearch.service.protocol.ReceivedPacket;

/**
 * IoHandler of the search service.
 * Extend IoHandlerAdapter class.
 *
 */
public class ServiceHandler extends IoHandlerAdapter {

	private static Logger LOG = Logger.getLogger(ServiceHandler.class);

	/**
	 * Set once by the constructor; every session handled here shares this dispatcher and its
	 * static data.
	 */
	private RequestDispatcher dispatcher = null;

	/**
	 * Constructor.
	 *
	 */
	public ServiceHandler(RequestDispatcher dispatcher) {

		LOG.debug("construct IoHandler");
		this.dispatcher = dispatcher;
	}


	@Override
	public final void sessionClosed(final IoSession session) {
		LOG.debug("enter sessionClosed");
	}

	@Override
	public final void messageSent(final IoSession session, final Object message) {
		LOG.debug("enter messageSent");
	}

	@Override
	public final void messageReceived(final IoSession session, final Object message) {
		LOG.debug("enter messageReceived");

		// A message of any other type fails this cast, and the exception goes to exceptionCaught,
		// which closes the session.
		ReceivedPacket request = (ReceivedPacket) message;

		if (LOG.isDebugEnabled()) {
			LOG.debug("Request = " + request);
			LOG.debug("Request Body = " + request.getBody());
		}

		BasePacket response = this.dispatcher.process(request);

		session.write(response);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Response = " + response);
		}
	}

	@Override
	public final void exceptionCaught(final IoSession session, final Throwable cause) {
		// Close the connection if an exception is raised.
		LOG.error("enter exceptionCaught : " + cause.getLocalizedMessage(), cause);

		session.close();
	}

	@Override
	public final void sessionCreated(final IoSession session) {
		// Check licensed client
		if (!LProperties.isLicensed()) {
			LOG.debug("license limit...");
			session.close();
			return;
		}

		LOG.debug("enter sessionCreated");
		// set idle 20 sec
		session.setIdleTime(IdleStatus.BOTH_IDLE, 20);
	}

	@Override
	public final void sessionOpened(final IoSession session) {
		LOG.debug("enter sessionOpened");
		// Enables both reading and writing on the new session.
		session.setTrafficMask(TrafficMask.ALL);
	}

	@Override
	public final void sessionIdle(final IoSession session, final IdleStatus status) {
		LOG.debug("enter sessionIdle");
		// Disconnect an idle client
		session.close();
	}
}
