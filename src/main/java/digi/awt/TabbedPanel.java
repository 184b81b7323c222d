/*
 * Shows one named component at a time through a CardLayout, with a strip of clickable tabs along
 * the top. The tabs are split into rows of ceil(count/rows) each. Where each row is drawn depends
 * on the row of the chosen tab, so moving to another row needs a full repaint. findTab repeats
 * drawTabs' geometry to turn a click into a tab index. setRows sets the height of the tab strip
 * and adds it to the top inset, so the cards are laid out below the tabs.
 */
package digi.awt;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Polygon;
import java.util.Vector;

/**
 * Displays an arbitrary number of panels in a compact fashion.
 */
public class TabbedPanel extends Panel {
    /**
     * Tab height, the space on each side of a label, the gap between tabs and the gap between tab
     * rows, all in pixels.
     */
    public static final int kTabHeight = 20;
    public static final int kMarginWidth = 12;
    public static final int kHGap = 3;
    public static final int kVGap = 5;
    
    private CardLayout card = new CardLayout(0, 0);
    /**
     * Tab labels in the order they were added; a label's index is its tab number and the label is
     * also its CardLayout key.
     */
    private Vector names = new Vector();
    private int chosen = 0;
    private Insets insets;
    private int rows;
    /**
     * Height of the whole tab strip; only clicks above it are tested against tabs.
     */
    private int totalTabHeight;
    /**
     * Margins around the cards, not counting the tab strip.
     */
    private int topInset, leftInset, rightInset, bottomInset;
    
    public TabbedPanel(int top, int left, int bottom, int right, int rows) {
		setLayout(card);
		this.rows = rows;
		this.topInset = top;
		this.leftInset = left;
		this.rightInset = right;
		this.bottomInset = bottom;
		// Must run after the margin fields are set, because it builds the insets from them.
		setRows(rows);
    }
    public TabbedPanel() {
    	this(4, 4, 4, 4, 1);
    }
    	
    public void addItem(String name, Component comp) {
		names.addElement(name);
		add(name, comp);
    }
    
    /**
     * Precondition: at least one tab exists, or the per-row count is zero and the division fails,
     * and num must be a valid index.
     */
    public void choose(int num) {
		int lastChosen = chosen;
		// Tabs per row, rounded up: 7 tabs in 2 rows gives (7+1)/2 = 4.
		int n = (names.size()+rows-1)/rows;
		chosen = num;
		Graphics g = getGraphics();
		if (g != null) {
			// A new row moves all rows, so everything is repainted; otherwise only the old and new
			// tabs are redrawn.
			if (chosen/n != lastChosen/n) repaint();
			else drawTabs(g, lastChosen, chosen);
			g.dispose();
		}
		card.show(this, (String) names.elementAt(num));
    }
    
    public Dimension minimumSize() { return preferredSize(); }
    /**
     * Width of the widest tab row in the bold system font, plus 10, and at least 40 high; never
     * smaller than the layout's own size.
     */
    public Dimension preferredSize() {
		FontMetrics fm = getFontMetrics(SystemFonts.systemFontBold);
		int w = 0, maxW = 0;
		int perRow = (names.size()+rows-1)/rows;
		// With no tabs the loop never runs, so the zero perRow is never used as a divisor.
		for (int i = 0; i < names.size(); i++) {
			if (i % perRow == 0) {
				if (w > maxW) maxW = w;
				w = 0;
			}
			String s = (String) names.elementAt(i);
			// Each tab takes its text width plus 12 on each side plus a 3-pixel gap.
			w += fm.stringWidth(s) + kMarginWidth*2 + kHGap;
		}
		if (w > maxW) maxW = w;
		Dimension d = super.preferredSize();
		return new Dimension(Math.max(d.width, maxW+10), Math.max(d.height, 40));
	}
		
	/**
	 * Returns the index of the first tab whose outline contains (x, y), or -1.
	 */
	public int findTab(int x, int y) {
		int xp = kHGap;
		int n = (names.size()+rows-1)/rows;
		int rs = chosen/n;
		// repeat set of code from drawTabs()
		FontMetrics fm = getFontMetrics(SystemFonts.systemFontBold);
		for (int i = 0; i < names.size(); i++) {
			// Row positions use the same rotation as drawTabs, so hit areas match the drawn tabs.
			int yp = (rows-1-(rs+i/n)%rows)*(kTabHeight+kVGap);
			if (i % n == 0) xp = kHGap;
			String s = (String) names.elementAt(i);
			// The third argument moves xp to the tab's right edge as it is passed.
			Polygon poly = getTabPoly(
					xp, yp, (xp+=kMarginWidth*2+fm.stringWidth(s)),
					yp+kTabHeight-1);
			if (poly.inside(x, y)) return i;
			xp += kHGap;
		}
		return -1;
	}
	
	/**
	 * Always returns true, so the event counts as handled even when no tab is hit.
	 */
	public boolean mouseDown(Event e, int x, int y) {
		if (y < totalTabHeight) {
			int i = findTab(x, y);
			if ((i != -1) && (i != chosen)) choose(i);
		}
		return true;
	}	
	
	/**
	 * Outline of one tab as 16 points: a flared lower-left foot, a sloped left side, rounded top
	 * corners, and a matching right side down to (right+1, bot).
	 */
	private Polygon getTabPoly(int x, int y, int right, int bot) {
		int[] xk = new int[] {
				x-2, x, x+4, x+5, x+6, x+7, x+8, x+9,
				right-9, right-8, right-7, right-6, right-5, right-4, right, right+1
		};
		int[] yk = new int[] {
				bot, bot-1, y+5, y+4, y+2, y+1, y+1, y,
				y, y+1, y+1, y+2, y+4, y+5, bot-1, bot
		};
		return new Polygon(xk, yk, xk.length);
	}
	
	/**
	 * With starti -1, draws every tab and every row's baseline; otherwise fills only tabs starti
	 * and endi and stops after the higher of the two.
	 */
	public void drawTabs(Graphics g, int starti, int endi) {
		if (g == null) return;
		g.setFont(SystemFonts.systemFontBold);
		FontMetrics fm = g.getFontMetrics();
		int xp = kHGap;
		int n = names.size();
		int h = fm.getHeight();
		int perRow = (n+rows-1)/rows;
		int rs = chosen/perRow;
		Color back = getBackground();
		if (back == null) back = SystemFonts.lightGray;
		Color darkBack = back.darker();
		Color fore = getForeground(), darkFore = darkBack.darker();
		// The loop runs through the higher of starti and endi even when it draws nothing, because
		// each tab's x position depends on the tabs before it.
		for (int i = 0; ((starti == -1) || (i <= starti) || (i <= endi)) && (i < n); i++) {
			String s = (String) names.elementAt(i);
			int sz = fm.stringWidth(s);
			if (i % perRow == 0) xp = kHGap;
			// Example with 2 rows and chosen in row 0: row 0 is drawn at y 25 and row 1 at y 0.
			int yp = (rows-1-(rs+i/perRow)%rows)*(kTabHeight+kVGap);
			sz += kMarginWidth*2;
			int rp = xp+sz;
			if ((starti == -1) || (i == starti) || (i == endi)) {
				Polygon chosenPoly = getTabPoly(xp, yp, rp, yp+kTabHeight-1);
				// The chosen tab takes the page background so it merges with the content; other
				// tabs are light gray.
				g.setColor((i == chosen) ? back : Color.lightGray);
				g.fillPolygon(chosenPoly);
				g.setColor(Color.black);
				for (int j = 0; j < chosenPoly.xpoints.length-1; j++) {
					g.drawLine(chosenPoly.xpoints[j], chosenPoly.ypoints[j],
							chosenPoly.xpoints[j+1], chosenPoly.ypoints[j+1]);
				}
				g.setColor(Color.white);
				// Offsets that trace the white highlight up the left side and along the top.
				int[] xk = new int[] {
						-2, 0, 1, 5, 6, 7, 8, 9, sz-10,
				};
				int[] yk = new int[] {
						kTabHeight, kTabHeight, kTabHeight-2, 5, 4, 2, 2, 1, 1
				};
				for (int j = 0; j < xk.length-1; j++)
					g.drawLine(xp+xk[j], yp+yk[j], xp+xk[j+1], yp+yk[j+1]);
				g.setColor((i == chosen) ? darkBack : darkFore);
				// The same offsets mirrored from the right edge, without the end points, draw the
				// shaded right side.
				for (int j = 1; j < xk.length-2; j++)
					g.drawLine(rp-xk[j], yp+yk[j], rp-xk[j+1], yp+yk[j+1]);
				// The chosen tab's base is painted over so it opens onto the page; other tabs get
				// a white and a black base line.
				if (i == chosen) {
					g.setColor(back);
					g.drawLine(xp, yp+kTabHeight, rp, yp+kTabHeight);
					g.drawLine(xp+1, yp+kTabHeight-1, rp-1, yp+kTabHeight-1);
				} else {
					g.setColor(Color.white);
					g.drawLine(xp, yp+kTabHeight, rp, yp+kTabHeight);
					g.setColor(Color.black);
					g.drawLine(xp, yp+kTabHeight-1, rp, yp+kTabHeight-1);
				}
				g.setColor(fore);
				// Centres the label vertically: with a 15-pixel font height the baseline is at
				// yp+13.
				g.drawString(s, xp+kMarginWidth, yp+(kTabHeight+h)/2-4);
			}
			xp += sz+kHGap;
			// Finishes each row's baseline from the last tab to the right border; when drawing
			// only two tabs, only the last row gets it.
			if (((starti == -1) && ((i + 1) % perRow == 0)) || (i == n-1)) {
				int m = size().width - 1;
				g.setColor(Color.black);
				g.drawLine(m-1, yp+kTabHeight-1, xp-kHGap+1, yp+kTabHeight-1);
				g.setColor(Color.white);
				g.drawLine(m-2, yp+kTabHeight, xp-kHGap+1, yp+kTabHeight);
			}
		}
	}
	
	/**
	 * The frame's sides start at kTabHeight, then all tabs are drawn over the top.
	 */
	public void paint(Graphics g) {
		if (g == null) return;
		Dimension d = size();
		int ym = d.height-1, xm = d.width-1;
		Color c = getBackground();
		g.setColor(Color.black);
		g.drawLine(0, kTabHeight, 0, ym-2);
		g.drawLine(0, ym-2, 2, ym);
		g.drawLine(2, ym, xm-2, ym);
		g.drawLine(xm-2, ym, xm, ym-2);
		g.drawLine(xm, ym-2, xm, kTabHeight);
		g.setColor(c.brighter());
		g.drawLine(1, kTabHeight, 1, ym-2);
		g.setColor(c.darker());
		g.drawLine(2, ym-1, xm-2, ym-1);
		g.drawLine(xm-1, ym-2, xm-1, kTabHeight);
		drawTabs(g, -1, -1);
	}
	
	public void setRows(int rows) {
		this.rows = rows;
		// Two rows give 20*2 + 5*1 = 45 pixels of tab strip.
		totalTabHeight = kTabHeight*rows+kVGap*(rows-1);
		insets = new Insets(topInset+totalTabHeight, leftInset, bottomInset, rightInset);
	}
	
	public Insets insets() {
		return insets;
	}
}
