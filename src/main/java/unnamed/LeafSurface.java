package unnamed;

/**
 * A single int vertex offset, added to a surface's first vertex to index the vertices array.
 */
final class LeafSurface
{
	int vertexOffset;
	
	public LeafSurface(BspLevel level, ByteReader in)
	{
		vertexOffset = in.readInt();
	}
}
