/*
 * Reads a 48-byte leaf record: cluster, one skipped int, integer bounds widened into vectors, then
 * start and count of its entries in the leaf face and leaf brush lists.
 */
package unnamed;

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
		in.readInt();
		{
			int mi = in.readInt();
			int mi1 = in.readInt();
			int mi2 = in.readInt();
			mins = GameUtils.newVector(mi, mi1, mi2);
		}
		{
			int ma = in.readInt();
			int ma1 = in.readInt();
			int ma2 = in.readInt();
			maxs = GameUtils.newVector(ma, ma1, ma2);
		}
		firstLeafFace = in.readInt();
		leafFaceCount = in.readInt();
		firstLeafBrush = in.readInt();
		leafBrushCount = in.readInt();
	}
}
