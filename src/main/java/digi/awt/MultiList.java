/*
 * A multi-column AWT list: a panel that paints a header strip itself and holds a MultiListCanvas
 * that draws the rows, with a vertical DigiScrollbar at the right. Rows are kept twice: items
 * holds them in display order, sorted by compare when a sort column is set, and unsortedItems
 * keeps insertion order; insert, set, remove and clear update both. The pixel scroll offset
 * firstVisible is shared by itemTop, itemAt, the scroll methods and recalculate, which syncs it
 * with the scrollbar after every size change. handleEvent turns keys into selection moves, header
 * presses into column resizing or sorting, and scrollbar events into canvas scrolls, while
 * selection changes post LIST_SELECT or LIST_DESELECT events to listeners.
 */
package digi.awt;

import digi.util.Helpable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

public class MultiList extends Panel implements Helpable {
  public static final int LIST_CLICK = 6301;
  /**
   * Smallest width in pixels a column can be dragged down to during a header resize.
   */
  public static final int kMinWidth = 15;
  /**
   * Border in pixels between the panel edge and the canvas; also offsets the first header cell and
   * the layout insets.
   */
  public static final int kListInset = 1;

  /**
   * selectedIndex, itemTop and drawRow all refer to positions in this vector, not in
   * unsortedItems.
   */
  private Vector items = new Vector();	// All the items in list[sorted first]
  private Vector unsortedItems = new Vector();  // All the items in list[unsorted]
  private Vector columns = new Vector();
  private MultiListCanvas listCanvas = new MultiListCanvas(this);

  /**
   * Row fills: a selected row uses selectedColor in every cell, otherwise cells of the sorted
   * column use sortedColor and the rest normalColor.
   */
  public Color selectedColor = new Color(0x333399);
  public Color normalColor = SystemFonts.platinum;

  public Color headerColor = SystemFonts.lightGray;
  public Color selectedHeaderColor = new Color(0x8C8C8C);
  public Color sortedColor = new Color(0xD7D7D7);

  /**
   * Pixels per row, including the one-pixel white separator drawn at the bottom of each row.
   */
  protected int rowHeight;
  /**
   * Vertical scroll offset in pixels, not a row index: row i starts at i * rowHeight -
   * firstVisible in canvas coordinates.
   */
  protected int firstVisible = 0;
  /**
   * Index into items of the selected row, or -1 when nothing is selected.
   */
  protected int selectedIndex = -1;
  /**
   * Height of the header strip; the canvas and scrollbar are pushed down by this much in the
   * layout.
   */
  protected int headerHeight;

  public DigiScrollbar scrollbar;

  private String defaultHelpString;
  private String helpString;
  private String lastHelpString;

  /**
   * Pointer x at the last resize step; each drag measures its change from here, so widths grow
   * incrementally.
   */
  private int mouseDownX;
  private Column resizableColumn;
  private Column clickedColumn;
  private Column sortedColumn;
  /**
   * True while a pressed header is still under the pointer, so it is drawn in its pressed state.
   */
  private boolean insideColumn;
  private boolean sortAscending = true;
  private boolean sortable = false;
  /**
   * Shared by all lists: the first constructor probes setCursor once and records whether it can be
   * used.
   */
  private static boolean cursorChangeable;
  private static boolean cursorDetermined = false;
  /**
   * Pseudo-column for the header cell above the scrollbar; it is never in columns and is matched
   * by identity, and pressing it reverses the sort order.
   */
  private Column sortIcon = new TextColumn(null);

  // Constructors
  public MultiList(int hH) {
    // hH is the header height in pixels; the header itself is painted by paint, not by a child
    // component.
    sortIcon.setSortable(true);
    sortIcon.setHelpStrings(
        "Click here to reverse the sort order of items in this list.", null);
    // Any Throwable from setCursor leaves cursorChangeable false, and handleEvent then never
    // changes the cursor for any list.
    if (!cursorDetermined) {
      cursorDetermined = true;
      try {
        setCursor(Cursor.getDefaultCursor());
        cursorChangeable = true;
      }
      catch (Throwable t) {
        cursorChangeable = false;
      }
    }
    headerHeight = hH;
    setBackground(Color.white);
    listCanvas.setBackground(Color.white);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();
    setLayout(layout);

    scrollbar = new DigiScrollbar(Scrollbar.VERTICAL);
    // Must follow scrollbar creation, since setRowHeight sets the scrollbar's line increment and
    // calls recalculate.
    setRowHeight(19);

		// The canvas fills all space left of the scrollbar column; its top inset leaves room for
		// the header plus the border.
		c.insets = new Insets(kListInset + hH, kListInset, kListInset, 0);
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = GridBagConstraints.REMAINDER;
    c.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(listCanvas, c);
    add(listCanvas);

    // The scrollbar is only pushed below the header, so it reaches the panel's right and bottom
    // edges.
    c.insets = new Insets(hH, 0, 0, 0);
    c.weightx = 0.0;
    c.fill = GridBagConstraints.VERTICAL;
    c.gridwidth = GridBagConstraints.REMAINDER;

    layout.setConstraints(scrollbar, c);
    add(scrollbar);

    setFont(SystemFonts.dialogFont);
  }

  public MultiList() {
    // Default header height of 18 pixels.
    this(18);
  }

  public void setSortedColumn(Column column) {
    // Ignored unless sorting is enabled and the column differs; repaint redraws the header
    // shading, sort reorders the rows.
    if (sortable && column != sortedColumn) {
      sortedColumn = column;
      repaint();
      sort();
    }
  }

  public Column getSortedColumn() {
    return sortedColumn;
  }

  public boolean isSortable() {
    return sortable;
  }

  public void setSortable(boolean flag) {
    sortable = flag;
    // Turning sorting off clears the sort column but leaves items in their current order rather
    // than restoring insertion order.
    if (!sortable) {
      sortedColumn = null;
    }
    repaint();
    listCanvas.repaint();
  }

  public synchronized void sort() {
    // The selected item is remembered and looked up again after sorting so the same row stays
    // selected at its new index; an empty list passes top = -1 and nothing moves.
    if (sortedColumn != null) {
      MultiListItem selectedItem = getSelectedItem();
      sort(items, 0, items.size() - 1, sortedColumn);
      if (selectedItem != null) {
        selectedIndex = items.indexOf(selectedItem);
      }
      listCanvas.repaint();
    }
  }

  private synchronized void reverse() {
    // Reverses items in place when the sort direction flips; since compare negates its result for
    // descending order, the reversed order matches the new direction without re-sorting. With 5
    // items, 0 swaps with 4, 1 with 3, and 2 stays.
    Object temp;
    int len = items.size();
    for (int i = 0; i < len / 2; i++) {
      temp = items.elementAt(i);
      items.setElementAt(items.elementAt(len - i -1), i);
      items.setElementAt(temp, len - i - 1);
    }
    listCanvas.repaint();
  }

  private int compare(MultiListItem o1, MultiListItem o2) {
    // Compares starting at the sorted column, then wraps through the other columns in order as
    // tie-breakers, skipping non-sortable ones; with columns A, B, C and B sorted the order is B,
    // C, A. Returns 0 when all compared columns tie or none is sortable, and the sign is flipped
    // when sorting descending.
    int returnValue = 0;
    int sortColumnIndex = columns.indexOf(sortedColumn);
    int length = columns.size();
    Column column;
    for (int i = 0; i < length; i++) {
      column = (Column)columns.elementAt((i + sortColumnIndex) % length);
      if (column.isSortable()) {
        returnValue = o1.compareTo(o2, column, column.getName());
        if (returnValue != 0) {
          break;
        }
      }
    }
    return sortAscending ? returnValue : -returnValue;
  }

  private boolean sort(Vector items, int bottom, int top, Column column) {
    // Quicksort over items[bottom..top] inclusive, pivoting on the middle element and ordering by
    // compare; returns whether any swap happened.
    boolean returnValue = false;
    if (top > bottom) {
      int mid = (bottom + top) / 2;	// Pick middle index

      int i = bottom,		// Use indices to walk
          j = top;		// the array from both ends
      MultiListItem pivot = (MultiListItem)items.elementAt(mid);

      while (i <= j) {
        // compare(pivot, x) > 0 means x sorts before the pivot, so i skips past elements already
        // on the correct side, never beyond top.
        while ((i < top) &&
               (compare(pivot, (MultiListItem)items.elementAt(i)) > 0)) {
          i++;
        }
        while ((bottom < j) &&
               (compare(pivot, (MultiListItem)items.elementAt(j)) < 0)) {
          j--;
        }
        // Both pointers stopped on misplaced elements, so they are swapped and both pointers step
        // past them.
        if (i < j) {
          Object first = items.elementAt(i);
          Object second = items.elementAt(j);
	  items.setElementAt(first, j);
	  items.setElementAt(second, i);
          returnValue = true;
          i++;
          j--;
        }
        // When the pointers meet on one element it belongs to neither partition, so both step past
        // it.
        if (i == j) {
          i++;
          j--;
        }
      }
      // Recurses into the left part [bottom..j] and the right part [i..top] when each has more
      // than one element.
      if (bottom < j) {
        returnValue = sort(items, bottom, j, column) || returnValue;
      }
      if (i < top) {
        returnValue = sort(items, i, top, column) || returnValue;
      }
    }
    return returnValue;
  }

  public String getDefaultHelpString() { return defaultHelpString; }
  public void setDefaultHelpString(String string) {
    defaultHelpString = string;
  }

  // Give number of items in list box
  public int countItems() { return items.size(); }

  // Return index of selected item given a Y coordinate
  public synchronized int itemAt(int y) {
    // y is in canvas coordinates; with rowHeight 19 and firstVisible 30, y = 10 gives (10 + 30) /
    // 19 = 2. Points below the last row give indexes past the end, so callers must range-check.
    return (y + firstVisible) / rowHeight;
  }

  // Return column at a given x
  public Column columnAt(int x) {
    Dimension size = size();
    // The rightmost inset pixels of the panel map to sortIcon: the scrollbar width when sorting is
    // on, otherwise two pixels.
    int inset = sortable ? scrollbar.size().width : kListInset * 2;
    int columnCount = columns.size();

    if (x < 0) {
      return null;
    }
    else if ((x > size.width - inset) && (x < size.width)) {
      return sortIcon;
    }
    else {
      // Starting at -2 lets the leftmost pixels hit the first column; a shared border goes to the
      // left column. With widths 50 and 60, x = 48 gives the first column, x = 49 the second, and
      // anything past the second-to-last column's right edge gives the last column.
      int left = -kListInset * 2;      // fudge factor
      Column column;
      for (int i = 0; i < columnCount - 1; i++) {
        column = (Column)columns.elementAt(i);
        int right = left + column.getWidth();
        if ((x <= right) && (x >= left)) {
          return column;
        }
        left = right;
      }
      return (Column)columns.elementAt(columnCount - 1);
    }
  }

  // Return column index at a given x
  public int columnIndexAt(int x) {
    Dimension size = size();
    // Same mapping as columnAt but by index: -1 for negative x, -2 for the sort-icon strip.
    int inset = sortable ? scrollbar.size().width : kListInset * 2;

    if (x < 0) {
      return -1;
    }
    else if ((x > size.width - inset) && (x < size.width)) {
      return -2;
    }
    else {
      int left = -kListInset * 2;      // fudge factor
      for (int i = 0; i < columns.size() - 1; i++) {
        int right = left + ((Column)columns.elementAt(i)).getWidth();
        if ((x <= right) && (x >= left)) {
          return i;
        }
        left = right;
      }
      return columns.size() - 1;
    }
  }

  // Return Y coordinate of index
  public synchronized int itemTop(int index) {
    // Canvas y of a row's top edge; index 3 with rowHeight 19 and firstVisible 30 gives 57 - 30 =
    // 27, and negative values mean the row is above the view.
    return index * rowHeight - firstVisible;
  }

  // Return column at index
  public Column getColumn(int index) {
    return (Column)columns.elementAt(index);
  }

  // Return index of selected item
  public int getSelectedIndex() { return selectedIndex; }

  // Return selected item
  public synchronized MultiListItem getSelectedItem() {
    if (selectedIndex >= 0) {
      return getItem(selectedIndex);
    }
    return null;
  }

  // Draw an item
  public void drawItem(MultiListItem item) {
    // An item not in the list gives index -1, which drawRow ignores.
    drawRow(items.indexOf(item));
  }

  public void repaintItem(long tm, MultiListItem item) {
    // Schedules a repaint within tm milliseconds of the row strip, rowHeight - 1 high so the
    // separator line is left out.
    repaintRow(tm, items.indexOf(item));
  }

  // Draw row at index i
  public synchronized void drawRow(int i) {
    // Paints immediately through the canvas's own Graphics; out-of-range indexes and a canvas with
    // no Graphics are skipped.
    if ((i >= 0) && (i < items.size())) {
      Graphics g = listCanvas.getGraphics();
      if (g != null) {
        drawRow(i, g);
        g.dispose();
      }
    }
  }

  public void repaintRow(long tm, int i) {
    listCanvas.repaint(tm, 0, itemTop(i), listCanvas.size().width, rowHeight - 1);
  }

  // Draw row at index i
  protected synchronized void drawRow(int i, Graphics g) {
    // Does nothing while the panel is not on screen, so callers may invoke it freely during setup.
    if ((g == null) || !isShowing()) {
      return;
    }
    if ((i >= 0) && (i < countItems())) {
      int top = itemTop(i);
      int columnCount = columns.size();
      int inset = sortable ? scrollbar.size().width : kListInset * 2;
      Dimension size = listCanvas.size();
      MultiListItem item = (MultiListItem)items.elementAt(i);

      g.setColor(Color.white);
      // White separator along the bottom pixel of the row.
      g.drawLine(0, top + rowHeight - 1, size.width, top + rowHeight - 1);

      int left = 0;
      Column column;
      boolean selected;
      for (int index = 0; index < columnCount; index++) {
        column = (Column)columns.elementAt(index);
        selected = (i == selectedIndex);
        int wd;
        // The last column stretches to the canvas's right edge; the first is narrowed by
        // kListInset because the canvas already sits that far in from the panel edge.
        if (index == columnCount - 1) {
          wd = size.width - left;
        }
        else {
          wd = column.getWidth();
          if (index == 0) {
            wd -= kListInset;
          }
        }
        // Selection wins over the sorted-column tint.
        if (i == selectedIndex) {
          g.setColor(selectedColor);
        }
        else if (column == sortedColumn) {
          g.setColor(sortedColor);
        }
        else {
          g.setColor(normalColor);
        }
        g.fillRect(left, top, wd, rowHeight - 1);
        column.drawItem(g, item, item.getValue(column, column.getName()),
                        left, top, wd, rowHeight, selected);

        left += wd;
        // Stops once the drawn cells pass the canvas width minus the sort strip, so columns beyond
        // it are not drawn.
        if (left > size.width - inset) {
          break;
        }
      }
    }
  }

  /**
   * Panel x of a column's header cell; an unknown column gives index -1 and so just kListInset.
   */
  protected int getLeftEdge(Column column) {
    return getLeftEdge(columns.indexOf(column));
  }

  protected int getLeftEdge(int columnIndex) {
    // kListInset plus the widths of all earlier columns; with widths 50 and 60, index 2 gives 1 +
    // 110 = 111.
    int left = kListInset;
    for (int index = 0; index < columnIndex; index++) {
      left += ((Column)columns.elementAt(index)).getWidth();
    }
    return left;
  }

  // Index of an item
  public int indexOf(MultiListItem item) {
    return items.indexOf(item);
  }

  // Selects the passed item
  public void selectItem(MultiListItem item) {
    // Items not in the list are ignored rather than clearing the selection.
    int index = indexOf(item);
    if (index >= 0) {
      selectItem(index);
    }
  }

  // Scroll the list according to delta.
  protected synchronized void scroll(int delta) {
    // A positive delta lowers firstVisible and moves content down, showing earlier rows; the
    // Graphics returned by the canvas scroll is repainted into and disposed.
    Dimension size = listCanvas.size();

    // Modify where next item should draw itself
    firstVisible -= delta;

    // Do the scroll!
    paintScrolled(listCanvas.scroll(0, 0, size.width, size.height - 1, delta));
  }

  protected synchronized void scroll(int delta, int increment) {
    // Splits a scroll into steps of increment pixels plus a remainder for a smooth animation;
    // delta -7 with increment 2 gives three steps of -2 and one of -1. increment must be positive.
    int dval = delta < 0 ? -delta : delta;

    for (int i = 0; i < dval / increment; i++) {
      scroll(delta < 0 ? -increment : increment);
    }
    if (dval % increment != 0) {
      scroll(delta < 0 ? - (dval % increment) : (dval % increment));
    }
  }

  // Draw into the graphics that a scroll of the canvas gave, then release them
  private void drawScrolledRow(int i, Graphics g) {
    if (g != null) {
      drawRow(i, g);
      g.dispose();
    }
  }

  private void paintScrolled(Graphics g) {
    // Expects a non-null Graphics, unlike drawScrolledRow.
    listCanvas.paint(g);
    g.dispose();
  }

  // Get an item
  public MultiListItem getItem(int i) {
    return (MultiListItem)items.elementAt(i);
  }

  public MultiListItem getUnsortedItem(int i) {
    return (MultiListItem)unsortedItems.elementAt(i);
  }

  // Select item at index <selectedIndex>
  // -1 for no selection

  public void selectItem(int selectedIndex) {
    // The parameter shadows the field; an index outside 0..size-1, including -1, clears the
    // selection and posts LIST_DESELECT. Selecting the current row again still scrolls it into
    // view and posts LIST_SELECT again.
    int top, bottom;
    int scrollDelta = 0;
    int lastSelection;

    if ((selectedIndex >= 0) && (selectedIndex < items.size())) {
      if (this.selectedIndex != selectedIndex) {
        lastSelection = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        // When there was no previous selection lastSelection is -1, which drawRow ignores.
        drawRow(lastSelection); // Unselect prev
        drawRow(selectedIndex);// draw current selection
      }

      // Scroll items around, if necessary
      scrollDelta = 0;
      // A row above the view is scrolled down by -top, one below bottom up by bottom - top; with
      // canvas height 100 and rowHeight 19, bottom is 83, and a row at 95 scrolls by -12, raising
      // firstVisible by 12.
      bottom = listCanvas.size().height - rowHeight + 2;
      top = itemTop(selectedIndex);
      if (top < 0) {
        scrollDelta = -top;
      }
      else if (top > bottom) {
        scrollDelta = bottom - top;
      }
      if (scrollDelta != 0) {
        scroll(scrollDelta);
        // Keeps the scrollbar thumb in step with the new offset.
        scrollbar.setValue(firstVisible);
      }
      postEvent(new Event(this, Event.LIST_SELECT, getItem(selectedIndex)));
    }
    else {
      lastSelection = this.selectedIndex;
      this.selectedIndex = -1;
      drawRow(lastSelection); // Unselect prev
      postEvent(new Event(this, Event.LIST_DESELECT, null));
    }
  }

  // Insert an item at the given index
  public synchronized void insertItemAt(MultiListItem newItem, int itemIndex, boolean smoothScroll) {
    // itemIndex is a position in insertion order and must lie within 0..unsortedItems.size(); when
    // sorting is on, the display position comes from sortedIndex instead.
    unsortedItems.insertElementAt(newItem, itemIndex);
    if (sortedColumn != null) {
      itemIndex = sortedIndex(newItem);
    }

    items.insertElementAt(newItem, itemIndex);

    // Bump the selected item index
    if (selectedIndex >= itemIndex) {
      selectedIndex++;
    }

    // Re-draw rows below selected item
    int top = itemTop(itemIndex);  // Get Y of insertion
    boolean showing = isShowing();
    if (showing) {

      //
      // Case 1: if it's being added after the last item while the list is
      // scrolled to the bottom.
      //
      if ((firstVisible == scrollbar.getMaximum()) && firstVisible > 0 &&
          (itemIndex == items.size() - 1)) {
        scroll(-rowHeight, smoothScroll ? 2 : rowHeight);
      }
      else {
        int i;
        Dimension size = listCanvas.size();

        // Make more room for the item by scrolling down the lower items
        if ((top >= 0) && (top < size.height)) {
          if (smoothScroll) {
            for (i = 0; i < rowHeight - 1; i+=2) {
              drawScrolledRow(itemIndex,
                      listCanvas.scroll(0, top + i - 1,
                                        size.width, size.height - i - top, 2));
            }
            if (rowHeight % 2 != 0) {
              drawScrolledRow(itemIndex,
                      listCanvas.scroll(0, top + rowHeight - 1,
                                        size.width, size.height - rowHeight - top, 1));
            }
          }
          else {
            drawScrolledRow(itemIndex,
                    listCanvas.scroll(0, top - 1, size.width, size.height - top,
                                      rowHeight));
          }
        }
      }
    }

    // Case 2: if it's being added right on top of visible items
    //
    if (top < 0) {
      // A row inserted above the view pushes all visible content down a row, so firstVisible grows
      // by rowHeight to keep the same rows on screen.
      firstVisible += rowHeight;
    }

    // Now recalculate everything
    recalculate();
  }

  // Return the column that is resizable at event e
  private Column getResizableColumn(Event e) {
    // Only the header strip can resize; a hit lies within 4 pixels of a column's right edge
    // (widths 50 and 60: x from 47 to 53 for the first border), the last column has no border to
    // drag, and the scan stops once x is left of a border.
    if (e.y < headerHeight) {
      Column column;
      int drawingLoc = 0;
      for (int i = 0; i < columns.size() - 1; i++) {
        column = (Column)columns.elementAt(i);
        drawingLoc += column.getWidth();
        if ((e.x > drawingLoc - 4) && (e.x < drawingLoc + 4) && column.isResizable()) {
          return column;
        }
        else if (e.x < drawingLoc) {
          return null;
        }
      }
    }
    return null;
  }

  public String getHelpString(Object object) {
    // The argument is ignored; the text is whatever handleEvent last chose for the header under
    // the pointer.
    if (helpString == null) {
      return null;
    }
    return helpString;
  }

  // Handle keyboard, mouse and scrollbar events
  public boolean handleEvent(Event e) {
    switch (e.id) {
      case Event.KEY_PRESS:
      case Event.KEY_ACTION:
        // DOWN with no selection selects row 0 because -1 < count - 1; UP at row 0 or with no
        // selection does nothing. Enter, as LF 10 or CR 13, posts ACTION_EVENT for the selected
        // item; all key events are consumed.
        int count = items.size();
        if (e.key == Event.DOWN && selectedIndex < count - 1) {
          selectItem(selectedIndex + 1);
        }
        else if (e.key == Event.UP && selectedIndex > 0) {
          selectItem(selectedIndex - 1);
        }
        else if ((e.key == 10 || e.key == 13) && selectedIndex >= 0) {
          postEvent(new Event(this, Event.ACTION_EVENT, getSelectedItem()));
        }
        return true;

      case Event.MOUSE_DOWN:
        requestFocus();

        // A press on a resizable border starts a resize and takes precedence over a sort click;
        // otherwise a press on a sortable header draws it pressed.
        if ((resizableColumn = getResizableColumn(e)) != null) {
          mouseDownX = e.x;
        }
        else if (sortable) {
          clickedColumn = columnAt(e.x);
          if (clickedColumn.isSortable()) {
            Graphics g = getGraphics();
            drawHeader(g, clickedColumn, true,
                       clickedColumn == sortedColumn);
            g.dispose();
            insideColumn = true;
          }
          else {
            clickedColumn = null;
          }
        }
        return true;

      case Event.MOUSE_UP:
        // Acts only if the pointer is still on the pressed header: sortIcon flips the direction
        // and reverses items, the already-sorted column is just redrawn released, and any other
        // sortable column becomes the sort column. break leads on to the help text and cursor
        // update.
        if (insideColumn && sortable && e.target == this &&
            clickedColumn != null) {
          if (clickedColumn == sortIcon ||
              clickedColumn == sortedColumn) {
            if (clickedColumn == sortIcon) {
              sortAscending = !sortAscending;
              reverse();
            }
            Graphics g = getGraphics();
            drawHeader(g, clickedColumn, false, clickedColumn == sortedColumn);
            g.dispose();
          }
          else {
            setSortedColumn(clickedColumn);
          }
        }
        clickedColumn = null;
        break;

      case Event.MOUSE_DRAG:
        // x is kept left of the sort strip and the width changes by the distance moved since the
        // last step. When it would fall below kMinWidth, x is moved right by the shortfall: width
        // 20, last x 100, drag to 90 gives width 15 and last x 95, so the pointer must pass 95
        // again before the column grows.
        if (e.target == this && resizableColumn != null) {
          int lastWidth = resizableColumn.getWidth();
          int x = e.x;
          int width = size().width;
          int inset = sortable ? scrollbar.size().width : kListInset * 2;
          if (x > width - inset) {
            x = width - inset;
          }
          lastWidth += x - mouseDownX;
          if (lastWidth < kMinWidth) {
            x += kMinWidth - lastWidth;
            lastWidth = kMinWidth;
          }
          if (lastWidth != resizableColumn.getWidth()) {
            resizableColumn.setWidth(lastWidth);
          }
          mouseDownX = x;
        }

        boolean nowInside;
        // The pressed look follows the pointer: pressed only while it is in the header row over
        // the same column.
        if (e.target == this && clickedColumn != null) {
          nowInside = (e.y >= 0 && e.y < headerHeight && columnAt(e.x) == clickedColumn);
          if (insideColumn && !nowInside) {
            insideColumn = false;
            Graphics g = getGraphics();
            drawHeader(g, clickedColumn, false, clickedColumn == sortedColumn);
            g.dispose();
          }
          else if (!insideColumn && nowInside) {
            insideColumn = true;
            Graphics g = getGraphics();
            drawHeader(g, clickedColumn, true, clickedColumn == sortedColumn);
            g.dispose();
          }
        }
        return true;

      case Event.MOUSE_MOVE:
        break;

      case Event.SCROLL_LINE_UP:
      case Event.SCROLL_LINE_DOWN:
      case Event.SCROLL_PAGE_UP:
      case Event.SCROLL_PAGE_DOWN:
      case Event.SCROLL_ABSOLUTE:
        // Scrolls by the gap between the current offset and the scrollbar value; firstVisible 40
        // and value 20 give scroll(20), moving content down and setting firstVisible to 20.
        int value = firstVisible - scrollbar.getValue();
        if (value != 0) {
          scroll(value);
        }
        return true;

      default:
        return super.handleEvent(e);
    }

    // Mouse up or move: update the help string and the cursor
    if (e.target == this && e.y < headerHeight) {
      Column column;
      if ((!sortable) || (e.x <= size().width - scrollbar.size().width)) {
        column = columnAt(e.x);
      }
      else {
        column = sortIcon;
      }
      if (column != null) {
        helpString = column.getHelpString(sortedColumn == column);
        if (helpString == null || !helpString.equals(lastHelpString)) {
          postEvent(new Event(this, 7689, helpString));	// help event
          lastHelpString = helpString;
        }
      }
    }
    // Shows the east-resize cursor over a draggable border; returning false lets the event
    // continue to parent containers.
    if (cursorChangeable) {
      if (getResizableColumn(e) != null) {
        setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
      }
      else {
        setCursor(Cursor.getDefaultCursor());
      }
    }
    return false;
  }

  protected void recalculate() {
    int pageSize = listCanvas.size().height;
    // Total content height minus 2; the view height is the page size, so the scroll range ends
    // with the last row at the bottom.
    int maximum = items.size() * rowHeight - 2; // Total height of all items
    scrollbar.setValues(firstVisible, pageSize, 0, maximum);
    // Reads the offset back from the scrollbar so firstVisible follows whatever value the
    // scrollbar accepted.
    firstVisible = scrollbar.getValue();

    // Posted on every recalculation with no selection, including each insert and remove.
    if (selectedIndex < 0) {
      postEvent(new Event(this, Event.LIST_DESELECT, null));
    }
  }

  // Make us bigger/smaller
  public void resize(int x, int y) {
    // Sizes only the canvas, taking off the scrollbar width and the header height.
    listCanvas.resize(x - scrollbar.size().width, y - headerHeight);
  }

  public void resize(Dimension s) { resize(s.width, s.height); }

  // Returns height of header
  public int getHeaderHeight() { return headerHeight; }

  // Returns height of each row
  public int getRowHeight() { return rowHeight; }

  // Change the height of each row
  public void setRowHeight(int h) {
    rowHeight = h;
    // One arrow click on the scrollbar moves one row.
    scrollbar.setLineIncrement(h);
    recalculate();
    listCanvas.repaint();
  }

  // Add a new column to the end
  public void addColumn(Column column) {
    columns.addElement(column);
  }

  // add a new item to the end
  public void addItem(MultiListItem item, boolean smoothScroll) {
    // Appends in insertion order; with sorting on, the display position is still chosen by
    // sortedIndex.
    insertItemAt(item, items.size(), smoothScroll);
  }

  // Set the item at the specified index
  public synchronized void setItemAt(Object object, int index) {
    // index is a display position; the matching slot in unsortedItems is found through the item
    // being replaced, then the list is re-sorted or just that row redrawn.
    unsortedItems.setElementAt(object, unsortedItems.indexOf(items.elementAt(index)));
    items.setElementAt(object, index);
    if (sortedColumn != null) {
      sort();
    }
    else {
      drawRow(index);
    }
  }

  public void removeItem(MultiListItem item, boolean smoothScroll) {
    int index = indexOf(item);
    if (index != -1) {
      removeItem(index, smoothScroll);
    }
  }

  // Remove item at index i
  public void removeItem(int index, boolean smooth) {
    int top;
    // Removing the selected row moves the selection to the next row, then decrements it so it
    // still points at that item after removal; removing the last row selects the previous one, and
    // removing the only row clears the selection. Selected 2 of 5, remove 2: selectItem(3), then
    // index 2 holds the old row 3.
    if (selectedIndex == index) {
      if (index == items.size() - 1) {
        selectItem(index - 1);
      }
      else {
        selectItem(index + 1);
        selectedIndex--;
      }
    }
    else if (selectedIndex > index) {
      selectedIndex--;
    }

    Object object = items.elementAt(index);
    items.removeElementAt(index);
    unsortedItems.removeElement(object);

    // Top part removal
    top = itemTop(index);
    Dimension size = listCanvas.size();
    if ((top < size.height) && (top > -rowHeight) && isShowing()) {

      int deltaY;
      // A row partly hidden above the view only frees its visible part; top -5 with rowHeight 19
      // gives deltaY 14.
      if (top < 0) {
        deltaY = rowHeight + top;
        top = 0;
      }
      else {
        deltaY = rowHeight;
      }
      int max = scrollbar.getMaximum();
      // Not at the bottom of the scroll range: rows below are pulled up by deltaY. In smooth mode
      // firstVisible drops by a row and climbs back by deltaY, so it ends unchanged when the whole
      // row was visible.
      if ((firstVisible <= max - rowHeight) || (max == 0) ||
          (firstVisible == 0)) {
        int len = size.height - top - 1;

        if (smooth) {
          int i;
          firstVisible -= rowHeight;
          for (i = 0; i < deltaY / 2; i++) {
            firstVisible += 2;
            paintScrolled(listCanvas.scroll(0, top, size.width, len, -2));
          }
          if (deltaY % 2 != 0) {
            firstVisible++;
            paintScrolled(listCanvas.scroll(0, top, size.width, len, -1));
          }
        }
        else {
          paintScrolled(listCanvas.scroll(0, top, size.width, len, -deltaY));
        }
      }
      else {		// Scrolled to the bottom
        if (firstVisible < rowHeight) {
          int originalTop = top + firstVisible;
          scroll(firstVisible, smooth ? 2 : firstVisible);
          int len = size.height - originalTop - 1;
          if (smooth) {
            int i;
            firstVisible -= rowHeight;
            for (i = 0; i < deltaY / 2; i++) {
              firstVisible += 2;
              paintScrolled(listCanvas.scroll(0, originalTop, size.width, len, -2));
            }
            if (deltaY % 2 != 0) {
              firstVisible++;
              paintScrolled(listCanvas.scroll(0, originalTop, size.width, len, -1));
            }
          }
          else {
            paintScrolled(listCanvas.scroll(0, originalTop, size.width, len,
                                               -deltaY));
          }
        }
        else {
          if (smooth) {
            int i;
            // Shifts everything above the removed row down one row, lowering firstVisible by
            // rowHeight.
            for (i = 0; i < rowHeight / 2; i++) {
              firstVisible -= 2;
              paintScrolled(listCanvas.scroll(0, 0,
                                                 size.width, top + rowHeight, 2));
            }
            if (rowHeight % 2 != 0) {
              firstVisible--;
              paintScrolled(listCanvas.scroll(0, 0,
                                                 size.width, top + rowHeight, 1));
            }
          }
          else {
            firstVisible -= rowHeight;
            paintScrolled(listCanvas.scroll(0, 0,
                                               size.width, top + rowHeight, rowHeight));
          }
        }
      }
    }

    // Resets the scrollbar range, which also pulls firstVisible back into range.
    recalculate();
  }

  // Remove all items
  public synchronized void removeAllItems() {
    // The scrollbar range is zeroed directly instead of through recalculate.
    items.removeAllElements();
    unsortedItems.removeAllElements();
    selectedIndex = -1;	// No selection
    firstVisible = 0;
    scrollbar.setValues(0, 0, 0, 0);
    listCanvas.repaint();
    postEvent(new Event(this, Event.LIST_DESELECT, null));
  }

  public void repaintColumn(Column column) {
    // Columns not in the list are ignored.
    int index = columns.indexOf(column);
    if (index >= 0) {
      repaintColumn(index);
    }
  }

  public void repaintColumn(int index) {
    // Left edge in canvas coordinates, starting at 0 without the kListInset offset.
    int left = 0;
    for (int i = 0; i < index; i++) {
      left += ((Column)columns.elementAt(i)).getWidth();
    }
    repaintList(left, 0, ((Column)columns.elementAt(index)).getWidth(),
                listCanvas.size().height);
  }

  public void repaintList() {
    if (isShowing()) {
      listCanvas.repaint();
    }
  }

  public void repaintList(int x, int y, int width, int height) {
    if (isShowing()) {
      listCanvas.repaint(x, y, width, height);
    }
  }

  public int sortedIndex(MultiListItem item) {
    // Binary search for where item belongs in items under compare: 0 for an empty list, the end if
    // it sorts after the last item, and the index of a match on a tie. Items ordered 1, 3, 5 and
    // item 4: middle 1 sorts lower so left becomes 2, middle 2 sorts higher so right becomes 1,
    // and 2 is returned.
    int left, right, result;

      left = 0;
      right = items.size() - 1;
      int middle = 0;

      if (right == -1) {
        return 0;
      }

      result = compare(item, (MultiListItem)items.elementAt(right));
      if (result > 0) {
        return right + 1;
      }
      while (left <= right) {
          middle = left + (right - left) / 2;
          result = compare(item, (MultiListItem)items.elementAt(middle));
          if (result == 0) {
              return middle;
          }
          else if (result < 0) {
              right = middle - 1;
          }
          else {
              left = middle + 1;
          }
      }
      return result < 0 ? middle : middle + 1;
  }

  public int unsortedIndex(MultiListItem item) {
    return unsortedItems.indexOf(item);
  }

  /**
   * Baseline is top + (height + ascent) / 2 - 1, with height 19 and ascent 11 giving top + 14.
   * Text wider than width is cut by a binary search on prefix length so the prefix plus "..."
   * fits; justification 1 centers, 2 right-aligns, anything else left-aligns, and the
   * kStrikeThrough style bit adds a red line through the middle.
   */
  protected static void drawString(Graphics g, String text, int left, int top, int width, int height, int justification, int style) {
    int position = top + (height + g.getFontMetrics().getAscent()) / 2 - 1;
    FontMetrics fontMetrics = g.getFontMetrics();
    int textWidth = fontMetrics.stringWidth(text);

    if (textWidth > width) {
      int len = text.length();
      int min = 0;
      int max = len;
      int splitIndex = max;
      String newText = text;
      int ellipsesWidth = fontMetrics.stringWidth("...");
      while (max > min) {
        newText = text.substring(0, splitIndex);
        textWidth = fontMetrics.stringWidth(newText) + ellipsesWidth;
        if (textWidth <= width && splitIndex == len) {
            break;
        }
        else if (textWidth < width) {
          min = splitIndex + 1;
        }
        else {
          max = splitIndex;
        }
        splitIndex = (min + max) / 2;
      }
      // now we have the new string potentially under the boundaries
      text = newText + "...";
    }
    int offset = 0;
    switch (justification) {
      case 1:	// center
        offset = (width - textWidth) / 2;
        break;
      case 2:	// right
        offset = width - textWidth;
        break;
      default:	// left
        offset = 0;
    }
    g.drawString(text, left + offset, position);
    if ((style & TextListItem.kStrikeThrough) > 0) {
      g.setColor(Color.red);
      g.drawLine(left + offset, top + height / 2, left + offset + textWidth, top + height / 2);
    }
  }

  // Draw the header (scroll buttons too)
  protected void drawHeader(Graphics g, Column column, boolean selected, boolean sorted) {
    Dimension size = size();
    int inset = sortable ? scrollbar.size().width : kListInset * 2;
    int left;
    int wd;
    // sortIcon sits over the scrollbar with a one-pixel margin on each side; the last column
    // stretches to the sort strip.
    if (column == sortIcon) {
      left = size.width - inset + 1;
      wd = inset - 2;
    }
    else {
      left = getLeftEdge(column);
      if (column == columns.elementAt(columns.size() - 1)) {
        wd = size.width - left - inset + 1;
      }
      else {
        wd = column.getWidth();
      }
    }
    drawHeader(g, column, left, wd, headerHeight, selected, sorted);
  }

  // Draw the header (scroll buttons too)
  protected void drawHeader(Graphics g, Column thisColumn, int left, int width, int height, boolean selected, boolean sorted) {
    // Draw background
    Color gColor = selected || sorted ?
                   selectedHeaderColor : headerColor;
    // Normal headers look raised, with a bright top-left and dark bottom-right edge; pressed or
    // sorted ones swap the edges and use the darker fill, so they look sunken.
    Color bright = gColor.brighter();
    Color dark = gColor.darker();
    g.setColor(gColor);
    g.fillRect(left + kListInset, 2, width - 2, height - 3);

    g.setColor(selected || sorted ? dark : bright);

    g.drawLine(left, 1, left, height - 1);
    g.drawLine(left, 1, left + width - 1, 1);

    g.setColor(selected || sorted ? bright : dark);

    g.drawLine(left + width - 1, height - 1, left + width - 1, 1);
    g.drawLine(left, height - 1, left + width - 1, height - 1);

    if (thisColumn == sortIcon) {
      g.setColor(Color.black);
      for (int i = 0; i < 4; i++) {
        int y = height / 2 + (sortAscending ? 2 * i - 4 : -(2 * i - 4));
        g.drawLine(left + width / 2 - i - 1, y, left + width / 2 + i - 1, y);
      }
    }
    else {
      thisColumn.drawHeader(g, left, width, height, selected, sorted);
    }
  }

  // Paint
  public void paint(Graphics graphics) {
    Color lightGray = SystemFonts.lightGray;
    Color bright = lightGray.brighter();
    Color dark = lightGray.darker();

    // Draws the outer frame and header divider, then each header left to right from kListInset;
    // the last column, and any column overrunning the sort strip, is cut to end at it, and the
    // loop stops at the right edge. The rows are drawn by the canvas.
    int inset = sortable ? scrollbar.size().width : kListInset * 2;
    Dimension size = size();
    graphics.setColor(Color.black);

    // Draw boundaries
    graphics.drawRect(0, 0, size.width - 1, size.height - 1);
    graphics.drawLine(0, headerHeight, size.width - 1, headerHeight);

    Column column;
    int columnCount = columns.size();
    int x = kListInset;
    int drawListSize;
    for (int i = 0; i < columnCount && x < size.width - kListInset; i++) {
      column = (Column)columns.elementAt(i);
      if (i == columnCount - 1) {
        drawListSize = size.width - x - inset + 1;
      }
      else {
        drawListSize = column.getWidth();
        if (x + drawListSize >= size.width - inset) {
          drawListSize = size.width - x - inset + 1;
        }
      }
      drawHeader(graphics, column, x, drawListSize, headerHeight, false, column == sortedColumn);
      x += drawListSize;
    }
    if (sortable) {
      drawHeader(graphics, sortIcon, false, false);
    }
  }

  // Update
  public void update(Graphics g) { paint(g); }
}
