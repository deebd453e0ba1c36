/*
 * Drives a computer-controlled vehicle that hunts the player, takes hits, spins out and is
 * destroyed. steer applies damage and yaw kicks from hits, while render runs once per frame.
 * render computes the pose toward the player, runs the spin-out sequence once health is gone or,
 * in level 2, a four-state driving machine on autoDriver. It then integrates motion through body,
 * resolves collisions with game.sensor and draws the model, bullets and rockets. A collision sets
 * steeringLocked, which the next level-2 frame reads and clears.
 */
package unnamed;

import android.media.MediaPlayer;

import javax.microedition.khronos.opengles.GL10;

// Represents a computer-driven vehicle and handles its movement, collisions, and actions.
public final class Vehicle {
    public Game game;
    public ShipModel track;
    public DefaultMotionController body;
    public MotionController engine;
    public BulletSpawner bulletSpawner;
    public ShotWeapon scene;
    public AutoDriver autoDriver;
    public PursuitAi pursuit;
    public AngleCalculator pose;

    /**
     * stage counts rockets fired, since each rocket increments it; while stage is below hitCount,
     * close-range maneuvers may pick a rocket mode.
     */
    public int hitCount    = 0;
    public int stage       = 0;
    /**
     * Set on a collision and consumed by the next level-2 frame, where it reverses steering
     * directions.
     */
    private boolean steeringLocked = false;

    public Vector3 position       = new Vector3(0, 40, 0);
    public Vector3 velocity       = new Vector3(0, 0, 0);
    public Vector3 rotation       = new Vector3(0, 0, 0);
    public Vector3 cameraTarget   = new Vector3(0, 0, 0);
    public Vector3 cameraPosition = new Vector3(0, 0, 0);

    public float  health      = 100.0f;

    // Logic fields
    public boolean destroyed     = false;
    /**
     * setSiren acts only on transitions: sirenReady allows the next play and sirenPlaying allows
     * the next pause, so repeated calls with the same value do nothing.
     */
    public boolean sirenReady    = true;
    public boolean sirenPlaying  = true;
    public boolean onGround      = false;
    public boolean outOfHealth   = false;

    /**
     * Alternates hit reactions of type 0 between a strong and a weak yaw kick.
     */
    private boolean fireToggle   = false;
    /**
     * Counts type-0 hits taken after health is gone; the seventh such hit destroys the vehicle.
     */
    public int deadTicks         = 0;
    public boolean crashed       = false;

    public Vehicle(Game game, ShipModel track, RocketModel rocketModel) {
        this.game = game;
        this.track = track;
        
        this.body        = new DefaultMotionController(game);
        this.engine      = new MotionController(this.body);
        this.bulletSpawner     = new BulletSpawner(this.body, game);
        this.scene = new ShotWeapon(rocketModel, game);
        this.autoDriver       = new AutoDriver(this, game);
        this.body.bank = 0;
        this.pursuit       = new PursuitAi(this, game);
        this.pose = new AngleCalculator();
    }
    

    /**
     * Sets GameState.level to 3, so the level-2 driving logic in render no longer runs; render
     * also returns early once destroyed is set.
     */
    private void explode() {
        this.destroyed = true;
        this.setSiren(false);
        game.sound.play("alarm", false);
        game.sound.play("crash", false, 0f);
        game.particles.emit(this.position, 10, 3.0f, 3.0f, 0);
        GameState.level = 3;
    }

    /**
     * Action 0 kicks yaw by 10 or 6 alternately and costs config.speedMax health, and action 1
     * kicks by 20 and costs config.burstSize. Kicks turn the vehicle by the sign of the angle to
     * the player, and other actions are ignored. If speedMax were 25, four type-0 hits would take
     * health from 100 to 0.
     */
    public final void steer(int action) {
        if (this.destroyed) return;
        if (action == 0) {
            if (!this.fireToggle) {
                this.body.yawVelocity = 10.0f * Math.signum(this.pose.angle);
                this.fireToggle = true;
            } else {
                this.body.yawVelocity = 6.0f * Math.signum(this.pose.angle);
                this.fireToggle = false;
            }
            if (this.health > 0) {
                this.health -= game.config.speedMax;
                // outOfHealth is only set as health first drops to 0 or below, and only in
                // renderer mode 1.
                if (this.health <= 0.0f && game.renderer.mode == 1) this.outOfHealth = true;
            } else {
                ++this.deadTicks;
                // Once health is gone, the first six type-0 hits only count and the seventh
                // explodes the vehicle, while a type-1 hit explodes it at once.
                if (this.deadTicks <= 6) return;
                this.crashed = true;
                this.explode();
            }
        } else if (action == 1) {
            this.body.yawVelocity = 20.0f * Math.signum(this.pose.angle);
            if (this.health > 0) {
                this.health -= (float) game.config.burstSize;
                if (this.health <= 0.0f && game.renderer.mode == 1) this.outOfHealth = true;
            } else {
                this.crashed = true;
                this.explode();
            }
        }
    }

    public final void setSiren(boolean state) {
        if (state && this.sirenReady) {
            this.sirenReady = false;
            this.sirenPlaying = true;
            game.textures.playSound(7);
        } else if (!state && this.sirenPlaying) {
            this.sirenReady = true;
            this.sirenPlaying = false;
            game.textures.pauseSound(7);
        }
    }

    public final void render(GL10 gl) {
        // The pose toward the player is refreshed even after destruction, and before anything
        // else, because the steering below reads angle and distances from it.
        this.pose.computeAngles(this.position, game.player.position, this.rotation.y);
        if (this.destroyed) return;

        // Spin-out: the block guarded by alarmStarted runs once, stopping the engine, starting the
        // looping alarm and damping roll. After that the block runs each frame while the vehicle
        // fires and spins.
        if (this.health <= 0) {
            if (!this.pursuit.alarmStarted) {
                this.pursuit.vehicle.engine.stopAll();
                this.pursuit.game.sound.play("alarm", true, -0.5f);
                this.pursuit.game.player.gunmeActive = false;
                this.pursuit.game.crosshair.visible = true;
                this.pursuit.game.sound.play("gunme", false);
                this.pursuit.game.textures.pauseSound(9);
                this.pursuit.alarmStarted = true;
                if (this.pursuit.vehicle.body.rollSpeed != 0.0f) {
                    this.pursuit.vehicle.body.rollSpeed /= 3.0f;
                }
                this.pursuit.vehicle.body.pitchVelocity = 0.0f;
                this.pursuit.vehicle.body.yawVelocity = 0.0f;
            }
            // The alarm gets louder the closer the vehicle is to its target
            float alarmDistance = Math.abs(this.pursuit.vehicle.pose.verticalDist) + this.pursuit.vehicle.pose.horizontalDist;
            MediaPlayer player = this.pursuit.game.sound.players.get("alarm");
            if (player != null) {
                float volume;
                if (alarmDistance > 300.0f) {
                    volume = 0.1f;
                } else if (alarmDistance < 50.0f) {
                    volume = 0.5f;
                } else {
                    volume = this.pursuit.game.sound.volumeOffset + alarmDistance * this.pursuit.game.sound.volumeSlope;
                }
                player.setVolume(volume, volume);
            }
            // Shots go out at most once per 0.09 seconds of frame time.
            this.pursuit.pulseTimer += GameState.frameTime;
            if (this.pursuit.pulseTimer > 0.09f) {
                this.pursuit.pulseTimer = 0.0f;
                this.pursuit.vehicle.bulletSpawner.fire(this.pursuit.vehicle.position, this.pursuit.vehicle.rotation.y);
            }
            // phase advances 3 radians per second and wraps at 2π, so one cycle lasts about 2.1
            // seconds. The cosine is positive for roughly the first and last quarters, which
            // switches the 350 acceleration on for half of each cycle.
            this.pursuit.phase += GameState.frameTime * 3.0f;
            if (this.pursuit.phase >= 6.2831855f) {
                this.pursuit.phase = 0.0f;
            }
            float dir = (float) Math.cos(this.pursuit.phase);
            if (dir > 0.0f) {
                this.pursuit.acceleration = 350.0f;
            } else {
                this.pursuit.acceleration = 0.0f;
            }
            // The nudge is only added while yaw velocity is within ±18, which keeps it from
            // growing much past that bound.
            if (this.pursuit.vehicle.body.yawVelocity < 18.0f && this.pursuit.vehicle.body.yawVelocity > -18.0f) {
                this.pursuit.vehicle.body.yawVelocity += GameState.frameTime * dir * 60.0f;
            }
            if (this.pursuit.vehicle.body.pitchVelocity < 18.0f && this.pursuit.vehicle.body.pitchVelocity > -18.0f) {
                this.pursuit.vehicle.body.pitchVelocity += GameState.frameTime * dir * 60.0f;
            }
            // Heading advances by spin times t plus acceleration times t squared over 2 for the
            // frame time t, and spin is then clamped to ±200.
            this.pursuit.vehicle.rotation.y = (float) (this.pursuit.vehicle.rotation.y + this.pursuit.acceleration * GameState.frameTime * GameState.frameTime / 2.0 + this.pursuit.spin * GameState.frameTime);
            this.pursuit.spin += this.pursuit.acceleration * GameState.frameTime;
            if (this.pursuit.spin > 200.0f) {
                this.pursuit.spin = 200.0f;
            } else if (this.pursuit.spin < -200.0f) {
                this.pursuit.spin = -200.0f;
            }
            // Keeps the heading between −360 and 360 by a single wrap each frame.
            if (this.pursuit.vehicle.rotation.y > 360.0f) {
                this.pursuit.vehicle.rotation.y -= 360.0f;
            }
            if (this.pursuit.vehicle.rotation.y < -360.0f) {
                this.pursuit.vehicle.rotation.y += 360.0f;
            }
            this.pursuit.vehicle.engine.pitchBy(-1.1f);
        } else if (GameState.level == 2) {
            // A collision only reverses steering if hitInterval has passed since the last accepted
            // one, so a vehicle scraping a wall does not flip direction every frame.
            boolean lockedState = this.steeringLocked;
            if (lockedState) {
                if (GameState.elapsedTime - this.autoDriver.lastHit > this.autoDriver.hitInterval) {
                    this.autoDriver.lastHit = GameState.elapsedTime;
                } else {
                    lockedState = false;
                }
            }
            // Checked only in state 0 (roam): attack starts when turnInterval has passed and the
            // player is within tolerance of straight ahead. A flip starts when flipInterval has
            // passed and the player is within flipAngle of straight behind. If both hold in one
            // frame the flip wins, because it runs second and sets state 2.
            if (this.autoDriver.state == 0 && (!GameState.freeFlightMode || !GameState.arcadeMode)) {
                if (GameState.elapsedTime - this.autoDriver.lastTurn > (double) this.autoDriver.turnInterval && GameUtils.isNear((float) this.pose.angle, 0.0f, (float) this.autoDriver.tolerance)) {
                    this.autoDriver.game.world.engine.stopAll();
                    this.autoDriver.state = 1;
                    this.autoDriver.steering.begin();
                    this.autoDriver.lastTurn = GameState.elapsedTime;
                }
                if (GameState.elapsedTime - this.autoDriver.lastFlip > (double) this.autoDriver.flipInterval && ((float) this.pose.angle > 180 - this.autoDriver.flipAngle || (float) this.pose.angle < (float) this.autoDriver.flipAngle - 180)) {
                    this.autoDriver.game.world.engine.stopAll();
                    this.autoDriver.game.world.body.rollSpeed /= 1.5f;
                    int flipDir = GameUtils.randomInt(2) == 0 ? -1 : 1;
                    this.autoDriver.game.world.body.startSwing(flipDir);
                    this.autoDriver.state = 2;
                    this.autoDriver.lastFlip = GameState.elapsedTime;
                }
            }
            // Once the swing has run out, meaning pendingLaunch is 0, the flip hands over to attack
            // steering.
            if (this.autoDriver.state == 2 && this.autoDriver.game.world.body.pendingLaunch == 0) {
                this.autoDriver.state = 1;
                this.autoDriver.steering.begin();
                this.autoDriver.lastTurn = GameState.elapsedTime;
            }
            // Attack ends after maxTurnTime or when the steering reports finished, returning to
            // roam with the siren off.
            if (this.autoDriver.state == 1 && (GameState.elapsedTime - this.autoDriver.lastTurn > (double) this.autoDriver.maxTurnTime || this.autoDriver.steering.finished)) {
                this.autoDriver.game.world.engine.stopAll();
                this.autoDriver.state = 0;
                this.autoDriver.resetSteering();
                this.autoDriver.game.world.setSiren(false);
                this.autoDriver.lastTurn = GameState.elapsedTime;
            }
            // Coming within 40 units horizontally and 20 vertically forces state 3 from any other
            // state. If stage is below hitCount, a draw from randomInt(18) picks the mode: 0 to 9
            // gives guns only, 10 to 14 guns plus a rocket, and the rest a rocket only. A draw of
            // 25 from randomInt(30) sets a 2.5 second rocket delay.
            if (this.autoDriver.state != 3 && this.pose.horizontalDist < 40.0f && Math.abs(this.pose.verticalDist) < 20.0f) {
                this.autoDriver.state = 3;
                this.autoDriver.maneuver.elapsed = 0.0f;
                this.autoDriver.maneuver.timer = 0.0f;
                this.autoDriver.maneuver.pitchDir = GameUtils.randomInt(2) == 0 ? -1 : 1;
                this.autoDriver.maneuver.yawDir = GameUtils.randomInt(2) == 0 ? -1 : 1;
                this.autoDriver.maneuver.rollDir = -1;
                this.autoDriver.maneuver.mode = 0;
                if (this.autoDriver.maneuver.vehicle.stage < this.autoDriver.maneuver.vehicle.hitCount) {
                    int r = GameUtils.randomInt(18);
                    if (r >= 0 && r < 10) {
                        this.autoDriver.maneuver.mode = 0;
                    } else if (r >= 10 && r < 15) {
                        this.autoDriver.maneuver.mode = 1;
                        this.autoDriver.maneuver.duration = (float) GameUtils.randomInt(30) / 10.0f;
                    } else {
                        this.autoDriver.maneuver.mode = 2;
                        this.autoDriver.maneuver.duration = (float) GameUtils.randomInt(30) / 10.0f;
                    }
                }
                // Mode 2 fires no guns, so the siren stays off for it.
                if (this.autoDriver.maneuver.mode != 2) {
                    this.autoDriver.game.world.setSiren(true);
                }
            }
            if (this.autoDriver.state == 3 && (this.pose.horizontalDist >= 40.0f || Math.abs(this.pose.verticalDist) >= 20.0f)) {
                this.autoDriver.game.world.engine.stopAll();
                this.autoDriver.game.world.setSiren(false);
                this.autoDriver.state = 0;
                this.autoDriver.resetSteering();
            }
            // State 2 has no case here; the swing runs inside the world body until pendingLaunch
            // reaches 0.
            switch (this.autoDriver.state) {
                case 0: {
                    // idleTime caps a roam at 10 seconds even if the target is never reached.
                    this.autoDriver.idleTime += GameState.frameTime;
                    SteerState steerState = this.autoDriver.steerState;
                    Vector3 targetVector = this.autoDriver.target;
                    steerState.lastPose.computeAngles(steerState.owner.position, targetVector, steerState.owner.rotation.y);
                    float distance = steerState.lastPose.horizontalDist;
                    // Within 2 units both ways counts as arrived, and distance 0 ends the roam
                    // below.
                    if (distance < 2.0f && Math.abs(steerState.lastPose.verticalDist) < 2.0f) {
                        distance = 0.0f;
                    } else {
                        // Each stopping distance works out to speed squared over twice the limit;
                        // for speed 10 and limit 5 it is 10. A turn starts while the remaining
                        // amount exceeds it and stops once within it, so motion can coast to a
                        // stop.
                        float da = (float) (steerState.owner.body.turnSpeed / steerState.owner.body.turnLimit);
                        float r1 = da * (float) (steerState.owner.body.turnLimit * da) / 2.0f;
                        steerState.lateral = r1;
                        float da1 = (float) (steerState.owner.body.rollSpeed / steerState.owner.body.rollLimit);
                        float r2 = da1 * (float) (steerState.owner.body.rollLimit * da1) / 2.0f;
                        steerState.longitudinal = r2;
                        float da2 = (float) (steerState.owner.body.pitchSpeed / steerState.owner.body.pitchLimit);
                        float r3 = da2 * (float) (steerState.owner.body.pitchLimit * da2) / 2.0f;
                        steerState.vertical = r3;
                        if (Math.abs(steerState.lastPose.angle) > r1 && Math.abs(steerState.lastPose.angle) >= 2.0f) {
                            if (steerState.owner.body.yawRate == 0.0f) {
                                steerState.owner.engine.turnBy(Math.signum(steerState.lastPose.angle) * 1.0f);
                            }
                        } else if (Math.abs(steerState.lastPose.angle) <= steerState.lateral && steerState.owner.body.yawRate != 0.0f) {
                            steerState.owner.engine.stopYaw();
                        }
                        if (Math.abs(steerState.lastPose.verticalDist) > r3 && Math.abs(steerState.lastPose.verticalDist) >= 2.0f) {
                            if (steerState.owner.body.pitchRate == 0.0f) {
                                steerState.owner.engine.pitchBy(Math.signum(steerState.lastPose.verticalDist) * 1.0f);
                            }
                        } else if (Math.abs(steerState.lastPose.verticalDist) <= steerState.vertical && steerState.owner.body.pitchRate != 0.0f) {
                            steerState.owner.engine.stopPitch();
                        }
                        // Forward roll only runs while the target is within 70 degrees of the
                        // heading, so the vehicle turns before it moves on.
                        if (Math.abs(steerState.lastPose.angle) < 70.0f) {
                            if (steerState.lastPose.horizontalDist > steerState.longitudinal) {
                                if (steerState.owner.body.rollRate == 0.0f) {
                                    steerState.owner.engine.rollBy(1.0f);
                                }
                            } else if (steerState.owner.body.rollRate != 0.0f) {
                                steerState.owner.engine.stopRoll();
                            }
                        }
                        distance = steerState.lastPose.getMaxSpan();
                    }
                    // Reaching within 30 units by getMaxSpan, or roaming past 10 seconds, resets
                    // the steering and restarts the idle clock.
                    if (distance <= 30.0f || this.autoDriver.idleTime > 10.0f) {
                        this.autoDriver.idleTime = 0.0f;
                        this.autoDriver.nextState = 0;
                        this.autoDriver.resetSteering();
                    }
                    break;
                }
                case 1: {
                    Steering st = this.autoDriver.steering;
                    this.pose.verticalDist += 0.0f;
                    // diff is how much the horizontal distance changed since lastAngle, where −1
                    // means no earlier value. dir is 1 when the gap grew and −1 otherwise,
                    // including when diff is 0.
                    float diff = st.lastAngle != -1.0f ? (float) this.pose.horizontalDist - st.lastAngle : 0.0f;
                    int dir = diff > 0.0f ? 1 : -1;
                    float targetPitch = (float) this.pose.verticalDist;
                    // Mode 1 aims 20 units off the player's height, and sign flips each frame once
                    // pitch has settled. With verticalDist 5 and sign 1 the target is −15.
                    if (st.mode == 1) {
                        targetPitch -= st.sign * 20.0f;
                    }
                    float speed;
                    speed = (float) (st.vehicle.body.turnSpeed / st.vehicle.body.turnLimit);
                    st.headingLimit = speed * (float) (st.vehicle.body.turnLimit * speed) / 2.0f;
                    speed = (float) (st.vehicle.body.pitchSpeed / st.vehicle.body.pitchLimit);
                    st.swayLimit = speed * (float) (st.vehicle.body.pitchLimit * speed) / 2.0f;
                    speed = (float) (st.vehicle.body.rollSpeed / st.vehicle.body.rollLimit);
                    st.tiltLimit = speed * (float) (st.vehicle.body.rollLimit * speed) / 2.0f;

                    // When the renderer's tilt passes 35 degrees, the yaw ignores the stopping
                    // distance and keeps turning until the player is within 2 degrees.
                    if (Math.abs(st.game.renderer.tiltAngle) > 35.0f) {
                        if (Math.abs(this.pose.angle) > 2.0f) {
                            if (st.vehicle.body.yawRate == 0.0f) st.vehicle.engine.turnBy(Math.signum(this.pose.angle) * 1.0f);
                        } else if (st.vehicle.body.yawRate != 0.0f) {
                            st.vehicle.engine.stopYaw();
                        }
                    } else if (Math.abs(this.pose.angle) > st.headingLimit && Math.abs(this.pose.angle) >= 2.0f) {
                        if (st.vehicle.body.yawRate == 0.0f) st.vehicle.engine.turnBy(Math.signum(this.pose.angle) * 1.0f);
                    } else if (Math.abs(this.pose.angle) <= st.headingLimit && st.vehicle.body.yawRate != 0.0f) {
                        st.vehicle.engine.stopYaw();
                    }

                    if (Math.abs(targetPitch) > st.swayLimit && Math.abs(targetPitch) >= 3.0f) {
                        if (st.vehicle.body.pitchRate == 0.0f) {
                            if (st.mode == 1) {
                                st.vehicle.engine.pitchBy(Math.signum(targetPitch) * 0.8f);
                            } else {
                                st.vehicle.engine.pitchBy(Math.signum(targetPitch) * 1.0f);
                            }
                        }
                    } else if (Math.abs(targetPitch) <= st.swayLimit) {
                        if (st.vehicle.body.pitchRate != 0.0f) st.vehicle.engine.stopPitch();
                        // settled is set here and not cleared in this case, so once set it keeps
                        // flipping sign every frame in mode 1.
                        st.settled = true;
                    }

                    // Roll toward or away from the player only runs while facing within 30
                    // degrees, and its direction follows whether the gap grew.
                    if (Math.abs(this.pose.angle) < 30.0f) {
                        if (Math.abs(diff) > st.tiltLimit && Math.abs(diff) >= 3.0f) {
                            if (st.vehicle.body.rollRate == 0.0f) st.vehicle.engine.rollBy(dir * 1);
                        } else if (Math.abs(diff) <= st.tiltLimit && st.vehicle.body.rollRate != 0.0f) {
                            st.vehicle.engine.stopRoll();
                        }
                    }

                    // A collision reverses the sideways steering direction.
                    if (lockedState) {
                        if (st.steerDir == 1) {
                            st.steerDir = -1;
                        } else if (st.steerDir == -1) {
                            st.steerDir = 1;
                        }
                    }

                    // When swaying, the sideways yaw flips direction every 1.2 seconds at 0.8
                    // strength; otherwise it runs at full strength in steerDir unless that is 0.
                    if (st.swaying == 1) {
                        st.swayTimer += GameState.frameTime;
                        if (st.swayTimer > 1.2f) {
                            if (st.steerDir == -1) st.steerDir = 1; else st.steerDir = -1;
                            st.swayTimer = 0.0f;
                        }
                        st.vehicle.engine.yawBy(st.steerDir * 0.8f);
                    } else if (st.steerDir != 0) {
                        st.vehicle.engine.yawBy(st.steerDir * 1);
                    }

                    if (st.mode == 1 && st.settled) {
                        if (st.sign == 1) st.sign = -1; else st.sign = 1;
                    }

                    if (st.stage == 0 || st.stage == 1 || st.stage == 2) {
                        // pulseTimer keeps counting while the player is off target, so the first
                        // shot can go out as soon as the aim lines up.
                        st.pulseTimer += GameState.frameTime;
                        if (GameUtils.isNear((float) this.pose.angle, 0.0f, (float) st.game.world.autoDriver.tolerance)) {
                            st.game.world.setSiren(true);
                            if (st.pulseTimer > 0.09f) {
                                st.pulseTimer = 0.0f;
                                st.vehicle.bulletSpawner.fire(st.vehicle.position, st.vehicle.rotation.y);
                            }
                        }
                    }

                    if (st.stage == 1 || st.stage == 2) {
                        // Setting elapsed to 1000 marks the rocket as fired, so each attack fires
                        // at most one. In stage 2 the steering then finishes, which the check
                        // above turns into roam on the next frame.
                        if (st.elapsed < st.delay) {
                            st.elapsed += GameState.frameTime;
                        } else if (st.elapsed < 1000.0f) {
                            st.vehicle.scene.spawn(st.vehicle.position, st.vehicle.rotation.y, 0.0f, 7);
                            ++st.vehicle.stage;
                            st.elapsed = 1000.0f;
                            if (st.stage == 2) st.finished = true;
                        }
                    }
                    break;
                }
                case 3: {
                    Maneuver mn = this.autoDriver.maneuver;
                    // A collision reverses the roll from its −1 start.
                    if (lockedState) mn.rollDir = 1;
                    mn.vehicle.engine.rollBy(mn.rollDir);
                    mn.vehicle.engine.pitchBy(mn.pitchDir);
                    mn.vehicle.engine.yawBy(mn.yawDir);

                    if (mn.mode == 0 || mn.mode == 1) {
                        mn.timer += GameState.frameTime;
                        if (mn.timer > 0.09f) {
                            mn.timer = 0.0f;
                            mn.vehicle.bulletSpawner.fire(mn.vehicle.position, mn.vehicle.rotation.y);
                        }
                    }
                    if (mn.mode == 1 || mn.mode == 2) {
                        if (mn.elapsed < mn.duration) {
                            mn.elapsed += GameState.frameTime;
                        } else if (mn.elapsed < 1000.0f) {
                            mn.vehicle.scene.spawn(mn.vehicle.position, mn.vehicle.rotation.y, 0.0f, 7);
                            ++mn.vehicle.stage;
                            mn.elapsed = 1000.0f;
                        }
                    }
                    break;
                }
            }
            this.steeringLocked = false;
        }
        
        // apply updates
        this.velocity.set(this.position);
        
        // Channel 1 updates the heading and channel 2 the height, while channels 3 and 4 return
        // forward and sideways speeds.
        this.rotation.y = this.body.stepChannel(1, this.rotation.y);
        this.position.y = this.body.stepChannel(2, this.position.y);

        float forwardSpeed = this.body.stepChannel(3, this.position.z);
        float forwardX = (float) Math.sin((double) (this.rotation.y * 0.017453292f)) * forwardSpeed;
        float forwardZ = forwardSpeed * (float) Math.cos((double) (this.rotation.y * 0.017453292f));
        // Components under 0.035 are dropped so tiny drift does not creep the vehicle along.
        if (Math.abs(forwardX) < 0.035f) forwardX = 0.0f;
        if (Math.abs(forwardZ) < 0.035f) forwardZ = 0.0f;
        // Heading 0 moves toward negative z. With heading 90, forward speed moves along positive x
        // and strafe speed along positive z.
        this.position.x += forwardX;
        this.position.z -= forwardZ;

        float strafeSpeed = this.body.stepChannel(4, this.position.z);
        float strafeX = (float) Math.cos((double) (this.rotation.y * 0.017453292f)) * strafeSpeed;
        float strafeZ = strafeSpeed * (float) Math.sin((double) (this.rotation.y * 0.017453292f));
        if (Math.abs(strafeX) < 0.035f) strafeX = 0.0f;
        if (Math.abs(strafeZ) < 0.035f) strafeZ = 0.0f;
        this.position.x += strafeX;
        this.position.z += strafeZ;
        
        this.body.updateX();
        this.body.updateY();
        
        Vector3 p = this.position;
        float yaw = this.rotation.y;
        float pitch = this.body.pitchVelocity;
        
        // Both camera points sit on the heading line at the model's tail and nose offsets, raised
        // by their y offsets.
        this.cameraTarget.x = p.x + this.track.tailOffset.z * (float) Math.sin(0.017453292f * yaw);
        this.cameraTarget.z = p.z + -this.track.tailOffset.z * (float) Math.cos(0.017453292f * yaw);
        this.cameraTarget.y = p.y + this.track.tailOffset.y;
        this.cameraPosition.x = p.x + this.track.noseOffset.z * (float) Math.sin(0.017453292f * yaw);
        this.cameraPosition.z = p.z + -this.track.noseOffset.z * (float) Math.cos(0.017453292f * yaw);
        this.cameraPosition.y = p.y + this.track.noseOffset.y;

        // The swept box runs from the old to the new position, and its resolved position replaces
        // the one just computed.
        Vector3 resolvedPosition = this.game.sensor.traceBox(this.velocity, this.position, this.track.minBounds, this.track.maxBounds);
        this.position.set(resolvedPosition);
        
        // Touching ground with no health left destroys the vehicle. The frame that leaves the
        // ground stops the engine and damps pitch, roll and sway speeds once.
        if (this.game.sensor.collided) {
            this.steeringLocked = true;
            this.onGround = true;
            if (this.health <= 0.0f) this.explode();
        } else if (this.onGround) {
            this.onGround = false;
            this.engine.stopAll();
            this.body.pitchSpeed /= 3.0f;
            this.body.rollSpeed /= 2.0f;
            this.body.swayVelocity /= 3.0f;
        }
        
        // The push/pop pair keeps the model's transform from leaking into the bullets and rockets,
        // which are drawn afterward in world coordinates. Heading is negated for the y rotation to
        // match the sine and cosine convention used above.
        gl.glPushMatrix();
        gl.glTranslatef(this.position.x, this.position.y, this.position.z);
        gl.glRotatef(this.rotation.x, 1.0f, 0.0f, 0.0f);
        gl.glRotatef(-this.rotation.y, 0.0f, 1.0f, 0.0f);
        gl.glRotatef(this.rotation.z, 0.0f, 0.0f, 1.0f);
        this.track.draw(gl, this.body);
        gl.glPopMatrix();
        
        this.bulletSpawner.drawBullets(gl);
        this.scene.updateProjectiles(gl);
    }
}
