package digi.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

//
// Password class: a password carried as bytes, sent as an int length
// followed by that many bytes.
//
public class Password {
   private byte[] bytes;

   public Password(String password) {
      bytes = password.getBytes(StandardCharsets.UTF_8);
   }

   public Password(byte[] bytes) {
      this.bytes = bytes;
   }

   public Password(DataInputStream in) throws IOException {
      bytes = new byte[in.readInt()];
      in.readFully(bytes);
   }

   public byte[] getBytes() {
      return bytes;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeInt(bytes.length);
      out.write(bytes);
   }

   public String toString() {
      return new String(bytes, StandardCharsets.UTF_8);
   }
}
