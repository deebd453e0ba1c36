/*
 * Fires shots from points that alternate to either side of a source position and keeps them in a
 * list until they expire. fire places each shot and tests it against the player's segment from
 * rangeStart to rangeEnd. A shot that passes close is shortened and reported to the player, then
 * an Exhaust is launched and the looping sound volume is set from the target distance.
 * drawBullets, called each frame, draws every shot and drops those whose speed has passed
 * trailWidth. Expiring hit shots show an impact, with sound, a screen particle and vibration on
 * every second one.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

// Fires bullets from alternating sides of the vehicle and draws them until they expire.
public final class BulletSpawner extends Cannon {
    public BulletSpawner(DefaultMotionController controller, Game game) {
        super(controller, game);
        this.params = new LineBuffers(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 30.0F, 1.0F, 0.3F, 0.3F, 1.0F, 0.8F, 0.8F, 1.9F);
        // Sideways offset of each shot from the source position; fire multiplies it by side, so
        // shots start 2 units to one side, then to the other.
        this.spacing = 2.0F;
    }

    @Override
    public final void fire(Vector3 sourcePosition, float heading) {
        float targetDistance;
        boolean wasHit = false;
        Exhaust exhaust = new Exhaust(this.params);

        // 0.017453292 converts degrees to radians, and heading minus 90 gives the sideways
        // direction. With heading 90 the sine is 0 and the cosine 1, so x is unchanged and z moves
        // by 2 times side.
        this.origin.x = sourcePosition.x + ((float) Math.sin((heading - 90.0f) * 0.017453292f) * (this.spacing * this.side));
        this.origin.z = sourcePosition.z - ((float) Math.cos((heading - 90.0f) * 0.017453292f) * (this.spacing * this.side));
        this.origin.y = sourcePosition.y;
        // Flipping side here makes the next call start on the opposite side.
        this.side *= -1;

        this.travelDistance = 600.0f;

        // The aim point lies travelDistance along the heading, with heading 0 pointing toward
        // negative z; it is only used for the hit test.
        this.aimPoint.x = this.origin.x + this.travelDistance * (float) Math.sin(heading * 0.017453292f);
        this.aimPoint.z = this.origin.z + -this.travelDistance * (float) Math.cos(heading * 0.017453292f);
        this.aimPoint.y = this.origin.y;

        // A shot passing close to the player stops short of it and deflects it
        if (!game.player.destroyed && Math.abs(this.origin.y - game.player.rangeStart.y) < game.player.settings.radius * 1.5f) {
            // The player is tested as a segment: each end gets its distance to the shot and a
            // position along the shot, and a hit stops the shot 10 units before that position.
            ClosestPoint tail = Vector3.closestPoint(game.player.rangeStart, this.origin, this.aimPoint);
            ClosestPoint nose = Vector3.closestPoint(game.player.rangeEnd, this.origin, this.aimPoint);

            if (tail.distance <= game.player.settings.radius) {
                this.travelDistance = tail.along - 10.0f;
                wasHit = true;
            } else {
                if (nose.distance <= game.player.settings.radius) {
                    this.travelDistance = nose.along - 10.0f;
                    wasHit = true;
                } else {
                    // Catches a shot that passes between the two ends when neither end is within
                    // radius; the shot then stops at whichever end is nearer.
                    boolean crossed = Vector3.crossesSegment(this.origin, this.aimPoint, game.player.rangeStart, game.player.rangeEnd);

                    if (crossed) {
                        wasHit = true;
                        if (tail.distance < nose.distance) {
                            this.travelDistance = tail.along - 10.0f;
                        } else {
                            this.travelDistance = nose.along - 10.0f;
                        }
                    }
                }
            }

            if (wasHit) {
                // A count of 1 marks the shot as a hit, which drawBullets checks when it expires.
                exhaust.count = 1;
                this.game.player.handleHit(0);
            }
        }

        // A miss gets a fixed length: 400 when lowFrameRate is off, otherwise 100. This replaces the
        // 600 used for aiming.
        if (!wasHit) {
            if (!GameState.lowFrameRate) {
                this.travelDistance = 400.0f;
            } else {
                this.travelDistance = 100.0f;
            }
        }

        exhaust.launch(this.origin, heading, this.travelDistance);

        this.bullets.add(exhaust);

        targetDistance = this.game.world.pose.horizontalDist + Math.abs(this.game.world.pose.verticalDist);
        // The looping firing sound is louder the closer the vehicle is to its target
        if (this.game.textures.loopStream7 != -1) {
            float volume;
            if (targetDistance > 300.0f) {
                volume = 0.0f;
            } else if (targetDistance < 50.0f) {
                volume = 0.5f;
            } else {
                volume = targetDistance * this.game.textures.rateStep + this.game.textures.baseVolume;
            }
            // Adding 0.1 gives a volume of 0.1 beyond 300 units and 0.6 inside 50.
            this.game.textures.soundPool.setVolume(this.game.textures.loopStream7, volume + 0.1f, volume + 0.1f);
        }
    }

    @Override
    public final void drawBullets(GL10 gl) {
        Exhaust bullet;
        int removed = 0;

        // Subtracting removed keeps the index on the right element after a removal: with shots a,
        // b, c, removing a at i 0 makes i 1 read index 0, which is now b.
        for (int i = 0; i - removed < this.bullets.size(); ++i) {
            bullet = this.bullets.get(i - removed);
            bullet.draw(gl);
            if (bullet.speed > bullet.trailWidth) {
                this.bullets.remove(i - removed);
                ++removed;
                if (bullet.count == 1) {
                    this.showImpact(bullet, 1);
                    // ready flips on each expiring hit shot, so the sound, particle and vibration
                    // come on every second one, while showImpact runs for each.
                    if (this.ready) {
                        this.game.textures.playSound(100);
                        final ExplosionEffect burst = this.game.explosion;
                        // The particle lands at a random spot shifted 200 pixels in from the left
                        // and 100 from the top, with each range shrunk by twice that margin.
                        final int sx = GameUtils.randomInt(GameState.screenWidth - 400) + 200;
                        final int sy = GameUtils.randomInt(GameState.screenHeight - 200) + 100;
                        burst.particles[burst.nextIndex].spawn(sx, sy, 2.0F);
                        burst.nextIndex++;
                        // The particle array works as a ring: nextIndex wraps to 0 at
                        // particleCount and reuses the oldest slot.
                        if (burst.nextIndex >= burst.particleCount) {
                            burst.nextIndex = 0;
                        }
                        final TouchController ctrl = this.game.touch;
                        if (ctrl.vibrator != null && !GameState.lowFrameRate) {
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
