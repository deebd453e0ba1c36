/*
 * Reads 49152 lightmap bytes, 128 by 128 by 3, one per int.
 */
package unnamed;

final class Lightmap
{
	int[] pixels = new int[128*128*3];
	
	public Lightmap(BspLevel level, ByteReader in)
	{
		for(int i = 0; i < 128*128*3; ++i)
		{
			pixels[i] = in.readByte();
		}
	}
}
