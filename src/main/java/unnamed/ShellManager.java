/*
 * Creates and runs the turrets. populate places config.level shells on distinct random turret
 * spawns. Each frame, updateAndDraw removes dead shells with an explosion, turns each live shell
 * toward the player at a capped rate, draws it, and fires shots through the shared ShotWeapon once
 * its timers run out. It then updates all projectiles. minDistance and the per-shell exploded
 * flags record how close the player came.
 */
package unnamed;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class ShellManager {
    Game game;
    public boolean hasTarget;
    public ArrayList<Shell> shells;
    public ShotWeapon effects;
    public float minDistance;

    public ShellManager(final Game game) {
        // minDistance stays at 1000 until some shell is flagged as near the player; from then on
        // it is set each frame.
        this.minDistance = 1000.0f;
        this.hasTarget = false;
        this.shells = new ArrayList<Shell>();
        this.game = game;
        this.effects = new ShotWeapon(game.weapon, game);
        this.populate();
    }

    public final void populate() {
        this.effects.reset();
        this.shells.clear();
        if (game.config.active) {
            int spawnCount = game.sensor.turretSpawns.size();
            // Clamping level to the number of spawns lets the unique-spawn loop below finish; with
            // no spawns, no shell is made.
            if (game.config.level > spawnCount) {
                game.config.level = spawnCount;
            }
            final int[] taken = new int[spawnCount];
            int i = 0;
            while (i < spawnCount) {
                taken[i] = -1;
                ++i;
            }
            for (int j = 0; j < game.config.level; ++j) {
                int spawn;
                // Draws again until it finds a spawn not yet taken, so no two shells share a
                // spawn.
                for (spawn = GameUtils.randomInt(spawnCount); taken[spawn] != -1; spawn = GameUtils.randomInt(spawnCount)) {}
                taken[spawn] = 1;
                // points[j] gives shell j its wait time (xPos) and its firing interval (yPos).
                this.shells.add(new Shell(this, game.sensor.turretSpawns.get(spawn), game.config.points[j].xPos, game.config.points[j].yPos));
            }
        }
    }

    /**
     * Clears every near-player flag and puts minDistance back to 1000.
     */
    public final void reset() {
        this.minDistance = 1000.0f;
        for (int i = 0; i < this.shells.size(); ++i) {
            this.shells.get(i).exploded = false;
        }
    }

    public final void updateAndDraw(final GL10 gl10) {
        if (this.game.config.active) {
            int removed = 0;
            // removed counts removals so far; i - removed is the live index, letting shells be
            // removed mid-loop without skipping the next one.
            for (int i = 0; i - removed < this.shells.size(); ++i) {
                final Shell shell = this.shells.get(i - removed);
                if (shell.life <= 0.0f) {
                    // When the dying shell was flagged as near, every flag is cleared; the shell
                    // then counts toward player.tickCount and explodes with 10 ring-0 particles.
                    if (shell.exploded) {
                        this.reset();
                    }
                    this.shells.remove(i - removed);
                    this.game.player.tickCount++;
                    this.game.particles.emit(shell.position, 10, 3.0f, 3.0f, 0);
                    this.game.sound.play("explosion", false, 0.0f);
                    ++removed;
                } else {
                    shell.timer += GameState.frameTime;
                    shell.velocity.computeAngles(shell.position, this.game.player.position, 0.0f);
                    // Within 20 units horizontally and 15 vertically the shell is flagged, and the
                    // flag stays set until reset.
                    if (shell.velocity.horizontalDist < 20.0f && Math.abs(shell.velocity.verticalDist) < 15.0f) {
                        shell.exploded = true;
                    }
                    if (shell.exploded) {
                        this.minDistance = Vector3.distance(shell.position, this.game.player.position);
                    }
                    // Wraps the yaw error into -180 to 180 so the turn takes the short way; for
                    // example, target 350 and yaw 10 give 340, which becomes -20.
                    final float rawError = shell.velocity.angle - shell.yaw;
                    float yawError;
                    if (rawError > 180.0f) {
                        yawError = rawError - 360.0f;
                    } else if (rawError < -180.0f) {
                        yawError = rawError + 360.0f;
                    } else {
                        yawError = rawError;
                    }
                    final float maxYawStep = 30.0f * GameState.frameTime;
                    // The step is 1.5 times error times frameTime, capped at 30*frameTime; for
                    // example, error 90 at 0.016 s gives 2.16, which is capped to 0.48.
                    float yawStep = GameState.frameTime * yawError * 60.0f / 40.0f;
                    if (yawStep > maxYawStep) {
                        yawStep = maxYawStep;
                    }
                    // Within 0.1 degree the yaw snaps onto the target.
                    if (Math.abs(yawError) < 0.1f) {
                        shell.yaw = shell.velocity.angle;
                    } else {
                        shell.yaw += yawStep;
                    }
                    // Pitch uses the absolute error, with direction chosen by comparison. It rises
                    // only while below 12 and falls only while above -20.
                    final float pitchError = Math.abs(shell.velocity.pitch - shell.pitch);
                    final float maxPitchStep = 30.0f * GameState.frameTime;
                    float pitchStep = GameState.frameTime * pitchError * 60.0f / 40.0f;
                    if (pitchStep > maxPitchStep) {
                        pitchStep = maxPitchStep;
                    }
                    if (pitchError < 0.1f) {
                        shell.pitch = shell.velocity.pitch;
                    }
                    else if (shell.pitch < shell.velocity.pitch && shell.pitch < 12.0f) {
                        shell.pitch += pitchStep;
                    } else if (shell.pitch > shell.velocity.pitch && shell.pitch > -20.0f) {
                        shell.pitch -= pitchStep;
                    }
                    gl10.glPushMatrix();
                    gl10.glTranslatef(shell.position.x, shell.position.y + 4.0f, shell.position.z);
                    gl10.glRotatef(-shell.yaw, 0.0f, 1.0f, 0.0f);
                    gl10.glRotatef(-shell.pitch, 1.0f, 0.0f, 0.0f);
                    final TurretModel model = shell.owner.game.model;
                    // The range set here is the distance from the shot line within which
                    // Cannon.fire counts a shell as hit.
                    model.range = 10.0f;
                    gl10.glEnable(GL10.GL_TEXTURE_2D);
                    gl10.glScalef(model.scale, model.scale, model.scale);
                    model.mesh.draw(gl10, shell.texture);
                    gl10.glDisable(GL10.GL_TEXTURE_2D);
                    gl10.glPopMatrix();
                    // No shell fires after the player or the world is destroyed. First it waits
                    // maxTime, then it fires every fireDelay seconds from 5.8 units above its
                    // position along its yaw and negated pitch.
                    if (!this.game.player.destroyed && !this.game.world.destroyed) {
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
            // Projectiles update once per frame after every shell, and only while config is
            // active.
            this.effects.updateProjectiles(gl10);
        }
    }
}
