/*
 * Site-admin ChatWatch preferences: readPrefs fills the list with an SAGuardianItem for each
 * BadWord in chatAdmin.badWords and sets the checkbox from prefs.guardianMode, and savePrefs maps
 * the checkbox to kEverybodyOn or kAlwaysOn in newGuardianMode.
 */
package digi.digichat;

import java.awt.Checkbox;
import java.awt.GridBagConstraints;

public class SAGuardianPrefPanel extends GuardianPrefPanel {

    private Checkbox guardianCheck = new Checkbox("ChatWatch On for All Sites");
    private ChatAdmin chatAdmin;

    public SAGuardianPrefPanel( ChatAdmin admin )
        {
        super(admin);

        chatAdmin = admin;
        addItem( guardianCheck, GridBagConstraints.NONE );
        }

    public ListPrefItem makeNewItem()
        {
        // New rows start with empty bad and good words.
        return new SAGuardianItem(list, "", "");
        }

    public void readPrefs()
        {
        super.readPrefs();

        int i;
        for( i=0; i<chatAdmin.badWords.size(); ++i)
          list.addItem(new SAGuardianItem(list,
                            (BadWord)chatAdmin.badWords.elementAt(i)), false);

        // Checked only when the current mode is kEverybodyOn; every other mode shows unchecked.
        guardianCheck.setState( chatAdmin.prefs.guardianMode == Message.kEverybodyOn);
    }

    public boolean savePrefs()
        {
        // set the guardian mode
        if (guardianCheck.getState())
            chatAdmin.prefs.newGuardianMode = Message.kEverybodyOn;
        else
            chatAdmin.prefs.newGuardianMode = Message.kAlwaysOn;

        // Reports a change when the parent panel does or when the chosen mode differs from the
        // current one; guardianMode itself is not updated here.
        if (super.savePrefs()|| chatAdmin.prefs.newGuardianMode != chatAdmin.prefs.guardianMode)
          return true;
        else
          return false;
    }

    public String getHelpString( Object o )
    {
        if ( o == guardianCheck )
          return "Check this box to turn ChatWatch on for all sites."+
            "  Neither ChatMasters nor clients will be able to turn ChatWatch off if this item is checked.";
        else
          return super.getHelpString(o);
    }

}
