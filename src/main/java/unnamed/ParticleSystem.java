package unnamed;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One burst of glowing particles flying out from a point and fading over the burst's lifetime,
 * each drawn as a camera-facing quad with the particle texture. Kind 0 (explosions, wall puffs)
 * is orange, kind 1 (hits on a target) is pale yellow.
 */
public final class ParticleSystem {
    private int texture;
    private int kind;
    private Vector3 center;
    private float[] directions;
    private int count;
    private float size;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;
    public boolean active;
    public float startTime;
    public float lifetime;

    public ParticleSystem(final int texture, final int kind) {
        this.texture = texture;
        this.kind = kind;
        this.center = new Vector3(0.0f, 0.0f, 0.0f);
        this.directions = new float[0];
        this.active = false;
        // The quad spans -1 to 1 in x and y, so scaling by size makes size its half-width.
        float[] vertex = { -1.0f, -1.0f, 0.0f, 1.0f, -1.0f, 0.0f, -1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f };
        // v runs from 1 at the bottom to 0 at the top, so the texture is not drawn upside down.
        float[] coords = { 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f };
        this.vertices = GameUtils.toFloatBuffer(vertex);
        this.texCoords = GameUtils.toFloatBuffer(coords);
    }

    /**
     * Starts count particles of half-width size at pos; each flies off in a random direction at
     * 5 sizes per second (an explosion of size 3 spreads 15 units a second).
     */
    public final void start(final Vector3 pos, final int count, final float size, final float life) {
        this.center.set(pos);
        this.count = count;
        this.size = size;
        this.lifetime = life;
        this.startTime = GameState.elapsedTime;
        // A new array is made on every start, sized for this burst's count.
        this.directions = new float[count * 3];
        for (int i = 0; i < count; ++i) {
            float yaw = GameUtils.randomInt(360) * 0.017453292f;
            float pitch = (GameUtils.randomInt(180) - 90) * 0.017453292f;
            this.directions[i * 3] = (float) (Math.cos(pitch) * Math.sin(yaw));
            // Each direction has unit length: cos²p(sin²y + cos²y) + sin²p = 1.
            this.directions[i * 3 + 1] = (float) Math.sin(pitch);
            this.directions[i * 3 + 2] = (float) (Math.cos(pitch) * Math.cos(yaw));
        }
        this.active = true;
    }

    /**
     * yaw and tilt are the camera's turn and tilt in degrees; undoing them faces the quads to the
     * camera.
     */
    public final void draw(final GL10 gl, final float yaw, final float tilt) {
        float age = GameState.elapsedTime - this.startTime;
        // Alpha falls linearly from 1 to 0 over the lifetime, for example 0.5 at half of it. draw
        // never clears active; a burst past its lifetime is still drawn, at alpha 0.
        float alpha = 1.0f - age / this.lifetime;
        if (alpha < 0.0f) {
            alpha = 0.0f;
        }
        // For size 2, after 0.5 s each particle is 5 units from the centre.
        float travel = age * this.size * 5.0f;
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture);
        gl.glEnable(GL10.GL_BLEND);
        // Additive blending makes overlapping particles brighter. Turning off depth writes stops
        // them from hiding each other or what is drawn later.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        gl.glDepthMask(false);
        if (this.kind == 0) {
            gl.glColor4f(1.0f, 0.6f, 0.2f, alpha);
        } else {
            gl.glColor4f(1.0f, 1.0f, 0.6f, alpha);
        }
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
        for (int i = 0; i < this.count; ++i) {
            gl.glPushMatrix();
            gl.glTranslatef(this.center.x + this.directions[i * 3] * travel, this.center.y + this.directions[i * 3 + 1] * travel, this.center.z + this.directions[i * 3 + 2] * travel);
            // The camera's yaw and tilt are undone in reverse order of the camera's own
            // yaw-then-tilt, so each quad faces the camera.
            gl.glRotatef(-yaw, 0.0f, 1.0f, 0.0f);
            gl.glRotatef(-tilt, 1.0f, 0.0f, 0.0f);
            gl.glScalef(this.size, this.size, this.size);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
            gl.glPopMatrix();
        }
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        // The depth mask and the usual alpha blend are restored so that later drawing gets the
        // normal state.
        gl.glDepthMask(true);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
