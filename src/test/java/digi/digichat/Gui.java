package digi.digichat;

import digi.awt.AlertDialog;
import digi.awt.ImageButton;
import digi.awt.TabbedPanel;
import digi.awt.WrappingLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

// What a user does with the program's windows: click, read, answer alerts.
final class Gui {
	private static Vector admins = new Vector();

	private Gui() { }

	static void waitFor(String what, BooleanSupplier condition) {
		// Polls every 20 ms for at most 15 seconds, then fails with what was awaited.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try { Thread.sleep(20); } catch (InterruptedException e) { }
		}
	}

	// the index-th component of that type below c, in the order it was added
	static <T> T find(Container c, Class<T> type, int index) {
		// A one-element array, so the count left carries through the recursion. Each component is
		// counted before those inside it.
		int[] left = { index };
		return type.cast(find(c, type, left));
	}

	private static Component find(Container c, Class type, int[] left) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && left[0]-- == 0)
				return k;
			if (k instanceof Container) {
				Component found = find((Container) k, type, left);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// clicks the ImageButton with that label, on the event thread as a mouse click would
	static void click(Container c, String label) {
		for (int i = 0; ; i++) {
			ImageButton b = find(c, ImageButton.class, i);
			if (label.equals(b.getLabel())) {
				// invokeLater rather than invokeAndWait: a click that opens a modal alert would
				// otherwise block the test thread until the alert closed.
				EventQueue.invokeLater(() -> b.postEvent(new Event(b, Event.ACTION_EVENT, label)));
				return;
			}
		}
	}

	static String text(Container c) {
		StringBuilder s = new StringBuilder();
		for (Component k : c.getComponents()) {
			if (k instanceof Label)
				s.append(((Label) k).getText()).append('\n');
			else if (k instanceof WrappingLabel) {
				try {
					// The text of a WrappingLabel is read from its private field "label"; renaming
					// that field breaks this.
					Field f = WrappingLabel.class.getDeclaredField("label");
					f.setAccessible(true);
					s.append(f.get(k)).append('\n');
				}
				catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
			else if (k instanceof Container)
				s.append(text((Container) k));
		}
		return s.toString();
	}

	static <T extends Window> T window(Class<T> type) {
		Window[] found = new Window[1];
		waitFor("a " + type.getSimpleName(), () -> {
			// If several windows of the type are showing, the last one listed is returned.
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	static void now(Runnable r) {
		try {
			EventQueue.invokeAndWait(r);
		}
		catch (Exception e) {
			// Wrapped so that callers need not declare the checked exceptions.
			throw new AssertionError(e);
		}
	}

	// the text fields of c, in order; null leaves one as it is
	static void fill(Container c, String... texts) {
		for (int i = 0; i < texts.length; i++)
			if (texts[i] != null)
				find(c, TextField.class, i).setText(texts[i]);
	}

	static ChatAdmin admin() {
		ChatAdmin admin = new ChatAdmin();
		admins.addElement(admin);
		return admin;
	}

	static void tryLogin(ChatAdmin admin, String password) {
		// The first field is the password, the second the host.
		fill(admin.loginFrame, password, "localhost");
		click(admin.loginFrame, "Login");
	}

	static ChatAdmin login(String password) {
		ChatAdmin admin = admin();
		tryLogin(admin, password);
		// The fourth label showing marks the logged-in panel.
		waitFor("the login", () -> find(admin.loginFrame, Label.class, 3).isShowing());
		return admin;
	}

	static SAOptionsDialog options(ChatAdmin admin, int tab) {
		click(admin.loginFrame, "Set Server Options");
		waitFor("the options dialog", () -> admin.optionsFrame != null && admin.optionsFrame.isShowing());
		now(() -> find(admin.optionsFrame, TabbedPanel.class, 0).choose(tab));
		return admin.optionsFrame;
	}

	// waits for an alert, answers it with that button and gives its title and text; it
	// reads first, as a person would: an alert that the reader thread shows is visible a
	// moment before its modal loop starts, and closing it then leaves that thread blocked
	static String answer(String button) {
		AlertDialog a = window(AlertDialog.class);
		try { Thread.sleep(250); } catch (InterruptedException e) { }
		String text = a.getTitle() + "\n" + text(a);
		click(a, button);
		waitFor("the alert to close", () -> !a.isShowing());
		return text;
	}

	// logs out the consoles that admin() made, then closes every window
	static void closeAll() {
		// Consoles that are already done are skipped.
		for (int i = 0; i < admins.size(); i++)
			if (!((ChatAdmin) admins.elementAt(i)).done)
				((ChatAdmin) admins.elementAt(i)).logout();
		admins.removeAllElements();
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
