/*
 * Reads one BSP vertex record with ten readInt calls rebuilt as floats through
 * Float.intBitsToFloat: position, two UV pairs and a further three-float vector that only advances
 * the reader. Four readByte values follow and are kept as colorIndices.
 */
package unnamed;

final class Vertex {
    Vector3 position;
    float[] uv = new float[2];
    float[] uv2 = new float[2];
    private int[] colorIndices = new int[4];

    public Vertex(BspLevel level, ByteReader reader) {
        this.position = GameUtils.newVector(Float.intBitsToFloat(reader.readInt()), 
                Float.intBitsToFloat(reader.readInt()), Float.intBitsToFloat(reader.readInt()));
        this.uv[0] = Float.intBitsToFloat(reader.readInt());
        this.uv[1] = Float.intBitsToFloat(reader.readInt());
        this.uv2[0] = Float.intBitsToFloat(reader.readInt());
        this.uv2[1] = Float.intBitsToFloat(reader.readInt());
        GameUtils.newVector(Float.intBitsToFloat(reader.readInt()), 
                Float.intBitsToFloat(reader.readInt()), Float.intBitsToFloat(reader.readInt()));
        this.colorIndices[0] = reader.readByte();
        this.colorIndices[1] = reader.readByte();
        this.colorIndices[2] = reader.readByte();
        this.colorIndices[3] = reader.readByte();
    }
}
