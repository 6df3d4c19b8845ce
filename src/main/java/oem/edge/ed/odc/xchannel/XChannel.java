/*
 * Shows a login frame that collects an ID and password, asks a remote servlet to create an X
 * channel for a given display, and then starts the local XProxy on a server socket. main reads the
 * display host and port, a cookie, an optional server address and a -force flag from the
 * arguments, opens the server socket through the shared static XProxy, and shows the frame. Typing
 * in both fields enables Connect, which shows a status dialog and starts a thread whose begin()
 * sends one request, follows at most one "location" redirect, and then shows either a success
 * dialog or an error dialog. The success dialog's Ok starts the proxy and ends the process, while
 * the error dialog's Ok opens a fresh login frame. Widgets are built lazily by getters, and a
 * Completion object's property changes drive the progress bar and the status text.
 */
package oem.edge.ed.odc.xchannel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;

import oem.edge.ed.odc.tunnel.common.DebugPrint;
import oem.edge.ed.odc.tunnel.common.URLConnection2;
import oem.edge.ed.sd.ProgressBar;

/**
 * Runnable so that startThreads can run begin() on a separate thread, which keeps the blocking
 * HTTP requests off the event thread that delivered the Connect click.
 */
public class XChannel extends Frame implements Runnable
{

	/**
	 * Set from the "-force" fourth argument in main, or copied into a new frame by
	 * ShowLoginWindow; when true, begin swaps the scheme and host of a redirect for those of
	 * connaddress.
	 */
	public boolean forcereplace = false;
	private Panel ivjContentsPane = null;
	IvjEventHandler ivjEventHandler = new XChannel.IvjEventHandler();
	private Label ivjLabel1 = null;
	private TextField ivjTF_EdgeID = null;
	private TextField ivjTF_WBPwd = null;

	/**
	 * Static, so a value that main replaces from args[2] is also seen by every frame that
	 * ShowLoginWindow opens later.
	 */
	public static String connaddress =
		"http://odc-server.example/technologyconnect/oddc";
	/**
	 * Comes from args[1]; begin sends it URL-encoded as the cookie parameter, and kickXProxy hands
	 * it to the proxy.
	 */
	public String chocolateChipCookie;
	/**
	 * Built by main as the host from args[0] plus ":" and the local proxy port, not the port given
	 * in args[0].
	 */
	public String display;
	/**
	 * The text after the first colon of args[0], kept as a string and passed to
	 * xp.setPortToConnect.
	 */
	public String proxyToConnectTo_Port;
	/**
	 * EdgeID and PassPhrase stay null until the first text change, after which DataCollection
	 * copies both fields on every keystroke.
	 */
	public String EdgeID = null;
	public String PassPhrase = null;


	private Dialog ivjErrorDialog = null;
	private Panel ivjContentsPane2 = null;
	private ProgressBar ivjProgressBar1 = null;
	private Completion ivjCompletion1 = null;
	private Dialog ivjStatusDialog = null;
	private Label ivjstatusText = null;
	private Button ivjButton3 = null;
	private Button ivjButton4 = null;
	private Panel ivjContentsPane3 = null;
	private Panel ivjContentsPane4 = null;
	private Label ivjLabel = null;
	private Label ivjLabel4 = null;
	private Label ivjLabel7 = null;
	private Label ivjLabel8 = null;
	private Dialog ivjSuccessDialog = null;
	private Button ivjCancel = null;
	private Button ivjOk = null;
	private Label ivjEdgeID = null;
	private Label ivjPassword = null;

	/**
	 * One proxy and one server socket are shared by all frames; main creates the socket once,
	 * before any connection is attempted, and kickXProxy later passes it to xp.begin.
	 */
	public static XProxy	xp = new XProxy();
	public static	ServerSocket	skt;

	/**
	 * Each frame has its own handler, which routes events by comparing the event source with this
	 * frame's widgets. Identity comparison works because each getter returns the same cached
	 * instance on every call.
	 */
	class IvjEventHandler
		implements
			ActionListener,
			TextListener,
			WindowListener,
			PropertyChangeListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// The order of these tests fixes the call order. For Button3 it is: dispose the
			// success dialog, kickXProxy, then Exit, which ends the JVM. For Button4 a new login
			// frame opens before the error dialog is disposed.
			if (e.getSource() == XChannel.this.getButton3())
				connEtoM1(e);
			if (e.getSource() == XChannel.this.getButton4())
				connEtoC7(e);
			if (e.getSource() == XChannel.this.getButton4())
				connEtoM4(e);
			if (e.getSource() == XChannel.this.getButton3())
				connEtoC4();
			if (e.getSource() == XChannel.this.getButton3())
				connEtoC5(e);
			// Pressing Enter in the ID field moves focus to the password field instead of
			// submitting.
			if (e.getSource() == XChannel.this.getTF_EdgeID())
				connEtoM3(e);
			if (e.getSource() == XChannel.this.getOk())
				connEtoC10(e);
			if (e.getSource() == XChannel.this.getCancel())
				connEtoC11(e);
		}
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Completion reports these two property names while begin runs; each refreshes the
			// label or the progress bar from Completion's current value rather than from the
			// event.
			if (evt.getSource() == XChannel.this.getCompletion1()
				&& (evt.getPropertyName().equals("stat")))
				connPtoP2SetTarget();
			if (evt.getSource() == XChannel.this.getCompletion1()
				&& (evt.getPropertyName().equals("percentCompleted")))
				connPtoP1SetTarget();
		}
		public void textValueChanged(TextEvent e)
		{
			if (e.getSource() == XChannel.this.getTF_EdgeID())
				connEtoC2(e);
			if (e.getSource() == XChannel.this.getTF_WBPwd())
				connEtoC3(e);
		}
		public void windowActivated(WindowEvent e) {}
		public void windowClosed(WindowEvent e) {}
		/**
		 * Closing the frame disposes it; the WindowAdapter added in main then receives
		 * windowClosed and exits the process.
		 */
		public void windowClosing(WindowEvent e)
		{
			if (e.getSource() == XChannel.this)
				connEtoC1(e);
			if (e.getSource() == XChannel.this)
				connEtoM6(e);
		}
		public void windowDeactivated(WindowEvent e) {}
		public void windowDeiconified(WindowEvent e) {}
		public void windowIconified(WindowEvent e) {};
		public void windowOpened(WindowEvent e) {}
	}

	public XChannel()
	{
		super();
		initialize();
	}

	/**
	 * Unlike the no-arg constructor, this one does not call initialize, so the frame gets no
	 * contents or listeners; main and ShowLoginWindow use the no-arg form.
	 */
	public XChannel(String title)
	{
		super(title);
	}
	/**
	 * Runs on the worker thread started by startThreads. It sets progress 15, sends the request,
	 * and treats any "success" header other than "false" as done. On "false" it retries once at
	 * the "location" header, and it hides the login frame before showing either result dialog.
	 */
	public void begin()
	{
		String urlYuk = "/servlet/oem/edge/ed/odc/desktop";
		String pathCmd = "/make-x-channel";

		try
		{
			String urlInfo;

			getCompletion1().setPercentCompleted(15);

			// With EdgeID "u1", PassPhrase "a b", display "h:7001" and cookie "c", the query
			// becomes ?owner=u1&passphrase=a+b&display=h%3A7001&cookie=c.
			urlInfo = connaddress + urlYuk + pathCmd + "?owner=" + URLEncoder.encode(EdgeID) +
			    "&passphrase=" + URLEncoder.encode(PassPhrase) + "&display=" + URLEncoder.encode(display) +
			    "&cookie=" + URLEncoder.encode(chocolateChipCookie);
			// The debug copy of the URL replaces the passphrase and cookie values with **** so
			// they never reach the log.
			if (DebugPrint.doDebug())
			{
				DebugPrint.println(18, "WB: Connecting for the first time with urlInfo = " + connaddress + urlYuk + pathCmd +
				    "?owner=" + URLEncoder.encode(EdgeID) + "&passphrase=****&display=" + URLEncoder.encode(display) +
				    "&cookie=****");
			}
			// If connect returns null, the getHeaderField call throws NullPointerException, and
			// the catch below shows the error dialog; a missing "success" header fails the same
			// way at trim().
			URLConnection2 connection = connect(urlInfo);
			String success = connection.getHeaderField("success");
			getCompletion1().setPercentCompleted(75);

			if (DebugPrint.doDebug())
			{
				DebugPrint.println(18, "WB: Success = " + success);
			}
			success = success.trim();
			// Only a case-insensitive "false" counts as failure, so an empty or unexpected header
			// value leads to the success dialog.
			if (success.equalsIgnoreCase("false"))
			{
				String Location = connection.getHeaderField("location");

				if (Location != null)
				{
					Location = Location.trim();
					if (forcereplace)
					{
						// Keep the redirect's path but use the scheme and host of connaddress
						int idx = Location.indexOf("://");
						if (idx > 0)
						{
							idx = Location.indexOf("/", idx + 3);
							if (idx > 0)
							{

								String caddr = connaddress;
								int cidx = caddr.indexOf("://");
								// When connaddress has no "://" or no slash after its host, caddr
								// stays the whole of connaddress and the redirect path is appended
								// to it.
								if (cidx > 0)
								{
									cidx = caddr.indexOf("/", cidx + 3);
									if (cidx > 0)
									{
										caddr = caddr.substring(0, cidx);
									}
								}
								Location = caddr + Location.substring(idx);
								System.out.println("URI Refactored to : " + Location);
							}
							else
							{
								System.out.println("URI could NOT be refactored! " + Location);
							}
						}
						else
						{
							System.out.println("URI could NOT be refactored! " + Location);
						}

					}
				}

				if (DebugPrint.doDebug())
				{
					DebugPrint.println(18, "WB: Location = " + Location);
				}
				// A "false" answer with no location header cannot be retried, so it fails straight
				// away.
				if (Location == null)
				{ // Failed
					setVisible(false);
					showErrorDialog();
				}
				else
				{
					// Progress drops back to 15 for the second attempt; connect then raises it to
					// 45 and 60. This path never sets 75.
					getCompletion1().setPercentCompleted(15);

					urlInfo = Location;

					if (DebugPrint.doDebug())
					{
						DebugPrint.println(18, "WB: Reconnecting to urlInfo = " + urlInfo);
					}
					System.out.println("step 3");

					connection = connect(urlInfo);
					success = connection.getHeaderField("success");
					success = success.trim();
					// The second answer is final: no further location header is followed, whatever
					// it contains.
					if (success.equalsIgnoreCase("false"))
					{
						if (DebugPrint.doDebug())
						{
							DebugPrint.println(18, "WB: Connected twice and failed twice. success = " + success);
						}
						setVisible(false);
						showErrorDialog();
					}
					else
					{
						setVisible(false);
						showSuccessDialog();
					}
				}
			}
			else
			{
				setVisible(false);
				showSuccessDialog();
			}
			// Reached only without an exception; after an exception the bar keeps its last value.
			getCompletion1().setPercentCompleted(100);
		}
		catch (Exception ee)
		{
			// Any exception, including a malformed redirect URL or a missing header, hides the
			// frame and shows the error dialog.
			ee.printStackTrace();
			setVisible(false);
			showErrorDialog();
		}
	}
	/**
	 * Returns null, after printing the stack trace, if the URL is malformed or the connect call
	 * throws IOException. Progress is set to 45 once the connection object exists and to 60 after
	 * it connects; begin relies on these steps.
	 */
	public URLConnection2 connect(String urlInfo)
	{
		URLConnection2 connection = null;
		try
		{
			connection = new URLConnection2(new URL(urlInfo));
		}
		catch (MalformedURLException mURLe)
		{
			mURLe.printStackTrace();
			return null;
		}
		getCompletion1().setPercentCompleted(45);
		connection.setUseCaches(false);
		try
		{
			connection.connect();
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			return null;
		}
		getCompletion1().setPercentCompleted(60);
		return connection;
	}
	/**
	 * Like the other connEto and connPtoP methods, this wraps one action and passes any Throwable
	 * to handleException, so a failure inside a listener is printed instead of propagating to the
	 * AWT event dispatcher.
	 */
	private void connEtoC1(WindowEvent event)
	{
		try
		{
			dispose();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC10(ActionEvent event)
	{
		try
		{
			startThreads();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC11(ActionEvent event)
	{
		try
		{
			Exit(event);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC2(java.awt.event.TextEvent event)
	{
		try
		{
			DataCollection(event);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC3(java.awt.event.TextEvent event)
	{
		try
		{
			DataCollection(event);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC4()
	{
		try
		{
			kickXProxy();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC5(ActionEvent event)
	{
		try
		{
			Exit(event);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoC7(ActionEvent event)
	{
		try
		{
			ShowLoginWindow(event);
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoM1(ActionEvent event)
	{
		try
		{
			getSuccessDialog().dispose();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoM3(java.awt.event.ActionEvent event)
	{
		try
		{
			getTF_WBPwd().requestFocus();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoM4(ActionEvent event)
	{
		try
		{
			getErrorDialog().dispose();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connEtoM6(WindowEvent event)
	{
		try
		{
			dispose();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	private void connPtoP1SetTarget()
	{
		try
		{
			getProgressBar1().setCompletion(getCompletion1().getPercentCompleted());
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	/**
	 * The Label shows whatever string getStat returns; initConnections also calls this once so the
	 * label matches Completion before any event.
	 */
	private void connPtoP2SetTarget()
	{
		try
		{
			getstatusText().setText(getCompletion1().getStat());
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	/**
	 * Called on every text change in either field. Connect is enabled only when both texts are
	 * non-empty, so one character in each is enough, and clearing either field disables it again.
	 */
	public void DataCollection(java.awt.event.TextEvent textEvent)
	{

		PassPhrase = getTF_WBPwd().getText();
		EdgeID = getTF_EdgeID().getText();
		getOk().setEnabled
		((PassPhrase != null) && (PassPhrase.length() > 0) &&
		(EdgeID != null) && (EdgeID.length() > 0));
	}
	/**
	 * dispose runs first so the frame is released before System.exit(0) ends the process,
	 * including any running worker thread.
	 */
	public void Exit(ActionEvent actionEvent)
	{
		dispose();
		System.exit(0);
	}
	/**
	 * Each widget getter builds its component on the first call and caches it in its field. If
	 * construction throws, the exception is printed and the field stays null, so later calls try
	 * to build it again.
	 */
	private Button getButton3()
	{
		if (ivjButton3 == null)
		{
			try
			{
				ivjButton3 = new java.awt.Button();
				ivjButton3.setName("Button3");
				ivjButton3.setLabel("Ok");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjButton3;
	}
	private Button getButton4()
	{
		if (ivjButton4 == null)
		{
			try
			{
				ivjButton4 = new java.awt.Button();
				ivjButton4.setName("Button4");
				ivjButton4.setLabel("Ok");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjButton4;
	}
	private Button getCancel()
	{
		if (ivjCancel == null)
		{
			try
			{
				ivjCancel = new java.awt.Button();
				ivjCancel.setName("Cancel");
				ivjCancel.setLabel("Cancel");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjCancel;
	}
	private Completion getCompletion1()
	{
		if (ivjCompletion1 == null)
		{
			try
			{
				ivjCompletion1 = new Completion();
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjCompletion1;
	}
	/**
	 * Four-row grid: the heading sits in column 1 of row 0, rows 1 and 2 hold a label and a text
	 * field, and row 3 holds Connect and Cancel. The text fields stretch horizontally and keep a
	 * 70-pixel right inset. The inner getContentsPane() calls return the field that was just
	 * assigned instead of recursing.
	 */
	private Panel getContentsPane()
	{
		if (ivjContentsPane == null)
		{
			try
			{
				ivjContentsPane = new java.awt.Panel();
				ivjContentsPane.setName("ContentsPane");
				ivjContentsPane.setLayout(new java.awt.GridBagLayout());
				java.awt.GridBagConstraints constraintsLabel1 = new java.awt.GridBagConstraints();
				constraintsLabel1.gridx = 1; constraintsLabel1.gridy = 0;
				constraintsLabel1.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane().add(getLabel1(), constraintsLabel1);

				java.awt.GridBagConstraints constraintsEdgeID = new java.awt.GridBagConstraints();
				constraintsEdgeID.gridx = 0; constraintsEdgeID.gridy = 1;
				constraintsEdgeID.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane().add(getEdgeID(), constraintsEdgeID);

				java.awt.GridBagConstraints constraintsTF_EdgeID = new java.awt.GridBagConstraints();
				constraintsTF_EdgeID.gridx = 1; constraintsTF_EdgeID.gridy = 1;
				constraintsTF_EdgeID.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsTF_EdgeID.weightx = 1.0;
				constraintsTF_EdgeID.insets = new java.awt.Insets(4, 4, 4, 70);
				getContentsPane().add(getTF_EdgeID(), constraintsTF_EdgeID);

				java.awt.GridBagConstraints constraintsPassword = new java.awt.GridBagConstraints();
				constraintsPassword.gridx = 0; constraintsPassword.gridy = 2;
				constraintsPassword.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane().add(getPassword(), constraintsPassword);

				java.awt.GridBagConstraints constraintsTF_WBPwd = new java.awt.GridBagConstraints();
				constraintsTF_WBPwd.gridx = 1; constraintsTF_WBPwd.gridy = 2;
				constraintsTF_WBPwd.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsTF_WBPwd.weightx = 1.0;
				constraintsTF_WBPwd.insets = new java.awt.Insets(4, 4, 4, 70);
				getContentsPane().add(getTF_WBPwd(), constraintsTF_WBPwd);

				java.awt.GridBagConstraints constraintsOk = new java.awt.GridBagConstraints();
				constraintsOk.gridx = 0; constraintsOk.gridy = 3;
				constraintsOk.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane().add(getOk(), constraintsOk);

				java.awt.GridBagConstraints constraintsCancel = new java.awt.GridBagConstraints();
				constraintsCancel.gridx = 1; constraintsCancel.gridy = 3;
				constraintsCancel.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane().add(getCancel(), constraintsCancel);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjContentsPane;
	}
	/**
	 * The status pane places the text in row 0 and the progress bar in row 1, which fills both
	 * directions and absorbs extra space; the wait cursor is set on both the pane and the label.
	 */
	private Panel getContentsPane2()
	{
		if (ivjContentsPane2 == null)
		{
			try
			{
				ivjContentsPane2 = new java.awt.Panel();
				ivjContentsPane2.setName("ContentsPane2");
				ivjContentsPane2.setLayout(new java.awt.GridBagLayout());
				ivjContentsPane2.setBackground(SystemColor.window);
				ivjContentsPane2.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				java.awt.GridBagConstraints constraintsProgressBar1 = new java.awt.GridBagConstraints();
				constraintsProgressBar1.gridx = 0; constraintsProgressBar1.gridy = 1;
				constraintsProgressBar1.fill = java.awt.GridBagConstraints.BOTH;
				constraintsProgressBar1.weightx = 1.0;
				constraintsProgressBar1.weighty = 1.0;
				constraintsProgressBar1.ipadx = 237;
				constraintsProgressBar1.ipady = 41;
				constraintsProgressBar1.insets = new java.awt.Insets(4, 19, 25, 32);
				getContentsPane2().add(getProgressBar1(), constraintsProgressBar1);

				java.awt.GridBagConstraints constraintsstatusText = new java.awt.GridBagConstraints();
				constraintsstatusText.gridx = 0; constraintsstatusText.gridy = 0;
				constraintsstatusText.fill = java.awt.GridBagConstraints.HORIZONTAL;
				constraintsstatusText.anchor = java.awt.GridBagConstraints.WEST;
				constraintsstatusText.weightx = 1.0;
				constraintsstatusText.ipadx = 100;
				constraintsstatusText.ipady = 25;
				constraintsstatusText.insets = new java.awt.Insets(13, 23, 4, 50);
				getContentsPane2().add(getstatusText(), constraintsstatusText);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjContentsPane2;
	}
	private Panel getContentsPane3()
	{
		if (ivjContentsPane3 == null)
		{
			try
			{
				ivjContentsPane3 = new java.awt.Panel();
				ivjContentsPane3.setName("ContentsPane3");
				ivjContentsPane3.setLayout(new java.awt.GridBagLayout());
				java.awt.GridBagConstraints constraintsLabel = new java.awt.GridBagConstraints();
				constraintsLabel.gridx = 0; constraintsLabel.gridy = 0;
				constraintsLabel.gridwidth = 5;
				constraintsLabel.insets = new java.awt.Insets(15, 110, 10, 121);
				getContentsPane3().add(getLabel(), constraintsLabel);

				java.awt.GridBagConstraints constraintsLabel4 = new java.awt.GridBagConstraints();
				constraintsLabel4.gridx = 4; constraintsLabel4.gridy = 1;
				constraintsLabel4.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane3().add(getLabel4(), constraintsLabel4);

				java.awt.GridBagConstraints constraintsButton4 = new java.awt.GridBagConstraints();
				constraintsButton4.gridx = 4; constraintsButton4.gridy = 2;
				constraintsButton4.insets = new java.awt.Insets(4, 4, 20, 4);
				getContentsPane3().add(getButton4(), constraintsButton4);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjContentsPane3;
	}
	private Panel getContentsPane4()
	{
		if (ivjContentsPane4 == null)
		{
			try
			{
				ivjContentsPane4 = new java.awt.Panel();
				ivjContentsPane4.setName("ContentsPane4");
				ivjContentsPane4.setLayout(new java.awt.GridBagLayout());
				java.awt.GridBagConstraints constraintsLabel7 = new java.awt.GridBagConstraints();
				constraintsLabel7.gridx = 0; constraintsLabel7.gridy = 0;
				getContentsPane4().add(getLabel7(), constraintsLabel7);

				java.awt.GridBagConstraints constraintsLabel8 = new java.awt.GridBagConstraints();
				constraintsLabel8.gridx = 0; constraintsLabel8.gridy = 1;
				constraintsLabel8.anchor = java.awt.GridBagConstraints.WEST;
				getContentsPane4().add(getLabel8(), constraintsLabel8);

				java.awt.GridBagConstraints constraintsButton3 = new java.awt.GridBagConstraints();
				constraintsButton3.gridx = 0; constraintsButton3.gridy = 2;
				constraintsButton3.insets = new java.awt.Insets(4, 4, 4, 4);
				getContentsPane4().add(getButton3(), constraintsButton3);
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjContentsPane4;
	}
	private Label getEdgeID()
	{
		if (ivjEdgeID == null)
		{
			try
			{
				ivjEdgeID = new java.awt.Label();
				ivjEdgeID.setName("EdgeID");
				ivjEdgeID.setText("EdgeID :");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjEdgeID;
	}
	/**
	 * Built once and reused, with fixed bounds that showErrorDialog later overrides when it
	 * centers the dialog.
	 */
	private Dialog getErrorDialog()
	{
		if (ivjErrorDialog == null)
		{
			try
			{
				ivjErrorDialog = new java.awt.Dialog(this);
				ivjErrorDialog.setName("ErrorDialog");
				ivjErrorDialog.setLayout(new java.awt.BorderLayout());
				ivjErrorDialog.setBounds(436, 423, 517, 161);
				ivjErrorDialog.setTitle("Error");
				getErrorDialog().add(getContentsPane3(), "Center");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjErrorDialog;
	}
	private Label getLabel()
	{
		if (ivjLabel == null)
		{
			try
			{
				ivjLabel = new java.awt.Label();
				ivjLabel.setName("Label");
				ivjLabel.setText("Unable to authenticate! ");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLabel;
	}
	private Label getLabel1()
	{
		if (ivjLabel1 == null)
		{
			try
			{
				ivjLabel1 = new java.awt.Label();
				ivjLabel1.setName("Label1");
				ivjLabel1.setText("Login required to create X Channel");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLabel1;
	}
	private Label getLabel4()
	{
		if (ivjLabel4 == null)
		{
			try
			{
				ivjLabel4 = new java.awt.Label();
				ivjLabel4.setName("Label4");
				ivjLabel4.setText("Please check if \"Create-X Channel\" menu item was pushed on the CSDS");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLabel4;
	}
	private Label getLabel7()
	{
		if (ivjLabel7 == null)
		{
			try
			{
				ivjLabel7 = new java.awt.Label();
				ivjLabel7.setName("Label7");
				ivjLabel7.setText("X-Channel Service was started on the client side");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLabel7;
	}
	private Label getLabel8()
	{
		if (ivjLabel8 == null)
		{
			try
			{
				ivjLabel8 = new java.awt.Label();
				ivjLabel8.setName("Label8");
				ivjLabel8.setText("Please check CSDS for port information");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjLabel8;
	}
	private Button getOk()
	{
		if (ivjOk == null)
		{
			try
			{
				ivjOk = new java.awt.Button();
				ivjOk.setName("Ok");
				// Starts disabled; only DataCollection enables it, and startThreads disables it
				// again while a request runs.
				ivjOk.setEnabled(false);
				ivjOk.setLabel("Connect");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjOk;
	}
	private Label getPassword()
	{
		if (ivjPassword == null)
		{
			try
			{
				ivjPassword = new java.awt.Label();
				ivjPassword.setName("Password");
				ivjPassword.setText("Password:");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjPassword;
	}
	private ProgressBar getProgressBar1()
	{
		if (ivjProgressBar1 == null)
		{
			try
			{
				ivjProgressBar1 = new ProgressBar();
				ivjProgressBar1.setName("ProgressBar1");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjProgressBar1;
	}
	/**
	 * Reads and writes the static socket, so the value is shared by every frame rather than held
	 * per instance.
	 */
	public ServerSocket getSkt()
	{
		return skt;
	}
	private Dialog getStatusDialog()
	{
		if (ivjStatusDialog == null)
		{
			try
			{
				ivjStatusDialog = new java.awt.Dialog(this);
				ivjStatusDialog.setName("StatusDialog");
				ivjStatusDialog.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
				ivjStatusDialog.setLayout(new java.awt.BorderLayout());
				ivjStatusDialog.setBounds(570, 198, 402, 145);
				ivjStatusDialog.setTitle("Connecting...");
				getStatusDialog().add(getContentsPane2(), "Center");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjStatusDialog;
	}
	private Label getstatusText()
	{
		if (ivjstatusText == null)
		{
			try
			{
				ivjstatusText = new java.awt.Label();
				ivjstatusText.setName("statusText");
				ivjstatusText.setText("Connecting...");
				ivjstatusText.setCursor(new java.awt.Cursor(java.awt.Cursor.WAIT_CURSOR));
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjstatusText;
	}
	private Dialog getSuccessDialog()
	{
		if (ivjSuccessDialog == null)
		{
			try
			{
				ivjSuccessDialog = new java.awt.Dialog(this);
				ivjSuccessDialog.setName("SuccessDialog");
				ivjSuccessDialog.setLayout(new java.awt.BorderLayout());
				ivjSuccessDialog.setBounds(523, 40, 360, 122);
				ivjSuccessDialog.setTitle("X Channel Service Created");
				getSuccessDialog().add(getContentsPane4(), "North");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjSuccessDialog;
	}
	private TextField getTF_EdgeID()
	{
		if (ivjTF_EdgeID == null)
		{
			try
			{
				ivjTF_EdgeID = new java.awt.TextField();
				ivjTF_EdgeID.setName("TF_EdgeID");
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjTF_EdgeID;
	}
	private TextField getTF_WBPwd()
	{
		if (ivjTF_WBPwd == null)
		{
			try
			{
				ivjTF_WBPwd = new java.awt.TextField();
				ivjTF_WBPwd.setName("TF_WBPwd");
				// The echo character hides the typed password on screen; getText still returns the
				// real text, which DataCollection stores.
				ivjTF_WBPwd.setEchoChar('*');
			}
			catch (java.lang.Throwable ivjExc)
			{
				handleException(ivjExc);
			}
		}
		return ivjTF_WBPwd;
	}
	/**
	 * Prints the trace to standard output and returns, so the caller carries on, possibly with a
	 * null widget.
	 */
	private void handleException(Throwable exception)
	{
		System.out.println("--------- UNCAUGHT EXCEPTION ---------");
		exception.printStackTrace(System.out);
	}
	/**
	 * Wires a single handler to the frame, the buttons, the text fields and Completion. The two
	 * final calls copy Completion's starting state into the label and the bar, because no property
	 * event has fired yet.
	 */
	private void initConnections()
		throws java.lang.Exception
	{
		addWindowListener(ivjEventHandler);
		getButton3().addActionListener(ivjEventHandler);
		getButton4().addActionListener(ivjEventHandler);
		getTF_EdgeID().addTextListener(ivjEventHandler);
		getTF_WBPwd().addTextListener(ivjEventHandler);
		getTF_EdgeID().addActionListener(ivjEventHandler);
		getOk().addActionListener(ivjEventHandler);
		getCancel().addActionListener(ivjEventHandler);
		getCompletion1().addPropertyChangeListener(ivjEventHandler);
		connPtoP2SetTarget();
		connPtoP1SetTarget();
	}
	/**
	 * Builds the login pane and registers listeners; the size set here is replaced when callers
	 * pack the frame.
	 */
	private void initialize()
	{
		try
		{
			setName("WhiteBoard");
			setLayout(new java.awt.BorderLayout());
			setSize(334, 204);
			setTitle("Create X Channel ");
			add(getContentsPane(), "Center");
			initConnections();
		}
		catch (java.lang.Throwable ivjExc)
		{
			handleException(ivjExc);
		}
	}
	/**
	 * Hands the cookie, display, target port and passphrase to the shared proxy, then starts it on
	 * the shared socket. A null socket only prints a warning and xp.begin is still called with it.
	 */
	public void kickXProxy()
	{
		if (skt == null)
		{
			System.out.println("kickXProxy: skt is null");
		}
		xp.setCookie(chocolateChipCookie);
		xp.setDisplay(display);
		xp.setPortToConnect(proxyToConnectTo_Port);
		xp.setPassPhrase(PassPhrase);

		xp.begin(skt);
	}
	/**
	 * Expects args[0] as "host:port" and args[1] as the cookie, with optional args[2] (server base
	 * URL) and args[3] ("-force"). Too few arguments or a missing colon throws an exception, which
	 * the outer catch prints.
	 */
	public static void main(String[] args)
	{
		try
		{
			XChannel aXChannel;
			aXChannel = new XChannel();

			int port;
			// The socket is created before the port is checked; a port of -1 returns before the
			// frame is shown, and the frame built above is never displayed.
			skt = xp.createServerSocket();
			if ((port = xp.getProxyPort()) == -1)
			{
				System.out.println("\n\n\t NO PORT AVAILABLE " + "TO START THE " + "SSL SERVER SOCKET\n\n");
				return; // port unavailable
			}
			// Splits at the first colon: "h:6000" gives host "h" and pPort "6000". With a proxy
			// port of 7001, display becomes "h:7001".
			String hName = args[0].substring(0, args[0].indexOf(":"));
			String pPort = args[0].substring(args[0].indexOf(":") + 1);

			aXChannel.display = hName + ":" + port;
			aXChannel.chocolateChipCookie = args[1];
			aXChannel.proxyToConnectTo_Port = pPort;
			if (args.length > 2)
				connaddress = args[2];
			if ((args.length > 3) && (args[3].equals("-force")))
				aXChannel.forcereplace = true;

			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			aXChannel.pack();
			Dimension frameSize = aXChannel.getSize();
			if (frameSize.height > screenSize.height)
				frameSize.height = screenSize.height;
			if (frameSize.width > screenSize.width)
				frameSize.width = screenSize.width;
			// Centers the frame after clamping its size to the screen, so neither coordinate is
			// negative; for example, 1920x1080 with a 334x204 frame gives (793, 438).
			aXChannel.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
			// Exits the JVM once the frame is disposed, whether by the close box or by Exit.
			aXChannel.addWindowListener(new java.awt.event.WindowAdapter()
			{
				public void windowClosed(java.awt.event.WindowEvent e)
				{
					System.exit(0);
				};
			});
			aXChannel.setVisible(true);
		}
		catch (Throwable exception)
		{
			System.err.println("Exception occurred in main() of XChannel");
			exception.printStackTrace(System.out);
		}
	}
	public void oK_ActionPerformed(java.awt.event.ActionEvent actionEvent)
	{
		System.out.println("ayyo");

	}
	public void oK_ActionPerformed1(java.awt.event.ActionEvent actionEvent)
	{
		System.out.println("hello");
	}
	/**
	 * Thread entry for startThreads: it performs the whole connection attempt and reports the
	 * result through the dialogs.
	 */
	public void run()
	{
		begin();
	}
	public void setSkt(ServerSocket newSkt)
	{
		skt = newSkt;
	}
	/**
	 * Dialog(Frame) creates a modeless dialog, so this returns at once. The dialog is shown before
	 * it is measured, then moved to the screen center, and show() brings it to the front.
	 */
	public void showErrorDialog()
	{
		Dialog dlg = getErrorDialog();
		dlg.setVisible(true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = dlg.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		dlg.show();
	}
	/**
	 * Opens a fresh login frame that copies the display, cookie, target port and force flag but
	 * not the ID or password, so the user has to retype them. connaddress and the proxy are static
	 * and therefore already shared.
	 */
	public void ShowLoginWindow(java.awt.event.ActionEvent actionEvent)
	{
		XChannel aXChannel;
		aXChannel = new XChannel();
		aXChannel.display = display;
		aXChannel.chocolateChipCookie = chocolateChipCookie;
		aXChannel.proxyToConnectTo_Port = proxyToConnectTo_Port;
		aXChannel.forcereplace = forcereplace;
		// Copies every window listener of this frame, so the exit-on-close adapter from main also
		// applies to the new frame. The copied handler of this frame ignores the new frame's
		// events, because it compares the source with its own frame.
		for (WindowListener listener : getWindowListeners())
			aXChannel.addWindowListener(listener);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		aXChannel.pack();
		Dimension frameSize = aXChannel.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		aXChannel.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		aXChannel.show();

	}
	public void showStatusDialog()
	{
		Dialog dlg = getStatusDialog();
		dlg.setVisible(true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = dlg.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		dlg.show();
	}
	public void showSuccessDialog()
	{
		Dialog dlg = getSuccessDialog();
		dlg.setVisible(true);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Unlike the status and error dialogs, which use fixed bounds, this dialog is packed to
		// its labels before it is centered.
		dlg.pack();
		Dimension frameSize = dlg.getSize();
		if (frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		if (frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		dlg.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		dlg.show();
	}
	/**
	 * Disables Connect first so a second click cannot start a parallel attempt, shows the status
	 * dialog, resets Completion, and only then starts the worker thread that runs begin().
	 */
	public void startThreads()
	{
		getOk().setEnabled(false);
		showStatusDialog();
		getCompletion1().setCompleted(false);
		getCompletion1().processProgress();
		Thread t = new Thread(this);
		t.start();
	}
}
