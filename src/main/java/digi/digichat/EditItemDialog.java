/*
 * Builds a modal dialog that adds or edits one ListPrefItem for a ListPrefPanel, which fills the
 * dialog with its own fields and decides whether an edit is accepted. The constructor lays out a
 * shaded field panel, an optional help panel and the Cancel and OK buttons. It then calls the
 * panel's setUpEditFrame, which calls back into addItem and addItems, and finally packs the dialog
 * and loads the item. One GridBagConstraints object is shared and changed by every layout call, so
 * each method sets the fields it needs. OK and Cancel, clicked or reached by keys, report back to
 * the panel.
 */
package digi.digichat;

import digi.awt.DefaultRing;
import digi.awt.FocusRing;
import digi.awt.ImageButton;
import digi.awt.ShadedDialog;
import digi.awt.ShadedPanel;
import digi.awt.SystemFonts;

import java.awt.Component;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextComponent;

public class EditItemDialog extends ShadedDialog
{
	private GridBagConstraints constraints = new GridBagConstraints ();
	private GridBagLayout layout = new GridBagLayout ();
	
	private ImageButton okButton = new ImageButton (80, 20);
	private ImageButton cancelButton = new ImageButton (80, 20);

	private ListPrefPanel parent;
	protected ListPrefItem item;
	/**
	 * A clone taken when the item is loaded; comparing it with item shows whether OK changed
	 * anything, and it is handed back to the panel on cancel.
	 */
	protected ListPrefItem originalItem;
	private ShadedPanel panel = new ShadedPanel (true);
	/**
	 * The first text component added through any addItem or addItems call; it gets keyboard focus
	 * each time a new item is loaded.
	 */
	private TextComponent focusText = null;

	public EditItemDialog (String itemTitle, ListPrefPanel parent, ListPrefItem item, boolean doHelp)
	{
		super (parent.getParentFrame (), true, doHelp);

		// isBrandNew picks the title: an itemTitle of "Word" gives "Add Word" for a new item and
		// "Edit Word" otherwise.
		if (item.isBrandNew)
			setTitle (new StringBuffer ("Add ").append (itemTitle).toString ());
		else setTitle (new StringBuffer ("Edit ").append (itemTitle).toString ());

		this.parent = parent;

		panel.setLayout (layout);
		// The dialog and its inner panel share one GridBagLayout, so constraints set for a
		// component apply in whichever of the two containers it is added to.
		setLayout (layout);
		setResizable (false);

		constraints.insets = new Insets (4, 4, 4, 4);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.fill = GridBagConstraints.BOTH;

		layout.setConstraints (panel, constraints);
		add (panel);
		
		// RELATIVE height makes the help panel the next-to-last row, which leaves the buttons as
		// the last row.
		constraints.gridheight = GridBagConstraints.RELATIVE;
		constraints.weightx = 1.0;
		
		if (doHelp)
		{
			layout.setConstraints (helpPanel, constraints);
			add (helpPanel);
		}
		
		// Cancel takes the next-to-last column of the last row, and OK, wrapped in a DefaultRing,
		// ends that row.
		constraints.gridheight = GridBagConstraints.REMAINDER;
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		constraints.anchor = GridBagConstraints.EAST;
		constraints.fill = GridBagConstraints.NONE;

		cancelButton.setLabel ("Cancel");

		layout.setConstraints (cancelButton, constraints);
		add (cancelButton);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		constraints.weightx = 0.0;

		okButton.setLabel ("OK");

		DefaultRing okRing = new DefaultRing (okButton);

		layout.setConstraints (okRing, constraints);
		add (okRing);
		
		// Resets height and anchor so rows that setUpEditFrame adds later start as single rows
		// anchored top-left.
		constraints.gridheight = 1;
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Must run before pack so the fields the panel adds count toward the dialog's size.
		parent.setUpEditFrame (this);
		
		pack ();

		// Runs after pack, so the fields already exist when initFields fills them.
		addNewItem (item);
	}
	
	public void setVisible (boolean vis)
	{
		super.setVisible (vis);
	}
	
	/**
	 * Stores the item, snapshots it for the later comparison and lets the panel copy its values
	 * into the fields; the same dialog can be loaded again with another item.
	 */
	public void addNewItem (ListPrefItem item)
	{
		this.item = item;
		originalItem = (ListPrefItem) (item.clone ());
		parent.initFields (item);
		
		if (focusText != null) focusText.requestFocus ();
	}

	/**
	 * Adds one component as a full row with the given fill and weights, then zeroes weights and
	 * fill so later calls do not inherit them.
	 */
	public void addItem (Component comp, int fill, float weightX, float weightY)
	{
		constraints.weightx = weightX;
		constraints.weighty = weightY;
		constraints.fill = fill;
		constraints.gridwidth = GridBagConstraints.REMAINDER;

		if (comp instanceof TextComponent)
		{
			if (focusText == null) focusText = (TextComponent) comp;
			// Text components go into the panel wrapped in a FocusRing, while focusText keeps the
			// unwrapped component.
			comp = new FocusRing (comp);
		}
			
		layout.setConstraints (comp, constraints);
		panel.add (comp);

		constraints.weightx = 0.0;
		constraints.weighty = 0.0;
		constraints.fill = GridBagConstraints.NONE;
	}

	/**
	 * Puts a bold label in the next-to-last column and the component at the end of the same row;
	 * gridwidth is left at REMAINDER afterwards.
	 */
	public void addItem (String label, Component comp)
	{
		Label compLabel = new Label (label);
		compLabel.setFont (SystemFonts.dialogFontBold);
		constraints.gridwidth = GridBagConstraints.RELATIVE;

		layout.setConstraints (compLabel, constraints);
		panel.add (compLabel);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		
		if (comp instanceof TextComponent)
		{
			comp.setFont (SystemFonts.dialogFont);
			if (focusText == null) focusText = (TextComponent) comp;
			comp = new FocusRing (comp);
		}

		layout.setConstraints (comp, constraints);
		panel.add (comp);
	}
	
	public void addItem (String label, String text)
	{
		Component comp = new Label (text);
		comp.setFont (SystemFonts.dialogFont);
		
		addItem (label, comp);
	}
	
	/**
	 * Puts a bold label in a one-cell column, left in the next-to-last column and right at the end
	 * of the row; the two-argument addItems does the same without a label.
	 */
	public void addItems (String label, Component left, Component right)
	{
		Label l = new Label (label);
		l.setFont (SystemFonts.dialogFontBold);
		constraints.gridwidth = 1;
		
		layout.setConstraints (l, constraints);
		panel.add (l);
		
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		
		if (left instanceof TextComponent)
		{
			left.setFont (SystemFonts.dialogFont);
			if (focusText == null) focusText = (TextComponent) left;
			left = new FocusRing (left);
		}
		
		layout.setConstraints (left, constraints);
		panel.add (left);

		constraints.gridwidth = GridBagConstraints.REMAINDER;
		
		if (right instanceof TextComponent)
		{
			right.setFont (SystemFonts.dialogFont);
			if (focusText == null) focusText = (TextComponent) right;
			right = new FocusRing (right);
		}

		layout.setConstraints (right, constraints);
		panel.add (right);
	}
	
	public void addItems (Component left, Component right)
	{
		constraints.gridwidth = 1;
		
		if (left instanceof TextComponent)
		{
			left.setFont (SystemFonts.dialogFont);
			if (focusText == null) focusText = (TextComponent) left;
			left = new FocusRing (left);
		}

		layout.setConstraints (left, constraints);
		panel.add (left);
		
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		
		if (right instanceof TextComponent)
		{
			right.setFont (SystemFonts.dialogFont);
			if (focusText == null) focusText = (TextComponent) right;
			right = new FocusRing (right);
		}

		layout.setConstraints (right, constraints);
		panel.add (right);
	}

	public boolean handleEvent (Event evt)
	{
		switch (evt.id)
		{
			case Event.KEY_PRESS:
			{
				// Enter or Ctrl-C flash OK and Escape or Meta-period flash Cancel; the key is
				// consumed either way.
				if (evt.key == '\n' || evt.key == '\003') // ENTER or CTRL-C
				{
					okButton.flash ();
					return true;
				}
				if (evt.key == '\033' || (evt.key == '.' && (evt.modifiers & Event.META_MASK) != 0)) // ESCAPE or META-.
				{
					cancelButton.flash ();
					return true;
				}
				break;
			}
			case Event.ACTION_EVENT:
			{
				if (evt.target == okButton)
				{
					// If the panel rejects the fields, nothing else happens and the event is still
					// consumed. Otherwise the fields are written into item, and only a real
					// difference from the snapshot marks it changed and adds or changes it; an
					// unchanged item is treated like a cancel.
					if (parent.acceptChanges (item))
					{
						parent.updateItem (item);
						if (!item.equals (originalItem))
						{
							item.isChanged = true;
							if (item.isBrandNew) parent.addItem (item);
							else parent.changeItem (item);
						}
						else
						{
							parent.cancelEdit (originalItem);
						}
					}
					return true;
				}
				
				if (evt.target == cancelButton)
				{
					parent.cancelEdit (originalItem);
					return true;
				}
				
				break;
			}
		}
		
		return super.handleEvent (evt);
	}
}
