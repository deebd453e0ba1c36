package unnamed;

/**
 * A single int index into the surfaces array.
 */
final class LeafSurface
{
	int surfaceIndex;
	
	public LeafSurface(BspLevel level, ByteReader in)
	{
		surfaceIndex = in.readInt();
	}
}
