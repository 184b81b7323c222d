/*
 * Runs the administrator client. It loads saved host preferences, connects to the server's admin
 * port on login, and starts a reader thread. That thread decodes each incoming AdminMessage into
 * the local site, bad-word and key lists and the license state. sendMessage frames type, body and
 * sender ID while holding a lock on the output stream; run reads the same framing while holding a
 * lock on the input stream. Both threads share the done flag: login clears it, and logout, kicks,
 * errors and closeDown set it, ending the read loop. Once quitting is set, closeDown exits the
 * JVM.
 */
package digi.digichat;

import digi.awt.AlertDialog;
import digi.util.FileUtility;
import digi.util.Password;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Vector;

//
// ChatAdmin class
//
public final class ChatAdmin implements Runnable, DigiChatUser, Broadcaster {
   /**
    * One file name, used by both the constructor's load and savePreferences.
    */
   private static final String prefsFileName = "Prefererences";
   /**
    * Settings live in DigiChatSettings/Admin under the process's working directory.
    */
   private File settingsPath = new File(System.getProperty("user.dir") + File.separator + "DigiChatSettings", "Admin");

   /**
    * Server messages address entries in these lists by position, so their order must mirror the
    * server's.
    */
   protected Vector sites = new Vector();
   protected Vector badWords = new Vector();
   protected Vector keys = new Vector();

   private boolean quitting = false;
   protected SAPrefs prefs;
   /**
    * True whenever no session is active; login clears it just before starting the reader thread.
    */
   protected boolean done = true;

   protected Socket socket = null;
   protected SALoginFrame loginFrame;

   protected SAOptionsDialog optionsFrame = null;

   protected DataOutputStream out;
   protected DataInputStream in;
   protected Thread reader;

   /**
    * -1 means unregistered, which AdminInfoPanel shows as a demo.
    */
   protected long serialNumber;
   protected int totalLicenses;
   protected int tempLicenses;
   protected int ID;
   protected boolean allowModerated;
   protected boolean tempAllowModerated;
   protected boolean demoMode;
   protected boolean tempDemoMode;
   protected String companyName;

   public static void main(String[] args) {
      // java.lang.Compiler.disable is only a hint to the JVM and may have no effect.
      Compiler.disable();

      new ChatAdmin();
   }

   //
   // Constructor
   //
   public ChatAdmin() {
      // The login frame is created first so it can parent the alert if reading preferences fails.
      loginFrame = new SALoginFrame(this);

      try {
         File prefsFile = new File(settingsPath, prefsFileName + ".digi");
         // A missing file gives default preferences; a read error also falls back to defaults and
         // shows the exception.
         if (prefsFile.exists()) {
            RandomAccessFile file = new RandomAccessFile(prefsFile, "r");
            try {
               prefs = new SAPrefs(file);
            }
            finally {
               // Closing in finally releases the file even when SAPrefs throws while parsing.
               file.close();
            }
         }
         else
            prefs = new SAPrefs();
      }
      catch(IOException e) {
         prefs = new SAPrefs();
         new AlertDialog(loginFrame, "Could not read preferences file.", e).setVisible(true);
      }

      loginFrame.setHostName(prefs.hostName);
   } // end constructor

   //
   // login
   //
   public void login(String pass, String host) throws IOException {
      // Clears the license state and lists so data from an earlier session does not mix with the
      // new one.
      totalLicenses = 0;
      demoMode = false;
      allowModerated = false;

      sites.removeAllElements();
      badWords.removeAllElements();
      keys.removeAllElements();

      // Preferences are written only when the host differs from the saved one.
      if (!host.equals(prefs.hostName)) {
         prefs.hostName = host;
         savePreferences();
      }

      // A failed connect throws here, reaching the caller before any thread is started or done is
      // cleared.
      socket = new Socket(host, AdminMessage.kAdminPort);

      out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
      in = new DataInputStream(socket.getInputStream());

      // The reader starts before the login request is sent, so run handles the server's reply.
      reader = new Thread(this);
      done = false;
      reader.start();

      AdminMessage msg = new AdminMessage(Message.kAdminLogin);

      // send0 writes this password's bytes with a length prefix after the version constant.
      msg.password = new Password(pass);
      sendMessage(msg);
   } // end login

   //
   // decode
   //
   public void decode(AdminMessage msg) throws IOException {
      int licenses;

      switch (msg.type) {
         case Message.kChatBroadcast:
            new AlertDialog(loginFrame, "Chat Broadcast", msg.message).setVisible(true);
            break;

         case Message.kLoginComplete:
            ID = msg.toUser;
            loginFrame.updateWindow(true);
            prefs.guardianMode = (int)msg.status;
            serialNumber = msg.serial;
            companyName = msg.name;
            // If no kKey has raised totalLicenses by the time login completes, the session falls
            // back to one demo license.
            if (totalLicenses == 0) {
               totalLicenses = 1;
               demoMode = true;
            }
            break;
         case Message.kKickUser:
            // Setting done ends the read loop after this decode returns, and closeDown then runs
            // from run's finally block.
            done = true;
            new AlertDialog(loginFrame, "DigiChat", new String[] {msg.message, "You have been disconnected."}).setVisible(true);
            break;
         case Message.kSetGuardianMode:
            prefs.guardianMode = (int)msg.status;
            break;
         case Message.kPassChangeOK:
            if (msg.flags > 0)
               new AlertDialog(loginFrame, "Note", new String[] {"Your password was successfully changed.", "You will need to use this new password next time you log onto DigiChat."}).setVisible(true);
            else
               new AlertDialog(loginFrame, "Note", new String[] {"Your password could not be changed.", "Be sure you correctly entered your old password."}).setVisible(true);
            break;
         case Message.kLoginFailed:
            new AlertDialog(loginFrame, "DigiChat", new String[] {msg.message, "Login was not successful."}).setVisible(true);
            // logout sets done, so the reader stops after this message and closeDown resets the
            // window.
            logout();
            break;
         case Message.kWrongVersion:
            new AlertDialog(loginFrame, "Note", new String[] {
               "This version of DigiChat Administrator (" + Version.getVersion(73469641845899682L) +
               ") is incompatible with the version of the DigiChat Server (" + Version.getVersion(msg.status) +
               ").  The latest version of DigiChat is always available at http://www.chatvendor.example/downloads/.",
               "Unable to connect to DigiChat."}).setVisible(true);
            logout();
            break;
         case Message.kChangeBadWord:
            // itemNumber is a Vector index; an out-of-range value throws
            // ArrayIndexOutOfBoundsException, which run reports as an unexpected exception before
            // disconnecting.
            badWords.setElementAt(new BadWord(msg.badWord, msg.goodWord), msg.itemNumber);
            break;
         case Message.kNewBadWord:
            badWords.addElement(new BadWord(msg.badWord, msg.goodWord));
            break;
         case Message.kRemoveBadWord:
            badWords.removeElementAt(msg.itemNumber);
            break;
         case Message.kNewSite:
            sites.addElement(new SiteItem(null, msg.name, msg.password.toString(), msg.port, msg.flags));
            break;
         case Message.kRemoveSite:
            sites.removeElementAt(msg.itemNumber);
            break;
         case Message.kChangeSite:
         {
            SiteItem site = (SiteItem)sites.elementAt(msg.itemNumber);
            site.password = msg.password.toString();
            site.flags = msg.flags;
            break;
         }
         case Message.kKey:
            KeyInfo key = new KeyInfo(msg.serial, msg.count);
            // The license count comes from the key bits: the low 9 bits, divided by 1 plus ((bits
            // from 9 up) mod 15), minus 2. For example, low bits 36 and (key>>9)%15 = 2 give 36/3
            // - 2 = 10. A result of -1 means unlimited, and -2 enables moderated chat.
            licenses = (int)((key.key & 511) / (1 + ((key.key >> 9) % 15)) - 2);
            // The first real key discards the single demo license granted at login.
            if (demoMode)
               totalLicenses = 0;

            keys.addElement(key);

            // Once the total is -1 (unlimited), later counts are no longer added.
            if (licenses == -1) 
               totalLicenses = -1;
            else if (licenses == -2)
               allowModerated = true;
            else if (totalLicenses != -1)
               totalLicenses += licenses;

            demoMode = false;
            break;
      }
   } // end decode

   //
   // run
   //
   public void run() {
      AdminMessage admin = null;
      try {
         while(!done) {
            admin = new AdminMessage();
            // Holding the lock keeps the type byte, the body and the trailing sender ID together
            // as one unit.
            synchronized(in) {
               admin.type = in.readByte();
               admin.receive0(in);
               admin.fromUser = in.readInt();
            }
            // Decoding happens outside the lock, so alerts raised by decode do not hold up the
            // input stream lock.
            decode(admin);
         }
      }
      catch(IOException ioe) {
         // When done was already set by logout or a kick, a read failure on the closing socket is
         // expected and raises no alert.
         if (!done) {
            done = true;

            String msg = "The connection to the DigiChat server was unexpectedly broken";

            if ((admin != null) && (admin.type >= 0))
               msg += " while receiving message type " + admin.type;

            new AlertDialog(loginFrame, msg + ".  You have been disconnected.", ioe).setVisible(true);
         }
      }
      catch(Exception ex) {
         if (!done) {
            done = true;

            String msg = "An unexpected exception occurred";

            if ((admin != null) && (admin.type >= 0))
               msg += " while receiving message type " + admin.type;

            new AlertDialog(loginFrame, msg + ".  You have been disconnected.", ex).setVisible(true);
         }
      }
      finally {
         // closeDown runs however the loop ends, resetting the window and closing the socket.
         closeDown();
      }
   } // end run

   //
   // savePreferences
   //
   public void savePreferences() {
      if (!settingsPath.exists())
         settingsPath.mkdirs();

      File tempFile = null;
      try {
         // Writing to a temp file and renaming it afterwards means a failed write, whose temp file
         // is deleted below, leaves the existing preferences file intact.
         tempFile = FileUtility.makeTempFile(settingsPath, prefsFileName, ".digi");
         RandomAccessFile file = new RandomAccessFile(tempFile, "rw");
         try {
            prefs.save(file);
         }
         finally {
            file.close();
         }

         File prefsFile = new File(settingsPath, prefsFileName + ".digi");
         // The old file is deleted first because File.renameTo can fail when the target already
         // exists on some platforms.
         if (prefsFile.exists())
            prefsFile.delete();

         tempFile.renameTo(prefsFile);
      }
      catch(IOException e) {
         if (tempFile != null)
            tempFile.delete();
         if (loginFrame != null) {
            new AlertDialog(loginFrame, "Could not save preferences file.", e).setVisible(true);
         }
      }
   } // end savePreferences

   //
   // sendMessage
   //
   public void sendMessage(Message msg) {
      try {
         // Stamps the session ID from kLoginComplete; before that arrives the field is still 0, so
         // the login request carries 0.
         msg.fromUser = ID;

         // Locking out keeps messages sent from different threads from interleaving their bytes.
         synchronized(out) {
            out.writeByte(msg.type);
            msg.send0(out);
            out.writeInt(msg.fromUser);
            // The flush is required because out wraps a BufferedOutputStream.
            out.flush();
         }
      }
      catch(IOException ioe) {
         // Only the first failure while a session is active raises an alert; once done is set,
         // later failures are silent.
         if (!done) {
            done = true;
            new AlertDialog(loginFrame, "An error occurred while sending message type " + msg.type + ".  The connection to the DigiChat Server has been lost.  You have been disconnected.", ioe).setVisible(true);
         }
      }
   }

   //
   // broadcast
   //
   public void broadcast(String method, String message, int roomID) {
      Message msg = new AdminMessage(Message.kChatBroadcast);

      msg.toRoom = roomID;
      msg.message = message;
      msg.toUser = -1;

      sendMessage(msg);
   }

   //
   // logout
   //
   public void logout() {
      // done is set before the logout message is sent, so any read error as the server closes the
      // connection stays silent.
      done = true;
      if (optionsFrame != null) 
         optionsFrame.dispose();

      // out is null before the first login, so nothing is sent then.
      if (out != null) {
         sendMessage(new AdminMessage(Message.kLogout));
         try {
            // Pauses half a second after kLogout; closing the socket is left to closeDown on the
            // reader thread.
            Thread.sleep(500);
         }
         catch(InterruptedException e) { }
      }
   } // end logout

   //
   // quit
   //
   public void quit() {
      // A first quit during a session logs out and sets quitting, so closeDown exits once the
      // reader ends. A quit with no session, or a repeat quit, exits at once.
      if (!done && !quitting) {
         quitting = true;
         logout();
      }
      else
         System.exit(0);
   } // end quit

   //
   // reset
   //
   public void reset() {
      // Exits if a quit is pending; otherwise returns the login window to its logged-out state.
      if (quitting)
         System.exit(0);
      else
         loginFrame.updateWindow(false);
   } // end reset

   //
   // closeDown
   //
   public void closeDown() {
      done = true;
      if (optionsFrame != null) 
         optionsFrame.hide();
      // System.exit does not return, so when quitting the socket-closing steps below never run.
      if (quitting)
         System.exit(0);
      else
         loginFrame.updateWindow(false);

      if (socket != null) {
         try {
            // Close errors are ignored; nulling socket makes a second closeDown skip this block.
            in.close();
            out.close();
            socket.close();
         }
         catch(Exception e) {
         }
         socket = null;
      }
   } // end closeDown

} // end class ChatAdmin
