/*
 * Gathers preference panels into tabbed pages and saves or discards them as a group. Panels are
 * registered through addPanel, and every time the dialog is shown each one reloads its settings
 * and the first tab is chosen. OK asks the panels in order to save, stops at the first that
 * rejects its values, and otherwise passes the names of the changed panels to processChanges
 * before hiding.
 */
package digi.awt;

import digi.util.Callback;
import digi.util.IllegalPrefException;

import java.awt.Event;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

/**
 * A dialog that shows PreferencePanels as tabs, with a help panel below
 * them.  OK saves every panel, Cancel closes it without saving.
 */
public class PreferenceDialog extends ShadedDialog {
  private TabbedPanel tabs = new TabbedPanel();
  /**
   * Holds the panels in the order they were added, which matches the tab order, so an index here
   * is also a tab index.
   */
  private Vector panels = new Vector();

  private ImageButton okButton = new ImageButton(80, 20);
  private ImageButton cancelButton = new ImageButton(80, 20);

  public PreferenceDialog(Frame parent, String title) {
    super(parent, title, false, true);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints constraints = new GridBagConstraints();

    setLayout(layout);

    constraints.insets = new Insets(4, 4, 4, 4);
    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    layout.setConstraints(tabs, constraints);
    add(tabs);

    constraints.weighty = 0.0;
    layout.setConstraints(helpPanel, constraints);
    add(helpPanel);

    // Cancel ends one column short of the row, and with weightx still 1.0 and an EAST anchor it is
    // pushed right up against OK.
    constraints.gridwidth = GridBagConstraints.RELATIVE;
    constraints.anchor = GridBagConstraints.EAST;
    constraints.fill = GridBagConstraints.NONE;
    cancelButton.setLabel("Cancel");
    layout.setConstraints(cancelButton, constraints);
    add(cancelButton);

    constraints.gridwidth = GridBagConstraints.REMAINDER;
    constraints.weightx = 0.0;
    okButton.setLabel("OK");
    DefaultRing okRing = new DefaultRing(okButton);
    layout.setConstraints(okRing, constraints);
    add(okRing);
  }

  public void addPanel(PreferencePanel panel) {
    // The cast relies on the owner being the Frame passed to the constructor.
    panel.parentFrame = (Frame) getParent();
    panels.addElement(panel);
    tabs.addItem(panel.getName(), panel);
  }

  // each opening shows the panels' current settings, on the first tab
  public void setVisible(boolean trueOrFalse) {
    if (trueOrFalse) {
      for (int i = 0; i < panels.size(); i++)
        ((PreferencePanel) panels.elementAt(i)).readPrefs();
      tabs.choose(0);
    }
    super.setVisible(trueOrFalse);
  }

  // called with the names of the panels whose settings changed
  public void processChanges(Vector changes) {
  }

  public void dispose() {
    super.dispose();
    if (getParent() instanceof Callback)
      ((Callback) getParent()).callback(this, null);
  }

  public boolean action(Event evt, Object arg) {
    if (evt.target == okButton) {
      Vector changes = new Vector();
      // Declared outside the try so the catch knows which panel threw; panels before it in the
      // loop have already saved.
      PreferencePanel panel = null;

      try {
        for (int i = 0; i < panels.size(); i++) {
          panel = (PreferencePanel) panels.elementAt(i);
          if (panel.savePrefs())
            changes.addElement(panel.getName());
        }
      }
      catch (IllegalPrefException e) {
        // Shows the rejected panel's tab and leaves the dialog open, so processChanges is not
        // called for the partial save.
        tabs.choose(panels.indexOf(panel));
        new AlertDialog((Frame) getParent(), "Note", e.getMessage()).setVisible(true);
        return true;
      }

      processChanges(changes);
      setVisible(false);
      return true;
    }

    if (evt.target == cancelButton) {
      setVisible(false);
      return true;
    }

    return super.action(evt, arg);
  }
}
