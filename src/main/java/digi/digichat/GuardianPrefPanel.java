/*
 * Supplies the list panel for censored words: two resizable text columns in the list, and two text
 * fields with a hint line in the edit dialog. initFields copies an item's words into the fields
 * when the dialog loads it. On OK, acceptChanges requires a non-empty censored word before
 * updateItem copies both fields back into the item.
 */
package digi.digichat;

import digi.awt.AlertDialog;
import digi.awt.Column;
import digi.awt.TextColumn;

import java.awt.TextField;

public abstract class GuardianPrefPanel extends ListPrefPanel
{
	private TextField censoredField = new TextField (20);
	private TextField replaceField = new TextField (20);

	public GuardianPrefPanel (DigiChatUser parent)
	{
		super (parent, "ChatWatch", "Word");
		
		Column censoredCol = new TextColumn (list, "Censored Word");
		Column replaceCol = new TextColumn (list, "Replace With");
		
		list.addColumn (censoredCol);
		list.addColumn (replaceCol);
		
		censoredCol.setWidth (145);
		
		censoredCol.setResizable (true);
		replaceCol.setResizable (true);
	}
	
	public void initFields (ListPrefItem item)
	{
		// The casts assume every item in this panel is a GuardianItem; any other type throws
		// ClassCastException.
		censoredField.setText (((GuardianItem) item).badWord);
		replaceField.setText (((GuardianItem) item).goodWord);
	}

	public void setUpEditFrame (EditItemDialog i)
	{
		i.addItem ("Censored Word:", censoredField);
		i.addItem ("Replace With:", replaceField);
		i.addItem ("", "Leave blank to replace with asterisks (***)");
	}

	public boolean acceptChanges (ListPrefItem item)
	{
		// Only the censored word is required; an empty replacement is valid and is shown as
		// asterisks by GuardianItem.
		if (censoredField.getText ().length () == 0)
		{
			new AlertDialog (getParentFrame (), "Note", "You must enter a word to be censored.  Please re-enter this information").setVisible (true);
			return false;
		}

		return true;
	}
	
	public void updateItem (ListPrefItem item)
	{
		((GuardianItem) item).badWord = censoredField.getText ();
		((GuardianItem) item).goodWord = replaceField.getText ();
	}
}
