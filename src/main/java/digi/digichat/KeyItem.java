/*
 * A read-only list row for one registration key, showing the key text and its license count. It
 * builds the admin message that submits a newly added key and returns no change or remove message.
 */
package digi.digichat;

import digi.awt.Column;
import digi.awt.MultiList;

import java.awt.Color;

public class KeyItem extends ListPrefItem
{
	public KeyInfo keyInfo;

	public KeyItem (MultiList list, KeyInfo k)
	{
		super (list);
		
		keyInfo = k;
		isEditable = false;
		isRemovable = false;
	}
	
	public KeyItem (MultiList list, long key, int orderNumber)
	{
		this (list, new KeyInfo (key, orderNumber));
	}
	
	public boolean equals (Object o)
	{
		if (o instanceof KeyItem)
		{
			KeyInfo nk = ((KeyItem) o).keyInfo;
			
			// The instanceof test also rejects a null keyInfo on the other item; the order number
			// is ignored.
			if (nk instanceof KeyInfo && keyInfo.key == nk.key)
			{
				return true;
			}
		}
		
		return false;
	}

	public Message getNewMessage ()
	{
		AdminMessage msg = new AdminMessage (Message.kKey);
		
		// The message carries the key in serial and the order number in count.
		msg.serial = keyInfo.key;
		msg.count = keyInfo.orderNumber;
		
		return msg;
	}
	
	public Message getChangeMessage ()
	{
		return null;
	}
	
	public Message getRemoveMessage ()
	{
		return null;
	}
	
	public Color getColor (Column c, String s, boolean selected)
	{
		// Stored keys are drawn plain black or white instead of the grey ListPrefItem uses for
		// non-editable rows; only new ones keep the highlight.
		if (!isNew)
		{
			if (selected) return Color.white;
			else return Color.black;
		}
		else return super.getColor (c, s, selected);
	}

	public Object getValue (Column c, String s)
	{
		if ("Key".equals (s))
		{
			return keyInfo.toString ();
		}
		else if ("Licenses".equals (s))
		{
			KeyInfo k = keyInfo;
			// Same decoding as KeyInfo.getLicenses; -1 and -2 match kUnlimited and kModeratedChat.
			int licenses = (int) (((k.key & 0x1FF) / ((k.key >> 9) % 15 + 1)) - 2);
			String licensesStr;
			
			if (licenses == -1) licensesStr = "Unlimited";
			else if (licenses == -2) licensesStr = "Moderated Chat";
			else licensesStr = String.valueOf (licenses);
			
			return licensesStr;
		}
		
		return null;
	}
}
