/*
 * Reads one 104-byte surface record in file order: shader index, type, first vertex, mesh index
 * range, lightmap index, patch bounds, three float vectors and patch dimensions, with two
 * unlabeled ints consumed so later fields stay aligned. render reads shaderIndex, surfaceType and
 * lightmapIndex.
 */
package unnamed;

final class Surface
{
	int shaderIndex;
	int surfaceType;
	int firstVertex;
	int firstMeshIndex;
	int meshIndexCount;
	int lightmapIndex;
	/**
	 * Null until BspLevel.buildSurfaceMeshes runs after all lumps load.
	 */
	ModelMesh mesh;
	
	private int[] patchMins = new int[2];
	private int[] patchMaxs = new int[2];
	private Vector3[] patchOrigins = new Vector3[2];
	private int[] patchDims = new int[2];
	
	public Surface(BspLevel level, ByteReader in)
	{
		shaderIndex = in.readInt();
		
		{
			int dummy = in.readInt();
		}
		
		surfaceType = in.readInt();
		firstVertex = in.readInt();
		
		{
			int dummy = in.readInt();
		}
		
		firstMeshIndex = in.readInt();
		meshIndexCount = in.readInt();
		lightmapIndex = in.readInt();
		patchMins[0] = in.readInt();
		patchMins[1] = in.readInt();
		patchMaxs[0] = in.readInt();
		patchMaxs[1] = in.readInt();
		
		{
			// Floats are stored as raw int bits; Float.intBitsToFloat reinterprets them without
			// numeric conversion.
			float mapXPatch = Float.intBitsToFloat(in.readInt());
			float mapYPatch = Float.intBitsToFloat(in.readInt());
			float mapZPatch = Float.intBitsToFloat(in.readInt());
			Vector3 patchVecMapping = GameUtils.newVector(mapXPatch, mapYPatch, mapZPatch);
		}
		
		{
			float xPatch1 = Float.intBitsToFloat(in.readInt());
			float yPatch1 = Float.intBitsToFloat(in.readInt());
			float zPatch1 = Float.intBitsToFloat(in.readInt());
			patchOrigins[0] = GameUtils.newVector(xPatch1, yPatch1, zPatch1);
		}
		
		{
			float xPatch2 = Float.intBitsToFloat(in.readInt());
			float yPatch2 = Float.intBitsToFloat(in.readInt());
			float zPatch2 = Float.intBitsToFloat(in.readInt());
			patchOrigins[1] = GameUtils.newVector(xPatch2, yPatch2, zPatch2);
		}
		
		{
			float lmSx = Float.intBitsToFloat(in.readInt());
			float lmSy = Float.intBitsToFloat(in.readInt());
			float lmSz = Float.intBitsToFloat(in.readInt());
			Vector3 patchVecLmS = GameUtils.newVector(lmSx, lmSy, lmSz);
		}
		
		// Read last, leaving the reader at the next record.
		patchDims[0] = in.readInt();
		patchDims[1] = in.readInt();
	}
}
