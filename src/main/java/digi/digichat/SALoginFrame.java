/*
 * Builds the administrator's main window, a fixed-size frame whose center card panel switches
 * between a login form and a panel of actions available after login. A menu offers the same
 * actions. A login attempt checks the host and password fields, then passes them to
 * ChatAdmin.login. The login card stays up until updateWindow(true) shows the options card and
 * enables the menu items, and updateWindow(false) brings the login card back. The options dialog
 * is kept in chatAdmin.optionsFrame: it is built on first use, reused after that, and cleared
 * through callback.
 */
package digi.digichat;

import digi.awt.AlertDialog;
import digi.awt.DefaultRing;
import digi.awt.FocusRing;
import digi.awt.ImageButton;
import digi.awt.ShadedFrame;
import digi.awt.ShadedLine;
import digi.awt.ShadedPanel;
import digi.awt.SystemFonts;
import digi.util.Callback;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.TextField;
import java.io.IOException;
import java.net.UnknownHostException;

public class SALoginFrame extends ShadedFrame implements Callback {		

	/**
	 * Each menu item is compared by identity in action() together with its matching button, so the
	 * menu and the options card share one branch. Every item except quit starts disabled until
	 * login.
	 */
	protected MenuItem			broadcastItem = new MenuItem("Send Chat Broadcast...");
	protected MenuItem			optionsItem = new MenuItem("Set Server Options...");
	protected MenuItem			logoffItem = new MenuItem("Logout");
	protected MenuItem			quitItem = new MenuItem("Quit", new MenuShortcut('Q'));

	private ImageButton			okButton = new ImageButton(70, 20);
	private ImageButton			logoutButton = new ImageButton(150, 20);
	private ImageButton			optionsButton = new ImageButton(150, 20);
	private ImageButton			quitButton = new ImageButton(150, 20);
	private ImageButton			broadcastButton = new ImageButton(150, 20);
	
	private TextField			passwordField = new TextField(18);
	private TextField			hostField = new TextField(18);
	
	private ChatAdmin			chatAdmin;

	/**
	 * Holds the "Login" and "Options" cards, and updateWindow switches between them by those
	 * names.
	 */
	protected ShadedPanel 		innerPanel = new ShadedPanel(true);
	
	public SALoginFrame (ChatAdmin chatAdmin) {
		super("DigiChat Administrator");

		this.chatAdmin = chatAdmin;

		// assemble menu bar
	 
		MenuBar	bar = new MenuBar();
		Menu	menu = new Menu("DigiChat");
		
		menu.add(optionsItem);
		menu.add(broadcastItem);
		menu.addSeparator();
		menu.add(logoffItem);
		menu.add(quitItem);
		
		bar.add(menu);
		
		setMenuBar(bar);
		
		// menu items are disabled until login
		
		optionsItem.disable();
		logoffItem.disable();
		broadcastItem.disable();
		
		// create components
		
		Label			label = new Label("Server Administrator Login");
		Label			passwordLabel = new Label("Password");
		Label			hostLabel = new Label("Host");
		Label			optionsLabel = new Label("Logged into DigiChat Server");
		ShadedLine		line = new ShadedLine();
		Panel			loginPanel = new Panel();
		Panel			optionsPanel = new Panel();
		GridBagConstraints	con = new GridBagConstraints();
		// This one GridBagLayout serves both panels, because it keeps constraints per component.
		GridBagLayout	gbag = new GridBagLayout();
		
		// set up window
		
		setResizable(false);
		setLayout(new BorderLayout());
		innerPanel.setLayout(new CardLayout());

		// set up panels
		
		loginPanel.setLayout(gbag);
		optionsPanel.setLayout(gbag);		
		
		// set up components for easy mass change in label fonts
		// and constraints
		
		passwordLabel.setFont(SystemFonts.dialogFontBold);
		passwordField.setEchoCharacter('*');
		hostLabel.setFont(SystemFonts.dialogFontBold);
		// con is one mutable object reused for every component. GridBagLayout.setConstraints
		// stores its own copy, so later changes to con do not affect components already
		// registered.
		con.insets = new Insets(2, 3, 2, 3);
		con.anchor = GridBagConstraints.WEST;
		con.gridwidth = GridBagConstraints.REMAINDER;
		con.fill = GridBagConstraints.HORIZONTAL;
		con.weightx = 1.0;
		
		// set up options panel
		
		optionsLabel.setFont(SystemFonts.systemFont);
		optionsLabel.setAlignment(Label.CENTER);
		gbag.setConstraints(optionsLabel, con);
		optionsPanel.add(optionsLabel);

		optionsButton.setLabel("Set Server Options");
		gbag.setConstraints(optionsButton, con);
		optionsPanel.add(optionsButton);
		
		broadcastButton.setLabel("Send Chat Broadcast");
		gbag.setConstraints(broadcastButton, con);
		optionsPanel.add(broadcastButton);

		logoutButton.setLabel("Logout");
		gbag.setConstraints(logoutButton, con);
		optionsPanel.add(logoutButton);
	
		quitButton.setLabel("Quit");
		gbag.setConstraints(quitButton, con);
		optionsPanel.add(quitButton);

		// set up login panel

		label.setFont(SystemFonts.systemFont);
		label.setAlignment(Label.CENTER);
		gbag.setConstraints(label, con);
		loginPanel.add(label);

		gbag.setConstraints(line, con);
		loginPanel.add(line);

		// Returns to one unstretched cell so the password label sits to the left of its field.
		con.gridwidth = 1;
		con.weightx = 0.0;
		con.fill = GridBagConstraints.NONE;
		gbag.setConstraints(passwordLabel, con);
		loginPanel.add(passwordLabel);

		con.gridwidth = GridBagConstraints.REMAINDER;
		FocusRing	passwordRing = new FocusRing(passwordField);
		gbag.setConstraints(passwordRing, con);
		loginPanel.add(passwordRing);
		
		con.gridwidth = GridBagConstraints.RELATIVE;
		gbag.setConstraints(hostLabel, con);
		loginPanel.add(hostLabel);
		
		// A RELATIVE height marks the host row as next-to-last, so the login button, registered
		// with REMAINDER height, goes in the final row at the east edge.
		con.gridheight = GridBagConstraints.RELATIVE;
		con.gridwidth = GridBagConstraints.REMAINDER;
		FocusRing	hostRing = new FocusRing(hostField);
		gbag.setConstraints(hostRing, con);
		loginPanel.add(hostRing);

		con.gridheight = GridBagConstraints.REMAINDER;
		con.anchor = GridBagConstraints.EAST;
		con.gridwidth = GridBagConstraints.REMAINDER;
		okButton.setLabel("Login");
		DefaultRing defaultRing = new DefaultRing(okButton);
		gbag.setConstraints(defaultRing, con);
		loginPanel.add(defaultRing);

		// assemble window
	
		innerPanel.add("Login", loginPanel);
		innerPanel.add("Options", optionsPanel);
		add("Center", innerPanel);
		add("South", new Label("DigiChat " + Version.getVersion(73469641845899682L)));
		
		// finish window setup
		
		pack();
		center();
		setVisible(true);
		
		// focus keyboard on password field
		
		passwordField.requestFocus();
	}
	
	public void setHostName(String hostName) {
		hostField.setText(hostName);
	}	
	
	public boolean action (Event evt, Object arg) {

		// text fields = same effect as "Login" button		
		
		if (evt.target instanceof TextField) {
			// Pressing Enter in either field only flashes the login button and returns. The login
			// branch below runs only when the target is okButton.
			okButton.flash();
			return true;
		}
		
		// handle "Login" button
		
		if (evt.target == okButton) {
			String	host = hostField.getText();
			String	pwd = passwordField.getText();

			// perform some basic validation on the contents of the fields
			
			if (host.equals("")) {
				new AlertDialog(this, "Error", "You must enter a hostname.").setVisible(true);
				return true;
			}

			if (pwd.equals("")) {
				new AlertDialog(this, "Error", "You must enter a password.").setVisible(true);
				return true;
			}

			// try to log in.
			
			try {
				// If login returns normally, the button stays disabled, and only
				// updateWindow(false) enables it again. UnknownHostException is a subclass of
				// IOException, so it has to be caught first to get its own message.
				okButton.disableMe();
				setCursor(Frame.WAIT_CURSOR);
				chatAdmin.login(pwd, host);
			} catch (UnknownHostException ue) {
				okButton.enableMe();
				new AlertDialog(	this, 
									"The host \"" + host + 
									"\" could not be found.  Please check the host address and try again.",
									ue).setVisible(true);
			} catch (IOException ie) {
				okButton.enableMe();
				new AlertDialog(	this, 
									"Could not connect to the specified host.  " +
									"Please check the host address.",
									ie).setVisible(true);
			} catch (Exception e) {
				okButton.enableMe();
				new AlertDialog(	this, "An unknown error occurred while connecting " + 
									"to the DigiChat Server.  Please report the error " +
									"to support@chatvendor.example.", e).setVisible(true);
			} finally {
				// Clears the wait cursor whether login returned or threw.
				setCursor(Frame.DEFAULT_CURSOR);
			}
			return true;
		}
	
		if (evt.target == optionsItem || evt.target == optionsButton) {
			// With no dialog, a new one is built and its constructor shows it. A visible dialog is
			// raised. A hidden dialog, left hidden by its close box, is shown again and raised.
			if (chatAdmin.optionsFrame == null) {
				chatAdmin.optionsFrame = new SAOptionsDialog(chatAdmin);
			} else if (chatAdmin.optionsFrame.isVisible()) {
				chatAdmin.optionsFrame.toFront();
			} else {
				chatAdmin.optionsFrame.setVisible(true);
				chatAdmin.optionsFrame.toFront();
			}
			return true;
		}		
		
		if (evt.target == quitItem || evt.target == quitButton) {
			chatAdmin.quit();
			return true;
		}
		
		if (evt.target == logoffItem || evt.target == logoutButton) {
			chatAdmin.logout();
			return true;
		}
		
		if (evt.target == broadcastItem || evt.target == broadcastButton) {
			String s[];
			
            // The lock is held so that size() and every elementAt call see the same vector. For
            // example, two sites give a four-slot array with the sites at slots 2 and 3.
            synchronized (chatAdmin.sites)
			{
	            s = new String[2 + chatAdmin.sites.size()];
				for (int i=2; i<s.length; i++)
					s[i] = ((SiteItem)chatAdmin.sites.elementAt(i-2)).siteName;
			}                                            
			s[0] = "ALL SITES";
			s[1] = "Admin";

			new BroadcastDialog(this, chatAdmin, s, 0);
			return true;
		}
		
		return super.action(evt, arg);
	}
	
	/**
	 * Dropping the reference makes the next options request build a new dialog.
	 */
	public void callback (Object source, Object arg) {
		if (source == chatAdmin.optionsFrame)
			chatAdmin.optionsFrame = null;
	}
	
	/**
	 * On logout, the password is cleared and the login button is re-enabled, which undoes the
	 * disable done when the attempt started. The host field keeps its text.
	 */
	public void updateWindow(boolean loggedIn) {	
		
		if (loggedIn) {
			logoffItem.enable();
			optionsItem.enable();
			broadcastItem.enable();
			((CardLayout)innerPanel.getLayout()).show(innerPanel, "Options");
		} else {
			logoffItem.disable();
			optionsItem.disable();
			broadcastItem.disable();
			okButton.enableMe();
			passwordField.setText("");
			((CardLayout)innerPanel.getLayout()).show(innerPanel, "Login");

			passwordField.requestFocus();
		}
	}	

	public boolean handleEvent (Event evt) {
		switch(evt.id) {
		// Closing the window ends the session, the same as the Quit item or button.
		case Event.WINDOW_DESTROY :
			chatAdmin.quit();					// terminate the session
			return true;
			
		}
		
		return super.handleEvent(evt);
	}

}
