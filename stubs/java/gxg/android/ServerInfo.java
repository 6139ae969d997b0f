/* Stand-in for SK's GXG network library (see GXGNet): a server's address. */
package gxg.android;

public class ServerInfo {
	final String ip;
	final int port;

	public ServerInfo(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}
}
