/*
 * Reads one int: a brush index, referenced by leaves' brush ranges.
 */
package unnamed;

final class LeafBrush
{
	int brushIndex;
	
	public LeafBrush(BspLevel level, ByteReader in)
	{
		brushIndex = in.readInt();
	}
}
