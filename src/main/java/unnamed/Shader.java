package unnamed;

/**
 * A 64 byte texture name plus two ints that are read and dropped.
 */
final class Shader
{
	String name;
	
	public Shader(BspLevel level, ByteReader in)
	{
		String str = in.readString(1*64);
		name = str;
		
		{
			int i = in.readInt();
		}
		
		{
			int i = in.readInt();
		}
		
		TextureNameChecker c = new TextureNameChecker(str);
	}
}
