package unnamed;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The rocket mesh (asset rocket.h, nose toward -z), shared by every rocket in flight and the
 * rocket pickup. spacing is a rocket's collision radius against the level.
 */
public final class RocketModel {
    public float spacing;
    private ModelSet.Mesh mesh;

    public RocketModel(Context context, TextureLoader assets) {
        this.mesh = ModelSet.load(context, assets, "rocket.h");
        // The collision radius against the level, in world units.
        this.spacing = 1.0f;
    }

    public final void draw(GL10 gl) {
        // Texturing is on only for the mesh, so the untextured draws that follow stay untextured.
        gl.glEnable(GL10.GL_TEXTURE_2D);
        this.mesh.draw(gl);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }
}
