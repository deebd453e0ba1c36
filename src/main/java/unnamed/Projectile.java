package unnamed;

import javax.microedition.khronos.opengles.GL10;

/**
 * One rocket or turret shell in flight. It flies along its yaw and pitch at speed units per
 * 1/20 s (at 60 frames a second a step stays shorter than a hull is wide, so the hit tests at the
 * end of each step do not miss) and turns toward its target by at most 30 degrees a second in each
 * axis. velocity holds its position before this frame's move, the start of the sweep that tests it
 * against the level. The kind (0 shots at the player, 1 the player's rockets) does not change how
 * it flies.
 */
public final class Projectile {
    public RocketModel model;
    public Vector3 position;
    public Vector3 velocity;
    private float yaw;
    private float pitch;
    private float speed;
    private AngleCalculator aim;

    /**
     * kind is not stored and does not affect flight.
     */
    public Projectile(final RocketModel model, final int kind) {
        this.model = model;
        this.position = new Vector3(0.0f, 0.0f, 0.0f);
        this.velocity = new Vector3(0.0f, 0.0f, 0.0f);
        this.aim = new AngleCalculator();
    }

    /** yaw as a heading (forward (sin, -cos)), pitch in degrees with up positive. */
    public final void launch(final Vector3 origin, final float yaw, final float pitch, final int speed) {
        this.position.set(origin);
        // Setting the saved position to the origin makes the first sweep start at the launch
        // point.
        this.velocity.set(origin);
        this.yaw = yaw;
        this.pitch = pitch;
        this.speed = speed;
    }

    public final void updateAndDraw(final GL10 gl, final Vector3 target) {
        // The turn toward the target: AngleCalculator gives the bearing relative to yaw, and a
        // pitch that is negative when the target is above.
        this.aim.computeAngles(this.position, target, this.yaw);
        // At 1/60 s a frame the turn is 0.5 degrees per frame in each axis.
        float turn = 30.0f * GameState.frameTime;
        if (this.aim.angle > turn) {
            this.yaw += turn;
        } else if (this.aim.angle < -turn) {
            this.yaw -= turn;
        } else {
            // Within the limit, the yaw lands exactly on the bearing, so it does not oscillate
            // around it.
            this.yaw += this.aim.angle;
        }
        // aim.pitch is negative when the target is above, so negating it gives the wanted
        // up-positive pitch. The difference is the change still needed.
        float climb = -this.aim.pitch - this.pitch;
        if (climb > turn) {
            this.pitch += turn;
        } else if (climb < -turn) {
            this.pitch -= turn;
        } else {
            this.pitch += climb;
        }

        // This is the position before the move, the start of this frame's sweep.
        this.velocity.set(this.position);
        // Speed is in units per 1/20 s: a speed of 30 at 1/60 s a frame moves 10 units.
        float step = this.speed * GameState.frameTime * 20.0f;
        // The step is split between the ground plane and the height, so its length stays step.
        float flat = step * (float) Math.cos(this.pitch * 0.017453292f);
        this.position.x += flat * (float) Math.sin(this.yaw * 0.017453292f);
        this.position.z -= flat * (float) Math.cos(this.yaw * 0.017453292f);
        this.position.y += step * (float) Math.sin(this.pitch * 0.017453292f);

        gl.glPushMatrix();
        gl.glTranslatef(this.position.x, this.position.y, this.position.z);
        gl.glRotatef(-this.yaw, 0.0f, 1.0f, 0.0f);
        // Yaw is applied before pitch, so the pitch tilts the rocket about its own side axis.
        gl.glRotatef(this.pitch, 1.0f, 0.0f, 0.0f);
        this.model.draw(gl);
        gl.glPopMatrix();
    }
}
