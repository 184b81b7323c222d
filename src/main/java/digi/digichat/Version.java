package digi.digichat;

//
// Version class
//
public final class Version {
   private Version() { }

   //
   // getVersion: the version is held in the low 20 bits of the protocol word (418 is 4.1.8)
   //
   public static String getVersion(long protocol) {
      int version = (int)(protocol & 0xfffff);

      return (version / 100) + "." + (version / 10 % 10) + "." + (version % 10);
   }
} // end class Version
