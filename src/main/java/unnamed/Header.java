/*
 * Reads the four-character magic, the version, then seventeen offset and length pairs, one per
 * lump.
 */
package unnamed;

final class Header
{
	String magic;
	int version;
	Lump[] lumps = new Lump[17];
	
	public Header(BspLevel level, ByteReader in)
	{
		magic = in.readString(4);
		
		version = in.readInt();
		
		for(int i = 0; i < 17; ++i)
		{
			lumps[i] = new Lump(level);
			lumps[i].offset = in.readInt();
			lumps[i].length = in.readInt();
		}
	}
}
