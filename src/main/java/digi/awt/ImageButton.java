/*
 * Draws a fixed-size button on a Canvas: a cut-corner frame, an optional centered image and a
 * centered label, with raised or sunken shading. Mouse events set pressed and inButton, which
 * drawFrame reads to redraw the frame at once, and a release inside posts an ACTION_EVENT carrying
 * the label. The enabled flag grays the label, stops mouse tracking and updates a DefaultRing
 * parent.
 */
package digi.awt;

import digi.util.Helpable;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * An image button.
 */
public class ImageButton extends Canvas implements Helpable {
  private String label = null, enabledHelp = null, disabledHelp = null;
  // Contains whether or not this Button is pressed or not
  protected boolean pressed = false, inButton = false, imEnabled=true;
  // Contains the image to draw on the button or null if there isn't one
  private Image image=null;
  /**
   * Recorded by resize and reported as both minimum and preferred size.
   */
  private int myWidth, myHeight;

  public ImageButton() {
    this(null,20,20);
  }

  public ImageButton(int width, int height) {
    this(null, width, height);
  }

  public ImageButton(String s,int width, int height) {
    super();
    label = s;
    setFont(SystemFonts.systemFontBold);
    resize(width,height);
  }

  public void resize(int width, int height) {
    super.resize(width,height);
    myWidth = width;
    myHeight = height;
  }

  /**
   * Repaints once the image is fully loaded and returns false to stop notifications; partial
   * updates return true to keep them coming.
   */
  public boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h) {
    if((infoflags & ALLBITS) != 0) {
      repaint();
      return false;
    } else return true;
  }

  public void setHelpStrings(String enabledH, String disabledH) {
    enabledHelp = enabledH;
    disabledHelp = disabledH;
  }
  
  /**
   * The argument is ignored; only the enabled state picks the string.
   */
  public String getHelpString(Object obj) {
    return imEnabled ? enabledHelp : disabledHelp;
  }

  public boolean amIEnabled() {
    return imEnabled;
  }

  /**
   * Acts only on a change and keeps a DefaultRing parent's outline in step.
   */
  public void enableMe() {
    if(!imEnabled) {
      imEnabled = true;
      repaint();
      Container parent = getParent();
      if(parent instanceof DefaultRing)
        ((DefaultRing)parent).setState(true, true);
    }
  }

  public void disableMe() {
    if(imEnabled) {
      imEnabled = false;
      repaint();
      Container parent = getParent();
      if(parent instanceof DefaultRing)
        ((DefaultRing)parent).setState(true,false);
    }
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image im) {
    image = im;
    repaint();
  }

  public void setLabel(String s) {
    if(label == null || !label.equals(s)) {
      label = s;
      repaint();
    }
  }

  public String getLabel() {
    return label;
  }

  public Dimension minimumSize() {
    return new Dimension(myWidth, myHeight);
  }

  public Dimension preferredSize() {
    return minimumSize();
  }
  
  /**
   * Draws the sunken frame at once, asks for a repaint within 100 ms to restore it, and posts
   * ACTION_EVENT with the label even when no Graphics is available; disabled buttons do nothing.
   */
  public void flash() {
    if(!imEnabled) return;
    Graphics g = getGraphics();
    if(g!= null) {
      inButton = true;
      pressed = true;
      drawFrame(g);
      pressed=false;
      inButton = false;
      repaint(100);
      g.dispose();
    }
    postEvent(new Event(this, Event.ACTION_EVENT, label));
  }

  protected void drawFrame(Graphics g) {
    if(g == null || !isShowing()) return;

    Dimension dim = size();
    // xc and yc are the last pixel indices: a 60 by 20 button gives 59 and 19. The lines stop
    // short of the corners to round them.
    int x2 = dim.width, y2 = dim.height, xc = x2-1, yc = y2-1;
    Color back = getBackground();
    Color cdark = back.darker();
    Color cshade = cdark.darker();
    Color cshine = back.brighter();

    //frame
    g.setColor(imEnabled ? Color.black:Color.gray);
    g.drawLine(3,0,xc-2,0);
    g.drawLine(xc-1,1,xc,2);
    g.drawLine(xc,3,xc,yc-2);
    g.drawLine(xc-1,yc-1,xc-2,yc);
    g.drawLine(xc-3,yc,2,yc);
    g.drawLine(1,yc-1,0,yc-2);
    g.drawLine(0,yc-3,0,2);
    g.drawLine(1,1,2,0);

    //shading
    if(inButton && pressed) {
      // Sunken: dark lines on the top and left, light ones on the bottom and right.
      g.setColor(imEnabled ? cshade:back);
      g.drawLine(1,yc-2,1,2);
      g.drawLine(1,2,2,1);
      g.drawLine(2,1,xc-2,1);
      if(imEnabled) g.setColor(cdark);
      g.drawLine(2,yc-2,2,2);
      g.drawLine(2,2,xc-3,2);
      if(imEnabled) g.setColor(cshine);
      g.drawLine(xc-1,2,xc-1,yc-2);
      g.drawLine(xc-2,yc-1,2,yc-1);
      if(imEnabled) g.setColor(back);
      g.drawLine(xc-2,3,xc-2,yc-2);
      g.drawLine(xc-2,yc-2,2,yc-2);
    } else {
      // Raised: light on the top and left, shade and dark on the bottom and right; while disabled
      // every bevel line keeps the background color, giving a flat look.
      g.setColor(back);
      g.drawLine(1,yc-2,1,2);
      g.drawLine(2,1,xc-2,1);
      if(imEnabled) g.setColor(cshine); g.drawLine(2,yc-3,2,2);
      g.drawLine(3,2,xc-2,2);
      if(imEnabled) g.setColor(cshade);
      g.drawLine(2,yc-1,xc-2,yc-1);
      g.drawLine(xc-1,yc-2,xc-1,2);
      if(imEnabled) g.setColor(cdark);
      g.drawLine(2,yc-2,xc-2,yc-2);
      g.drawLine(xc-2,yc-3,xc-2,3);
    }
  }

  /**
   * Paints over the old image without clearing first; fillFrame refills the interior.
   */
  public void update (Graphics g) {
    paint(g);
  }

  /**
   * Outside a DefaultRing the two outer pixel rings are painted in the parent's background,
   * clearing the corners the frame cuts; inside one they are left so the ring shows through.
   */
  public void fillFrame(Graphics g) {
    Dimension dim = size();
    int y2 = dim.height-1;
    int x2 = dim.width-1;
     
    Component c = getParent();
    if(!(c instanceof DefaultRing)) {
      g.setColor(c.getBackground());
      g.drawRect(0,0,x2,y2);
      g.drawRect(1,1,x2-2,y2-2);
    }
    g.setColor(getBackground());
    g.fillRect(2,2,x2-4,y2-4);
  }

  public void paint(Graphics g) {
    if(!isShowing()) return;

    Dimension dim = size();
    int w2 = dim.width-1, h2 = dim.height-1;
    Color back = getBackground();
    Color fore = getForeground();

    fillFrame(g);
    drawFrame(g);

    if(image != null) {
      int h = image.getHeight(this);
      int w = image.getWidth(this);
      // An image of unknown size is still drawn at 1x1 off the canvas, which starts loading so
      // imageUpdate can repaint later.
      if(h > 0 && w > 0)
        g.drawImage(image,(w2-w)/2,(h2-h)/2,this);
      else g.drawImage(image,-2,-2,1,1,this);
    }

    //text
    if(label != null) {
      FontMetrics fm = g.getFontMetrics();
      int w = fm.stringWidth(label);
      int h = fm.getHeight();
      if(imEnabled) {
        g.setColor(fore);
      } else {
        // Disabled labels use the midpoint of foreground and background: black on (192,192,192)
        // gives (96,96,96).
        g.setColor(new Color((fore.getRed()+back.getRed())/2,
                             (fore.getGreen()+back.getGreen())/2,
                             (fore.getBlue()+back.getBlue())/2));
      }
      // Centered horizontally: a 60-pixel-wide button (w2 = 59) and a 30-pixel label start at x =
      // 13.
      g.drawString(label,(w2-w)/2-1,(h2+h)/2-4);
    }
  }

  /**
   * While disabled, mouse events are not tracked. MOUSE_UP posts ACTION_EVENT only after a press
   * released inside; drag, enter and exit redraw only when the inside state flips. Every event
   * still reaches super.handleEvent.
   */
  public boolean handleEvent(Event evt) {
    if(imEnabled) {
      Graphics g = getGraphics();
      boolean inB = inside(evt.x, evt.y);
      switch(evt.id) {
        case Event.MOUSE_DOWN:
          inButton = inB;
          pressed = true;
          if(g != null)
            drawFrame(g);
          break;
        case Event.MOUSE_UP:
          if(pressed) {
            inButton = inB;
            pressed = false;
            if(g != null)
              drawFrame(g);
            if(inButton)
              postEvent(new Event(this, evt.when, Event.ACTION_EVENT,
                                  evt.x, evt.y, evt.key, evt.modifiers, label));
          }
          break;
        case Event.MOUSE_EXIT:
          // Falls through so leaving is treated as moving outside.
          inB = false;
        case Event.MOUSE_ENTER:
        case Event.MOUSE_DRAG:
          if (inButton != inB) {
            inButton = inB;
            if(g != null)
              drawFrame(g);
              inButton = inB;
          }
          break;
      }
      if(g != null)
        g.dispose();
    }
    return super.handleEvent(evt);
  }
}
