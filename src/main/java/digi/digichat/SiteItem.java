/*
 * A site row in a multi-column list, which builds the add, change and remove messages for that
 * site.
 */
package digi.digichat;

import digi.awt.Column;
import digi.awt.MultiList;
import digi.util.Password;

public class SiteItem extends ListPrefItem {
	
	public String			siteName;
	public String			password;
	public int				port;
	public int				flags;
	
	/**
	 * Every constructor call sets this to one past its own port. For example, loading sites on
	 * 8305 and then 8301 leaves it at 8302.
	 */
	public static int		nextPort = 8300;	

	public SiteItem(MultiList list, String siteName, String password, int port, int flags) {
		super(list);
		this.siteName = siteName;
		this.password = password;
		this.port = port;
		this.flags = flags;
		nextPort = port + 1;
	}

	public boolean equals(Object o) {
		if (o instanceof SiteItem) {
			SiteItem site = (SiteItem) o;

			if ((port == site.port) &&
				(siteName.equals(site.siteName)) &&
				(password.equals(site.password)) && 
				(flags == site.flags)) 
			{
				return true;
			}
			return false;
		}
		return false;		
	}
 
	public Message getNewMessage() {
		AdminMessage		am;
		
		am = new AdminMessage(Message.kNewSite);
		am.name = siteName;
		am.port = port;
		am.password = new Password(password);
		am.flags = flags;
		return am;
	}
	
	/**
	 * Sends only the password and flags, because a site's name and port cannot be edited once it
	 * exists.
	 */
	public Message getChangeMessage() {
		AdminMessage am = new AdminMessage(Message.kChangeSite);
		am.password = new Password(password);
		am.flags = flags;
		return am;
	}
	
	public Message getRemoveMessage() {
		return (new AdminMessage(Message.kRemoveSite));
	}
	
	public Object getValue(Column c, String key) {
		if ("Name".equals(key))
			return siteName;
		else if ("Port".equals(key))
			return String.valueOf(port);
		else
			return null;
	}
}
