/*
 * A dialog holding five preference panels, which turns saved preferences into admin messages. It
 * sends a password change when requested and a guardian mode change when the mode differs, and it
 * always sends a save request.
 */
package digi.digichat;

import digi.awt.PreferenceDialog;
import digi.util.Password;

import java.awt.Event;
import java.util.Vector;

public class SAOptionsDialog extends PreferenceDialog {
	
	protected ChatAdmin		chatAdmin;
	private Vector			changes;
	
	public SAOptionsDialog (ChatAdmin incChatAdmin) {
		super(incChatAdmin.loginFrame, "Server Administration Options");
		chatAdmin = incChatAdmin;
		changes = new Vector();
		addPanel(new SAOptionsPrefPanel(incChatAdmin));
		addPanel(new KeysPrefPanel(incChatAdmin));		
		addPanel(new SitesPrefPanel(incChatAdmin));
		addPanel(new SAGuardianPrefPanel(incChatAdmin));		
		addPanel(new AdminInfoPanel(incChatAdmin));
		pack();
		setVisible(true);
	}
	 
	/**
	 * Hides instead of disposing, so SALoginFrame can show the same instance again through
	 * chatAdmin.optionsFrame.
	 */
	public boolean handleEvent(Event evt) {
		if (evt.id == Event.WINDOW_DESTROY) {
			hide();
			return true;
		} else 
			return super.handleEvent(evt);
	}
	
	public void processChanges(Vector changes) {		
		AdminMessage am;
	
		// has the password been changed?
	
		if (changes.contains("Password")) {
			if (chatAdmin.prefs.changePassword) {
				am = new AdminMessage(Message.kChangePassword);
				am.password = new Password(chatAdmin.prefs.newPassword);
				am.oldPassword = new Password(chatAdmin.prefs.oldPassword);
				chatAdmin.sendMessage(am);
			}
		}

		// guardian mode changed?	
			
		if (chatAdmin.prefs.guardianMode != chatAdmin.prefs.newGuardianMode) {
			am = new AdminMessage(Message.kSetGuardianMode);
			am.status = chatAdmin.prefs.newGuardianMode;
			// Copying the new mode back means a later call sends no repeat unless the mode changed
			// again.
			chatAdmin.prefs.guardianMode = chatAdmin.prefs.newGuardianMode;
			chatAdmin.sendMessage(am);
		}
		
		chatAdmin.sendMessage(new AdminMessage(Message.kSaveChanges));
	}
}
