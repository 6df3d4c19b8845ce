// Stand-in for the ODC desktop server, which signs users in and commands
// other machines and can't be had here. It answers make-x-channel only:
//   java stubs/DesktopServer.java PORT [--redirect URL] OWNER:PASSPHRASE...
// "success: true" when owner and passphrase match an account, else "success: false";
// with --redirect, "success: false" and "location: URL" followed by the request's path and query.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DesktopServer
{
	public static void main(String[] args)
		throws IOException
	{
		int port = Integer.parseInt(args[0]);
		String redirect = null;
		Set<String> accounts = new HashSet<>();
		for (int i = 1; i < args.length; i++)
		{
			if (args[i].equals("--redirect"))
				redirect = args[++i];
			else
				accounts.add(args[i]);
		}
		final String location = redirect;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, location, accounts));
		server.start();
		System.out.println("Desktop server stand-in on port " + port);
	}
	private static void answer(HttpExchange exchange, String location, Set<String> accounts)
		throws IOException
	{
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<>();
		for (String pair : (query == null ? "" : query).split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		System.out.println("make-x-channel owner=" + params.get("owner") + " display=" + params.get("display")
			+ " cookie=" + params.get("cookie"));
		boolean known = accounts.contains(params.get("owner") + ":" + params.get("passphrase"));
		if (location != null)
			exchange.getResponseHeaders().add("location", location + path + (query == null ? "" : "?" + query));
		exchange.getResponseHeaders().add("success", String.valueOf(location == null && known));
		exchange.sendResponseHeaders(200, -1);
		exchange.close();
	}
}
