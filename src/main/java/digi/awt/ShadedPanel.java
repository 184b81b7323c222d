/*
 * A BorderLayout panel that keeps its children inside fixed margins and paints a bevelled frame
 * with clipped corners in the outer pixels of those margins. The insets() override is what makes
 * the layout leave the margins empty, and paint then draws in them. The frame looks raised, or
 * sunken when inside is set, in which case its outer ring takes the parent's background.
 */
package digi.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Surrounds the contents with a shaded border.  By default the border looks
 * raised; if "inside" is true, it looks pushed into the window.
 */
//| Hierarchy:	java.lang.Object
//|			java.awt.Component
//|			  java.awt.Container
//|				java.awt.Panel
//|				  digi.awt.ShadedPanel
public class ShadedPanel extends Panel {
    private Insets insets;
    private boolean inside;

    public ShadedPanel(int top, int left, int bottom, int right,
					boolean inside) {
		setLayout(new BorderLayout());
		insets = new Insets(top, left, bottom, right);
		this.inside = inside;
    }
    /**
     * Default frame uses 4-pixel margins on every side and looks raised.
     */
    public ShadedPanel() { this(4, 4, 4, 4, false); }
    public ShadedPanel(boolean inside) { this(4, 4, 4, 4, inside); }

    /**
     * AWT layout asks for the margins here, so children are placed inside the painted frame.
     */
    public Insets insets() {
		return insets;
    }

    public void paint(Graphics g) {
		// Skip painting while not on screen.
		if (!isShowing()) return;
		Dimension s = size();
		// Coordinates of the last pixel column and row; a 100x50 panel gives xmax 99 and ymax 49.
		int xmax = s.width-1, ymax = s.height-1;
		if (inside) {
			Component parent = this.getParent();
			// A panel with no parent falls back to its own background.
			Color c = parent == null ? getBackground() : parent.getBackground();
	    	g.setColor(c);
	    	// Two rings in the surrounding colour cover the outer two pixels before the bevel is
	    	// drawn over them.
	    	g.drawRect(0, 0, xmax, ymax);
	    	g.drawRect(1, 1, xmax-2, ymax-2);
			g.setColor(Color.black);
			// Black inner outline one pixel in, with the corner pixels left out so the corners
			// look cut.
			g.drawLine(2, 1, xmax-2, 1);
			g.drawLine(xmax-1, 2, xmax-1, ymax-2);
			g.drawLine(xmax-2, ymax-1, 2, ymax-1);
			g.drawLine(1, ymax-2, 1, 2);
			// Lighter bottom and right outer edges make the area look pressed in.
			g.setColor(c.brighter());
			g.drawLine(2, ymax, xmax-2, ymax);
			g.drawLine(xmax-1, ymax-1, xmax, ymax-2);
			g.drawLine(xmax, ymax-3, xmax, 2);
			g.setColor(c.darker());
			g.drawLine(xmax-1, 1, xmax-2, 0);
			g.drawLine(xmax-3, 0, 2, 0);
			g.drawLine(1, 1, 0, 2);
			g.drawLine(0, 3, 0, ymax-3);
			g.drawLine(0, ymax-2, 1, ymax-1);
		} else {
			Color c = getBackground();
			// Black outline on the outer pixel ring, with short diagonals at each corner.
			g.setColor(Color.black);
			g.drawLine(3, 0, xmax-2, 0);
			g.drawLine(xmax-1, 1, xmax, 2);
			g.drawLine(xmax, 3, xmax, ymax-2);
			g.drawLine(xmax-1, ymax-1, xmax-2, ymax);
			g.drawLine(xmax-3, ymax, 2, ymax);
			g.drawLine(1, ymax-1, 0, ymax-2);
			g.drawLine(0, ymax-3, 0, 2);
			g.drawLine(1, 1, 2, 0);
			// A lighter inner top and left edge with a darker bottom and right edge give the
			// raised look.
			g.setColor(c.brighter());
			g.drawLine(1, ymax-2, 1, 2);
			g.drawLine(2, 1, xmax-2, 1);
			g.setColor(c.darker());
			g.drawLine(2, ymax-1, xmax-2, ymax-1);
			g.drawLine(xmax-1, ymax-2, xmax-1, 2);
		}
	}
}
