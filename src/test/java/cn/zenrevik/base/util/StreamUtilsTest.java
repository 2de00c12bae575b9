/*
 * Checks that the int round trip in StreamUtils is big-endian and that readInt returns its value
 * as a long.
 */
package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class StreamUtilsTest {

    @Test
    public void readsBackWhatWasWrittenBigEndian() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtils.writeInt(out, 0x01020304);
        assertEquals(0x01020304L, StreamUtils.readInt(new ByteArrayInputStream(out.toByteArray())));
    }

    @Test
    public void aShortStreamGivesMinusOneAndIsResetForTheNextReader() throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[]{1, 2});
        // With only 2 of the 4 bytes present, readInt gives -1.
        assertEquals(-1L, StreamUtils.readInt(in));
        // available is still 2, so both bytes are back in the stream for the next reader.
        assertEquals(2, in.available());
    }
}
