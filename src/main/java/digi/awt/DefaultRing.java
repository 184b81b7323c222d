/*
 * Wraps one component in a panel that paints a cut-corner outline with a light-and-shade bevel
 * around it, marking a dialog's default button; ImageButton switches its state through setState
 * when enabled or disabled.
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
 * This component holds one other component and is meant to be used
 * with a button inside a dialog, in order to mimic the reverse highlight
 * for the default button.
 */
public class DefaultRing extends Panel {
  public boolean isEnabled = true, isVisible = true;

  public DefaultRing(Component comp) {
    super();
    setLayout(new BorderLayout());
    add("Center",comp);
  }

  public void paint(Graphics g) {
    Dimension dim = size();
    int h = dim.height-1, w = dim.width-1;
    Color back = SystemFonts.lightGray;
    Color cshade = back.darker();
    Color clight = back.brighter();

    // When not visible nothing is drawn; when disabled the outline turns gray and the bevel is
    // dropped.
    if(isVisible) {
      g.setColor(back);
      g.fillRoundRect(0,0,w,h,7,7);
      if(isEnabled)
      g.setColor(Color.black);
      else g.setColor(Color.gray);
      g.drawLine(0,3,3,0);
      g.drawLine(3,0,w-3,0);
      g.drawLine(w-3,0,w,3);
      g.drawLine(w,3,w,h-3);
      g.drawLine(w,h-3,w-3,h);
      g.drawLine(w-3,h,3,h);
      g.drawLine(3,h,0,h-3);
      g.drawLine(0,h-3,0,3);

      if(isEnabled) {
        g.setColor(clight);
        g.drawLine(1,h-3,1,3);
        g.drawLine(1,3,3,1);
        g.drawLine(3,1,w-3,1);

        g.setColor(cshade);
        g.drawLine(3,h-1,w-3,h-1);
        g.drawLine(w-3,h-1,w-1,h-3);
        g.drawLine(w-1,h-3,w-1,3);
      }
    }
  }

  public void setState(boolean isvis, boolean isena) {
    // Repaints only when a flag actually changes.
    if(isVisible != isvis || isEnabled != isena) {
      isVisible = isvis;
      isEnabled = isena;
      repaint();
    }
  }

  /**
   * The 3-pixel inset leaves room for the outline and bevel around the child.
   */
  public Insets insets() {
    return new Insets(3,3,3,3);
  }
}
