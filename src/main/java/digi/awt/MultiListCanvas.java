/*
 * Paints the rows of a MultiList and turns mouse input into selection, action, click and help
 * events. The list owns the data, row geometry, columns and selection. This canvas asks it for
 * hit-tested rows and columns, row tops and row drawing. After an invalidate, the next paint first
 * calls recalculate on the list. Mouse moves publish help text as show-help events, which
 * ShadedFrame and ShadedDialog handle.
 */
package digi.awt;

import digi.util.Helpable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Rectangle;

/** an internal canvas that displays the list. see MultiList */
public class MultiListCanvas extends ScrollingCanvas implements Helpable
{
  private MultiList list;

  /**
   * False until list.recalculate has run since the last invalidate.
   */
  private boolean valid = false;
  private Event mouseDownEvent;
  private String lastHelp, helpString;
  
  /**
   * Row whose top edge is redrawn on mouse up; -1 means there is none.
   */
  private int lastSpot = -1;
  
  public MultiListCanvas(MultiList list) {
    this.list = list;
  }
  
  // so we can have the list invalidate itself when the model changes
  public void invalidate() {
    super.invalidate();
    valid = false;
  }
  
  /**
   * Skips the default background clear: rows paint over themselves, and paint clears only the
   * strip below the last row.
   */
  public void update(Graphics g) {
    paint(g);
  }
    
  public void paint(Graphics g) {
    int t,b;

    if (!valid) {
      list.recalculate();
      valid = true;
    }
	  
    Rectangle clip = g.getClipRect();
    Dimension s = size();
    
    // Only rows touching the clip rectangle are drawn. itemAt can give indices outside the list,
    // so they are clamped; with 5 items and the clip bottom below the last row, b becomes 4.
    t = list.itemAt(clip.y);
    b = list.itemAt(clip.y + clip.height);
    
    int items = list.countItems();
    // The top of the row after the last one, which is the height of all rows together.
    int total_height = list.itemTop(items);
    
    if (b >= items)
      b = items -1;
    if (t<0)
      t = 0;

    for (int i = t; i <= b; i++) {
      list.drawRow(i,g);
    }
    
    if (total_height < s.height) {
      g.clearRect(0, total_height, s.width, s.height - total_height);
    }
  }
  
                
  public String getHelpString(Object target) {
    return helpString;
  }
  
  public boolean handleEvent(Event evt) {
    int item;
    MultiListItem itemObj;
    
    // Row, item and column are resolved from the event position for every event id. itemObj stays
    // null when the pointer is outside the rows.
    item = list.itemAt(evt.y);
    
    int selindex = list.getSelectedIndex(), items = list.countItems();
    int columnidx = list.columnIndexAt(evt.x);
    
    Column column;
    if (columnidx < 0)
      column = null;
    else
      column = list.getColumn(columnidx);
    
    if (item < 0 || item >= items)
      itemObj = null;
    else
      itemObj = list.getItem(item);
    
    switch (evt.id) {
    case Event.MOUSE_DOWN:
      list.requestFocus();
      
      mouseDownEvent = evt;
      mouseDownEvent.arg = itemObj;
      
      // A second, fourth or later click on the already selected row raises an ACTION_EVENT, with
      // the column index in its key field; a triple click reselects instead. The column gets the
      // event first, and it is posted only when a column was hit and declines it.
      if (evt.clickCount > 1 && evt.clickCount != 3 && item == selindex && item >= 0) {
	Event e = new Event(list, evt.when, Event.ACTION_EVENT, evt.x, evt.y,
			    columnidx, evt.modifiers, itemObj);
	
	if (column != null && !column.handleListEvent(e, itemObj))
	  postEvent(e);
      }
      else {
	list.selectItem(item);
      }
      
      return true;
      
    case Event.MOUSE_UP:
      // Compared by identity with the item pressed. Pressing and releasing both outside the rows
      // makes both null, so a LIST_CLICK with a null item is still raised.
      if (mouseDownEvent != null && itemObj == mouseDownEvent.arg) {
	// click released over the item it was pressed on
	Event e = new Event(list, evt.when, MultiList.LIST_CLICK, evt.x, evt.y,
			    columnidx, evt.modifiers, itemObj);
	
	if (column != null && !column.handleListEvent(e, itemObj))
	  postEvent(e);
      }
      
      if (lastSpot >= 0) {
	int width = size().width;
	int top = list.itemTop(lastSpot);
	Graphics g = getGraphics();
	
	// Repaints the row's top line in its background colour and draws white just above it.
	g.setColor(lastSpot == list.getSelectedIndex() ? list.selectedColor : list.normalColor);
	g.drawLine(0,top,width,top);
	g.setColor(Color.white);
	g.drawLine(0,top - 1,width,top - 1);
	lastSpot = -1;
	g.dispose();
      }
      break;
      
    case Event.MOUSE_MOVE:
    case Event.MOUSE_ENTER:
      if (itemObj == null)
	helpString = list.getDefaultHelpString();
      else {
	if (column != null) {
	  helpString = itemObj.getHelpString(column, column.getName());
	}
      }
      
      // A help string equal to the last one sent is not posted again; a null string is always
      // posted.
      if (helpString != null && helpString.equals(lastHelp))
	break;
      
      // 7689: show-help event
      postEvent(new Event(this, 7689, helpString));
      lastHelp = helpString;
      break;
    
    case Event.MOUSE_DRAG:
      // While dragging with a selection, the selection follows the pointer, clamped to rows
      // 0..items-1.
      if (selindex != -1 && selindex != item) {
	if (item < 0)
	  item = 0;
	else if (item >= items)
	  item = items - 1;
	
	list.selectItem(item);
	return true;
      }
	
      return true;
    }
    
    return super.handleEvent(evt);
  }  
}
