/*
 * Administrator preferences. Only hostName goes to and from the file, as one UTF string; the
 * guardian mode and password fields exist only in memory.
 */
package digi.digichat;

import java.io.IOException;
import java.io.RandomAccessFile;

public class SAPrefs {
	
	public final static int kUnspecified = -1;

	protected int			guardianMode;

	protected int			newGuardianMode;
	protected boolean		changePassword;
	protected String		oldPassword;
	protected String		newPassword;
	protected String		hostName;
	
	public SAPrefs() {
	}

	public SAPrefs(RandomAccessFile s) throws IOException {
		hostName = s.readUTF();
	}

	public void save(RandomAccessFile s) throws IOException {
		s.writeUTF(hostName);
	}
}
