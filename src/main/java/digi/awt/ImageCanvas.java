/*
 * Shows an image at its natural size and acts as a clickable button. setImage and imageUpdate both
 * resize the canvas to the image, the latter again as soon as the loading image reports its width
 * and height. A mouse release inside the bounds is posted as an ACTION_EVENT.
 */
package digi.awt;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

public class ImageCanvas extends Canvas
{
  protected Image image = null;
  
  public void setImage(Image i) {
    image = i;
    
    if (image != null)
      fixSize(image.getWidth(this), image.getHeight(this));
    repaint();
  }
  
  public Image getImage() {
    return image;
  }

  public void paint(Graphics g) {
    if (image != null) {
      g.drawImage(image, 0, 0, getBackground(), this);
    }
  }

  public boolean mouseUp(Event evt, int x, int y) {
    if (inside(x,y))
      postEvent(new Event(this, Event.ACTION_EVENT, null));
    return true;
  }

  /**
   * Non-positive sizes are ignored, so the -1 that getWidth/getHeight return for a still-unknown
   * image leaves the canvas as it is. After resizing, every ancestor is invalidated and only the
   * topmost one is validated, so the whole window lays out again.
   */
  public void fixSize(int w, int h) {
    Dimension size = size();
    
    if (size.height != h || size.width != w) {
      if (w > 0 && h > 0)
      {
	resize(w,h);
	Component c = this;
	for (Component parent = this; parent != null; parent = parent.getParent()) {
	  parent.invalidate();
	  c = parent;
	}

	c.validate();
      }
    }
  }

  public boolean imageUpdate(Image img, int flags, int x, int y, int w, int h) {
    if ((flags & ImageObserver.WIDTH) != 0 && (flags & ImageObserver.HEIGHT) != 0) {
      fixSize(img.getWidth(null), img.getHeight(null));
    }
    
    if ((flags & ImageObserver.ALLBITS) != 0) {
      fixSize(img.getWidth(null), img.getHeight(null));
      repaint();
      // Returning false tells the image producer that no more updates are wanted, once all bits
      // have arrived.
      return false;
    }
    else
      return true;
  }
}
