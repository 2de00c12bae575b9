package cn.zenrevik.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
   // Reads a big-endian 4-byte int; returns -1 if fewer than 4 bytes are available.
   public static long readInt(InputStream stream) throws IOException {
      long result = -1L;

      byte[] buffer;
      try {
         buffer = new byte[4];
      } catch (OutOfMemoryError e) {
         return result;
      }

      // Mark lets a short read be rolled back, where the stream supports it.
      if(stream.markSupported()) {
         stream.mark(4);
      }

      int read = stream.read(buffer, 0, 4);
      if(read > 0) {
         if(read < 4) {
            if(stream.markSupported()) stream.reset();
            result = -1L;
         } else {
            int byte0 = buffer[0];
            int byte1 = buffer[1];
            int byte2 = buffer[2];
            int byte3 = buffer[3];
            // Masks cancel sign extension: bytes 01 02 03 FF give 0x010203FF = 16909311. A top
            // byte of 0x80 or more gives a negative value, so FF FF FF FF also returns -1.
            result = (long)(byte3 & 255 | byte0 << 24 & -16777216 | byte1 << 16 & 16711680 | byte2 << 8 & '\uff00');
         }
      } else {
         result = -1L;
      }

      return result;
   }

   /**
    * Big-endian, matching readInt.
    */
   public static void writeInt(OutputStream stream, int value) throws IOException {
      stream.write(new byte[]{(byte)(value >> 24 & 255), (byte)(value >> 16 & 255), (byte)(value >> 8 & 255), (byte)(value & 255)});
      stream.flush();
   }
}
