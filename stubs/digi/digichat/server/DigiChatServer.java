//
// DigiChatServer: a STAND-IN for the DigiChat Server's admin port, which cannot be
// had here.  It is not the DigiChat Server: it serves only what DigiChat Administrator
// asks of the admin port, with the project's own AdminMessage, and keeps its state
// (admin password, sites, censored words, ChatWatch mode) in memory.  It has no
// licence authority and refuses every key.
//
// Start it with the admin password and, optionally, a serial number and a company
// name (without a serial number it is an unregistered demo server):
//
//    java -cp target/classes stubs/digi/digichat/server/DigiChatServer.java PASSWORD [SERIAL [COMPANY]]
//
package digi.digichat.server;

import digi.digichat.AdminMessage;
import digi.digichat.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

public class DigiChatServer implements Runnable {
   public String password;
   public long serial;
   public String companyName;
   public int guardianMode = Message.kAlwaysOn;
   public Vector sites = new Vector();      // the kNewSite AdminMessage of each site
   public Vector badWords = new Vector();   // the kNewBadWord AdminMessage of each censored word

   private Vector admins = new Vector();    // the output of each logged-in admin console
   private ServerSocket server;
   private int nextID = 1;

   public static void main(String[] args) throws IOException {
      new DigiChatServer(args[0], args.length > 1 ? Long.parseLong(args[1]) : -1L, args.length > 2 ? args[2] : "");
      System.out.println("DigiChat Server stand-in: admin port " + AdminMessage.kAdminPort + " on the loopback address.");
   }

   public DigiChatServer(String password, long serial, String companyName) throws IOException {
      this.password = password;
      this.serial = serial;
      this.companyName = companyName;
      server = new ServerSocket(AdminMessage.kAdminPort, 50, InetAddress.getLoopbackAddress());
      new Thread(this).start();
   }

   //
   // run: accepts admin consoles, a thread each
   //
   public void run() {
      try {
         while (true) {
            final Socket socket = server.accept();
            new Thread() {
               public void run() {
                  serve(socket);
               }
            }.start();
         }
      }
      catch(IOException e) {
         System.out.println("Admin port closed: " + e);
      }
   }

   private void serve(Socket socket) {
      DataOutputStream out = null;
      try {
         DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
         out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

         while (true) {
            AdminMessage msg = new AdminMessage();
            msg.receive(in);

            if (msg.type == Message.kLogout)
               break;
            else if (msg.type == Message.kAdminLogin) {
               if (!login(msg, out))
                  break;
            }
            else if (admins.contains(out))
               decode(msg, out);
         }
      }
      catch(IOException e) {
      }
      finally {
         synchronized(this) {
            admins.removeElement(out);
         }
         try {
            socket.close();
         }
         catch(IOException e) {
         }
      }
   }

   //
   // login: false when the connection is to be closed
   //
   private synchronized boolean login(AdminMessage msg, DataOutputStream out) throws IOException {
      if (msg.password == null) {
         new AdminMessage(Message.kWrongVersion).send(out);
         return false;
      }

      if (!msg.password.toString().equals(password)) {
         AdminMessage failed = new AdminMessage(Message.kLoginFailed);
         failed.message = "The admin password is incorrect.";
         failed.send(out);
         return true;
      }

      for (int i = 0; i < sites.size(); i++)
         ((AdminMessage) sites.elementAt(i)).send(out);
      for (int i = 0; i < badWords.size(); i++)
         ((AdminMessage) badWords.elementAt(i)).send(out);

      AdminMessage complete = new AdminMessage(Message.kLoginComplete);
      complete.toUser = nextID++;
      complete.status = guardianMode;
      complete.serial = serial;
      complete.name = companyName;
      complete.send(out);

      admins.addElement(out);
      return true;
   }

   //
   // decode: applies a console's change, then sends it to every logged-in console
   //
   private synchronized void decode(AdminMessage msg, DataOutputStream out) throws IOException {
      switch (msg.type) {
         case Message.kNewSite:
            sites.addElement(msg);
            break;
         case Message.kChangeSite:
         {
            AdminMessage site = (AdminMessage) sites.elementAt(msg.itemNumber);
            site.password = msg.password;
            site.flags = msg.flags;
            break;
         }
         case Message.kRemoveSite:
            sites.removeElementAt(msg.itemNumber);
            break;
         case Message.kNewBadWord:
            badWords.addElement(msg);
            break;
         case Message.kChangeBadWord:
         {
            AdminMessage word = (AdminMessage) badWords.elementAt(msg.itemNumber);
            word.badWord = msg.badWord;
            word.goodWord = msg.goodWord;
            break;
         }
         case Message.kRemoveBadWord:
            badWords.removeElementAt(msg.itemNumber);
            break;
         case Message.kSetGuardianMode:
            guardianMode = (int) msg.status;
            break;
         case Message.kChangePassword:
         {
            AdminMessage answer = new AdminMessage(Message.kPassChangeOK);
            if (msg.oldPassword.toString().equals(password)) {
               password = msg.password.toString();
               answer.flags = 1;
            }
            answer.send(out);
            return;
         }
         case Message.kKey:
            System.out.println("Refused key " + msg.serial + " with order number " + msg.count + ": this stand-in has no licence authority.");
            return;
         case Message.kChatBroadcast:
         {
            String to = (msg.toRoom == 0) ? "ALL SITES" : (msg.toRoom == 1) ? "Admin" : ((AdminMessage) sites.elementAt(msg.toRoom - 2)).name;
            System.out.println("Broadcast to " + to + ": " + msg.message);
            if (msg.toRoom != 1)
               return;
            break;
         }
         case Message.kSaveChanges:
            System.out.println("Changes saved.");
            return;
         default:
            return;
      }

      for (int i = 0; i < admins.size(); i++) {
         try {
            msg.send((DataOutputStream) admins.elementAt(i));
         }
         catch(IOException e) {
         }
      }
   }
} // end class DigiChatServer
