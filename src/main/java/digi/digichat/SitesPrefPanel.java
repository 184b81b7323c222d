/*
 * The sites panel: lists each site by name and port, and provides the edit form, its checks and
 * the write-back for a site item. initFields fills the shared form fields from an item,
 * acceptChanges checks them, and updateItem copies them back. New sites are offered a port from
 * SiteItem.nextPort that skips ports in use and the admin port. chatAdmin.tempLicenses limits the
 * add button.
 */
package digi.digichat;

import digi.awt.AlertDialog;
import digi.awt.Column;
import digi.awt.TextColumn;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;
import java.awt.TextField;

public class SitesPrefPanel extends ListPrefPanel {

	private ChatAdmin	chatAdmin;
	
	private TextField	nameField = new TextField(20);
	private TextField	portField = new TextField(6);
	private TextField	passwordField = new TextField(20);
	private TextField	confirmField = new TextField(20);
	private Checkbox    moderatedCheck = new Checkbox("Allow Moderated Chat Rooms on This Site");
	
	public SitesPrefPanel (ChatAdmin incChatAdmin) {
		super(incChatAdmin, "Sites", "Site");
		Column		nameColumn = new TextColumn(list, "Name");
		Column		portColumn = new TextColumn(list, "Port");
		
		nameColumn.setWidth(200);
		nameColumn.setResizable(true);
		
		list.addColumn(nameColumn);
		list.addColumn(portColumn);

		chatAdmin = incChatAdmin;
	}

	/**
	 * Moves the shared counter past taken ports, and the SiteItem constructor then moves it one
	 * further. For example, with the counter at 8300 and 8300 in use, the new site gets 8301 and
	 * the counter ends at 8302.
	 */
	public ListPrefItem makeNewItem() {
		
		// find next available port
		
		while (portTaken(SiteItem.nextPort, null)) {
			SiteItem.nextPort++;
		}
		
		// return the item
		
		return (new SiteItem(list, "", "", SiteItem.nextPort, 0));
	}
	
	/**
	 * Comparison ignores case, so "Lobby" clashes with "lobby". The excepted item is skipped so it
	 * does not clash with itself.
	 */
	public boolean nameTaken(String n, SiteItem exception) {

		for (int i = 0; i < list.countItems(); i++) {
			SiteItem site = (SiteItem) list.getItem(i);

			if (n.equalsIgnoreCase(site.siteName) && (site != exception)) {
				return true;
			}
		}
		
		return false;
	}

	public boolean portTaken(int n, SiteItem exception) {
		SiteItem 			site;

		// The admin port counts as taken even when no site uses it.
		if (n == AdminMessage.kAdminPort)		// reserved port
			return true;
				
		for (int i = 0; i < list.countItems(); i++) {
			site = (SiteItem) list.getItem(i);
			
			if (n == site.port && site != exception) {
				return true;
			}
		}

		return false;
	}
	
	public void setUpEditFrame(EditItemDialog f) {
		f.addItem("Site Name:", nameField);
		f.addItem("Port Number:", portField);
		f.addItem("Password:", passwordField);
		f.addItem("Confirm Password:", confirmField);
		// When the checkbox is left off the form, initFields still sets it from the flags, so
		// updateItem keeps the existing moderated bit.
		if (chatAdmin.tempAllowModerated)
		    f.addItem(moderatedCheck, GridBagConstraints.NONE, 0.0f, 0.0f);
		confirmField.setEchoCharacter('*');
		passwordField.setEchoCharacter('*');
	}
	
	public void initFields(ListPrefItem item) {
		SiteItem site = (SiteItem) item;

		passwordField.setText(site.password);

		nameField.setText(site.siteName);
		portField.setText(String.valueOf(site.port));
		confirmField.setText(site.password);
		// Name and port can be edited only on new sites, and updateItem copies them back only for
		// new items.
		if (item.isNew) {
			nameField.enable();
			portField.enable();
		} else {
			nameField.disable();
			portField.disable();
		}
		moderatedCheck.setState((site.flags & Message.kModeratedMask) != 0);
	}
	
	/**
	 * Checks the name, then the port, then the password, and stops at the first failure with an
	 * alert and a false result. An existing site passes, because its disabled fields hold its own
	 * values and it is excluded from the uniqueness tests.
	 */
	public boolean acceptChanges(ListPrefItem item) {

		String pass = passwordField.getText();
		
		// make certain site name is valid and unique
		
		if (nameField != null) {
			String name = nameField.getText();

			if (name.equals("")) {
				new AlertDialog(getParentFrame(), "Note",												
								new String[] 
								{ 
								"You must provide a name for the site.  Please re-enter this information.",
								"A unique site name is required for the server to locate " +
								"settings files and other resources for the DigiChat Site." 
								} 
							).setVisible(true);
				return false;
			}
			
			// Only underscores and characters that Character.isLetterOrDigit accepts are allowed,
			// so "my site" fails on the space.
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				if (c != '_' && !Character.isLetterOrDigit(c)) {
					nameField.requestFocus();
					new AlertDialog(getParentFrame(), "Note", "Site names may contain only letters, digits, and the underscore character (_).  Please choose another name for this site.").setVisible(true);
					return false;
				}
			}
			
			if (nameTaken(name, (SiteItem) item)) {
				new AlertDialog(getParentFrame(), "Note",												
								new String[] 
								{ 
								"There is already a DigiChat Site named \"" + name + 
									".\"  Please choose another name.",
								"A unique site name is required for the server to locate " +
								"settings files and other resources for the DigiChat Site." 
								} 
							).setVisible(true);
				return false;
			}
		}
	
		if (portField != null) {
			try {
				int incPort = Integer.parseInt(portField.getText());
				
				// A port under 8000, such as 80, is kept only if the user clicks OK, and the
				// uniqueness check still runs afterwards.
				if (incPort < 8000) {
					AlertDialog ad = new AlertDialog(	getParentFrame(),
							"Warning",
							new String[] { "OK", "Cancel" },
							new String[] { "Are you sure you want to create this DigiChat Site on port " + incPort + "?",
							"DigiChat Sites should be assigned a port numbered 8000 or " +
							"above, to avoid conflict with other services running on " +
							"the same server.  In addition, you may not be authorized " +
							"to create a site on a port numbered below 1024 on some " +
							"UNIX systems." },
							AlertDialog.warningIcon,
							null
						);
					ad.setVisible(true);
					if (!"OK".equals(ad.getClickedButton()))
						return false;
				}
				if (portTaken(incPort, (SiteItem) item)) {
					new AlertDialog(getParentFrame(), "Note", 
						new String[]
						{
							"There is already a DigiChat Site running on port " + incPort +
							".  Please choose another port.",
							"Each DigiChat site must reside on a unique TCP/IP port." 
						}
					).setVisible(true);
					return false;
				}
			} catch (NumberFormatException e) {
				portField.selectAll();
				new AlertDialog(getParentFrame(), "The port number you entered is not valid.  Please re-enter this information.", e).setVisible(true);
				return false;
			}
		}
		
		if (pass.equals("")) {
			new AlertDialog(getParentFrame(), "Note",												
							new String[] 
							{ 
							"You must provide a password for this site.  Please re-enter this information.",
							"A password is required for DigiChat ChatMasters to access and modify " +
							"an individual site's settings." 
							} 
						).setVisible(true);
			return false;
		}
		
		if (pass.length() < 5) {
			passwordField.selectAll();
			new AlertDialog(getParentFrame(), "Note", 
							new String[] 
							{
							"Passwords must be at least five characters long.  Please re-enter this information.",
							"A password is required for DigiChat ChatMasters to access and modify " +
							"an individual site's settings." 
							} 
						).setVisible(true);
			return false;
		}
		
		if (confirmField != null) {
			if (!confirmField.getText().equals(pass)) { 
				confirmField.selectAll();
				new AlertDialog(getParentFrame(), "Note", 
								new String[] 
								{
								"Your confirmation password does not match the new password.  " + 
								"Please re-enter this information.",
								"DigiChat ChatMasters need a password to modify their site's settings." 
								} 
							).setVisible(true);
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * parseInt has no catch here, so the port text must already be a number, which acceptChanges
	 * checks.
	 */
	public void updateItem(ListPrefItem item) {
		SiteItem site = (SiteItem) item;

		site.password = passwordField.getText();
		// Changes only the moderated bit and keeps the other flag bits.
		if (moderatedCheck.getState())
			site.flags |= Message.kModeratedMask;
		else
			site.flags &= ~Message.kModeratedMask;
		if (item.isNew) {
			site.port = Integer.parseInt(portField.getText());
			site.siteName = nameField.getText();
		}
	}
	
	public void cancelEdit(ListPrefItem item) {
		super.cancelEdit(item);
		// Takes back the step that constructing the SiteItem in makeNewItem added.
		SiteItem.nextPort--;
	}
	
	public boolean respondToAdd(ListPrefItem item) {
		// A value of -1 means no limit. Otherwise, adding stops once the count reaches the limit;
		// for example, a limit of 3 with 3 sites returns false. The item argument is unused, so
		// show() passes null just to refresh the button.
		if (chatAdmin.tempLicenses != -1 && chatAdmin.tempLicenses <= list.countItems()) {
			addButton.disableMe();
			return false;
		} else {
			addButton.enableMe();
			return true;
		}
	}
	
	public void show() {
		respondToAdd(null);
		super.show();
	}
	
	public String getHelpString(Object src) {
		if (src == addButton && !addButton.amIEnabled()) {
			if (chatAdmin.tempLicenses == 1) {
				return "This button is disabled because your DigiChat license limits you to one active chat site.";
			} else {
				return "This button is disabled because your DigiChat license limits you to " + chatAdmin.tempLicenses + " active chat sites.";
			}
		}
		return super.getHelpString(src);
	}
	
	public void readPrefs() {
		super.readPrefs();
		// Edits act on these copies, not on the objects in chatAdmin.sites, and each copy also
		// moves SiteItem.nextPort.
		for (int i=0; i < chatAdmin.sites.size(); i++) {
			SiteItem site = (SiteItem) chatAdmin.sites.elementAt(i);
			SiteItem item = new SiteItem(list, site.siteName, site.password, site.port, site.flags);
			list.addItem(item, false);
		}
	}

}
