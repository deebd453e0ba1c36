/*
 * Holds the player vehicle's state (position, heading, health, shot and hit counters) and runs its
 * per-frame behaviour. handleHit lowers health and, past the limits it checks, calls destroy,
 * which stops sounds, emits particles, switches GameState.level to 10 and turns the gun off. draw
 * first recomputes angles toward the world position and then renders the ground marker, bullets
 * and projectiles. While the gun is on it also fires and places the crosshair reticle. Once health
 * is gone in level 2 or 3, draw either destroys the car or drives a random sway of heading and
 * renderer velocities through sirenEffect.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class PlayerCar {
    /**
     * Seconds left before the next shot while the gun is on; draw resets it to 0 while the gun is
     * off, so the first frame after toggling on fires at once.
     */
    float fireCooldown;
    Game game;
    ArenaRenderer arena;
    private Billboard flame;
    public AngleCalculator physics;
    public Cannon weapon;
    public PlayerState sirenEffect;

    public boolean landed;
    public int spawnCount;
    public float health;
    public boolean destroyed;
    public int mode;
    public Vector3 position;
    public Vector3 speedVector;
    public Vector3 heading;
    /**
     * rangeStart and rangeEnd are the ends of the segment that isInRange measures against.
     */
    public Vector3 rangeStart;
    public Vector3 rangeEnd;

    public int reloads;
    public int hits;
    public int tickCount;
    public int strikes;
    public ShipModel settings;

    /**
     * Set false from outside; draw adds frame time to elapsed while it is false and sets it true
     * again once elapsed passes interval (1.5 s).
     */
    public boolean ready;
    public boolean gunmeActive;

    private boolean boosted;

    private float elapsed;

    private float interval;

    public PlayerCar(Game game, ShipModel settings, RocketModel arenaConfig) {
        this.position = new Vector3(0.0f, 40.0f, 0.0f);
        this.speedVector = new Vector3(0.0f, 0.0f, 0.0f);
        this.heading = new Vector3(0.0f, 0.0f, 0.0f);
        this.rangeStart = new Vector3(0.0f, 0.0f, 0.0f);
        this.rangeEnd = new Vector3(0.0f, 0.0f, 0.0f);
        this.landed = false;
        this.fireCooldown = 0.0f;
        this.health = 100.0f;
        this.destroyed = false;
        this.mode = 2;
        this.reloads = 0;
        this.hits = 0;
        this.tickCount = 0;
        this.ready = true;
        this.gunmeActive = false;
        this.elapsed = 0.0f;
        this.interval = 1.5f;
        this.spawnCount = 0;
        this.boosted = false;
        this.strikes = 0;
        this.game = game;
        this.settings = settings;
        this.flame = new Billboard(game.sensor, game.assets, game.renderer);
        this.weapon = new Cannon(game.renderer, game);
        this.arena = new ArenaRenderer(arenaConfig, game);
        this.physics = new AngleCalculator();
        this.sirenEffect = new PlayerState(game);
    }

    /**
     * Turning off restores crosshair visibility and pauses sound slot 9, the same slot the reticle
     * plays while the weapon is on target; destroy repeats these steps.
     */
    public final void toggleGun() {
        if (this.gunmeActive) {
            this.gunmeActive = false;
            this.game.crosshair.visible = true;
            this.game.sound.play("gunme", false);
            this.game.textures.pauseSound(9);
            return;
        }
        this.gunmeActive = true;
        this.game.sound.play("gunme", true, 0.1f);
    }

    /**
     * Type 0 alternates a yaw kick of 9 and 6 and subtracts config.burstDelay. Type 1 kicks by 20
     * and subtracts config.reloadTime. Any other type, or a call after the car or world is
     * destroyed, does nothing.
     */
    public final void handleHit(int inputType) {
        if (this.destroyed || this.game.world.destroyed) {
            return;
        }
        if (inputType == 0) {
            if (!this.boosted) {
                // Math.signum returns 0 when physics.angle is 0, so no yaw kick is applied in that
                // case.
                this.game.renderer.yawVelocity = 9.0f * Math.signum(this.physics.angle);
                this.boosted = true;
            } else {
                this.game.renderer.yawVelocity = 6.0f * Math.signum(this.physics.angle);
                this.boosted = false;
            }
            if (this.health <= 0.0f) {
                this.strikes++;
                // With health at or below zero, type-0 hits only count up; when strikes reaches 9
                // the code falls through to destroy() at the end.
                if (this.strikes <= 8) return;
            } else {
                this.health -= this.game.config.burstDelay;
                return;
            }
        } else if (inputType == 1) {
            this.game.renderer.yawVelocity = 20.0f * Math.signum(this.physics.angle);
            if (this.health <= 0.0f) {
                this.destroy();
                return;
            }
            // Health may go below zero here; the car is only destroyed on the next type-1 hit, or
            // in draw.
            this.health -= (float) this.game.config.reloadTime;
            return;
        } else {
            return;
        }
        this.destroy();
    }

    /**
     * True when the target lies closer than settings.radius to the segment rangeStart to rangeEnd.
     */
    public final boolean isInRange(Vector3 target) {
        return Vector3.distanceToSegment(target, this.rangeStart, this.rangeEnd) < this.settings.radius;
    }

    public final void addHit() {
        this.hits++;
    }

    /**
     * Setting GameState.level to 10 keeps draw's level 2/3 sway branch from running again.
     */
    public final void destroy() {
        this.destroyed = true;
        this.game.world.engine.stopAll();
        this.game.world.setSiren(false);
        this.game.sound.play("alarm", false);
        this.game.textures.pauseSound(1);
        this.game.sound.play("crash", false, 0.0f);
        this.game.particles.emit(this.position, 10, 3.0f, 3.0f, 0);
        Hud cfg = this.game.config;
        GameState.level = 10;
        this.gunmeActive = false;
        this.game.crosshair.visible = true;
        this.game.sound.play("gunme", false);
        this.game.textures.pauseSound(9);
    }

    public final void draw(GL10 gl10) {
        // Runs every frame before anything else, so physics.angle and horizontalDist are current
        // for the hit kicks, reticle and radar below.
        this.physics.computeAngles(this.position, this.game.world.position, this.heading.y);
        if (!this.ready) {
            this.elapsed += GameState.frameTime;
        }
        if (this.elapsed > this.interval) {
            this.ready = true;
            this.elapsed = 0.0f;
        }
        // spinning ground marker below the car; -1000 means no ground height is known
        float markerX = (float) Math.sin(this.heading.y * 0.017453292f) * this.flame.hullLength + this.position.x;
        float markerZ = this.position.z - (float) Math.cos(this.heading.y * 0.017453292f) * this.flame.hullLength;
        if (this.flame.terrain.groundHeight != -1000.0f) {
            float markerY = this.flame.terrain.groundHeight + 0.2f;
            float altitude = this.position.y - (this.flame.terrain.groundHeight + 0.2f);
            gl10.glPushMatrix();
            // 3553 is GL_TEXTURE_2D, 3042 is GL_BLEND, and 770/771 give standard source-alpha
            // blending.
            gl10.glEnable(3553);
            gl10.glEnable(3042);
            gl10.glBlendFunc(770, 771);
            gl10.glBindTexture(3553, this.flame.assets.textureIds[this.flame.textureIndex]);
            gl10.glTranslatef(markerX, markerY, markerZ);
            // Size and alpha vary linearly with altitude above ground and are clamped from below
            // at 0.5 and 0.1.
            float size = this.flame.scaleSlope * altitude + this.flame.scaleBase;
            float alpha = altitude * this.flame.alphaSlope + this.flame.alphaBase;
            if (size < 0.5f) {
                size = 0.5f;
            }
            if (alpha < 0.1f) {
                alpha = 0.1f;
            }
            gl10.glScalef(size, 1.0f, size);
            gl10.glColor4f(1.0f, 0.0f, 0.0f, alpha);
            // Spin advances spinSpeed*60 degrees per second; with pitchRate 0 that is 7.2*60 = 432
            // degrees per second, wrapped by a single 360 subtraction per frame.
            float spinSpeed = (0.6f + this.flame.vehicle.pitchRate / this.flame.vehicle.maxTilt) * 12.0f;
            this.flame.spin = spinSpeed * 180.0f * GameState.frameTime / 3.0f + this.flame.spin;
            if (this.flame.spin >= 360.0f) {
                this.flame.spin -= 360.0f;
            }
            gl10.glRotatef(this.flame.spin, 0.0f, 1.0f, 0.0f);
            this.flame.mesh.draw(gl10);
            gl10.glPopMatrix();
            // GL colour and blend state persist, so they are reset before other geometry is drawn.
            gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
            gl10.glDisable(3042);
        }
        // Bullets and projectiles are drawn every frame whether or not the gun is on.
        this.weapon.drawBullets(gl10);
        this.arena.updateProjectiles(gl10);
        if (this.gunmeActive) {
            this.fireCooldown -= GameState.frameTime;
            if (this.fireCooldown < 0.0f) {
                // The cooldown is reset rather than carried over, so at most one shot leaves per
                // frame, at about one per 0.09 s.
                this.fireCooldown = 0.09f;
                this.weapon.fire(this.position, this.heading.y);
            }
            Turret menu = this.game.crosshair;
            float dist = menu.context.player.weapon.travelDistance;
            float maxDist = menu.context.player.physics.horizontalDist;
            // Turret is drawn only while the owner is within menu.scale of the point (3, 0);
            // alpha fades from 1 at the centre to 0 at that edge.
            if (!(menu.owner.up.x > 3.0f + menu.scale ||
                menu.owner.up.x < 3.0f - menu.scale ||
                menu.owner.up.y > menu.scale ||
                menu.owner.up.y < -menu.scale)) {
                // speed is the alpha used below; with scale 2 and up at (4, 0), distance 1 gives
                // alpha 1 - 1/2 = 0.5.
                if (menu.owner.up.x == 3.0f && menu.owner.up.y == 0.0f) {
                    menu.speed = 1.0f;
                } else {
                    menu.speed = 1.0f - (float)Math.sqrt((menu.owner.up.x - 3.0f) * (menu.owner.up.x - 3.0f) + menu.owner.up.y * menu.owner.up.y) / menu.scale;
                }
                // 2929 is GL_DEPTH_TEST; it is turned off so the reticle draws over the scene, and
                // it is re-enabled after the pop.
                gl10.glDisable(2929);
                gl10.glEnable(3042);
                gl10.glEnable(3553);
                gl10.glBlendFunc(770, 771);
                // The live physics distance is used only when eyeX equals jumpSpeed and the weapon
                // is on target; otherwise the last stored maxDistance is reused.
                if (menu.owner.eyeX != GameState.jumpSpeed || !menu.context.player.weapon.hitTarget) {
                    maxDist = menu.maxDistance;
                }
                // This is 30 when eyeX equals jumpSpeed and grows as eyeX falls below it.
                menu.viewDistance = GameState.jumpSpeed - menu.owner.eyeX + 30.0f;
                // sin and cos split eyeX at a fixed angle of 13 degrees (0.2269 rad), and minPitch
                // is the resulting atan converted to degrees.
                float sin = menu.owner.eyeX * (float)Math.sin(0.22689279913902283);
                float cos = (float)Math.sqrt(menu.owner.eyeX * menu.owner.eyeX - sin * sin);
                menu.minPitch = -(float)Math.atan(sin * ((maxDist - menu.viewDistance) / (cos + maxDist)) / menu.viewDistance) * 180.0f / 3.1415927f;
                // When eyeX equals jumpSpeed, the pitch eases toward minPitch and snaps once
                // within 0.1; otherwise it jumps straight there.
                if (menu.owner.eyeX == GameState.jumpSpeed) {
                    float diff = Math.abs(menu.minPitch - menu.angle);
                    float step = GameState.friction * GameState.frameTime;
                    float scaledStep = GameState.frameTime * diff * 1.5f;
                    // move towards the target pitch by the smaller of both steps
                    if (!(scaledStep > step)) {
                        step = scaledStep;
                    }
                    if (diff < 0.1f) {
                        menu.angle = menu.minPitch;
                    } else if (menu.angle < menu.minPitch) {
                        menu.angle += step;
                    } else if (menu.angle > menu.minPitch) {
                        menu.angle -= step;
                    }
                    // Pitch is capped at -3 degrees in the easing branch only.
                    if (menu.angle > -3.0f) {
                        menu.angle = -3.0f;
                    }
                    menu.maxDistance = maxDist;
                } else {
                    menu.angle = menu.minPitch;
                }
                // The reticle sits on a sphere of radius viewDistance around a point 2 below the
                // player, along the heading; at angle -3, angleDeg is 87, so it rises about
                // 0.052*viewDistance above that point.
                float angleDeg = 90.0f + menu.angle;
                menu.position.x = menu.context.player.position.x + menu.viewDistance * (float)Math.sin(menu.context.player.heading.y * 0.017453292f) * (float)Math.sin(angleDeg * 0.017453292f);
                menu.position.z = menu.context.player.position.z + (-menu.viewDistance) * (float)Math.cos(menu.context.player.heading.y * 0.017453292f) * (float)Math.sin(angleDeg * 0.017453292f);
                menu.position.y = (menu.context.player.position.y - 2.0f) + menu.viewDistance * (float)Math.cos(angleDeg * 0.017453292f);
                gl10.glPushMatrix();
                gl10.glTranslatef(menu.position.x, menu.position.y + 1.8f, menu.position.z);
                gl10.glRotatef(-menu.context.player.heading.y, 0.0f, 1.0f, 0.0f);
                gl10.glRotatef(-menu.angle, 1.0f, 0.0f, 0.0f);
                gl10.glScalef(menu.zoom, menu.zoom, menu.zoom);
                gl10.glColor4f(1.0f, 1.0f, 1.0f, menu.speed);
                // The first on-target frame plays sound slot 9. elapsed keeps counting afterwards,
                // and the sound pauses once it exceeds 0.3 s and the target is lost, so short gaps
                // do not cut it off.
                if (menu.context.player.weapon.hitTarget) {
                    gl10.glBindTexture(3553, menu.host.textureIds[menu.viseurTexture]);
                    if (menu.visible) {
                        menu.context.textures.playSound(9);
                        menu.visible = false;
                        menu.active = true;
                    }
                    menu.elapsed += GameState.frameTime;
                } else {
                    gl10.glBindTexture(3553, menu.host.textureIds[menu.viseurSmallTexture]);
                    if (menu.active && menu.elapsed > 0.3) {
                        menu.context.textures.pauseSound(9);
                        menu.active = false;
                        menu.visible = true;
                        menu.elapsed = 0.0f;
                    } else if (!menu.visible) {
                        menu.elapsed += GameState.frameTime;
                    }
                }
                menu.boxSprite.draw(gl10);
                // The radar overlay, rotated by physics.angle, is drawn only in debug mode or when
                // sound is muted.
                if (GameState.debugMode || GameState.soundMuted) {
                    gl10.glBindTexture(3553, menu.host.textureIds[menu.radarTexture]);
                    gl10.glRotatef(180.0f - (menu.context.player.physics.angle - 90.0f), 0.0f, 0.0f, 1.0f);
                    gl10.glScalef(1.6f, 1.6f, 1.6f);
                    menu.reticleSprite.draw(gl10);
                }
                gl10.glPopMatrix();
                gl10.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
                gl10.glDisable(3042);
                gl10.glEnable(2929);
            }
        } else {
            this.fireCooldown = 0.0f;
        }
        // From here on the code runs only once health is zero or below and GameState.level is 2 or
        // 3.
        if (this.health > 0.0f) {
            return;
        }
        if (GameState.level != 2 && GameState.level != 3) {
            return;
        }
        // With renderer.mode 1 the car is destroyed at once instead of swaying.
        if (this.game.renderer.mode == 1) {
            destroy();
            return;
        }
        PlayerState s = this.sirenEffect;
        // On the first sway frame the alarm starts and a random direction of -1 or +1 is chosen.
        // phase advances 2.6 rad/s, wraps at 2π (about every 2.42 s), and after three wraps the
        // direction is chosen again.
        if (!s.active) {
            s.game.sound.play("alarm", true, 0.0f);
            s.active = true;
            s.direction = GameUtils.randomInt(2) == 0 ? -1 : 1;
        }
        s.phase = (float)(s.phase + 2.6f * GameState.frameTime);
        if (s.phase >= 6.2831855f) {
            s.phase = 0.0f;
            s.cycles++;
        }
        if (s.cycles > 2) {
            s.cycles = 0;
            s.direction = GameUtils.randomInt(2) == 0 ? -1 : 1;
        }
        double sinVal = Math.sin(s.phase);
        double sinVal2 = Math.sin(s.phase * 1.3f);
        // f and f2 combine sines of different second frequencies, so the yaw and pitch nudges
        // drift apart; each stays within ±1.5.
        float f = (float)(sinVal + sinVal2 / 2.0);
        float f2 = (float)(Math.sin(s.phase) + Math.sin(s.phase * 1.6f) / 2.0);
        s.acceleration = f * 50.0f * s.direction;
        // Nudges apply only while the renderer velocities are inside ±20, so the sway cannot push
        // them much past that band.
        if (s.game.renderer.yawVelocity < 20.0f && s.game.renderer.yawVelocity > -20.0f) {
            s.game.renderer.yawVelocity += f * GameState.frameTime * 25.0f;
        }
        if (s.game.renderer.pitchVelocity < 20.0f && s.game.renderer.pitchVelocity > -20.0f) {
            DefaultMotionController controller = s.game.renderer;
            controller.pitchVelocity -= f2 * GameState.frameTime * 25.0f;
        }
        // Heading is integrated as v*dt + a*dt²/2 before velocity is updated by a*dt; velocity is
        // clamped to ±150.
        s.game.player.heading.y = (float)(s.game.player.heading.y + (s.acceleration * GameState.frameTime * GameState.frameTime / 2.0) + s.velocity * GameState.frameTime);
        s.velocity += s.acceleration * GameState.frameTime;
        if (s.velocity > 150.0f) {
            s.velocity = 150.0f;
        } else if (s.velocity < -150.0f) {
            s.velocity = -150.0f;
        }
        // A single 360 step per frame keeps heading.y within about ±360.
        if (s.game.player.heading.y > 360.0f) {
            PlayerCar player = s.game.player;
            player.heading.y -= 360.0f;
        }
        if (s.game.player.heading.y < -360.0f) {
            PlayerCar player2 = s.game.player;
            player2.heading.y = 360.0f + player2.heading.y;
        }
        s.game.renderer.setChannelAcceleration(2, -80.0f);
    }
}
