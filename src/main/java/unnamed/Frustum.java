/*
 * Keeps six clipping planes as rows of a, b, c, d, together with scratch matrices and buffers, and
 * tests axis-aligned boxes against those planes. boxInFrustum returns true when no single plane
 * has the whole box behind it.
 */
package unnamed;

import java.nio.FloatBuffer;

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
        this.planes = new float[6][4];
        this.projection = new float[16];
        this.modelview = new float[16];
        this.clip = new float[16];
    }

    // The box is outside as soon as all eight of its corners lie behind one plane.
    public final boolean boxInFrustum(final float minX, final float minY, final float minZ, final float maxX, final float maxY, final float maxZ) {
        for (int i = 0; i < 6; ++i) {
            // Each term is a*x+b*y+c*z+d for one corner, and a corner counts as in front only when
            // that value is strictly positive, so a corner lying exactly on the plane counts as
            // behind. Because planes are never combined, a box near a frustum edge can pass while
            // still lying outside it.
            if (!(this.planes[i][0] * minX + this.planes[i][1] * minY + this.planes[i][2] * minZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * maxX + this.planes[i][1] * minY + this.planes[i][2] * minZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * minX + this.planes[i][1] * maxY + this.planes[i][2] * minZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * maxX + this.planes[i][1] * maxY + this.planes[i][2] * minZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * minX + this.planes[i][1] * minY + this.planes[i][2] * maxZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * maxX + this.planes[i][1] * minY + this.planes[i][2] * maxZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * minX + this.planes[i][1] * maxY + this.planes[i][2] * maxZ + this.planes[i][3] > 0.0f) && !(this.planes[i][0] * maxX + this.planes[i][1] * maxY + this.planes[i][2] * maxZ + this.planes[i][3] > 0.0f)) {
                return false;
            }
        }
        return true;
    }
}
