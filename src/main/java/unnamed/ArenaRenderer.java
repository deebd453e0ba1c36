package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * The player's rocket launcher: keeps the rockets in flight, moves and draws them, and ends each
 * one on the enemy (a rocket hit, Vehicle.steer(1)) or on the level. ShotWeapon turns it around
 * for the shots that fly at the player.
 */
public class ArenaRenderer {
    public RocketModel model;
    public ArrayList<Projectile> projectiles;
    public Game game;

    public ArenaRenderer(final RocketModel model, final Game game) {
        this.model = model;
        this.game = game;
        this.projectiles = new ArrayList<Projectile>();
    }

    public void spawn(final Vector3 origin, final float yaw, final float pitch, final int speed) {
        final Projectile projectile = new Projectile(this.model, 1);
        projectile.launch(origin, yaw, pitch, speed);
        this.projectiles.add(projectile);
    }

    public void updateProjectiles(final GL10 gl) {
        int removed = 0;
        // i counts the rockets visited and i - removed is the current slot. With three rockets and
        // the first removed, the next pass reads slot 0 again, where the second rocket has moved.
        for (int i = 0; i - removed < this.projectiles.size(); ++i) {
            final Projectile projectile = this.projectiles.get(i - removed);
            projectile.updateAndDraw(gl, this.game.world.position);
            // The enemy is hit when the rocket comes within its hull radius of the tail-nose
            // segment, the same capsule the gun aims at.
            if (!this.game.world.destroyed && Vector3.distanceToSegment(projectile.position, this.game.world.cameraTarget, this.game.world.cameraPosition) < this.game.world.track.radius) {
                this.onImpact(projectile, 1);
                this.game.world.steer(1);
                this.projectiles.remove(i - removed);
                ++removed;
            } else {
                // The sphere radius is the model's spacing; the result is read back from
                // sensor.collided.
                this.game.sensor.traceSphere(projectile.velocity, projectile.position, projectile.model.spacing);
                if (this.game.sensor.collided) {
                    this.onImpact(projectile, 0);
                    this.projectiles.remove(i - removed);
                    ++removed;
                }
            }
        }
    }

    public void reset() {
        this.projectiles.clear();
    }

    /**
     * Kind 1 is a hit on a helicopter, kind 0 a hit on the level: an explosion sound and a burst
     * of particles from the ring of the same number.
     */
    public void onImpact(final Projectile projectile, final int kind) {
        this.game.sound.play("explosion", false, 0.0f);
        // Ten particles per impact; kind picks the particle ring.
        this.game.particles.emit(projectile.position, 10, 3.0f, 1.5f, kind);
    }
}
