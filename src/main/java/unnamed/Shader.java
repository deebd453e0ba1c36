/*
 * Reads a 72-byte shader record: a 64-byte name then two ints.
 */
package unnamed;

final class Shader
{
	String name;
	
	public Shader(BspLevel level, ByteReader in)
	{
		name = in.readString(1*64);
		
		{
			int i = in.readInt();
		}
		
		{
			int i = in.readInt();
		}
		
		new TextureNameChecker(name);
	}
}
