package unnamed;

import javax.microedition.khronos.opengles.GL10;

// Fires bullets from alternating sides of the vehicle and draws them until they expire.
public final class BulletSpawner extends Cannon {
    public BulletSpawner(DefaultMotionController controller, Game game) {
        super(controller, game);
        this.params = new LineBuffers(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 30.0F, 1.0F, 0.3F, 0.3F, 1.0F, 0.8F, 0.8F, 1.9F);
        this.spacing = 2.0F;
    }

    @Override
    public final void fire(Vector3 sourcePosition, float heading) {
        float hitDist;
        boolean wasHit = false;
        Exhaust exhaust = new Exhaust(this.params);

        this.origin.x = sourcePosition.x + ((float) Math.sin((double) ((heading - 90.0f) * 0.017453292f)) * (this.spacing * (float) this.side));
        this.origin.z = sourcePosition.z - ((float) Math.cos((double) ((heading - 90.0f) * 0.017453292f)) * (this.spacing * (float) this.side));
        this.origin.y = sourcePosition.y;
        this.side *= -1;

        this.travelDistance = 600.0f;

        this.aimPoint.x = this.origin.x + this.travelDistance * (float) Math.sin((double) (heading * 0.017453292f));
        this.aimPoint.z = this.origin.z + -this.travelDistance * (float) Math.cos((double) (heading * 0.017453292f));
        this.aimPoint.y = this.origin.y;

        // A shot passing close to the player stops short of it and deflects it
        if (!game.player.destroyed && Math.abs(this.origin.y - game.player.rangeStart.y) < game.player.settings.radius * 1.5f) {
            Vec22 min = Vector3.closestPoint(game.player.rangeStart, this.origin, this.aimPoint);
            Vec22 max = Vector3.closestPoint(game.player.rangeEnd, this.origin, this.aimPoint);

            if (min.x <= game.player.settings.radius) {
                this.travelDistance = min.y - 10.0f;
                wasHit = true;
            } else {
                if (max.x <= game.player.settings.radius) {
                    this.travelDistance = max.y - 10.0f;
                    wasHit = true;
                } else {
                    boolean crossed = Vector3.crossesSegment(this.origin, this.aimPoint, game.player.rangeStart, game.player.rangeEnd);

                    if (crossed) {
                        wasHit = true;
                        if (min.x < max.x) {
                            this.travelDistance = min.y - 10.0f;
                        } else {
                            this.travelDistance = max.y - 10.0f;
                        }
                    }
                }
            }

            if (wasHit) {
                exhaust.count = 1;
                this.game.player.handleHit(0);
            }
        }

        // A miss gets a fixed length: 400 when sfxEnabled is off, otherwise 100. This replaces the
        // 600 used for aiming.
        if (!wasHit) {
            if (!GameState.sfxEnabled) {
                this.travelDistance = 400.0f;
            } else {
                this.travelDistance = 100.0f;
            }
        }

        exhaust.launch(this.origin, heading, this.travelDistance);

        this.bullets.add(exhaust);

        // Firing-loop volume is 0 beyond 300 units and 0.5 under 50 units, linear in between. A
        // further 0.1 is added in every case.
        hitDist = this.game.world.pose.horizontalDist + Math.abs(this.game.world.pose.verticalDist);
        // The looping firing sound is louder the closer the vehicle is to its target
        if (this.game.textures.loopStream7 != -1) {
            float volume;
            if (hitDist > 300.0f) {
                volume = 0.0f;
            } else if (hitDist < 50.0f) {
                volume = 0.5f;
            } else {
                volume = hitDist * this.game.textures.rateStep + this.game.textures.baseVolume;
            }
            this.game.textures.soundPool.setVolume(this.game.textures.loopStream7, volume + 0.1f, volume + 0.1f);
        }
    }

    @Override
    public final void drawBullets(GL10 gl) {
        Exhaust runner;
        int unused = 0;

        // A bullet is removed once its speed passes its trailWidth. The hit effect plays only
        // every second time, because ready switches on each expired hit.
        for (int i = 0; i - unused < this.bullets.size(); ++i) {
            runner = (Exhaust) this.bullets.get(i - unused);
            runner.draw(gl);
            if (runner.speed > runner.trailWidth) {
                this.bullets.remove(i - unused);
                ++unused;
                if (runner.count == 1) {
                    this.showImpact(runner, 1);
                    if (this.ready) {
                        this.game.textures.playSound(100);
                        final ExplosionEffect burst = this.game.hud;
                        // The flash goes at a random spot 200 px in from the sides and 100 px in
                        // from the top and bottom. The particle index wraps at particleCount.
                        final int sx = GameUtils.randomInt(GameState.screenWidth - 400) + 200;
                        final int sy = GameUtils.randomInt(GameState.screenHeight - 200) + 100;
                        burst.particles[burst.nextIndex].spawn(sx, sy, 2.0F);
                        burst.nextIndex++;
                        if (burst.nextIndex >= burst.particleCount) {
                            burst.nextIndex = 0;
                        }
                        final TouchController ctrl = this.game.stats;
                        if (ctrl.vibrator != null && !GameState.sfxEnabled) {
                            ctrl.vibrator.vibrate(30L);
                        }

                        this.ready = false;
                    } else {
                        this.ready = true;
                    }
                }
            }
        }
    }
}
