package ch.garrimex.tools.var;

import java.net.InetAddress;
import java.util.logging.Logger;

public class NetTools {

	private static final Logger LOGGER = Logger.getLogger(NetTools.class.getName());
	
	/*
	 * Returns the host name of the local machine.
	 */
	public static String getHostName() {
		try {
			// Any failure, such as an unresolvable local host, is rethrown unchecked with the
			// cause attached.
			String hostName = InetAddress.getLocalHost().getHostName();
			return hostName;
		} catch (Throwable t) {
			throw new RuntimeException("failed to get host name", t);
		}
	}

	/*
	 * Returns the ip address of the local machine.
	 */
	public static String getIp() {
		try {
			String ip = InetAddress.getLocalHost().getHostAddress();
			return ip;
		} catch (Throwable t) {
			throw new RuntimeException("failed to get ip", t);
		}
	}
}
