package unnamed;

/**
 * Reads a fixed 36-byte record; the six trailing ints are consumed only to advance the reader, and
 * the vectors are discarded.
 */
final class Header2 {
    int type;
    int count;
    int length;

    public Header2(BspLevel level, ByteReader reader) {
        this.type = reader.readInt();
        this.count = reader.readInt();
        this.length = reader.readInt();
        GameUtils.newVector(reader.readInt(), reader.readInt(), reader.readInt());
        GameUtils.newVector(reader.readInt(), reader.readInt(), reader.readInt());
    }
}
