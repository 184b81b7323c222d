/*
 * Writes a change-password message to bytes and reads it back as the other message class, in both
 * directions, so passwords written by AdminMessage and by Message must agree, including a
 * non-ASCII character.
 */
package digi.digichat;

import digi.util.Password;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;

public class ProtocolTest {
	/**
	 * received is filled from exactly the bytes that sent wrote, and it is returned so the caller
	 * can cast it.
	 */
	private static Message roundTrip(Message sent, Message received) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		sent.send(new DataOutputStream(bytes));
		received.receive(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return received;
	}

	@Test
	public void passwordsWrittenByHandAndByPasswordReadBackTheSame() throws IOException {
		AdminMessage change = new AdminMessage(Message.kChangePassword);
		change.password = new Password("nüesPass");
		change.oldPassword = new Password("old_pass");
		Message read = roundTrip(change, new Message());
		assertEquals("nüesPass", read.password.toString());
		assertEquals("old_pass", read.oldPassword.toString());

		// The reverse direction: a plain Message is read back by AdminMessage, whose oldPassword
		// is reached through a cast.
		Message written = new Message(Message.kChangePassword);
		written.password = new Password("nüesPass");
		written.oldPassword = new Password("old_pass");
		read = roundTrip(written, new AdminMessage());
		assertEquals("nüesPass", read.password.toString());
		assertEquals("old_pass", ((AdminMessage) read).oldPassword.toString());
	}
}
