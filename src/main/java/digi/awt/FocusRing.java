/*
 * Wraps one component and paints a two-pixel ring around it in a focus color while the child has
 * focus, repainting in the background color to erase it. Text components are forced to black on
 * white and get the ring only on Windows or on Mac OS below the version checked; other components
 * always get it.
 */
package digi.awt;

import digi.util.SystemInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.TextComponent;

/**
 * This component holds one other component and is meant to be used
 * with TextComponent, used to create a roundrect in focus colour.
 */
public class FocusRing extends Panel {
  private boolean doFocus;
  private static final Color focusColor = new Color (0x666666cc);
  private boolean hasFocus=false;

  public FocusRing(Component comp) {
    super();
    if(comp instanceof TextComponent) {
      comp.setForeground(Color.black);
      comp.setBackground(Color.white);
      doFocus = (SystemInfo.javaVersion < 0x10106 && SystemInfo.isMacOS) || SystemInfo.isWindows;
    } else {
      doFocus=true;
    }
    setLayout(new BorderLayout());
    add("Center",comp);
  }

  public boolean handleEvent(Event evt) {
    switch(evt.id) {
      case Event.GOT_FOCUS:
      case Event.LOST_FOCUS:
        // Focus events from the child bubble up here; the panel's own are ignored but still
        // consumed.
        if (evt.target != this) {
          hasFocus = (evt.id == Event.GOT_FOCUS);
          repaint();
        }
        return true;
    }
    return super.handleEvent(evt);
  }
  
  public void update(Graphics g) {
    paint(g);
  }

  public void paint(Graphics g) {
    if(doFocus) {
      Dimension dim = size();
      if(hasFocus) 
        g.setColor(focusColor);
      else g.setColor(getBackground());
      g.drawRect(1,1,dim.width-3,dim.height-3);
      g.drawRoundRect(0,0,dim.width-1,dim.height-1,4,4);
    }
  }

  /**
   * Without the ring the 2-pixel insets are dropped too, so the child fills the panel.
   */
  public Insets insets() {
    if(doFocus) 
      return new Insets(2,2,2,2);
    else return super.insets();
  }
}
