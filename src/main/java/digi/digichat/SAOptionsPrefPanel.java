/*
 * The password panel: three masked fields whose text savePrefs checks and copies into
 * chatAdmin.prefs for the change-password message.
 */
package digi.digichat;

import digi.awt.PreferencePanel;
import digi.awt.SystemFonts;
import digi.util.IllegalPrefException;

import java.awt.TextField;

public class SAOptionsPrefPanel extends PreferencePanel {
	
	private TextField		oldField = new TextField(10);
	private TextField		newField = new TextField(10);
	private TextField		confirmField = new TextField(10);
	
	private ChatAdmin		chatAdmin;
	
	public SAOptionsPrefPanel(ChatAdmin incChatAdmin) {
		super("Password");
		chatAdmin = incChatAdmin;
		addTitle("To change Admin password, fill in the fields below.", SystemFonts.dialogFontBold, true);
		oldField.setEchoCharacter('*');
		newField.setEchoCharacter('*');
		confirmField.setEchoCharacter('*');
		addItem("Old Password:", oldField);
		addItem("New Password:", newField);
		addItem("Confirm New Password:", confirmField);
	}

	/**
	 * If all three fields are empty, it clears changePassword and returns false. If any field has
	 * text, changePassword becomes true before the checks and stays true if one of them throws.
	 * Each failing check moves focus to its field and throws IllegalPrefException. For example,
	 * old "secret" with new "abcd" fails the length check (4 is under 5) before the confirmation
	 * is examined.
	 */
	public boolean savePrefs() {
		String pass = oldField.getText();
		String newPass = newField.getText();
		String confirmPass = confirmField.getText();
		
		if ((pass.length() > 0) || (newPass.length() > 0) || (confirmPass.length() > 0))
			chatAdmin.prefs.changePassword = true;
		else {
			chatAdmin.prefs.changePassword = false;
			return false;
		}
		
		if (pass.equals(""))
		{
			oldField.requestFocus();
			throw new IllegalPrefException("You did not enter your old password.");
		}
		
		if (newPass.equals(""))
		{
			newField.requestFocus();
			throw new IllegalPrefException("You did not enter a new password.");
		}
		
		if (newPass.length() < 5)
		{
			newField.requestFocus();
			newField.selectAll();
			throw new IllegalPrefException("Your new password must be at least five characters long.  Please enter a longer password.");
		}
			
		if (confirmPass.equals(""))
		{
			confirmField.requestFocus();
			throw new IllegalPrefException("You must re-enter your new password for verification.");
		}
		
		if (confirmPass.equals(newPass) == false)
		{
			confirmField.requestFocus();
			confirmField.selectAll();
			throw new IllegalPrefException("Your password cannot be changed because your confirmation password does not match your new password exactly.");
		}
		
		// Only reached after every check passes.
		chatAdmin.prefs.newPassword = newPass;
		chatAdmin.prefs.oldPassword = pass;
		return true;
	}
	
	/**
	 * Clears the fields on every read, so they never display a stored password.
	 */
	public void readPrefs() {
		oldField.setText("");
		newField.setText("");
		confirmField.setText("");
	}
	
	/**
	 * Returns an empty string for any component other than the three fields.
	 */
	public String getHelpString(Object src) {
		if (src == oldField) {
			return "If you wish to change your password, enter your current password, then fill in the two fields below.";
		} else if (src == newField) {
			return "If you wish to change your password, enter your current password above and your new password here.  Then, re-enter your new password below.";
		} else if (src == confirmField) {
			return "If you wish to change your password, fill in the two fields above, then re-enter your new password here.";
		} else {
			return "";
		}
	}
}
