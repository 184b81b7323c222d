/*
 * A MultiList column that draws each cell value as text. For TextListItem rows it takes the font,
 * colour and flags from the item; for other rows it uses the list's font, with white text when
 * selected.
 */
package digi.awt;

import java.awt.Color;
import java.awt.Graphics;

public class TextColumn extends Column {
	private int alignment;
	
	/**
	 * The constructor that takes a name sets no alignment, so both start at 0.
	 */
	public TextColumn(MultiList list) {
		super(list); alignment = 0;
	}
	public TextColumn(MultiList list, String name) {
		super(list, name);
	}
	public int getAlignment() { return alignment; }
	/**
	 * Repaints the whole column so existing cells show the new alignment.
	 */
	public void setAlignment(int alignment) {
	    this.alignment = alignment; list.repaintColumn(this);
	}
	public void drawItem(Graphics g, MultiListItem item, Object value, int x, int y, int w, int h, boolean selected) {
		int flags;
		if (item instanceof TextListItem) {
			String name = getName();
			TextListItem ti = (TextListItem) item;
			flags = ti.getFlags();
			g.setFont(ti.getFont(this, name, selected));
			g.setColor(ti.getColor(this, name, selected));
		} else {
			flags = TextListItem.kPlain;
			g.setFont(list.getFont());
			if (selected)
				g.setColor(Color.white);
			else
				g.setColor(list.getForeground());
		}
		// Precondition: value is not null, since toString is called on it.
		String s = value.toString();
		// The text starts 5 pixels in and loses 8 pixels of width, for padding on both sides.
		MultiList.drawString(g, s, x+5, y, w-8, h, alignment, flags);
	}
}
