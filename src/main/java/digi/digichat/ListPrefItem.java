/*
 * Base for rows in a ListPrefPanel list. Its flags mark a row as new, brand new, changed, removed,
 * editable or removable, and they choose the row's help text, strike-through and color. Subclasses
 * supply the server messages for adding, changing and removing a row, and clone gives
 * EditItemDialog its snapshot.
 */
package digi.digichat;

import digi.awt.Column;
import digi.awt.MultiList;
import digi.awt.TextListItem;

import java.awt.Color;

public abstract class ListPrefItem extends TextListItem implements Cloneable
{
	/**
	 * Only the blue component is set, giving dark blue for unselected changed rows.
	 */
	public static final Color kChangedColor = new Color (0x99);
	public static final Color kChangedSelectedColor = new Color (0x99ccff);
	
	protected boolean isNew = false;
	protected boolean isChanged = false;
	protected boolean isBrandNew = false;
	protected boolean isEditable = true;
	protected boolean isRemovable = true;
	protected boolean isRemoved = false;
	
	public abstract Message getNewMessage ();
	public abstract Message getChangeMessage ();
	public abstract Message getRemoveMessage ();
	
	public ListPrefItem (MultiList list)
	{
		super (list);
	}
	
	public void setValue (Column c, String s, Object o) { }
	
	public String getHelpString (Column c, String s)
	{
		// Flags are checked in order, so a removed row reports removal even when it is also new or
		// changed; a plain row that cannot be edited gets null.
		if (isRemoved) return "This item is crossed out because it has been removed.  Click \"Restore\" if you do not wish to remove this item.";
		else if (isNew) return "This item appears in blue because it has been recently added.";
		else if (isChanged) return "This item appears in blue because it has been editted.";
		else if (isEditable) return "Double click to edit this item.";
		else return null;
	}
	
	public int getFlags ()
	{
		// removed items are drawn crossed out
		if (isRemoved) return kStrikeThrough;
		else return kPlain;
	}

	public Color getColor (Column c, String s, boolean selected)
	{
		// The changed highlight takes priority over the grey used for rows that cannot be edited.
		if (isNew || isChanged || isBrandNew)
		{
			if (selected) return kChangedSelectedColor;
			else return kChangedColor;
		}
		else if (!isEditable) return Color.gray;
		
		return super.getColor (c, s, selected);
	}
	
	public Object clone ()
	{
		try
		{
			// A failed clone returns null instead of throwing.
			return super.clone ();
		}
		catch (CloneNotSupportedException e)
		{
		}
		
		return null;
	}
}
