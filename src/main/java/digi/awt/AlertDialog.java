/*
 * Builds an alert dialog from an optional icon, one wrapping label per text line and a
 * right-aligned row of buttons, and reports the outcome to an optional Callback. The icon fills a
 * left column beside the stacked labels, and the button panel forms the last row, with the first
 * button inside a DefaultRing as the default. A click or window close disposes the dialog unless
 * it is persistent, and passes the clicked label, or null on close, to the callback.
 */
package digi.awt;

import digi.util.Callback;

import java.awt.Container;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;

public class AlertDialog extends ShadedDialog {
  private Callback caller;
  private boolean persistent = false;
  private ImageButton defaultButton;
  private String clickedButton;

  /**
   * Shared icons used by the short constructors; while null, those dialogs are built without an
   * icon column.
   */
  public static Image warningIcon = null;
  public static Image noteIcon = null;
  
  /**
   * The title argument becomes the first, system-font text line under the fixed window title
   * "Error", followed by the exception's toString().
   */
  public AlertDialog(Frame parent, String title, Throwable e) {
    this(parent, "Error",new String[] {"OK"},new String[] {title,e.toString()},
          warningIcon,null);
  }
  public AlertDialog(Frame parent, String title, String errorText) {
    this(parent, title,new String[] {"OK"},new String[] {errorText},
          noteIcon,null);
  }
  public AlertDialog(Frame parent, String title, String button, String errorText) {
    this(parent, title, new String[] {button}, new String[] {errorText},
          noteIcon,null);
  }
  public AlertDialog(Frame parent, String title, String[] lines) {
    this(parent, title,new String[] {"OK"},lines,noteIcon,null);
  }
  public AlertDialog(Frame parent, String title, String[] buttons,
                     String[] lines,Image image, Callback call) {
    super(parent, title, true, false);

    caller = call;
    GridBagConstraints gbc = new GridBagConstraints();
    GridBagLayout gbl = new GridBagLayout();

    setResizable(false);
    setLayout(gbl);
    //icon / text
    gbc.insets = new Insets(5,5,5,5);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    if(image != null) {
      // REMAINDER height lets the icon span every label row and the button row; it is reset to 1
      // so each label gets its own row.
      gbc.gridheight = GridBagConstraints.REMAINDER;
      ImageCanvas iCanvas = new ImageCanvas();
      iCanvas.setImage(image);
      iCanvas.resize(32,32);
      gbl.setConstraints(iCanvas,gbc);
      add(iCanvas);
      gbc.gridheight = 1;
    }
    // REMAINDER width ends each label's row, so the lines stack vertically beside the icon.
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    gbc.weightx = 1;
    for(int i = 0; i < lines.length;i++) {
      WrappingLabel aLine = new WrappingLabel(lines[i]);
      if(i == 0) {
        aLine.setFont(SystemFonts.systemFont);
      } else {
        aLine.setFont(SystemFonts.dialogFont);
      }
      // Labels are 30 pixels narrower when the icon column takes space.
      if (image == null)
        aLine.resize(300,20);
      else aLine.resize(270,20);
      gbl.setConstraints(aLine,gbc);
      add(aLine);
    }
    //buttons
    FontMetrics fm = getFontMetrics(SystemFonts.systemFontBold);
    gbc.anchor = GridBagConstraints.EAST;
    gbc.gridheight = GridBagConstraints.REMAINDER;
    gbc.gridwidth = 1;
    gbc.weightx = 0;
    Panel buttonP = new Panel();
    buttonP.setLayout(gbl);
    // Buttons are added from last to first, so the first button ends up rightmost, gets REMAINDER
    // width to close the row and is the one the key handler flashes.
    for(int i = buttons.length - 1; i >= 0;i--) {
      // Width is the label width plus 20, at least 60: a 30-pixel label gives 60, a 70-pixel label
      // gives 90.
      int w = fm.stringWidth(buttons[i])+20;
      if(w < 60) w = 60;
      ImageButton button = new ImageButton(buttons[i],w,20);
      if(i == 0) {
        defaultButton = button;
        DefaultRing dr = new DefaultRing(button);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbl.setConstraints(dr,gbc);
        buttonP.add(dr);
      } else {
        gbl.setConstraints(button,gbc);
        buttonP.add(button);
      }
    }
    // The panel is placed with the constraints the loop left behind: EAST anchor, REMAINDER height
    // and, once a button exists, REMAINDER width.
    gbl.setConstraints(buttonP,gbc);
    add(buttonP);
  }

  public void setVisible(boolean b) {
    if(b) pack();
    super.setVisible(b);
  }

  public void setPersistent(boolean b) {
    persistent = b;
  }

  public String getClickedButton() {
    return clickedButton;
  }

  public boolean handleEvent(Event evt) {
    switch(evt.id) {
      case Event.WINDOW_DESTROY:
        if(!persistent) {
          dispose();
          if(caller != null)
            caller.callback(this,null);
        }
        return true;
      case Event.KEY_PRESS:
        // flash() posts an ACTION_EVENT that travels up through the ring and panel to this method,
        // so these keys act like clicking the default button.
        if(evt.key == '\n' || evt.key == 3) {
          defaultButton.flash();
          return true;
        }
        break;
      case Event.ACTION_EVENT:
         if(evt.target instanceof ImageButton) {
           String s = ((ImageButton)evt.target).getLabel();
           clickedButton = s;
           if(!persistent) dispose();
           if(caller != null)
              caller.callback(this,s);
           return true;
        }
        break;
    }
    return super.handleEvent(evt);
  }
}
