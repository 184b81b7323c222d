/*
 * Checks what the login frame refuses before any connection is made, with no server started: a
 * host that cannot be resolved is reported and becomes the default host of the next console, and
 * an empty host or password is refused.
 */
package digi.digichat;

import org.junit.After;
import org.junit.Test;

import java.awt.Label;
import java.awt.TextField;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginFrameTest {
	@After
	public void tearDown() {
		Gui.closeAll();
	}

	@Test
	public void unknownHostIsReportedAndRememberedForTheNextStart() {
		ChatAdmin admin = new ChatAdmin();
		Gui.fill(admin.loginFrame, "secret", "nohost.invalid");
		Gui.click(admin.loginFrame, "Login");
		assertTrue(Gui.answer("OK").contains("The host \"nohost.invalid\" could not be found."));

		ChatAdmin next = new ChatAdmin();
		// The second text field holds the host, and the fifth label holds the version.
		assertEquals("nohost.invalid", Gui.find(next.loginFrame, TextField.class, 1).getText());
		assertEquals("DigiChat 4.1.8", Gui.find(next.loginFrame, Label.class, 4).getText());
	}

	@Test
	public void loginNeedsHostAndPassword() {
		ChatAdmin admin = new ChatAdmin();
		Gui.fill(admin.loginFrame, "secret", "");
		Gui.click(admin.loginFrame, "Login");
		assertTrue(Gui.answer("OK").contains("You must enter a hostname."));

		Gui.fill(admin.loginFrame, "", "localhost");
		Gui.click(admin.loginFrame, "Login");
		assertTrue(Gui.answer("OK").contains("You must enter a password."));
	}
}
