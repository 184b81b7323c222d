/*
 * Shows a check-mark column in a MultiList, storing a Boolean per item under this column's name.
 * In single mode it tracks the one checked item and unchecks the previous one when another is
 * checked; in multiple mode items are checked independently. Clicks toggle a mark in multiple mode
 * and only set it in single mode.
 */
package digi.awt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.util.Vector;

public class CheckColumn extends Column {
  private boolean allowMultiple = false;
  private boolean checkHeader = true;
  /**
   * Kept only in single mode; null in multiple mode or when nothing is checked.
   */
  private MultiListItem checkedItem;

  public CheckColumn(MultiList parent) {
    this(parent,null);
  }

  public CheckColumn(MultiList parent, String name) {
    super(parent,name);
    setWidth(22);
  }

  /**
   * Switching to single keeps the first checked item in list order and unchecks the rest: with
   * items 0, 2 and 3 checked, only 0 stays.
   */
  public void setAllowMultiple(boolean b) {
    if(b != allowMultiple) {
      allowMultiple = b;
      if(allowMultiple) {
        checkedItem = null;
      } else {
        checkedItem = null;
        for(int i = 0; i < list.countItems(); i++) {
          MultiListItem mli = list.getItem(i);
          if(isChecked(mli)) {
            if(checkedItem == null) {
              checkedItem = mli;
            } else {
              setChecked(mli,false);
            }
          }
        }
      }
    }
  }

  public boolean getAllowMultiple() {
    return allowMultiple;
  }

  /**
   * In single mode the previous item is cleared directly with setValue rather than through this
   * method, and unchecking the tracked item drops it.
   */
  public void setChecked(MultiListItem item, boolean b) {
    String name = getName();
    item.setValue(this,name,new Boolean(b));
    if (!allowMultiple && b) {
      if(checkedItem != null && checkedItem != item) {
        checkedItem.setValue(this,name,new Boolean(false));
      }
      checkedItem = item;
    }
    else if(item == checkedItem) {
      checkedItem = null;
    }
    if(item == list.getSelectedItem()) {
      list.selectItem(item);
    }
  }

  public void setChecked(int pos, boolean b) {
    MultiListItem mli = list.getItem(pos);
    setChecked(mli,b);
  }


  public boolean isChecked(MultiListItem item) {
    // Requires the item to hold a Boolean for this column.
    return ((Boolean)item.getValue(this,getName())).booleanValue();
  }

  public void setCheckHeader(boolean b) {
    checkHeader = b;
  }

  public void drawHeader(Graphics g, int x, int w, int h,
                         boolean sel, boolean hasFocus) {
    if(!checkHeader && getName() != null) {
      super.drawHeader(g,x,w,h,sel,hasFocus);
      return;
    }
    // Check mark: vertex at (center-1, h/2+3), a 4-pixel stroke up-left and a 6-pixel stroke
    // up-right, each doubled one pixel higher.
    int y = h/2+3;
    int tw = x+w/2-1;
    g.setColor(Color.red);
    g.drawLine(tw,y,tw-4,y-4);
    g.drawLine(tw,y-1,tw-3,y-4);
    g.drawLine(tw,y,tw+6,y-6);
    g.drawLine(tw,y-1,tw+6,y-7);
  }

  public void drawItem(Graphics g, MultiListItem item, Object data,
                        int x, int y, int w, int h, boolean sel) {
    if(data != null) {
      Boolean b = (Boolean)data;
      if(b.booleanValue()) {
        y += h/2+3; x += w/2-1;
        g.setColor(Color.red);
        g.drawLine(x,y,x-4,y-4);
        g.drawLine(x,y-1,x-3,y-4);
        g.drawLine(x,y,x+6,y-6);
        g.drawLine(x,y-1,x+6,y-7);
      }
    }
  }

  public MultiListItem getCheckedItem() {
    return checkedItem;
  }

  public int getCheckedIndex() {
    return list.indexOf(checkedItem);
  }

  /**
   * Scans every item, so it works in both modes.
   */
  public MultiListItem[] getCheckedItems() {
    Vector v = new Vector();
    for(int i = 0; i < list.countItems(); i++) {
      MultiListItem mli = list.getItem(i);
      if(isChecked(mli)) {
        v.addElement(mli);
      }
    }
    MultiListItem[] rItems = new MultiListItem[v.size()];
    v.copyInto(rItems);
    return rItems;
  }

  public boolean handleListEvent(Event e, MultiListItem item) {
    try {
      // In single mode clicking the checked item leaves it checked. Returning false lets the other
      // columns see the event too.
      if(allowMultiple) {
        setChecked(item,!isChecked(item));
      } else if (checkedItem != item) {
        setChecked(item,true);
      }
    }
    catch(IllegalArgumentException iae) {}
    return false;
  }
}
