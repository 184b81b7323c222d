/*
 * A dialog with a light gray look, 3-pixel extra insets and an optional help panel, which holds a
 * logo and a wrapping label. On mouse enter, the nearest Helpable ancestor of the target supplies
 * the help text. Later show-help events replace that text only when they come from the component
 * entered last. Closing disposes the dialog and the hidden owner frame, if one was created.
 * setVisible(true) centers the dialog first.
 */
package digi.awt;

import digi.util.Helpable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;

public class ShadedDialog extends Dialog
{
  protected ShadedPanel helpPanel;
  
  /**
   * The component last entered; show-help events from any other source are ignored.
   */
  private Component currentTarget = null;
  private String lastHelpString;
  
  private ImageCanvas helpLogo;
  private WrappingLabel helpLabel;
  
  private Frame parentFrame;
  
  private Frame dummyFrame = null;
  
  public ShadedDialog(Frame parent) {
    this(parent, true, false);
  }
  
  public ShadedDialog(Frame parent, String title, boolean modal, boolean possibleHelpPanel) {
    this(parent,modal,possibleHelpPanel);
    setTitle(title);
  }
  
  public ShadedDialog(Frame parent, boolean modal, boolean possibleHelpPanel) {
    // With no parent, a new Frame becomes the owner and is kept in dummyFrame so dispose can
    // release it.
    super(parent == null ? new Frame() : parent, modal);
    
    if (parent == null)
      parentFrame = dummyFrame = (Frame) getParent();
    
    parentFrame = parent;
    
    setFont(SystemFonts.dialogFont);
    setBackground(SystemFonts.lightGray);
    
    if (possibleHelpPanel) {
      helpPanel = new ShadedPanel(4, 7, 4, 7, true);
      helpLabel = new WrappingLabel();
      helpLogo = new ImageCanvas();

      helpPanel.setLayout(new BorderLayout(10,3));
      helpPanel.add("West", helpLogo);
      helpPanel.add("Center", helpLabel);
      helpPanel.setFont(SystemFonts.dialogFont);
      
      helpLabel.setUsePreferredSize(false);
      // Gives the label room for two lines of dialog-font text.
      helpLabel.resize(50,2*getFontMetrics(SystemFonts.dialogFont).getHeight());
    }
  }

  public void setHelpLogo(Image logo) {
    // Requires construction with possibleHelpPanel true, since helpLogo is only created then.
    helpLogo.setImage(logo);
  }
  
  public Insets insets() {
    Insets in = super.insets();
    in = new Insets(in.top + 3, in.left + 3, in.bottom + 3, in.right + 3);
    return in;
  }
  
  public void center() {
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension size = size();
    
    // Horizontally centered, but the top is capped at 100. For example, an 800-high screen and a
    // 300-high dialog give 250, which is capped to 100.
    int y = (screen.height - size.height) / 2;
    if (y > 100)
      y = 100;
    
    move((screen.width - size.width) / 2, y);
  }
  
  public boolean handleEvent(Event evt) {
    Component target;
    
    switch (evt.id) {
    case Event.WINDOW_DESTROY:
      dispose();
      return true;
      
    case Event.MOUSE_ENTER:
      if (helpPanel != null) {
	target = (Component) evt.target;

	String what = "";
      
	// Walks up from the target until the first Helpable returns non-null text. With none, the text
	// stays empty and the label is cleared.
	for (Component parent = target; parent != null; parent = parent.getParent()) {
	  if (parent instanceof Helpable) {
	    String tmp = ((Helpable) parent).getHelpString(evt.target);
            
	    if (tmp != null) {
	      what = tmp;
	      break;
	    }
	  }
	}
      
	currentTarget = target;
      
	if (!what.equals(lastHelpString)) {
	  lastHelpString = what;
	  helpLabel.setText(what);
	}
      }
      
      // Returns false so the enter event is still treated as not handled.
      return false;
      
    // show-help event
    case 7689:
      // A null argument is shown as empty text.
      if (helpPanel != null && currentTarget == evt.target) {
	if (evt.arg == null) {
	  evt.arg = "";
	}
	
	if (lastHelpString == null || !lastHelpString.equals(evt.arg)) {
	  lastHelpString = (String) evt.arg;
	  helpLabel.setText((String) evt.arg);
	}
      }
      
      return true;
    }
    
    return super.handleEvent(evt);
  }

  // once an input method listens to this window (a text field had the focus), its
  // close box comes here instead of to handleEvent: hand it on as WINDOW_DESTROY
  protected void processWindowEvent(WindowEvent e) {
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
      postEvent(new Event(this, Event.WINDOW_DESTROY, null));
  }

  public void dispose() {
    // Also releases the owner frame created for a null parent.
    super.dispose();
    if (dummyFrame != null)
      dummyFrame.dispose();
  }

  public void setVisible(boolean trueOrFalse) {
    if (trueOrFalse)
      center();
    show(trueOrFalse);
  }
}
