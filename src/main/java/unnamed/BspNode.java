/*
 * Reads one BSP node record as ints: plane index, front and back child indices, then six more ints
 * that only advance the reader.
 */
package unnamed;

final class BspNode {
    int planeIndex;
    int frontChild;
    int backChild;

    public BspNode(BspLevel level, ByteReader reader) {
        this.planeIndex = reader.readInt();
        this.frontChild = reader.readInt();
        this.backChild = reader.readInt();
        GameUtils.newVector(reader.readInt(), reader.readInt(), reader.readInt());
        GameUtils.newVector(reader.readInt(), reader.readInt(), reader.readInt());
    }
}
