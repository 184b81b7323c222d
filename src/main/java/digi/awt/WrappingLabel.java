/*
 * A canvas that shows text word-wrapped to its width and grows to the height the text needs. A
 * single drawText routine both measures, when given no Graphics, and paints, so the size and the
 * painted lines break the text the same way. When a URL is set, the text is blue and underlined
 * and a mouse release posts an ACTION_EVENT carrying the URL.
 */
package digi.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;
import java.net.URL;

public class WrappingLabel extends Canvas {
    private String label;
    private URL link;
    private boolean usePref = true;
    private int alignment;
    private int width;

    /**
     * Keeps the width used to wrap text for the size calculations.
     */
    public void resize(int w, int h) { width = w; super.resize(w, h); }

    public WrappingLabel() { this("", null); }
    public WrappingLabel(String s) { this(s, null); }

    public WrappingLabel(String s, URL link) {
		label = s;
		this.link = link;
		if (link != null) setForeground(Color.blue);
		alignment = Label.LEFT;
		// Sets the starting wrap width of 250.
		resize(250, 20);
    }

    /**
     * Height comes from wrapping the text at the stored width; a width of 0 wraps nothing and
     * gives 10.
     */
    public Dimension minimumSize() {
		if (usePref) {
			return new Dimension(width, drawText(null, width));
		}
		return super.minimumSize();
    }
    
    public Dimension preferredSize() {
    	return minimumSize();
    }
    
    public void setAlignment(int i) {
    	alignment = i; repaint();
    }

    public void setUsePreferredSize(boolean uPref) {
    	usePref = uPref;
    }

    public void setText(String s) {
    	label = s;
    	// Resizes to the height the new text needs before repainting.
    	if (usePref) resize(minimumSize());
    	repaint();
    }

    /**
     * Returns the height used, and draws each line when g is non-null; empty text or no font
     * metrics give 10.
     */
    private int drawText(Graphics g, int pwidth) {
    	if ((label == null) || (label.length() == 0))
    		return 10;
    	FontMetrics fm = getFontMetrics(getFont());
    	if (fm == null) return 10;
    	int height = fm.getHeight();
    	int start = 0;
    	int ypos = 0;
    	while (start != -1) {
    		int end;
    		ypos += height;
    		char ch;
    		// Skips spaces and newlines at the start of a line.
    		while (start < label.length() &&
			((ch = label.charAt(start)) == ' ' || ch == '\n'))
    			if (++start >= label.length()) break;
    		end = start;
    		String laststr = null;
    		int lastend = -1;
    		// Greedy fit: extends the line to the next space or newline while the text stays
    		// narrower than pwidth; a newline ends the line.
    		while (end >= start) {
    			int newend = label.indexOf('\n', end);
    			end = label.indexOf(' ', end);
    			if ((newend != -1) && (newend < end || end == -1)) end = newend;
    			String str;
    			if (end == -1) str = label.substring(start);
    			else str = label.substring(start, end);
    			// The check is >=, so text exactly pwidth wide counts as too wide.
    			if (fm.stringWidth(str) >= pwidth) break;
    			laststr = str;
    			lastend = end;
    			if (end == -1) break;
    			if (end == newend) {end++; break;}
    			end++;
    		}
    		// If no whole word fits, the line is filled character by character; if not even one
    		// character fits, the method gives up and returns 10.
    		if (laststr == null) {
    			// not even one word fits: break the line at the last character that fits
    			int width = 0, oldstart = start;
    			while (start < label.length()) {
    				int cw = fm.charWidth(label.charAt(start));
    				if (width + cw < pwidth) {width += cw; start++; continue;}
    				if (start == oldstart) return 10;
    				break;
    			}
    			if (g != null) {
    				drawString(g, label.substring(oldstart, start), ypos, pwidth, fm);
    			}
    		} else {
    			if (g != null) {
    				drawString(g, laststr, ypos, pwidth, fm);
    			}
    			// Carries on from the break; -1 means the text is used up and ends the loop.
    			start = lastend;
    		}
		}    		
    	// Example: two lines at font height 15 give 30 plus the font's maximum descent.
    	return ypos+fm.getMaxDescent();
    }

    private void drawString(Graphics g, String str, int ypos, int pwidth, FontMetrics fm) {
    	int strWidth = fm.stringWidth(str);
    	int x = 0;
    	// Left and any unknown alignment start at x 0.
    	switch (alignment) {
		case Label.RIGHT:
			x = pwidth-strWidth;
		break;
		case Label.CENTER:
			x = (pwidth-strWidth)/2;
    	}
    	// Underlines one pixel below the baseline, then background copies of the text shifted
    	// left, right and down clear the underline around the glyphs before the final draw.
    	if (link != null) {
    		g.setColor(getForeground());
    		g.drawLine(x, ypos+1, x+strWidth, ypos+1);
			g.setColor(getBackground());
			g.drawString(str, x+1, ypos);
			g.drawString(str, x-1, ypos);
			g.drawString(str, x, ypos+1);
		}
		g.setColor(getForeground());
		g.drawString(str, x, ypos);
	}
    
    /**
     * Posts the action event even when no link is set, with a null argument; exceptions are
     * ignored and the event is always consumed.
     */
    public boolean mouseUp(Event e, int x, int y) {
    	if (inside(x, y) && (label != null) && (label.length() > 0)) {
			try {
				postEvent(new Event(this, Event.ACTION_EVENT, link));
			} catch (Exception ex) {}
		}
		return true;
    }

    public void paint(Graphics g) {
		// Wraps at the current width, which matches what minimumSize measured.
		drawText(g, size().width);
	}
}
