package unnamed;

import java.nio.FloatBuffer;

/**
 * The line geometry a gun's tracers share: one segment with a colour at each end (alpha 1) and
 * the GL line width.
 */
public final class LineBuffers {
    public FloatBuffer vertices;
    public FloatBuffer colors;
    public float lineWidth;

    /**
     * Vertex 1 takes the first colour and vertex 2 the second, and GL blends between them along
     * the line.
     */
    public LineBuffers(float x1, float y1, float z1, float x2, float y2, float z2, float r1, float g1, float b1, float r2, float g2, float b2, float lineWidth) {
        float[] vertex = { x1, y1, z1, x2, y2, z2 };
        // Alpha is always 1, so the line itself never fades.
        float[] color = { r1, g1, b1, 1.0f, r2, g2, b2, 1.0f };
        this.vertices = GameUtils.toFloatBuffer(vertex);
        this.colors = GameUtils.toFloatBuffer(color);
        this.lineWidth = lineWidth;
    }
}
