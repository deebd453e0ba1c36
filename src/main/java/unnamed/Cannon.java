/*
 * Fires bullets from a source point and draws them until they finish. fire moves the muzzle to
 * alternate sides of the source, then works out how far the bullet travels: first it tests the
 * target vehicle line between world.cameraTarget and world.cameraPosition, then any shell, and
 * then the level geometry through sensor.traceRay. The first of these that is hit sets the
 * distance. A vehicle hit also clears or sets the stat flags and counters. drawBullets draws the
 * live bullets, removes finished ones and emits impact particles through showImpact.
 */
package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Cannon {
    protected Game game;
    public boolean hitTarget;
    protected boolean ready;
    protected ArrayList<Exhaust> bullets;
    protected Vector3 origin;
    protected Vector3 aimPoint;
    protected float spacing;
    /**
     * Either +1 or -1; it selects which side of the source the next shot leaves from.
     */
    protected int side;
    public boolean hitPlayer;
    public boolean shortRange;
    public boolean longRange;
    public boolean windy;
    private int shotCount;
    public int totalShots;
    protected LineBuffers params;
    public float travelDistance;

    public Cannon(final DefaultMotionController platform, final Game game) {
        this.hitTarget = false;
        this.ready = true;
        this.bullets = new ArrayList<Exhaust>();
        this.origin = new Vector3(0.0f, 0.0f, 0.0f);
        this.aimPoint = new Vector3(0.0f, 0.0f, 0.0f);
        this.spacing = 2.0f;
        this.side = 1;
        this.hitPlayer = false;
        this.shortRange = true;
        this.longRange = true;
        this.windy = true;
        this.shotCount = 0;
        this.totalShots = 0;
        this.game = game;
        this.params = new LineBuffers(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 30.0f, 0.8f, 0.8f, 0.8f, 0.6f, 0.6f, 0.6f, 1.9f);
    }

    /**
     * Clears bullets in flight, puts every flag back to its starting value and zeroes both
     * counters.
     */
    public final void reset() {
        this.bullets.clear();
        this.shortRange = true;
        this.longRange = true;
        this.hitPlayer = false;
        this.windy = true;
        this.shotCount = 0;
        this.totalShots = 0;
        this.ready = true;
    }

    public final void showImpact(final Exhaust exhaust, final int kind) {
        // When the frame rate is low, kind 0 impacts are dropped and kind 1 impacts still emit;
        // kind picks the particle pool ring.
        if (!GameState.lowFrameRate || kind == 1) {
            this.game.particles.emit(exhaust.position, 2, 1.5f, 0.8f, kind);
        }
    }

    public void fire(final Vector3 source, final float heading) {
        boolean hitVehicle = false;
        boolean hitShell = false;
        final Exhaust exhaust = new Exhaust(this.params);
        // Moves the muzzle sideways by spacing*side along the heading-90 direction, with
        // 0.017453292 converting degrees to radians. For example, heading 90 and side 1 give
        // sin(0)=0 and cos(0)=1, so x stays the same and z becomes source.z - 2.
        this.origin.x = source.x + (float)Math.sin((heading - 90.0f) * 0.017453292f) * (this.spacing * this.side);
        this.origin.z = source.z - (float)Math.cos((heading - 90.0f) * 0.017453292f) * (this.spacing * this.side);
        this.origin.y = source.y;
        // The flip comes after the offset is used, so the next shot leaves from the opposite side.
        this.side *= -1;
        this.travelDistance = 600.0f;
        // Aim point lies 600 units straight ahead along heading, with -z as forward at heading 0.
        this.aimPoint.x = this.origin.x + this.travelDistance * (float)Math.sin(heading * 0.017453292f);
        this.aimPoint.z = this.origin.z + -this.travelDistance * (float)Math.cos(heading * 0.017453292f);
        this.aimPoint.y = this.origin.y;
        this.hitTarget = false;
        // Vehicle tests run only while the world target is not destroyed and the muzzle is within
        // 1.5 track radii of cameraTarget in height; a radius of 10, for example, allows a height
        // gap under 15.
        if (!this.game.world.destroyed && Math.abs(this.origin.y - this.game.world.cameraTarget.y) < this.game.world.track.radius * 1.5f) {
            // These are the closest points of the shot line to the two ends of the vehicle
            // segment, cameraTarget and cameraPosition.
            final ClosestPoint tail = Vector3.closestPoint(this.game.world.cameraTarget, this.origin, this.aimPoint);
            final ClosestPoint nose = Vector3.closestPoint(this.game.world.cameraPosition, this.origin, this.aimPoint);
            // closestPoint gives the distance to the line and the distance along it; stopping 10
            // units short keeps the bullet outside the target.
            if (tail.distance <= this.game.world.track.radius) {
                hitVehicle = true;
                this.travelDistance = tail.along - 10.0f;
            }
            else if (nose.distance <= this.game.world.track.radius) {
                hitVehicle = true;
                this.travelDistance = nose.along - 10.0f;
            }
            else if (Vector3.crossesSegment(this.origin, this.aimPoint, this.game.world.cameraTarget, this.game.world.cameraPosition)) {
                hitVehicle = true;
                if (tail.distance < nose.distance) {
                    this.travelDistance = tail.along - 10.0f;
                }
                else {
                    this.travelDistance = nose.along - 10.0f;
                }
            }
            if (hitVehicle) {
                this.hitTarget = true;
                // A nonzero count marks a hit: 1 for the vehicle and 2 for a shell. drawBullets
                // uses it to pick the impact kind.
                exhaust.count = 1;
                if (this.shortRange && this.travelDistance > 100.0f) {
                    this.shortRange = false;
                }
                if (this.longRange && this.travelDistance < 300.0f) {
                    this.longRange = false;
                }
                if (this.windy && Math.abs(this.game.renderer.tiltAngle) < 35.0f) {
                    this.windy = false;
                }
                if (!this.hitPlayer && this.game.renderer.mode != 0) {
                    this.hitPlayer = true;
                }
                // shotCount counts vehicle hits only, while totalShots counts every shot fired.
                ++this.shotCount;
                this.game.world.steer(0);
            }
        }
        // Shells are tested only when config is active and the vehicle was missed. The first shell
        // within model.range of the line loses 1 life and stops the bullet, so one shot damages at
        // most one shell.
        if (this.game.config.active && !hitVehicle) {
            for (final Shell shell : this.game.shellManager.shells) {
                final ClosestPoint toShell = Vector3.closestPoint(shell.position, this.origin, this.aimPoint);
                if (toShell.distance < this.game.model.range) {
                    shell.life -= 1.0f;
                    this.travelDistance = toShell.along - 10.0f;
                    exhaust.count = 2;
                    this.hitTarget = true;
                    hitShell = true;
                    break;
                }
            }
        }
        if (!hitShell && !hitVehicle) {
            // A miss normally traces the ray against the level; at a low frame rate the trace is
            // skipped and a fixed 100 is used.
            if (!GameState.lowFrameRate) {
                this.game.sensor.traceRay(this.origin, this.aimPoint);
                if (this.game.sensor.collided) {
                    // The origin projected on the hit normal, minus hitPlaneMax, gives the
                    // origin's distance from the hit plane.
                    final float planeDistance = Vector3.dot(this.origin, this.game.sensor.hitNormal) - this.game.sensor.hitPlaneMax;
                    // Converts the normal's x-z direction to degrees over the full circle
                    // (57.295776 converts radians to degrees). acos only covers 0 to 180, so a
                    // negative z mirrors the angle; for example, normal (0,0,-1) gives acos(0)=90,
                    // which becomes 270.
                    float wallAngle = (float)Math.acos(this.game.sensor.hitNormal.x) * 57.295776f;
                    if (this.game.sensor.hitNormal.z < 0.0f) {
                        wallAngle = 360.0f - wallAngle;
                    }
                    // Dividing the distance from the plane by this cosine gives the length along
                    // the shot to the wall; for example, 50 / 0.5 = 100. A cosine of exactly zero
                    // means the shot runs parallel to the wall and falls back to 600.
                    final float cos = (float)Math.cos((heading - wallAngle + 90.0f) * 0.017453292f);
                    if (cos == 0.0f) {
                        this.travelDistance = 600.0f;
                    }
                    else {
                        this.travelDistance = planeDistance / cos;
                    }
                }
                else {
                    this.travelDistance = 600.0f;
                }
            }
            else {
                this.travelDistance = 100.0f;
            }
        }
        exhaust.launch(this.origin, heading, this.travelDistance);
        this.bullets.add(exhaust);
        ++this.totalShots;
    }

    public void drawBullets(final GL10 gl) {
        int removed = 0;
        // i - removed is the live list index, so a bullet can be removed mid-loop without skipping
        // the next one.
        for (int i = 0; i - removed < this.bullets.size(); ++i) {
            final Exhaust exhaust = this.bullets.get(i - removed);
            exhaust.draw(gl);
            // A bullet is finished once its speed exceeds its trailWidth; it has already been
            // drawn on this frame.
            if (exhaust.speed > exhaust.trailWidth) {
                this.bullets.remove(i - removed);
                ++removed;
                // Misses (count 0) make a kind 0 impact only when trailWidth is under 350; hits
                // always make a kind 1 impact.
                if (exhaust.count == 0) {
                    if (exhaust.trailWidth < 350.0f) {
                        this.showImpact(exhaust, 0);
                    }
                }
                else {
                    this.showImpact(exhaust, 1);
                }
            }
        }
    }

}
