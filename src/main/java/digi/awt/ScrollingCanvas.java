/*
 * Scrolls a region vertically by copying pixels, then returns a Graphics clipped to the newly
 * exposed strip for the caller to repaint. It returns null when the canvas has no graphics.
 */
package digi.awt;

import java.awt.Canvas;
import java.awt.Graphics;

public class ScrollingCanvas extends Canvas
{
  public Graphics scroll(int x, int y, int width, int height, int amount) {
    Graphics g = getGraphics();
    
    if (g != null) {
      if (amount < 0) {
        y -= amount;
        height += amount;
        g.copyArea(x,y,width,height,0,amount);

        g.clipRect(x, y + height + amount, width, -amount + 1);
      }
      else if (amount > 0) {
        g.copyArea(x, y, width, height - (amount - 1), 0, amount);
        g.clipRect(x, y, width, amount + 1);
      }
    }
    
    return g;
  }
}
