/*
 * Base for a settings page that stacks rows in a GridBagLayout. Every add method edits one shared
 * GridBagConstraints and adds components in row order, so the order of calls fixes the layout.
 * Fields an add method does not set carry over from the previous call. The constructor adds a
 * centered bold title with a shaded line beneath it. On the first layout, a spacer taking the
 * remaining rows is appended to push the rows upward. Subclasses supply readPrefs, and savePrefs,
 * which may throw IllegalPrefException.
 */
package digi.awt;

import digi.util.Helpable;
import digi.util.IllegalPrefException;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextComponent;

public abstract class PreferencePanel extends Panel
  implements Helpable
{
  private String name;
  
  private GridBagLayout layout = new GridBagLayout();
  /**
   * Shared by all add methods; insets, and any weight or anchor a method leaves alone, persist
   * into later rows.
   */
  private GridBagConstraints constraints = new GridBagConstraints();
  
  /**
   * Set once the spacer has been added, so layout adds it only once.
   */
  private boolean shown = false;
  
  protected Frame parentFrame;
  
  public PreferencePanel(String title) {
    name = title;
    setLayout(layout);
    
    constraints.insets = new Insets(1,2,1,2);
    addTitle(title, SystemFonts.systemFontBold,true);
    
    setBackground(SystemFonts.lightGray);
  }
  
  public void layout() {
    if (!shown) {
      // Any positive weight, however small, gives the spacer the spare height when the rows have
      // zero weight. Rows added after the first layout land below the spacer, so all rows should
      // be added before the panel is laid out.
      constraints.weighty = 0.00001;
      constraints.gridheight = GridBagConstraints.REMAINDER;
      Canvas spacer = new Canvas();
      layout.setConstraints(spacer,constraints);
      add(spacer);
      shown = true;
    }
    
    super.layout();
  }
  
  public void addItem(Component item, int fill) {
    addItem(item, fill, 0, 0);
  }
  
  /**
   * Puts one component on a row of its own, then resets both weights to zero so later rows do not
   * inherit them.
   */
  public void addItem(Component item, int fill, float weightx, float weighty) {
    constraints.weightx = weightx;
    constraints.weighty = weighty;
    constraints.anchor = GridBagConstraints.CENTER;
    constraints.fill = fill;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(item,constraints);
    add(item);
    constraints.weightx = 0.0;
    constraints.weighty = 0.0;
  }
  
  /**
   * A bold label sits in one cell and the item takes the rest of the row; with null text, the item
   * alone starts the row. Labels stretch horizontally, and text components get the dialog font and
   * are wrapped in a FocusRing.
   */
  public void addItem(String text , Component item) {
    constraints.anchor =  GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;

    if (text != null) {
      Component label = new Label(text);
      label.setFont(SystemFonts.dialogFontBold);
      constraints.gridwidth = 1;
      layout.setConstraints(label, constraints);
      add(label);
    }
    
    if (item instanceof Label)
      constraints.fill =  GridBagConstraints.HORIZONTAL;
    else if (item instanceof TextComponent) {
      item.setFont(SystemFonts.dialogFont);
      item = new FocusRing(item);
    }
    
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(item,constraints);
    add(item);
  }
  
  /**
   * RELATIVE makes item1 the second-to-last cell, and item2 then takes what remains of the row.
   */
  public void addItem(String text , Component item1, Component item2) {
    constraints.anchor =  GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;

    if (text != null)
    {
      Component label = new Label(text);
      label.setFont(SystemFonts.dialogFontBold);
      constraints.gridwidth = 1;
      layout.setConstraints(label, constraints);
      add(label);
    }
    
    if (item1 instanceof TextComponent) {
      item1.setFont(SystemFonts.dialogFont);
      item1 = new FocusRing(item1);
    }
    
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(item1,constraints);
    add(item1);
    
    if (item2 instanceof TextComponent) {
      item2.setFont(SystemFonts.dialogFont);
      item2 = new FocusRing(item2);
    }

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    layout.setConstraints(item2,constraints);
    add(item2);
  }
  
  /**
   * Shows a bold caption beside a WrappingLabel that fills the rest of the row.
   */
  public void addLabels(String title, String text) {
    Component label;
    
    label = new Label(title);
    label.setFont(SystemFonts.dialogFontBold);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    layout.setConstraints(label,constraints);
    add(label);
    
    label = new WrappingLabel(text);
    label.setFont(SystemFonts.dialogFont);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    layout.setConstraints(label,constraints);
    add(label);
  }

  public void addTitle(String title, Font font, boolean drawLine) {
    Component label,line;
    
    label = new Label(title, Label.CENTER);
    line = new ShadedLine();
    
    // This weightx of 1 is not reset here, so rows added next keep it until the four-argument
    // addItem sets a weight.
    constraints.weightx = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    label.setFont(font);
    layout.setConstraints(label,constraints);
    add(label);
    
    if (drawLine) {
      layout.setConstraints(line,constraints);
      add(line);
    }
  }

  public Frame getParentFrame() {
    return parentFrame;
  }
    
  public String getHelpString(Object target) {
    return null;
  }
  
  /**
   * Returns the title given to the constructor, not a name set through setName; final keeps
   * subclasses from changing it.
   */
  public final String getName() {
    return name;
  }
  
  public abstract boolean savePrefs() throws IllegalPrefException;
  public abstract void readPrefs();
}
