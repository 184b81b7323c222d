/*
 * Extends Message with the admin protocol's message bodies. receive0 parses fields from a
 * DataInputStream and send0 writes them to a DataOutputStream, each switching on the type byte
 * that ChatAdmin reads or writes first; ChatAdmin also appends the sender ID after the body.
 * Passwords travel as an int length followed by raw bytes. kSetGuardianMode, kChangeBadWord and
 * kNewBadWord are written here, but when read they go to Message.receive0 through the default
 * branch. Every other type goes to Message's own serializers.
 */
package digi.digichat;

import digi.util.Password;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AdminMessage extends Message {
   /**
    * The TCP port that ChatAdmin.login connects to for an admin session.
    */
   public static final int kAdminPort = 8396;

   /**
    * Stays -1 until a kLoginComplete or kKey body sets it.
    */
   public long serial = -1L;
   /**
    * Carried on the wire as a signed 16-bit short, so only ports 0 to 32767 come back unchanged
    * through readShort.
    */
   public int port;
   /**
    * The current password, sent alongside the new one in kChangePassword.
    */
   public Password oldPassword;

   public AdminMessage() { }

   public AdminMessage(byte type) {
      super(type);
   }

   public final void receive0(DataInputStream in) throws IOException { 
      boolean login;

      switch (type) {
         case kAdminLogin:
            // The login status is the client's version word rather than a status code.
            status = in.readLong();

            // If the low 20 bits are below 400, the client is older and sends no password.
            // Otherwise the bits above bit 28 must equal a fixed constant, or parsing stops and no
            // password is read.
            if ((status & 0x000fffff) < 400) {         
               // Old client 
               login = false;
            }
            else {
               // Unrecognized client version
               if ((status >>> 28) != 273695744L)
                  return;
               login = true;
            }
            // Only the newer client format appends a length-prefixed password.
            if (login) {
               byte[] bytes = new byte[in.readInt()];
               in.readFully(bytes);
               password = new Password(bytes);
            }
            break;
            
         case kLoginComplete:
         {
            // Field order is user ID, a short guardian status, serial, then company name, matching
            // send0 below.
            toUser = in.readInt();
            
            status = in.readShort();
            
            serial = in.readLong();
            name = in.readUTF();
            break;
         }
         case kKey:
            serial = in.readLong();
            count = in.readInt();
            break;
         case kNewSite:
            name = in.readUTF();
            // This array is declared inside the switch block, so it stays in scope for the later
            // cases, which reuse it by assignment only.
            byte[] bytes = new byte[in.readInt()];
            in.readFully(bytes);
            password = new Password(bytes);
            port = in.readShort();
            flags = in.readInt();
            break;
         case kRemoveSite:
            itemNumber = in.readShort();
            break;  
         case kChangeSite:
            itemNumber = in.readShort();

            bytes = new byte[in.readInt()];
            in.readFully(bytes);
            password  = new Password(bytes);
            flags = in.readInt();
            break;
         case kChangePassword:
         {
            bytes = new byte[in.readInt()];
            in.readFully(bytes);
            password  = new Password(bytes);
            bytes = new byte[in.readInt()];
            in.readFully(bytes);
            oldPassword  = new Password(bytes);
            break;
         }
         case kRemoveBadWord:
            itemNumber = in.readShort();
            break;
         case kPassChangeOK:
            flags = in.readInt();
            break;
         case kLogout:
            break;
         default:
            super.receive0(in);
      }
   }

   public final void send0(DataOutputStream out) throws IOException {
      byte[] bytes;

      switch (type) {
         case kAdminLogin:
            // Always sends the fixed version constant in place of status; this is the value
            // receive0 tests on the other side.
            out.writeLong(73469641845899682L);
            bytes = password.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            break;
         case kLogout:
            break;
         case kLoginComplete:
            out.writeInt(toUser);  
            // status is narrowed to 16 bits, matching the readShort in receive0.
            out.writeShort((int)status);
            out.writeLong(serial);
            out.writeUTF(name);
            break;
         case kKey:
            out.writeLong(serial);
            out.writeInt(count);
            break;
         case kNewSite:
            out.writeUTF(name);
            bytes = password.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            out.writeShort(port);
            out.writeInt(flags);
            break;
         case kRemoveSite:
            out.writeShort(itemNumber);
            break;  
         case kChangeSite:
            out.writeShort(itemNumber);
            bytes = password.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            out.writeInt(flags);
            break;
         case kChangePassword:
            bytes = password.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            bytes = oldPassword.getBytes();
            out.writeInt(bytes.length);
            out.write(bytes);
            break;
         case kRemoveBadWord:
            out.writeShort(itemNumber);
            break;
         case kPassChangeOK:
            out.writeInt(flags);
            break;
         case kSetGuardianMode:
            out.writeShort((int)status);
            break;
         case kChangeBadWord:
            out.writeShort(itemNumber);
            out.writeUTF(badWord);
            out.writeUTF(goodWord);
            // A constant 1 follows each bad-word pair on the wire.
            out.writeInt(1);
            break;
         case kNewBadWord:
            out.writeUTF(badWord);
            out.writeUTF(goodWord);
            out.writeInt(1);
            break;
         default:
            // Any other type, such as the kChatBroadcast sent by ChatAdmin.broadcast, is written
            // by Message.send0.
            super.send0(out);
      }
   }
} // end class AdminMessage
