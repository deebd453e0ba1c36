/*
 * Builds a four-vertex 2D rectangle with texture coordinates in direct float buffers and draws it
 * as a triangle strip, using the currently bound texture and matrix.
 */
package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public final class TexturedQuad
{
	public FloatBuffer vertices;
	
	public FloatBuffer texCoords;
	
	public TexturedQuad(float width, float height, float x1,float y1,float x2,float y2, float textureHorizontally, float textureVertically, float textureSlashX1, float textureSlashY1, float textureSlashX2, float textureSlashY2)
	{
		// The corner order (x1,y1), (x2,y1), (x1,y2), (x2,y2) makes the strip's two triangles
		// cover the rectangle.
		float[] vertex = 
		{
			x1, y1, x2, y1, x1, y2, x2, y2
		};
		// Vertices at y1 take texture y2 and vice versa, which flips the image vertically.
		float[] texture = 
		{
			textureSlashX1
			, textureSlashY2
			, textureSlashX2
			, textureSlashY2
			, textureSlashX1
			, textureSlashY1
			, textureSlashX2
			, textureSlashY1
		};
		vertices = GameUtils.toFloatBuffer(vertex);
		texCoords = GameUtils.toFloatBuffer(texture);
	}
	
	public TexturedQuad(int left, int top, int right, int bottom, float textureSlashRight, float textureSlashBottom)
	{
		float[] vertex = 
	    {
			left,top,
			right,top,
			left,bottom,
			right,bottom
	    };
	    // Texture v runs from 1 at the top to 0 at the bottom, and u runs from 0 to
	    // textureSlashRight.
	    float[] texture = 
	    {
			0.0f,1.0f,
			textureSlashRight,1.0f,
			0.0f,0.0f,
			textureSlashRight,0.0f
	    };
	    vertices = GameUtils.toFloatBuffer(vertex);
	    texCoords = GameUtils.toFloatBuffer(texture);
	}
	
	public final void draw(GL10 gl)
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// Disabling the arrays afterwards keeps later draws from inheriting these pointers.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}
}
