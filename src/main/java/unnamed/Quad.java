package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured quad with four 3-D corners in strip order (bottom left, bottom right, top left,
 * top right); the 3-D counterpart of TexturedQuad.
 */
public final class Quad
{
	public FloatBuffer vertices;
	
	public FloatBuffer texCoords;
	
	public Quad(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float texS, float texT)
	{
		float[] vertex = 
	    {
			x1, y1, z1,
			x2, y2, z2,
			x3, y3, z3,
			x4, y4, z4
	    };
	    // Bottom corners take t = texT and top corners t = 0, so the first row of the texture
	    // lands on the top edge. texS and texT set how much of the texture spans the quad.
	    float[] texture = 
	    {
			0.0f, texT,
			texS, texT,
			0.0f, 0.0f,
			texS, 0.0f
	    };
	    vertices = GameUtils.toFloatBuffer(vertex);
	    texCoords = GameUtils.toFloatBuffer(texture);
	}
	
	public final void draw(GL10 gl)
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		// The four strip vertices make two triangles, (1,2,3) and (2,3,4). Reordering the corners
		// would twist the quad.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Both arrays are disabled again so later draws that bring no texture coordinates are not
		// fed these.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
