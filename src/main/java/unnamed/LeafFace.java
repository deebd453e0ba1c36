/*
 * Reads one int: a surface index, referenced by leaves' face ranges.
 */
package unnamed;

final class LeafFace
{
	int surfaceIndex;
	
	public LeafFace(BspLevel level, ByteReader in)
	{
		surfaceIndex = in.readInt();
	}
}
