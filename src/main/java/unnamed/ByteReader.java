package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Holds a whole file in memory and reads little-endian ints, signed bytes and NUL-terminated
 * strings from an absolute cursor, as the BSP records need.
 */
final class ByteReader {
    /**
     * Latin-1 maps every byte to one character, so no input fails to decode.
     */
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    byte[] data;
    int pos;

    /** Reads the stream to its end; the stream is left open for the caller to close. */
    public ByteReader(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        this.data = out.toByteArray();
        this.pos = 0;
    }

    /**
     * Absolute offset; nothing checks it against the data length.
     */
    public final void seek(int offset) {
        this.pos = offset;
    }

    /** Little-endian signed 32-bit int. */
    public final int readInt() {
        // No bounds check beyond the array's own, which throws past the end. The bytes 01 02 00 00
        // give 513.
        int value = (this.data[this.pos] & 0xff)
                | (this.data[this.pos + 1] & 0xff) << 8
                | (this.data[this.pos + 2] & 0xff) << 16
                | (this.data[this.pos + 3] & 0xff) << 24;
        this.pos += 4;
        return value;
    }

    /** One signed byte: values above 127 come back negative. */
    public final byte readByte() {
        return this.data[this.pos++];
    }

    /** Consumes length bytes and returns their characters up to the first NUL. */
    public final String readString(int length) {
        int end = 0;
        while (end < length && this.data[this.pos + end] != 0) {
            end++;
        }
        String s = new String(this.data, this.pos, end, LATIN1);
        // Always advances the full field length, even when the NUL comes earlier.
        this.pos += length;
        return s;
    }
}
