package unnamed;

/**
 * A leaf of the BSP tree. It gives its visibility cluster, its integer bounding box, and ranges
 * into leafFaces and leafBrushes.
 */
final class Leaf
{
	int cluster;
	Vector3 mins;
	Vector3 maxs;
	int firstLeafFace;
	int leafFaceCount;
	int firstLeafBrush;
	int leafBrushCount;
	
	public Leaf(BspLevel level, ByteReader in)
	{
		cluster = in.readInt();
		// The area field is skipped.
		in.readInt();
		{
			int minX = in.readInt();
			int minY = in.readInt();
			int minZ = in.readInt();
			mins = GameUtils.newVector(minX, minY, minZ);
		}
		{
			int maxX = in.readInt();
			int maxY = in.readInt();
			int maxZ = in.readInt();
			maxs = GameUtils.newVector(maxX, maxY, maxZ);
		}
		firstLeafFace = in.readInt();
		leafFaceCount = in.readInt();
		firstLeafBrush = in.readInt();
		leafBrushCount = in.readInt();
	}
}
