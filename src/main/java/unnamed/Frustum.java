package unnamed;

import java.lang.reflect.Array;
import java.nio.FloatBuffer;

/**
 * View frustum as six planes (a, b, c, d); points with ax+by+cz+d > 0 count as inside a plane.
 */
public final class Frustum {
    FloatBuffer matrixBuffer;
    FloatBuffer clipBuffer;
    float[][] planes;
    float[] projection;
    float[] modelview;
    float[] clip;
    float radius;
    
    public Frustum() {
        this.matrixBuffer = GameUtils.allocFloatBuffer(16);
        this.clipBuffer = GameUtils.allocFloatBuffer(16);
        this.planes = (float[][])Array.newInstance(Float.TYPE, new int[] { 6, 4 });
        this.projection = new float[16];
        this.modelview = new float[16];
        this.clip = new float[16];
    }

    // The box is outside as soon as all eight of its corners lie behind one plane.
    public final boolean boxInFrustum(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
        boolean b = false;
        // Returns true only if no plane has all eight corners on its outside; may accept boxes
        // just outside near corners.
        for (int i = 0; i < 6; ++i) {
            if (!(this.planes[i][0] * n + this.planes[i][1] * n2 + this.planes[i][2] * n3 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n4 + this.planes[i][1] * n2 + this.planes[i][2] * n3 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n + this.planes[i][1] * n5 + this.planes[i][2] * n3 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n4 + this.planes[i][1] * n5 + this.planes[i][2] * n3 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n + this.planes[i][1] * n2 + this.planes[i][2] * n6 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n4 + this.planes[i][1] * n2 + this.planes[i][2] * n6 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n + this.planes[i][1] * n5 + this.planes[i][2] * n6 + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * n4 + this.planes[i][1] * n5 + this.planes[i][2] * n6 + this.planes[i][3] > 0.0f)) {
                return b;
            }
        }
        b = true;
        return b;
    }
}
