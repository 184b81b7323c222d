package digi.util;

//
// SystemInfo class: facts about the platform the program runs on
//
public final class SystemInfo {
   public static final boolean isMacOS = System.getProperty("os.name").startsWith("Mac");
   public static final boolean isWindows = System.getProperty("os.name").startsWith("Windows");

   // each part of java.version in a byte: 1.1.6 gives 0x10106
   public static final int javaVersion = parseVersion(System.getProperty("java.version"));

   // 1 for Apple's VM, else 0
   public static final int javaVM = System.getProperty("java.vendor").startsWith("Apple") ? 1 : 0;

   private SystemInfo() { }

   private static int parseVersion(String version) {
      int result = 0, part = 0, parts = 0;

      for (int i = 0; i <= version.length() && parts < 3; i++) {
         if (i < version.length() && Character.isDigit(version.charAt(i)))
            part = part * 10 + (version.charAt(i) - '0');
         else {
            result = (result << 8) | (part & 0xff);
            part = 0;
            parts++;
         }
      }

      return result << (8 * (3 - parts));
   }
}
