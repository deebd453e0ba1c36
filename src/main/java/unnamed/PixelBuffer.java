/*
 * Reads a width and height, then copies width*height raw bytes straight from the reader's data
 * array, advancing pos one byte per pixel; a 4 by 2 image consumes 8 bytes.
 */
package unnamed;

final class PixelBuffer {
    private int width;
    int height;
    byte[] pixels;

    public PixelBuffer(BspLevel bspLevel, ByteReader reader) {
        this.width = reader.readInt();
        this.height = reader.readInt();

        this.pixels = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            byte[] buffer = pixels;
            reader.pos += 1;
            buffer[i] = reader.data[reader.pos - 1];
        }
    }
}
