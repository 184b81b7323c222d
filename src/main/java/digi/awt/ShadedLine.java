package digi.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * An etched horizontal rule, two pixels high, across the width it is given.
 */
public class ShadedLine extends Canvas {
  public Dimension minimumSize() {
    return new Dimension(10, 2);
  }

  public Dimension preferredSize() {
    return minimumSize();
  }

  public void paint(Graphics g) {
    Color back = getBackground();
    int w = size().width - 1;

    g.setColor(back.darker());
    g.drawLine(0, 0, w, 0);
    g.setColor(back.brighter());
    g.drawLine(0, 1, w, 1);
  }
}
