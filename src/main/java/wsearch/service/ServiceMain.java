/*
 * Starts the search service. The properties file named by the first argument, or
 * wsearch.properties by default, serves as both the log configuration and the service settings.
 * After that come the license calls and a TCP listener. Settings are published in the static
 * config field before the listener starts, so handlers can read them. Any failed step logs an
 * error and returns without binding.
 */
package wsearch.service;

import org.apache.mina.common.IoAcceptor;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.SocketAcceptor;
import org.apache.mina.transport.socket.nio.SocketAcceptorConfig;

import gcen.lic.LProperties;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import wsearch.service.codec.PacketDecoder;
import wsearch.service.codec.PacketEncoder;
import wsearch.service.handler.RequestDispatcher;
import wsearch.service.handler.ServiceHandler;

public class ServiceMain {

	private static Logger log = Logger.getLogger(ServiceMain.class);
	
	public static ServiceConfig config = null;
	
	static {
		// Runs when the class loads, before main, so everything started from here sees the Korean
		// default locale.
		Locale.setDefault(Locale.KOREAN);
	}

	public static void main(String args[]) throws IOException {
		String propFileName = null;
		if (args != null && args.length>0)
			propFileName = args[0];
		else
			propFileName = "wsearch.properties";
		
		PropertyConfigurator.configure(propFileName);
		log.info("SERVICE STARTUP : " + Calendar.getInstance().getTime() + " : " + propFileName);
        
        log.info("Service version : 20110602");
        log.info("Packet version : 20090616");
		
		ServiceConfig cfg = ServiceConfig.loadFromFile(propFileName);
		if (cfg == null) {
			log.error("load failed : " + propFileName);
			return;
		}
		
		config = cfg;
		
		// The license file name is fixed; each of the three calls below must return true, or
		// startup stops.
		if (! LProperties.load("wsearch.key")) {
			log.error("Invalid license key.\n");
			return;
		}

		if (! LProperties.c("WSearch")) {
			log.error("Incorrect license informations. engine type.\n");
			return;
		}

		if (! LProperties.c()) {
			log.error("Incorrect license informations. system address.\n");
			return;
		}
		
		log.info("License site : " + LProperties.e());
		
		RequestDispatcher disp = new RequestDispatcher();
		
		// Ten I/O processors, with work run on a cached thread pool that grows with demand.
		IoAcceptor acc = new SocketAcceptor(10, Executors.newCachedThreadPool());
		SocketAcceptorConfig acceptorConfig = (SocketAcceptorConfig) acc.getDefaultConfig();
		acceptorConfig.setReuseAddress(true);
		
		// Every session's bytes pass through this codec, so the handler receives decoded messages
		// and its replies are encoded on the way out.
		acceptorConfig.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PacketEncoder(), new PacketDecoder()));
		
		ServiceHandler handler = new ServiceHandler(disp);
		// A listen port of 0, as when service.port is missing, makes the system pick a free port,
		// while the log line below still prints 0.
		acc.bind(new InetSocketAddress(cfg.getListenPort()), handler);
		
		log.info("listening on port : " + cfg.getListenPort());
		
	}	
	
}
