/*
 * Manages the registration keys list for a ChatAdmin. readPrefs copies its license totals into
 * temp fields and lists the stored keys. The edit dialog asks for an order number and a key, and
 * acceptChanges rejects duplicates and keys that fail isValid against the server serial.
 * respondToAdd folds an added key's licenses into the temp totals shown in a label, and adding is
 * disabled when there is no serial number.
 */
package digi.digichat;

import digi.awt.AlertDialog;
import digi.awt.Column;
import digi.awt.TextColumn;

import java.awt.Label;
import java.awt.TextField;

public class KeysPrefPanel extends ListPrefPanel
{
	private ChatAdmin cp;
	private Label serialLabel = new Label ();
	private Label licensesLabel = new Label ();	
	private TextField keyField = new TextField (15);
	private TextField orderField = new TextField (15);

	public KeysPrefPanel (ChatAdmin c)
	{
		super (c, "Keys", "Key");
		cp = c;

		Column keyCol = new TextColumn (list, "Key");
		TextColumn modeCol = new TextColumn (list, "Licenses");

		keyCol.setWidth (125);
		
		keyCol.setResizable (true);
		
		list.addColumn (keyCol);
		list.addColumn (modeCol);
		
		// These two rows go into the panel itself, not the edit dialog.
		addItem ("Serial Number: ", serialLabel);
		addItem ("Total Licenses: ", licensesLabel);
	}
	
	public void setUpEditFrame (EditItemDialog i)
	{
		i.addItem ("Order Number:", orderField);
		i.addItem ("Key:", keyField);
	}
	
	public ListPrefItem makeNewItem ()
	{
		// A placeholder with key 0 and order 0; updateItem builds the real KeyInfo from the dialog
		// fields after acceptChanges passes.
		return new KeyItem (list, 0, 0);
	}
	
	public boolean respondToAdd (ListPrefItem item)
	{
		KeyInfo k = ((KeyItem) item).keyInfo;
		// A moderated-chat key only sets its flag. For any other key, demo mode replaces the count
		// (a 5-license key gives 5), and otherwise the count adds up (10 plus 5 gives 15) unless
		// it is already unlimited; an unlimited key sets -1, which the else branch then keeps.
		int licenses = (int) (((k.key & 0x1FF) / ((k.key >> 9) % 15 + 1)) - 2);

		if (licenses == -1) cp.tempLicenses = KeyInfo.kUnlimited;
		if (licenses == -2) cp.tempAllowModerated = true;

		else
		{
			if (cp.tempDemoMode) cp.tempLicenses = licenses;
			else if (cp.tempLicenses != KeyInfo.kUnlimited) cp.tempLicenses += licenses;
		}

		// Any added key, including a moderated-chat one, ends demo mode.
		cp.tempDemoMode = false;
		
		String licensesString;
		
		if (cp.tempLicenses == KeyInfo.kUnlimited) licensesString = "Unlimited";
		else licensesString = String.valueOf (cp.tempLicenses);
		
		if (cp.tempAllowModerated) licensesString = new StringBuffer (licensesString).append (" (Moderated Chat)").toString ();
		licensesLabel.setText (licensesString);
		
		return true;
	}
	
	public void readPrefs ()
	{
		// The temp fields start from the committed totals, so keys added in this session change
		// only the temp values.
		cp.tempLicenses = cp.totalLicenses;
		cp.tempDemoMode = cp.demoMode;
		cp.tempAllowModerated = cp.allowModerated;
		
		String licensesText;

		if (cp.tempLicenses == KeyInfo.kUnlimited) licensesText = "Unlimited";
		else licensesText = String.valueOf (cp.tempLicenses);
		
		if (cp.tempDemoMode) licensesText = new StringBuffer (licensesText).append (" (Demo)").toString ();
		if (cp.tempAllowModerated) licensesText = new StringBuffer (licensesText).append (" (Moderated Chat)").toString ();

		licensesLabel.setText (licensesText);
		
		super.readPrefs ();

		// A serial number of -1 marks an unregistered demo server, which cannot take keys.
		if (cp.serialNumber != -1)
		{
			serialLabel.setText (KeyInfo.serialToString (cp.serialNumber));

			addButton.enableMe ();
		}
		else
		{
			serialLabel.setText ("Unregistered Demo");

			addButton.disableMe ();
		}
		
		for (int i = 0; i < cp.keys.size (); i++)
		{
			KeyInfo k = (KeyInfo) cp.keys.elementAt (i);
			// Each stored KeyInfo is listed as a new KeyItem built from its key and order number.
			list.addItem (new KeyItem (list, k.key, k.orderNumber), false);
		}
	}
	
	public String getHelpString (Object o)
	{
		if ((o == removeButton || o == editButton)
			&& !editButton.amIEnabled ())
			return "This button is disabled because keys cannot be editted or removed.";
		else if (o == addButton && !addButton.amIEnabled ())
			return "This button is disabled because your DigiChat Server is an unregistered demo copy.  Keys may not be added to unregistered copies of DigiChat.";
		else return super.getHelpString (o);
	}
	
	public void initFields (ListPrefItem item)
	{
		keyField.setText ("");
		orderField.setText ("");
	}
	
	public boolean acceptChanges (ListPrefItem item)
	{
		try
		{
			KeyInfo keyInfo = new KeyInfo (keyField.getText (), Integer.parseInt (orderField.getText ()));
			KeyItem keyItem = new KeyItem (list, keyInfo);
			
			// The duplicate check relies on KeyItem.equals, which compares keys only, so the same
			// key with another order number still counts as a duplicate.
			if (list.indexOf (keyItem) != -1)
			{
				new AlertDialog (getParentFrame (), "Note", new String[] {"This key has already been entered.", "You may not enter the same key more than once."}).setVisible (true);
				return false;
			}
			
			// A failed check is thrown as NumberFormatException so that it reaches the same alert
			// as an order number that does not parse.
			if (!keyInfo.isValid (cp.serialNumber)) throw new NumberFormatException ();
			
			return true;
		}
		catch (NumberFormatException e)
		{
			new AlertDialog (getParentFrame (), "Note", new String[] {"The key information you entered is incorrect.", "Please be sure that your order number and key are entered correctly."}).setVisible (true);
			return false;
		}
	}
	
	/**
	 * Parses the fields again; EditItemDialog calls this only after acceptChanges has succeeded on
	 * the same text.
	 */
	public void updateItem (ListPrefItem item)
	{
		((KeyItem) item).keyInfo = new KeyInfo (keyField.getText (), Integer.parseInt (orderField.getText ()));
	}
}
