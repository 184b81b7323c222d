/*
 * Opens the options dialog of a console that never logged in and submits wrong password
 * combinations, each of which must keep the dialog open.
 */
package digi.digichat;

import digi.awt.TabbedPanel;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class OptionsDialogTest {
	@After
	public void tearDown() {
		Gui.closeAll();
	}

	@Test
	public void eachPasswordErrorKeepsTheDialogOpenOnThePasswordTab() {
		ChatAdmin admin = new ChatAdmin();
		Gui.options(admin, 0);
		SAOptionsPrefPanel panel = Gui.find(admin.optionsFrame, SAOptionsPrefPanel.class, 0);
		String[][] cases = {
			{ "", "newpass", "newpass", "You did not enter your old password." },
			{ "oldpass", "", "", "You did not enter a new password." },
			{ "oldpass", "abc", "abc", "Your new password must be at least five characters long." },
			{ "oldpass", "newpass", "", "You must re-enter your new password for verification." },
			{ "oldpass", "newpass", "newpaSS", "does not match your new password exactly." },
		};
		for (String[] c : cases) {
			// Moves to tab 4 before each case, so the check that the panel is visible shows that
			// the error brought the dialog back to the password tab.
			Gui.now(() -> Gui.find(admin.optionsFrame, TabbedPanel.class, 0).choose(4));
			Gui.fill(panel, c[0], c[1], c[2]);
			Gui.click(admin.optionsFrame, "OK");
			assertTrue(Gui.answer("OK").contains(c[3]));
			assertTrue(admin.optionsFrame.isShowing());
			assertTrue(panel.isVisible());
		}
	}
}
