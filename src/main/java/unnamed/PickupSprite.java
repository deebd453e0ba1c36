/*
 * Draws the pickup as the weapon model scaled by the owner's scale. It spins about y at 50 degrees
 * per second and tilts and bobs from a phase that advances 1.5 radians per second. Each angle
 * wraps so that it stays within one turn.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class PickupSprite {
    Vector3 position;
    private Pickup owner;
    private float tilt;
    private float spin;
    private float bob;
    private float phase;

    public PickupSprite(final Pickup owner) {
        this.owner = owner;
        this.tilt = 0.0f;
        this.spin = 0.0f;
        this.bob = 0.0f;
        this.phase = 0.0f;
    }

    public final void draw(final GL10 gl10) {
        this.spin += GameState.frameTime * 50.0f;
        if (this.spin > 360.0f) {
            this.spin -= 360.0f;
        }
        this.phase += GameState.frameTime * 1.5f;
        if (this.phase > 6.2831855f) {
            this.phase -= 6.2831855f;
        }
        // Tilt (±10 degrees) and bob (±2 units) share one phase, so they peak together; the model
        // sits 2 units above its position.
        this.tilt = (float)Math.cos(this.phase) * 10.0f;
        this.bob = (float)Math.cos(this.phase) * 2.0f;
        gl10.glPushMatrix();
        gl10.glTranslatef(this.position.x, this.position.y + this.bob + 2.0f, this.position.z);
        gl10.glRotatef(this.tilt, 1.0f, 0.0f, 0.0f);
        gl10.glRotatef(this.spin, 0.0f, 1.0f, 0.0f);
        gl10.glScalef(this.owner.scale, this.owner.scale, this.owner.scale);
        this.owner.game.weapon.draw(gl10);
        gl10.glPopMatrix();
    }
}
