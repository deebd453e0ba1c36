/*
 * Reads an eight-byte brush side, storing only its plane index field.
 */
package unnamed;

final class BrushSide
{
	int planeIndex;
	
	public BrushSide(BspLevel level, ByteReader in)
	{
		planeIndex = in.readInt();
		int shaderIndex = in.readInt();
	}
}
