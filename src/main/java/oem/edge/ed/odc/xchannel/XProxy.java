/*
 * Listens on a free local port and relays each accepted connection, both ways, to a host taken
 * from the display setting and a port taken from portToConnect. createServerSocket must run first
 * and its socket be passed to begin, which blocks for as long as accepts succeed. Each connection
 * gets two copying threads that stop together.
 */
package oem.edge.ed.odc.xchannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The client side of the X channel: every connection made to the proxy's
 * listening socket is relayed, both ways, to the local X display.
 */
public class XProxy
{
	private int proxyPort = -1;
	private String cookie;
	private String display;
	private String portToConnect;
	private String passPhrase;

	public void begin(ServerSocket server)
	{
		String host = display.substring(0, display.lastIndexOf(":"));
		int port = Integer.parseInt(portToConnect.trim());
		try
		{
			while (true)
			{
				Socket client = server.accept();
				try
				{
					// If connecting to the display fails, only this client is closed and the loop
					// keeps accepting.
					Socket xServer = new Socket(host, port);
					relay(client, xServer);
					relay(xServer, client);
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
					client.close();
				}
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}
	public ServerSocket createServerSocket()
	{
		try
		{
			// Port 0 lets the system pick a free port; on failure null is returned and proxyPort
			// stays -1.
			ServerSocket server = new ServerSocket(0);
			proxyPort = server.getLocalPort();
			return server;
		}
		catch (IOException ioe)
		{
			return null;
		}
	}
	public int getProxyPort()
	{
		return proxyPort;
	}
	private void relay(final Socket from, final Socket to)
	{
		new Thread()
		{
			public void run()
			{
				byte[] buffer = new byte[8192];
				try
				{
					InputStream in = from.getInputStream();
					OutputStream out = to.getOutputStream();
					int count;
					while ((count = in.read(buffer)) != -1)
					{
						out.write(buffer, 0, count);
						out.flush();
					}
				}
				catch (IOException ioe)
				{
				}
				try
				{
					// Closing both sockets when one direction ends also ends the opposite thread,
					// because its blocked read then fails.
					from.close();
					to.close();
				}
				catch (IOException ioe)
				{
				}
			}
		}.start();
	}
	public void setCookie(String newCookie)
	{
		cookie = newCookie;
	}
	public void setDisplay(String newDisplay)
	{
		display = newDisplay;
	}
	public void setPassPhrase(String newPassPhrase)
	{
		passPhrase = newPassPhrase;
	}
	public void setPortToConnect(String newPortToConnect)
	{
		portToConnect = newPortToConnect;
	}
}
