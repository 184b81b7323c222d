package digi.digichat;

import digi.awt.FocusRing;
import digi.awt.ImageButton;
import digi.awt.MultiList;
import digi.awt.PreferencePanel;
import digi.awt.SystemFonts;
import digi.awt.WrappingLabel;
import digi.util.IllegalPrefException;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

public abstract class ListPrefPanel extends PreferencePanel {
  // Displays item's names, allows user to select one
  protected MultiList list;
  private WrappingLabel addedLabel = new WrappingLabel ();

  // Various buttons to select from
  protected ImageButton editButton = new ImageButton (80, 20);
  protected ImageButton addButton = new ImageButton (80, 20);
  protected ImageButton removeButton = new ImageButton (80, 20);
  private String itemName;
  private EditItemDialog editFrame = null;
  protected DigiChatUser user;
  protected boolean showHelp = false;

  /**
  * Initializes the panel.
  */
  public ListPrefPanel (DigiChatUser user, String tabName, String itemString)
                        throws IllegalPrefException {
    // Create panel
    super (tabName);
    this.user = user;
    itemName = itemString;

    // Add list on left hand side
    list = new MultiList ();
    Container c = new Panel ();
    GridBagConstraints gc = new GridBagConstraints ();
    GridBagLayout gl = new GridBagLayout ();
    c.setLayout (gl);
    gc.insets = new Insets (4, 4, 4, 4);
    // RELATIVE leaves the last column for the buttons. REMAINDER lets the list span every button
    // row and take all spare space.
    gc.gridwidth = GridBagConstraints.RELATIVE;
    gc.gridheight = GridBagConstraints.REMAINDER;
    gc.weighty = 1;
    gc.weightx = 1;
    gc.fill = GridBagConstraints.BOTH;

    // Make the list fit into panel
    list.resize (150, 80);
    FocusRing focusRing = new FocusRing (list);
    gl.setConstraints (focusRing, gc);
    c.add (focusRing);

    // Add edit button
    gc.gridwidth = GridBagConstraints.REMAINDER;
    gc.gridheight = 1;
    gc.fill = GridBagConstraints.NONE;
    gc.weighty = 0;
    gc.weightx = 0;
    gl.setConstraints (editButton, gc);
    editButton.setLabel ("Edit");
    c.add (editButton);

    // Add remove button
    removeButton.setLabel ("Remove");
    gl.setConstraints (removeButton, gc);
    c.add (removeButton);

    // Add add button
    addButton.setLabel ("Add");
    gl.setConstraints (addButton, gc);
    c.add (addButton);

    // Add label showing what was added last
    gc.anchor = GridBagConstraints.NORTH;
    gc.gridheight = GridBagConstraints.REMAINDER;
    gc.insets = new Insets (4, 0, 4, 0);
    addedLabel.resize (80, 10);
    addedLabel.setFont (SystemFonts.dialogFontBold);
    addedLabel.setAlignment (Label.CENTER);
    gl.setConstraints (addedLabel, gc);
    c.add (addedLabel);

    // Add view
    addItem (c, GridBagConstraints.BOTH, 1.0f, 1.0f);
  }

  // Create a item, with default values
  public abstract ListPrefItem makeNewItem ();

  // Set up edit frame for editing a given item
  public abstract void setUpEditFrame (EditItemDialog frame);

  // Update item with contents of edit frame
  public abstract void updateItem (ListPrefItem item);

  // Return 'true' if changes are acceptable or 'false' otherwise
  public abstract boolean acceptChanges (ListPrefItem item);

  // Initialize an item with either factory default or user preferences
  public abstract void initFields (ListPrefItem item);

  /**
  * Items are currently only editable if they're selected.  Also,
  * updates buttons to match item's permissions.
  */
  public void selectItem (ListPrefItem item) {
    // Any change of selection hides the last "added" notice.
    addedLabel.setText ("");
    if (item == null) {
      editButton.disableMe ();
      removeButton.disableMe ();
    } else {
      if (item.isRemoved)
        removeButton.setLabel ("Restore");
      else
        removeButton.setLabel ("Remove");
      if (item.isEditable)
        editButton.enableMe ();
      else
        editButton.disableMe ();
      if (item.isRemovable)
        removeButton.enableMe ();
      else
        removeButton.disableMe ();
    }
  }

  /**
  * Handles events triggered by the list and the 'Edit', 'Add' and 'Remove' buttons.
  */
  public boolean handleEvent (Event e) {
    switch (e.id) {
      case Event.LIST_SELECT:
        selectItem ((ListPrefItem)e.arg);
        return true;

      case Event.LIST_DESELECT:
        selectItem (null);
        return true;

      case Event.ACTION_EVENT: {
        ListPrefItem item = (ListPrefItem)list.getSelectedItem ();

        // If 'Edit', then open EditFrame
        if (editFrame == null && 
            ((e.target == list && editButton.amIEnabled ()) ||
            e.target == editButton)) {
          setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
          editFrame = new EditItemDialog (itemName, this, item, showHelp);
          editFrame.setVisible (true);
          setCursor (Cursor.getDefaultCursor ());
          list.requestFocus ();
        }

        // If 'Add', then make new list item and open edit frame
        else if (editFrame == null && e.target == addButton) {
          ListPrefItem newItem = makeNewItem ();
          newItem.isBrandNew = true;
          newItem.isNew = true;
          setCursor (Cursor.getPredefinedCursor (Cursor.WAIT_CURSOR));
          editFrame = new EditItemDialog (itemName, this, newItem, showHelp);
          editFrame.setVisible (true);
          setCursor (Cursor.getDefaultCursor ());
          list.requestFocus ();
        }

        // If 'Remove', toggle the item's removed state
        else if (e.target == removeButton) {
          int index = list.getSelectedIndex ();
          // Remove and Restore share one button; its label tracks the selected item's removed
          // state.
          item.isRemoved = (item.isRemoved ? false : true);
          if (item.isRemoved) {
            removeButton.setLabel ("Restore");
            respondToRemove (item);
          } else {
            removeButton.setLabel ("Remove");
            respondToRestore (item);
          }
          list.drawRow (index);
          list.requestFocus ();
        }
        // Every action event is consumed here, even one from a target matched above by no branch.
        return true;
      }
    }
    return super.handleEvent (e);
  }

  /** 
  * Clears the item list.  Should be extended to read the user
  * preferences, update the interface and do initial user communication.
  */
  public void readPrefs () {
    list.removeAllItems ();
  }

  public int saveChangedItems () {
    int numChanges = 0;
    for (int i = 0; i < list.countItems (); i++) {
      ListPrefItem item = (ListPrefItem)list.getItem (i);
      // New items are sent by saveNewItems and removed ones by saveRemovedItems, so each item
      // yields at most one message.
      if (!item.isChanged || item.isRemoved || item.isNew)
        continue;

      // Create Message representing changed item
      Message newMessage = item.getChangeMessage ();
      newMessage.itemNumber = i;
      user.sendMessage (newMessage);
      numChanges++;
    }
    return numChanges;
  }

  public int saveNewItems () {
    int numChanges = 0;
    for (int i = 0; i < list.countItems (); i++) {
      ListPrefItem item = (ListPrefItem)list.getItem (i);
      if (!item.isNew || item.isRemoved)
        continue;

      // Create Message representing new item
      Message newMessage = item.getNewMessage ();
      newMessage.itemNumber = i;
      user.sendMessage (newMessage);
      numChanges++;
    }
    return numChanges;
  }

  public int saveRemovedItems () {
    int numChanges = 0;
    // Walks from the end so that sending a removal never shifts the numbers of removed items still
    // to be sent, since each lies before the ones already sent.
    for (int i = list.countItems () - 1; i >= 0; i--) {
      ListPrefItem item = (ListPrefItem)list.getItem (i);
      // An item added and then removed before saving yields no message at all.
      if (!item.isRemoved || item.isNew)
        continue;

      // Create Message representing removed item
      Message newMessage = item.getRemoveMessage ();
      newMessage.itemNumber = i;
      user.sendMessage (newMessage);
      numChanges++;
    }
    return numChanges;
  }

  /**
  * Called to reflect changes to the item list.  Sends messages for
  * changed, new and removed items.
  */
  public boolean savePrefs () {
    // Changes and additions go first, so every item number refers to the list as it stood before
    // any removal. The counts are not used, and this always returns true.
    saveChangedItems ();
    saveNewItems ();
    saveRemovedItems ();
    return true;
  }

  /** Called whenever a new item is "added" to the list. */
  public boolean respondToAdd (ListPrefItem item) {
    return true;
  }

  /**
  * Called whenever an item is "removed" from the list.  The item
  * is not really deleted yet in case user changes their mind.
  */
  public void respondToRemove (ListPrefItem item) {
  }

  /**
  * Called whenever an item is to be "restored" back into the list,
  * that is, when a user changes their mind about wanting item removed.
  */
  public void respondToRestore (ListPrefItem item) {
  }

  /** Called whenever an item's contents are "edited". */
  public void respondToEdit (ListPrefItem item) {
  }
  
  /** 
  * Adds an item to the list, typically just added by item-adding
  * dialog.  Note that the edit frame is only removed if respondToAdd ()
  * returns 'false'.
  */
  public void addItem (ListPrefItem item) {
    // The item is no longer a blank draft once it is in the list, but isNew stays set until it is
    // saved.
    item.isBrandNew = false;
    list.addItem (item, true);
    selectItem (item);
    // A true result keeps the dialog open with a fresh blank item so that another can be added;
    // false closes it. In both cases editFrame must be open already.
    if (!respondToAdd (item)) {
      editFrame.dispose ();
      editFrame = null;
    } else {
      ListPrefItem newItem = makeNewItem ();
      newItem.isBrandNew = true;
      newItem.isNew = true;
      editFrame.addNewItem (newItem);
    }
    addedLabel.setText (itemName + " added.");
  }
    
  /** 
  * Accept changes made to an item by redrawing it and closing
  * the item's edit frame.
  */
  public void changeItem (ListPrefItem item) {
    addedLabel.setText ("");
    // Accepting an edit also undoes a pending removal of the item.
    item.isRemoved = false;
    list.drawItem (item);
    editFrame.dispose ();
    editFrame = null;
  }
    
  /** 
  * Ignore changes made to an item by closing the item's edit frame.
  */
  public void cancelEdit (ListPrefItem item) {
    editFrame.dispose ();
    editFrame = null;
  }

  public String getHelpString (Object o) {
    String name = itemName.toLowerCase ();
    if (o instanceof ImageButton) {
      if (!((ImageButton)o).amIEnabled ()) {
        // With a selection, a disabled button means that item forbids the action. Otherwise
        // nothing is selected.
        if (list.getSelectedIndex () >= 0)
          return "This button is disabled because the selected "+name +
                  " cannot be "+(o==editButton?"edited.":"removed.");
        return "This button is disabled because no "+name+" is selected.";
      }
      if (o == addButton)
        return "Click here to add a new "+name+".";
      if (o == editButton)
        return "Click here to edit the selected "+name+".";
      if (o == removeButton) {
        // The label text tells which action the shared button will perform.
        if (removeButton.getLabel ().equals ("Remove"))
          return "Click here to remove the selected "+name+".";
        return "Click here to restored the selected "+name+".";
      }
    }
    // Components other than the three buttons have no help text here.
    return null;
  }

  public void show () {
    super.show ();
    // Gives the list keyboard focus each time the panel is shown.
    list.requestFocus ();
  }
}
