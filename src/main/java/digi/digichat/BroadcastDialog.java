/*
 * Builds a fixed-size form with a destination choice, a message area, and Send and Cancel buttons,
 * and shows it as soon as it is constructed. Send passes the chosen destination's name, the typed
 * text and the choice index to the Broadcaster given to the constructor, then disposes the dialog;
 * Cancel only disposes it.
 */
package digi.digichat;

import digi.awt.DefaultRing;
import digi.awt.FocusRing;
import digi.awt.ImageButton;
import digi.awt.ShadedDialog;
import digi.awt.SystemFonts;

import java.awt.Choice;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;

//
// BroadcastDialog: chooses a destination, takes a message and hands both to a Broadcaster
//
public class BroadcastDialog extends ShadedDialog {
	
	private Broadcaster		broadcaster;
	
	private Choice			destinationChoice = new Choice();
	private TextArea		messageArea = new TextArea(5, 40);
	private ImageButton		sendButton = new ImageButton(80, 20);
	private ImageButton		cancelButton = new ImageButton(80, 20);
	
	public BroadcastDialog(Frame parent, Broadcaster broadcaster, String[] destinations, int selected) {
		super(parent, "Send Chat Broadcast", false, false);
		this.broadcaster = broadcaster;

		GridBagLayout		layout = new GridBagLayout();
		GridBagConstraints	con = new GridBagConstraints();
		Label				label = new Label("Send To:");
		
		setLayout(layout);
		setResizable(false);
		con.insets = new Insets(4, 4, 4, 4);
		con.anchor = GridBagConstraints.WEST;
		
		label.setFont(SystemFonts.dialogFontBold);
		layout.setConstraints(label, con);
		add(label);
		
		for (int i = 0; i < destinations.length; i++)
			destinationChoice.addItem(destinations[i]);
		destinationChoice.select(selected);
		con.gridwidth = GridBagConstraints.REMAINDER;
		layout.setConstraints(destinationChoice, con);
		add(destinationChoice);
		
		FocusRing messageRing = new FocusRing(messageArea);
		// From here on each row fills its whole cell, so the buttons panel spans the row and its
		// right-aligned FlowLayout puts the buttons at the right edge.
		con.fill = GridBagConstraints.BOTH;
		layout.setConstraints(messageRing, con);
		add(messageRing);
		
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		cancelButton.setLabel("Cancel");
		buttons.add(cancelButton);
		sendButton.setLabel("Send");
		buttons.add(new DefaultRing(sendButton));
		layout.setConstraints(buttons, con);
		add(buttons);
		
		pack();
		setVisible(true);
		// Focus is requested after setVisible so the caret lands in the message area of the
		// showing dialog.
		messageArea.requestFocus();
	}
	
	public boolean action(Event evt, Object arg) {
		if (evt.target == sendButton) {
			// The index matches the entry's position in the destinations array given to the
			// constructor.
			broadcaster.broadcast(destinationChoice.getSelectedItem(), messageArea.getText(), destinationChoice.getSelectedIndex());
			// The dialog is disposed rather than hidden, so a new one is built for each broadcast.
			dispose();
			return true;
		}
		
		if (evt.target == cancelButton) {
			dispose();
			return true;
		}
		
		return super.action(evt, arg);
	}
}
