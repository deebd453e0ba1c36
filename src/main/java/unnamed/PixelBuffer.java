package unnamed;

final class PixelBuffer {
    private int clusterCount;
    int bytesPerCluster;
    byte[] bits;

    /**
     * Reads clusterCount and bytesPerCluster, then copies clusterCount*bytesPerCluster raw
     * bytes straight from the reader's array, advancing pos by one per byte.
     */
    public PixelBuffer(BspLevel bspLevel, ByteReader reader) {
        this.clusterCount = reader.readInt();
        this.bytesPerCluster = reader.readInt();

        // A zero dimension gives an empty buffer; the int product can overflow for very large
        // dimensions.
        this.bits = new byte[clusterCount * bytesPerCluster];
        for (int i = 0; i < bits.length; i++) {
            reader.pos += 1;
            bits[i] = reader.data[reader.pos - 1];
        }
    }
}
