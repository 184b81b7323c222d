/*
 * A list row holding a censored word and its replacement, shown in two columns, equal to another
 * row when both words match, and drawn in grey shades when it cannot be edited or removed.
 */
package digi.digichat;

import digi.awt.Column;
import digi.awt.MultiList;

import java.awt.Color;

public abstract class GuardianItem extends ListPrefItem
{
	public String badWord;
	public String goodWord;
	
	public GuardianItem (MultiList list, String badWord, String goodWord, boolean editable)
	{
		super (list);
		
		this.badWord = badWord;
		this.goodWord = goodWord;
		isRemovable = editable;
		isEditable = editable;
	}
	
	public GuardianItem (MultiList l, BadWord b, boolean editable)
	{
		this (l, b.badWord, b.goodWord, editable);
	}
	
	public boolean equals (Object o)
	{
		if (o instanceof GuardianItem)
		{
			GuardianItem g = (GuardianItem) o;
			
			// Both words are compared case-sensitively; a null badWord in this item would throw.
			if (badWord.equals (g.badWord) && goodWord.equals (g.goodWord)) return true;
			else return false;
		}
		else return false;
	}
	
	public Object getValue (Column c, String key)
	{
		// Keys must match the column titles the panel creates; an empty goodWord is shown as the
		// prefix of BadWord.stars that is as long as the bad word, so "darn" gives four
		// characters.
		if ("Censored Word".equals (key)) return badWord;
		else if ("Replace With".equals (key))
		{
			if (goodWord.length () == 0)
				return BadWord.stars.substring (0, badWord.length ());
			else return goodWord;
		}

		else return null;
	}
	
	public Color getColor (Column c, String key, boolean selected)
	{
		// hack for non-editable and non-removable things
		
		if (!isRemovable || !isEditable)
		{
			if (selected) return Color.lightGray;
			else return Color.darkGray;
		}
		
		return super.getColor (c, key, selected);
	}
}
