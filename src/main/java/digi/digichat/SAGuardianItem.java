package digi.digichat;

import digi.awt.MultiList;

//-----------------------------------------------------------------------
// SAGuardianItem
//
// Extends GuardianItem to handle the state of the ChatWatch
// item for the SiteAdmin.  This class sends new/remove/change
// messages appropriate for the SiteAdmin.
//-----------------------------------------------------------------------

public class SAGuardianItem extends GuardianItem {

  public SAGuardianItem( MultiList items, String badWord, String goodWord )
        {
        super( items, badWord, goodWord, true );
    }

    public SAGuardianItem( MultiList items, BadWord badWord )
        {
        super( items, badWord, true );
    }

    public Message getNewMessage()
        {
        AdminMessage msg = new AdminMessage(Message.kNewBadWord);
        msg.badWord = badWord;
        msg.goodWord = goodWord;
        return msg;
    }

    /**
     * Carries the word pair. kChangeBadWord also writes itemNumber before it and flags after it,
     * and this method sets neither.
     */
    public Message getChangeMessage()
        {
        AdminMessage msg = new AdminMessage(Message.kChangeBadWord);
        msg.badWord = badWord;
        msg.goodWord = goodWord;
        return msg;
    }

    /**
     * Only the type is set, since kRemoveBadWord writes flags and itemNumber but no words.
     */
    public Message getRemoveMessage()
        {
        Message msg = new AdminMessage(Message.kRemoveBadWord);
        return msg;
    }

}
