package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Keeps one Shell per chosen turret spawn, steers and draws them each frame, and makes them fire
 * through a shared ShotWeapon.
 */
public final class ShellManager {
    Game game;
    public boolean hasTarget;
    public ArrayList<Shell> shells;
    public ShotWeapon effects;
    public float minDistance;

    public ShellManager(final Game game) {
        this.minDistance = 1000.0f;
        this.hasTarget = false;
        this.shells = new ArrayList<Shell>();
        this.game = game;
        this.effects = new ShotWeapon(game.weapon, game);
        this.populate();
    }

    /**
     * Rebuilds the shell list from the config; when config.active is false the list stays empty.
     */
    public final void populate() {
        this.effects.reset();
        this.shells.clear();
        if (game.config.active) {
            int n = game.sensor.turretSpawns.size();
            // Clamps level to the spawn count so the pick loop below can always find a free spawn;
            // without it the loop would never end.
            if (game.config.level > n) {
                game.config.level = n;
            }
            // Marks which spawns are taken: -1 is free, 1 is used, so no two shells share a spawn.
            final int[] array = new int[n];
            int i = 0;
            while (i < n) {
                array[i] = -1;
                ++i;
            }
            for (int j = 0; j < game.config.level; ++j) {
                int n2;
                // Retries random picks until a free spawn turns up, so each shell gets a distinct
                // position.
                for (n2 = GameUtils.randomInt(n); array[n2] != -1; n2 = GameUtils.randomInt(n)) {}
                array[n2] = 1;
                // Assumes config.points holds at least level entries, one timing pair per shell.
                this.shells.add(new Shell(this, game.sensor.turretSpawns.get(n2), game.config.points[j].xPos, game.config.points[j].yPos));
            }
        }
    }

    /**
     * Only clears the exploded flags and minDistance; shells and their life are left as they are.
     */
    public final void reset() {
        this.minDistance = 1000.0f;
        for (int i = 0; i < this.shells.size(); ++i) {
            this.shells.get(i).exploded = false;
        }
    }

    public final void updateAndDraw(final GL10 gl10) {
        if (this.game.config.active) {
            int n = 0;
            // n counts removals so far; i - n is the live index, letting shells be removed
            // mid-loop without skipping the next one.
            for (int i = 0; i - n < this.shells.size(); ++i) {
                final Shell shell = this.shells.get(i - n);
                if (shell.life <= 0.0f) {
                    // An exploded shell dying clears every shell's exploded flag and minDistance
                    // before it is removed.
                    if (shell.exploded) {
                        this.reset();
                    }
                    this.shells.remove(i - n);
                    this.game.player.tickCount++;
                    this.game.particles.emit(shell.position, 10, 3.0f, 3.0f, 0);
                    this.game.sound.play("explosion", false, 0.0f);
                    ++n;
                } else {
                    final Shell shell2 = shell;
                    shell2.timer += GameState.frameTime;
                    shell.velocity.computeAngles(shell.position, this.game.player.position, 0.0f);
                    // A shell counts as exploded once the player is within 20 horizontally and 15
                    // vertically.
                    if (shell.velocity.horizontalDist < 20.0f && Math.abs(shell.velocity.verticalDist) < 15.0f) {
                        shell.exploded = true;
                    }
                    if (shell.exploded) {
                        // With several exploded shells, the last one processed this frame decides
                        // minDistance.
                        this.minDistance = Vector3.distance(shell.position, this.game.player.position);
                    }
                    // Wraps the yaw error into -180..180 so the shell turns the short way, e.g.
                    // 350 - 10 = 340 becomes -20.
                    final float n2 = shell.velocity.angle - shell.yaw;
                    float n3;
                    if (n2 > 180.0f) {
                        n3 = n2 - 360.0f;
                    } else if (n2 < -180.0f) {
                        n3 = n2 + 360.0f;
                    } else {
                        n3 = n2;
                    }
                    // Caps a turn step at 30 degrees per second; the unclamped step is 1.5 times
                    // the error per second, so errors above 20 degrees turn at the cap.
                    final float n4 = 30.0f * GameState.frameTime;
                    float n5 = GameState.frameTime * n3 * 60.0f / 40.0f;
                    // Only the positive side is capped, so large negative errors turn without this
                    // limit.
                    if (n5 > n4) {
                        n5 = n4;
                    }
                    if (Math.abs(n3) < 0.1f) {
                        shell.yaw = shell.velocity.angle;
                    } else {
                        final Shell shell3 = shell;
                        shell3.yaw += n5;
                    }
                    final float abs = Math.abs(shell.velocity.pitch - shell.pitch);
                    final float n6 = 30.0f * GameState.frameTime;
                    float n7 = GameState.frameTime * abs * 60.0f / 40.0f;
                    if (n7 > n6) {
                        n7 = n6;
                    }
                    // Pitch moves towards the aim only while inside -20..12; beyond those it is
                    // left alone.
                    if (abs < 0.1f) {
                        shell.pitch = shell.velocity.pitch;
                    }
                    else if (shell.pitch < shell.velocity.pitch && shell.pitch < 12.0f) {
                        shell.pitch += n7;
                    } else if (shell.pitch > shell.velocity.pitch && shell.pitch > -20.0f) {
                        shell.pitch -= n7;
                    }
                    gl10.glPushMatrix();
                    // The model sits 4 units above the spawn; the muzzle below is 1.8 above that.
                    gl10.glTranslatef(shell.position.x, shell.position.y + 4.0f, shell.position.z);
                    gl10.glRotatef(-shell.yaw, 0.0f, 1.0f, 0.0f);
                    gl10.glRotatef(-shell.pitch, 1.0f, 0.0f, 0.0f);
                    final TurretModel model = shell.owner.game.model;
                    // Writes the shared model's hit range that Cannon uses for shell hits.
                    model.range = 10.0f;
                    gl10.glEnable(3553);
                    gl10.glScalef(model.scale, model.scale, model.scale);
                    model.mesh.draw(gl10, shell.texture);
                    gl10.glDisable(3553);
                    gl10.glPopMatrix();
                    if (!this.game.player.destroyed && !this.game.world.destroyed) {
                        // Each shell first waits maxTime, then fires every fireDelay seconds while
                        // player and world are not destroyed.
                        if (shell.waiting) {
                            if (shell.timer > shell.maxTime) {
                                shell.timer = 0.0f;
                                shell.waiting = false;
                            }
                        } else if (shell.timer > shell.fireDelay) {
                            shell.timer = 0.0f;
                            shell.target.x = shell.position.x;
                            shell.target.y = shell.position.y + 4.0f + 1.8f;
                            shell.target.z = shell.position.z;
                            shell.owner.effects.spawn(shell.target, shell.yaw, -shell.pitch, 15);
                        }
                    }
                }
            }
            // Projectiles are updated after all shells so shots spawned this frame are included.
            this.effects.updateProjectiles(gl10);
        }
    }
}
