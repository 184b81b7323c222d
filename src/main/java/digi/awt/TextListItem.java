/*
 * Abstract base for MultiList rows whose cells are text. Subclasses store and return a value per
 * column. By default text uses the dialog font, black or white when selected, and sorting compares
 * the values' strings without case.
 */
package digi.awt;

import java.awt.Color;
import java.awt.Font;

public abstract class TextListItem implements MultiListItem {

    public static final int kPlain = 0;
    public static final int kStrikeThrough = 1;

    private int flags = kPlain;
    /**
     * May be null; when it is, changing the flags does not trigger a redraw.
     */
    protected MultiList list;

    public TextListItem(MultiList list) { this.list = list; }

    public Font getFont(Column c, String col, boolean selected) {
    	return SystemFonts.dialogFont;
    }

    public int getFlags() { return flags; }
    /**
     * Redraws the row at once so a change such as strike-through shows right away.
     */
    public void setFlags(int flags) {
		this.flags = flags;
		if (list != null) list.drawItem(this);
    }

    public abstract void setValue(Column c, String name, Object val);
    public abstract Object getValue(Column c, String name);
    public abstract String getHelpString(Column c, String name);

    public Color getColor(Column c, String col, boolean selected) {
    	if (selected) return Color.white;
    	return Color.black;
    }
    /**
     * Case-insensitive comparison of the two values' strings, so "apple" sorts before "Banana";
     * both values must be non-null.
     */
    public int compareTo(MultiListItem obj, Column c, String name) {
    	return getValue(c, name).toString().toLowerCase().compareTo(obj.getValue(c, name).toString().toLowerCase());
    }
}
