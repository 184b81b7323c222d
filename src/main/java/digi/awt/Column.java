package digi.awt;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

/**
 * This class is used to create custom columns for use
 * with a <CODE>MultiList</CODE> object.
 * The sub class can be created to values of the list
 * items. For instance in the inner class definition:
 * <PRE>
 * Column column = new Column (list,"Number"){
 *   public void drawItem (Graphics g, MultiListItem item,
 *                         Object itemData,
 *                         int x, int y, int w, int h, boolean selected) {
 *     int value = ((Integer)itemData).intValue();
 *     g.setColor(value % 2 == 0 ? Color.cyan:Color.magenta);
 *     list.drawString(g,""+value,x+5,0,w-10,h,MultiList.ALIGN_RIGHT,0);
 *   }
 * };
 * </PRE>
 * Only the drawItem method needs to be implemented, the
 * other methods have default implementations.
 * For subclasses of this Column class the same requirements
 * as for the MultiListItem sub-classes also apply.
 */
public abstract class Column {
  private boolean resizable = false, sortable = false;
  private int width = 50;
  private String name;
  private String sortedHelpString, helpString;
  protected MultiList list;
  private Image headerImage;

  /**
   * The only methods that needs implementing. It draws the
   * item value in the clip rectangle specified.
   * <DL COMPACT>
   * <DT>g<DD>The graphics context to draw with.
   * <DT>item<DD>The list item.
   * <DT>itemData<DD>The value to draw.
   * <DT>x<DD>The x position of the data.
   * <DT>y<DD>The y position of the data.
   * <DT>w<DD>The width of the data.
   * <DT>h<DD>The height of the data.
   * <DT>selected<DD>True if the data is selected.
   */
  public abstract void drawItem (Graphics g, MultiListItem item,
                                 Object itemData,
                                 int x, int y, int w, int h, boolean selected);

  /**
   * Constructs a custom column with no name.
   * @param parent The MultiList that will host the column.
   */
  public Column (MultiList parent) {
    this(parent,null);
  }

  /**
   * Constructs a custom column.
   * @param parent The MultiList that will host the column.
   * @param columnName The name of the column (printed in header).
   */
  public Column (MultiList parent, String columnName) {
    list = parent;
    setName(columnName);
  }

  public final void setHelpStrings(String notSortedH, String sortedH) {
    // The argument order is the opposite of the field order: the unsorted string comes first.
    sortedHelpString = sortedH;
    helpString = notSortedH;
  }

  public String getHelpString(boolean sorted) {
    return sorted ? sortedHelpString : helpString;
  }

  public final int getWidth() {
    return width;
  }

  public final void setWidth(int w) {
    // Widths below MultiList.kMinWidth are clamped to it. Both the header and the list rows are
    // repainted.
    if(w < MultiList.kMinWidth)
      width = MultiList.kMinWidth;
    else
      width = w;
    list.repaint();
    list.repaintList();
  }

  public final boolean isResizable() {
    return resizable;
  }

  public final void setResizable(boolean r) {
    resizable = r;
  }

  public final boolean isSortable() {
    return sortable;
  }

  public final void setSortable(boolean b) {
    sortable = b;
  }

  public final String getName() {
    return name;
  }

  public final void setName(String s) {
    name = s;
  }

  public final Image getHeaderImage()
  {
    return headerImage;
  }
  
  public final void setHeaderImage(Image image)
  {
    headerImage = image;
  }

  public void drawHeader(Graphics g, int x, int w, int h, boolean sel,
                         boolean hasFocus) {
    if(headerImage != null) {
      int ih = headerImage.getHeight(list);
      int iw = headerImage.getWidth(list);
      // Centred image, e.g. w=50 and iw=16 gives x+17. If its size is not known yet, a 1x1 draw
      // off the edge still starts loading with the list as observer.
      if(ih > 0 && iw > 0) 
        g.drawImage(headerImage,x+(w-iw)/2,(h-ih)/2,list);
      else
        g.drawImage(headerImage,-1,-1,1,1,list);
      // A header image replaces the name entirely.
      return;
    }
    if(name == null) return;
    g.setColor(sel ? Color.white : list.getForeground());
    // Text starts 7 pixels in and gets w-12 pixels, leaving a margin on each side.
    MultiList.drawString(g,name,x+7,0,w-12,h,0,0);
  }


  /**
   * Can be used to handle moues and keyboard events.
   * The on the item, the x and y coordinates and the event
   * can be used to decide what to do.
   * It is very important that methods in all columns return
   * <CODE>false</CODE>.
   * @return true if the event should be 'eaten', ie not
   * passed on to the other columns.
   */
  public boolean handleListEvent(Event e, MultiListItem item) {
    return false;
  }
}
