/*
 * Reads one emitter record: three float bit patterns build the origin vector and a fourth is the
 * radius.
 */
package unnamed;

final class Emitter {
    Vector3 origin;
    float radius;

    public Emitter(BspLevel level, ByteReader reader) {
        this.origin = GameUtils.newVector(Float.intBitsToFloat(reader.readInt()), 
                Float.intBitsToFloat(reader.readInt()), Float.intBitsToFloat(reader.readInt()));
        this.radius = Float.intBitsToFloat(reader.readInt());
    }
}
