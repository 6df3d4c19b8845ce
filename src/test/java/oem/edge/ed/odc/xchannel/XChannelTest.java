/*
 * Drives the X channel program through its own windows and checks the requests, progress, trace
 * and relaying that result. Each test starts the program through main, then finds the windows by
 * name and their components by name. It fills fields and presses buttons on the AWT event thread,
 * and polls until the expected window shows. serve stands up a local HTTP server whose handler
 * sets the response headers per request, and tearDown hides every window so later lookups see only
 * new ones.
 */
package oem.edge.ed.odc.xchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

/**
 * The jobs of the X channel program, run from main() under a real display.
 */
public class XChannelTest
{
	/**
	 * The program appends this path to the server URL it is given, so expected request URIs are
	 * built from it.
	 */
	private static final String SERVLET = "/servlet/oem/edge/ed/odc/desktop/make-x-channel";
	/**
	 * Handler threads of the HTTP server add to this list while the test thread reads it.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@After
	public void tearDown()
	{
		for (Window window : Window.getWindows())
			window.setVisible(false);
		if (server != null)
			server.stop(0);
	}

	/** A desktop server of the test's own: records each request and lets answer set the headers. */
	private String serve(BiConsumer<String, Headers> answer) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange ->
		{
			String request = exchange.getRequestURI().toString();
			requests.add(request);
			answer.accept(request, exchange.getResponseHeaders());
			// Status 200 with length -1 sends no body; the outcome travels only in the headers set
			// by answer.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static XChannel start(String... args) throws Exception
	{
		XChannel.main(args);
		// Returns the showing window named "WhiteBoard", or null if none shows.
		return (XChannel) showing("WhiteBoard");
	}

	private static Window showing(String name)
	{
		Window found = null;
		for (Window window : Window.getWindows())
			if (window.isShowing() && name.equals(window.getName()))
				found = window;
		return found;
	}

	/** The component of that name inside the container, or inside a window that it owns. */
	private static Component find(Container container, String name)
	{
		// Owned windows are searched too, so dialogs owned by a login window are found through it;
		// the search is depth first and the first match wins.
		List<Component> children = new ArrayList<>(List.of(container.getComponents()));
		if (container instanceof Window)
			children.addAll(List.of(((Window) container).getOwnedWindows()));
		Component found = null;
		for (Component component : children)
			if (found == null)
				found = name.equals(component.getName()) ? component
					: (component instanceof Container) ? find((Container) component, name) : null;
		return found;
	}

	private static void onAwt(Runnable action) throws Exception
	{
		// invokeAndWait runs the action on the event thread and waits, so its effects are done
		// before the test goes on.
		EventQueue.invokeAndWait(action);
	}

	private static void press(Component component) throws Exception
	{
		// An ActionEvent dispatched directly stands for a click on a Button or Enter in a
		// TextField, with no mouse or keyboard needed.
		onAwt(() -> component.dispatchEvent(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, "")));
	}

	private static void type(Window login, String edgeID, String password) throws Exception
	{
		onAwt(() ->
		{
			((TextField) find(login, "TF_EdgeID")).setText(edgeID);
			((TextField) find(login, "TF_WBPwd")).setText(password);
		});
	}

	private static void connect(Window login, String password) throws Exception
	{
		type(login, "alice", password);
		press(find(login, "Ok"));
	}

	private static void inBackground(Callable<?> work)
	{
		Thread thread = new Thread(() ->
		{
			try
			{
				work.call();
			}
			catch (Exception e)
			{
			}
		});
		// Daemon threads let endless accept loops run without keeping the JVM alive; their
		// exceptions are dropped.
		thread.setDaemon(true);
		thread.start();
	}

	private static void waitFor(BooleanSupplier condition) throws Exception
	{
		// Polls every 50 ms and fails with "timed out" once 10 seconds have passed.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// An empty event-thread task lets events already queued run before the caller asserts.
		onAwt(() -> {});
	}

	private static void waitForWindow(String name) throws Exception
	{
		waitFor(() -> showing(name) != null);
	}

	@Test
	public void startOpensTheProxyPortAndACentredLoginWindow() throws Exception
	{
		// With no window manager the X toolkit now and then moves a new window back to 0,0 (a race of its own).
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		XChannel login = null;
		// Starts at most three times, stopping early once the window is not at 0,0.
		for (int tries = 0; tries < 3 && (login == null || login.getLocation().equals(new Point(0, 0))); tries++)
		{
			login = start("127.0.0.1:6099", "COOKIE", "http://127.0.0.1:1/oddc");
			Thread.sleep(300);
		}
		// Centring example: a 1920 pixel wide screen and a 400 pixel window give x = 760.
		assertEquals((screen.width - login.getWidth()) / 2, login.getX());
		assertEquals((screen.height - login.getHeight()) / 2, login.getY());

		int port = XChannel.xp.getProxyPort();
		// The proxy port must be skt's local port and accept a connection, and display must be
		// built from that port; the port to connect is the part after the colon of the first
		// argument.
		assertEquals(XChannel.skt.getLocalPort(), port);
		new Socket("127.0.0.1", port).close();
		assertEquals("127.0.0.1:" + port, login.display);
		assertEquals("6099", login.proxyToConnectTo_Port);
		// No "-force" argument was given, so forcereplace stays false.
		assertFalse(login.forcereplace);

		assertEquals("Create X Channel ", login.getTitle());
		assertEquals("EdgeID :", ((Label) find(login, "EdgeID")).getText());
		assertEquals("Password:", ((Label) find(login, "Password")).getText());
		Button connect = (Button) find(login, "Ok");
		assertEquals("Connect", connect.getLabel());
		// Both fields start empty, so Connect starts disabled.
		assertFalse(connect.isEnabled());
		assertEquals("Cancel", ((Button) find(login, "Cancel")).getLabel());
	}

	@Test
	public void connectIsEnabledOnlyWithBothFieldsAndEnterMovesToPassword() throws Exception
	{
		XChannel login = start("127.0.0.1:6099", "COOKIE", "http://127.0.0.1:1/oddc");
		Button connect = (Button) find(login, "Ok");
		TextField edgeID = (TextField) find(login, "TF_EdgeID");

		type(login, "alice", "");
		waitFor(() -> "alice".equals(login.EdgeID));
		assertFalse(connect.isEnabled());
		type(login, "alice", "secret");
		// Connect is enabled only while both EdgeID and password are non-empty; clearing either
		// disables it again.
		waitFor(connect::isEnabled);
		type(login, "", "secret");
		waitFor(() -> !connect.isEnabled());

		onAwt(edgeID::requestFocus);
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == edgeID);
		// Enter in the EdgeID field, sent as an ActionEvent, moves focus to the password field.
		press(edgeID);
		waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() == find(login, "TF_WBPwd"));
	}

	@Test
	public void connectSendsTheLoginAndShowsSuccessWhileTheProgressFollows() throws Exception
	{
		List<String> progress = new CopyOnWriteArrayList<>();
		String url = serve((request, headers) ->
		{
			// Reads the status dialog's text while the request is in flight, so the test sees what
			// shows during the connect.
			progress.add(((Label) find(showing("StatusDialog"), "statusText")).getText());
			headers.add("success", "true");
		});
		XChannel login = start("127.0.0.1:6099", "COOKIE 1", url + "/oddc");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Debug tracing is turned on and the console captured so the trace can be checked for
		// masking.
		System.setProperty("odc.debug", "true");
		System.setOut(new PrintStream(out, true));
		try
		{
			connect(login, "se&cret");
			waitForWindow("SuccessDialog");
		}
		finally
		{
			System.setOut(console);
			System.clearProperty("odc.debug");
		}

		// The query is URL-encoded: "&" becomes %26, ":" becomes %3A and the space in the cookie
		// becomes "+".
		assertEquals("/oddc" + SERVLET + "?owner=alice&passphrase=se%26cret&display=127.0.0.1%3A"
			+ XChannel.skt.getLocalPort() + "&cookie=COOKIE+1", requests.get(0));
		assertFalse(login.isShowing());
		assertEquals("[Connecting... 45%]", progress.toString());

		// After success the status reaches 100% and the bar is painted onto a white image; a
		// coloured pixel three pixels from its right edge shows it is filled nearly full width.
		waitFor(() -> "Connecting... 100%".equals(((Label) find(login, "statusText")).getText()));
		Component bar = find(login, "ProgressBar1");
		BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, bar.getWidth(), bar.getHeight());
		bar.paint(graphics);
		assertTrue(image.getRGB(bar.getWidth() - 3, bar.getHeight() / 2) != Color.WHITE.getRGB());

		String trace = out.toString();
		// The trace shows the passphrase as "****" and contains neither the encoded passphrase nor
		// the encoded cookie.
		assertTrue(trace, trace.contains("WB: Connecting for the first time with urlInfo = " + url
			+ "/oddc" + SERVLET + "?owner=alice&passphrase=****&display="));
		assertTrue(trace, trace.contains("WB: Success = true"));
		assertFalse(trace, trace.contains("se%26cret") || trace.contains("COOKIE+1"));
	}

	@Test
	public void refusedLoginShowsTheErrorAndItsOkOpensALoginThatConnects() throws Exception
	{
		// Only the passphrase "secret" succeeds; the trailing "&" rules out a longer value that
		// merely starts with it.
		String url = serve((request, headers) -> headers.add("success", String.valueOf(request.contains("passphrase=secret&"))));
		XChannel first = start("127.0.0.1:6099", "COOKIE", url + "/oddc", "-force");
		connect(first, "wrong");
		waitForWindow("ErrorDialog");
		assertEquals("Unable to authenticate! ", ((Label) find(showing("ErrorDialog"), "Label")).getText());

		// Button4 of the error dialog opens a new login window that keeps the port and the
		// "-force" flag of the first.
		press(find(showing("ErrorDialog"), "Button4"));
		waitForWindow("WhiteBoard");
		XChannel retry = (XChannel) showing("WhiteBoard");
		assertTrue(retry != first);
		assertEquals(null, showing("ErrorDialog"));
		assertEquals("6099", retry.proxyToConnectTo_Port);
		assertTrue(retry.forcereplace);

		connect(retry, "secret");
		waitForWindow("SuccessDialog");
		// The retried request differs from the first only in the passphrase.
		assertEquals(requests.get(0).replace("wrong", "secret"), requests.get(1));
	}

	@Test
	public void unreachableServerOrAnAnswerWithoutSuccessShowsTheError() throws Exception
	{
		// Nothing is expected to listen on loopback port 1, so the connect fails; then an answer
		// with no success header must also show the error.
		connect(start("127.0.0.1:6099", "COOKIE", "http://127.0.0.1:1/oddc"), "secret");
		waitForWindow("ErrorDialog");
		tearDown();
		String url = serve((request, headers) -> {});
		connect(start("127.0.0.1:6099", "COOKIE", url + "/oddc"), "secret");
		waitForWindow("ErrorDialog");
	}

	@Test
	public void redirectWithForceKeepsThePathOnTheServerUrlHost() throws Exception
	{
		String url = serve((request, headers) ->
		{
			headers.add("success", String.valueOf(request.startsWith("/moved/")));
			// Because an .invalid host never resolves, the second request arriving at this server
			// shows that with "-force" only the path and query of location are used, on the server
			// URL's host.
			headers.add("location", "https://internal.invalid:9443/moved" + request);
		});
		connect(start("127.0.0.1:6099", "COOKIE", url + "/oddc", "-force"), "secret");
		waitForWindow("SuccessDialog");
		assertEquals("/moved" + requests.get(0), requests.get(1));
	}

	@Test
	public void redirectThatFailsAgainShowsTheError() throws Exception
	{
		String url = serve((request, headers) ->
		{
			headers.add("success", "false");
			if (!request.startsWith("/moved/"))
				headers.add("location", "http://127.0.0.1:" + server.getAddress().getPort() + "/moved" + request);
		});
		connect(start("127.0.0.1:6099", "COOKIE", url + "/oddc"), "secret");
		waitForWindow("ErrorDialog");
		assertEquals("/moved" + requests.get(0), requests.get(1));
	}

	@Test
	public void xProxyRelaysEachConnectionToTheDisplayBothWays() throws Exception
	{
		// The display side is an echo server: each connection gets its own thread that sends back
		// every byte until end of stream.
		ServerSocket display = new ServerSocket(0);
		inBackground(() ->
		{
			while (true)
			{
				Socket client = display.accept();
				inBackground(() ->
				{
					client.getInputStream().transferTo(client.getOutputStream());
					client.close();
					return null;
				});
			}
		});
		XChannel login = start("127.0.0.1:" + display.getLocalPort(), "COOKIE", "http://127.0.0.1:1/oddc");
		inBackground(() ->
		{
			// Runs on a daemon thread so the test can connect to the proxy while it runs.
			login.kickXProxy();
			return null;
		});

		Socket one = new Socket("127.0.0.1", XChannel.skt.getLocalPort());
		Socket two = new Socket("127.0.0.1", XChannel.skt.getLocalPort());
		// A timeout makes a broken relay fail the test instead of hanging it.
		one.setSoTimeout(10000);
		two.setSoTimeout(10000);
		// Writing on the second connection first checks that each connection gets back only its
		// own bytes.
		two.getOutputStream().write("two".getBytes());
		one.getOutputStream().write("one".getBytes());
		assertEquals("one", new String(one.getInputStream().readNBytes(3)));
		assertEquals("two", new String(two.getInputStream().readNBytes(3)));
		// Ending output makes the relay read end of stream and close both sockets, so the next
		// read returns -1.
		one.shutdownOutput();
		assertEquals(-1, one.getInputStream().read());
		two.close();
		display.close();
	}
}
