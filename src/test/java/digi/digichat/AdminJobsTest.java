/*
 * Drives ChatAdmin through its windows with the Gui helper against an in-memory DigiChatServer on
 * the admin port, checking both what the console shows and what the server holds. One server
 * serves the whole class. Its public password, serial, ChatWatch mode, sites and words are reset
 * before each test, so no test depends on another having run first, and every console and window
 * is closed after each test. Clicks are only posted, so each step waits for a window, an alert or
 * a state change before it checks anything.
 */
package digi.digichat;

import digi.digichat.server.DigiChatServer;
import digi.util.Password;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Label;
import java.awt.TextArea;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Every job of the program, run against the stand-in DigiChat Server as a user would.
public class AdminJobsTest {
	/**
	 * Packs a number into the bits above 16, with the letters A and B in the two low bytes; the
	 * keys and info tabs are expected to show it as DC-345-00012-AB-001.
	 */
	private static final long SERIAL = (100012345L << 16) | ('A' << 8) | 'B';
	private static DigiChatServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// Started once for the class because the server binds the fixed admin port; a serial of -1
		// makes it an unregistered demo server.
		server = new DigiChatServer("secret", -1L, "Sample Chat Co");
	}

	@Before
	public void resetServer() {
		// Tests change these fields directly or through the console, for example the password or
		// the site list, so without this reset those changes would reach the next test.
		server.password = "secret";
		server.serial = -1L;
		server.guardianMode = Message.kAlwaysOn;
		server.sites.removeAllElements();
		server.badWords.removeAllElements();
	}

	@After
	public void tearDown() {
		Gui.closeAll();
	}

	/**
	 * Builds a site the way the server stores it, as the kNewSite message it replays to each
	 * console at login, so a test can begin with sites already present.
	 */
	private static AdminMessage site(String name, int port) {
		AdminMessage site = new AdminMessage(Message.kNewSite);
		site.name = name;
		site.password = new Password("secret1");
		site.port = port;
		return site;
	}

	// reopens the options on that tab and clicks the button for the first item of the panel's list
	private static void firstItem(ChatAdmin admin, int tab, ListPrefPanel panel, String button) {
		Gui.options(admin, tab);
		// The selection goes through invokeAndWait, so it is in place before the button click is
		// posted.
		Gui.now(() -> panel.list.selectItem(0));
		Gui.click(panel, button);
	}

	@Test
	public void onlyTheAdminPasswordLogsIn() {
		ChatAdmin admin = Gui.admin();
		Gui.tryLogin(admin, "wrong");
		// On a wrong password the server answers kLoginFailed and keeps reading from the
		// connection, so the wait below expects the console to drop its own socket.
		assertTrue(Gui.answer("OK").contains("Login was not successful."));
		Gui.waitFor("the closed connection", () -> admin.socket == null);

		Gui.tryLogin(admin, "secret");
		// The same console then logs in; the fourth label showing marks the logged-in panel, as in
		// Gui.login.
		Gui.waitFor("the login", () -> Gui.find(admin.loginFrame, Label.class, 3).isShowing());
	}

	@Test
	public void logoutReturnsToTheLoginPanel() {
		ChatAdmin admin = Gui.login("secret");
		Gui.click(admin.loginFrame, "Logout");
		Gui.waitFor("the login panel", () -> admin.socket == null && Gui.find(admin.loginFrame, Label.class, 0).isShowing());
	}

	private static void changePassword(ChatAdmin admin, String oldPassword, String newPassword) {
		// The password tab's fields are the old password, the new one and the confirmation.
		Gui.fill(Gui.options(admin, 0), oldPassword, newPassword, newPassword);
		Gui.click(admin.optionsFrame, "OK");
	}

	@Test
	public void theChangedPasswordLogsInNextTime() {
		ChatAdmin admin = Gui.login("secret");
		// When the old password does not match, the server still answers kPassChangeOK but leaves
		// flags at 0, and the console must report a failure.
		changePassword(admin, "wrong", "newpass1");
		assertTrue(Gui.answer("OK").contains("Your password could not be changed."));
		changePassword(admin, "secret", "newpass1");
		assertTrue(Gui.answer("OK").contains("Your password was successfully changed."));
		// Gui.login times out, failing the test, unless the changed password is accepted.
		Gui.login("newpass1");
	}

	@Test
	public void aSiteIsCheckedAddedEditedAndRemoved() {
		ChatAdmin admin = Gui.login("secret");
		SitesPrefPanel sites = Gui.find(Gui.options(admin, 2), SitesPrefPanel.class, 0);
		Gui.click(sites, "Add");
		EditItemDialog edit = Gui.window(EditItemDialog.class);
		// Each row holds name, port, password, confirmation and the expected alert; a refused
		// entry keeps the dialog open, so the same dialog is filled again.
		String[][] refused = {
			{ "", "9000", "secret1", "secret1", "You must provide a name for the site." },
			{ "my site", "9000", "secret1", "secret1", "Site names may contain only letters, digits, and the underscore character (_)." },
			{ "lobby", "8396", "secret1", "secret1", "There is already a DigiChat Site running on port 8396." },
			{ "lobby", "9000", "", "", "You must provide a password for this site." },
			{ "lobby", "9000", "abc", "abc", "Passwords must be at least five characters long." },
			{ "lobby", "9000", "secret1", "secret2", "Your confirmation password does not match the new password." },
		};
		for (String[] c : refused) {
			Gui.fill(edit, c[0], c[1], c[2], c[3]);
			Gui.click(edit, "OK");
			assertTrue(c[4], Gui.answer("OK").contains(c[4]));
		}
		Gui.fill(edit, "lobby", "7000", "secret1", "secret1");
		Gui.click(edit, "OK");
		// Answering Cancel to the port question keeps the dialog open, so another port can be
		// tried.
		assertTrue(Gui.answer("Cancel").contains("Are you sure you want to create this DigiChat Site on port 7000?"));
		assertTrue(edit.isShowing());

		// the demo licence allows one site
		Gui.fill(edit, "lobby", "9000");
		// Only name and port are filled again; the password fields still hold secret1.
		Gui.click(edit, "OK");
		Gui.waitFor("the add dialog to close", () -> !edit.isShowing());
		assertFalse(sites.addButton.amIEnabled());
		// The new site reaches the server only when the options dialog is confirmed; the server
		// stores it and then sends it to every logged-in console.
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the new site", () -> admin.sites.size() == 1 && server.sites.size() == 1);

		firstItem(admin, 2, sites, "Edit");
		// The nulls keep name and port, and only the password and its confirmation change.
		Gui.fill(Gui.window(EditItemDialog.class), null, null, "newpass1", "newpass1");
		Gui.click(Gui.window(EditItemDialog.class), "OK");
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the new password", () -> ((SiteItem) admin.sites.elementAt(0)).password.equals("newpass1"));
		// The server copies the password and flags of a kChangeSite message into the site it
		// stores, so console and server must agree.
		assertEquals("newpass1", ((AdminMessage) server.sites.elementAt(0)).password.toString());

		// The server removes a site by the item number in the message.
		firstItem(admin, 2, sites, "Remove");
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the removal", () -> admin.sites.isEmpty() && server.sites.isEmpty());
	}

	@Test
	public void aSiteNameIsTakenWhateverItsCase() {
		// Two sites whose names differ only in case; with the demo's one-site limit Add is already
		// disabled, and confirming LOBBY unchanged must be refused as a name that is already
		// taken.
		server.sites.addElement(site("lobby", 8300));
		server.sites.addElement(site("LOBBY", 8301));
		ChatAdmin admin = Gui.login("secret");
		SitesPrefPanel sites = Gui.find(Gui.options(admin, 2), SitesPrefPanel.class, 0);
		assertFalse(sites.addButton.amIEnabled());
		Gui.now(() -> sites.list.selectItem(1));
		Gui.click(sites, "Edit");
		Gui.click(Gui.window(EditItemDialog.class), "OK");
		assertTrue(Gui.answer("OK").contains("There is already a DigiChat Site named \"LOBBY.\""));
	}

	@Test
	public void censoredWordsAreAddedEditedRemovedAndChatWatchIsSetForAllSites() {
		ChatAdmin admin = Gui.login("secret");
		SAGuardianPrefPanel words = Gui.find(Gui.options(admin, 3), SAGuardianPrefPanel.class, 0);
		Gui.click(words, "Add");
		EditItemDialog edit = Gui.window(EditItemDialog.class);
		Gui.click(edit, "OK");
		assertTrue(Gui.answer("OK").contains("You must enter a word to be censored."));
		// Bad word first, replacement second; after an accepted word the dialog stays open for the
		// next one, so it is closed with Cancel.
		Gui.fill(edit, "darn", "");
		Gui.click(edit, "OK");
		Gui.waitFor("the new word", () -> words.list.countItems() == 1);
		Gui.click(edit, "Cancel");
		// The first checkbox turns ChatWatch on for everybody; the server keeps the status of
		// kSetGuardianMode as its guardianMode.
		Gui.find(words, Checkbox.class, 0).setState(true);
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the word and ChatWatch", () -> admin.badWords.size() == 1 && server.guardianMode == Message.kEverybodyOn);

		firstItem(admin, 3, words, "Edit");
		// Reopening the tab must show the mode that was saved.
		assertTrue(Gui.find(words, Checkbox.class, 0).getState());
		// The null keeps darn as the censored word and sets only its replacement.
		Gui.fill(Gui.window(EditItemDialog.class), null, "drat");
		Gui.click(Gui.window(EditItemDialog.class), "OK");
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the edited word", () -> "drat".equals(((BadWord) admin.badWords.elementAt(0)).goodWord));

		firstItem(admin, 3, words, "Remove");
		Gui.click(admin.optionsFrame, "OK");
		Gui.waitFor("the removal", () -> admin.badWords.isEmpty() && server.badWords.isEmpty());
	}

	@Test
	public void keysNeedASerialNumberAndAMadeUpKeyIsRefused() {
		ChatAdmin admin = Gui.login("secret");
		KeysPrefPanel keys = Gui.find(Gui.options(admin, 1), KeysPrefPanel.class, 0);
		// With serial -1 the keys tab shows demo text and Add is disabled.
		assertTrue(Gui.text(keys).contains("Unregistered Demo\nTotal Licenses: \n1 (Demo)"));
		assertFalse(keys.addButton.amIEnabled());
		// The serial is sent in kLoginComplete, so a new login is needed to see the changed value.
		Gui.closeAll();

		server.serial = SERIAL;
		KeysPrefPanel registered = Gui.find(Gui.options(Gui.login("secret"), 1), KeysPrefPanel.class, 0);
		assertTrue(Gui.text(registered).contains("DC-345-00012-AB-001"));
		Gui.click(registered, "Add");
		EditItemDialog edit = Gui.window(EditItemDialog.class);
		// The server sends nothing back for a kKey message, only prints it, so the refusal alert
		// must come from the console.
		Gui.fill(edit, "12345", "DC-123-45678");
		Gui.click(edit, "OK");
		assertTrue(Gui.answer("OK").contains("The key information you entered is incorrect."));
	}

	@Test
	public void infoShowsVersionRegistrationAndSystem() {
		server.serial = SERIAL;
		AdminInfoPanel info = Gui.find(Gui.options(Gui.login("secret"), 4), AdminInfoPanel.class, 0);
		String text = Gui.text(info);
		// The company name given at startup comes in kLoginComplete's name field, and os.name is
		// read in the same JVM as the console.
		for (String shown : new String[] { "DigiChat 4.1.8", "Sample Chat Co", "DC-345-00012-AB-001", "1 (Demo)", System.getProperty("os.name") })
			assertTrue(shown, text.contains(shown));
	}

	/**
	 * The test relies on the Choice index matching the server's toRoom: 0 for all sites, 1 for the
	 * admin consoles, 2 and above for the site at toRoom minus 2.
	 */
	private static void broadcast(ChatAdmin admin, int to, String message) {
		Gui.click(admin.loginFrame, "Send Chat Broadcast");
		BroadcastDialog dialog = Gui.window(BroadcastDialog.class);
		Gui.find(dialog, Choice.class, 0).select(to);
		Gui.find(dialog, TextArea.class, 0).setText(message);
		Gui.click(dialog, "Send");
		Gui.waitFor("the broadcast dialog to close", () -> !dialog.isShowing());
	}

	@Test
	public void broadcastsReachTheChosenSiteAndTheAdminConsoles() {
		server.sites.addElement(site("lobby", 8300));
		ChatAdmin admin = Gui.login("secret");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The server prints broadcasts to System.out in this JVM, so the output is captured while
		// the message goes to the lobby site.
		System.setOut(new PrintStream(printed, true));
		try {
			broadcast(admin, 2, "The lobby closes at noon");
			Gui.waitFor("the stand-in to print it", () -> printed.toString().contains("Broadcast to lobby: The lobby closes at noon"));
		}
		finally {
			// Restored in finally, so a timeout does not leave output captured for later tests.
			System.setOut(out);
		}
		// For toRoom 1 the server sends the message back to every logged-in console, which shows
		// it as an alert.
		broadcast(admin, 1, "Hello admins");
		assertTrue(Gui.answer("OK").contains("Chat Broadcast\nHello admins"));
	}
}
