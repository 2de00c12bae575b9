/*
 * Tells whether a file begins with a fixed text marker by reading its first bytes as a string.
 */
package cn.zenrevik.base.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class FileHeaderUtils {
   // Checks whether the first 32 bytes of the file start with the vendor signature.
   public static boolean hasVendorHeader(String path) {
      String header = null;
      FileInputStream stream;
      try {
         stream = new FileInputStream(new File(path));
      } catch (Exception e) {
         e.fillInStackTrace();
         stream = null;
      }

      if(stream != null) {
         byte[] buffer = new byte[32];
         int read = -1;
         try {
            read = stream.read(buffer);
         } catch (Exception e) {
            e.fillInStackTrace();
         }

         // The string is built from all 32 buffer bytes. A shorter file leaves zero bytes at the
         // end, so a file shorter than the marker fails the prefix test, and an empty file reads
         // -1 and leaves header null.
         if(read >= 0) {
            header = new String(buffer, 0, 32);
         }

         try {
            stream.close();
         } catch (Exception e) {
            e.fillInStackTrace();
         }
      }

      // A missing or unreadable file leaves header null and yields false.
      return !TextUtils.isEmpty(header) && header.startsWith("sample-media-hdr");
   }

   public static boolean isVendorFile(String path) {
      return hasVendorHeader(path);
   }
}
