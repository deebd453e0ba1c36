/*
 * Reads a 12-byte brush record: first side, side count, shader index.
 */
package unnamed;

final class Brush
{
	int firstSide;
	int sideCount;
	int shaderIndex;
	
	public Brush(BspLevel level, ByteReader in)
	{
		firstSide = in.readInt();
		sideCount = in.readInt();
		shaderIndex = in.readInt();
	}
}
