package oem.edge.ed.odc.tunnel.common;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * An HTTP (or HTTPS) request whose response headers are read by the caller.
 * A redirect is never followed here: the caller reads "location" itself.
 */
public class URLConnection2 extends URLConnection
{
	private HttpURLConnection http = null;

	public URLConnection2(URL url)
	{
		super(url);
	}
	public void connect()
		throws IOException
	{
		if (connected)
			return;
		http = (HttpURLConnection) url.openConnection();
		http.setUseCaches(getUseCaches());
		http.setInstanceFollowRedirects(false);
		http.getResponseCode();
		connected = true;
	}
	public String getHeaderField(String name)
	{
		return (http == null) ? null : http.getHeaderField(name);
	}
}
