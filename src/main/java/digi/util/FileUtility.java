package digi.util;

import java.io.File;
import java.io.IOException;

public final class FileUtility {
   private FileUtility() { }

   //
   // makeTempFile: a new file in dir that did not exist before
   //
   public static File makeTempFile(File dir, String prefix, String suffix) throws IOException {
      return File.createTempFile(prefix, suffix, dir);
   }
}
