package unnamed;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;

/**
 * The turret mesh (asset turret.h, barrel toward -z; its origin sits 4 units above the turret's
 * spawn and the muzzle 1.8 above that) with four skins: the model's own texture and heli/can1,
 * can2 and can3. range is the distance from a bullet's line within which the player's gun hits a
 * turret; scale is the drawing scale.
 */
public final class TurretModel {
    /**
     * Distance from the bullet's line, not from the turret's centre.
     */
    public float range;
    public float scale;
    public Skins mesh;

    /** The turret mesh drawn in one of its skins. */
    public static final class Skins {
        ModelSet.Mesh model;
        int[] textures;

        public final void draw(GL10 gl, int skin) {
            // The shared mesh keeps the skin last drawn, so every draw has to name its skin. skin
            // must be 0..3; any other value throws.
            this.model.texture = this.textures[skin];
            this.model.draw(gl);
        }
    }

    public TurretModel(Context context, TextureLoader assets) {
        this.range = 10.0f;
        this.scale = 1.0f;
        this.mesh = new Skins();
        this.mesh.model = ModelSet.load(context, assets, "turret.h");
        // Index 0 is read here, before any draw() replaces the model's own texture.
        this.mesh.textures = new int[] { this.mesh.model.texture, assets.addTextureByName(GameUtils.texturePath("can1")), assets.addTextureByName(GameUtils.texturePath("can2")), assets.addTextureByName(GameUtils.texturePath("_can3.jpg")) };
    }
}
