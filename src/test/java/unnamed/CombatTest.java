/*
 * Fights campaign rounds in the game screen through the GameScreen helper, checking how much
 * health each weapon and the enemy pilot take, then the win, loss and restart flows. open() starts
 * a round from fixed GameState values. Each frame, faceOff() places the enemy in front of the
 * player so shots line up, and press() fires through the fire sprite. GameState.level tracks the
 * game's state: 2 in play, 3 the win banner, 6 the score dialog, 10 game over and 11 the failed
 * dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.game.core.main.R;

/** Issue 7: a campaign round in the game screen is fought, won and lost through the weapons and the enemy AI. */
@RunWith(RobolectricTestRunner.class)
public class CombatTest {
    /**
     * Set by open(): the screen, the enemy vehicle held in the game's world field, and the
     * player's car.
     */
    private GameScreen s;
    private Vehicle enemy;
    private PlayerCar player;

    private void open(int round) {
        // Sounds stay on and coins 1 and kills 0 are fixed so every round starts alike. levelMode
        // is set before the first two frames are drawn.
        GameScreen.campaignMode();
        GameState.soundMuted = false;
        GameState.selectedRound = 0;
        GameState.coins = 1;
        GameState.kills = 0;
        s = GameScreen.open();
        s.game.levelMode = round;
        s.frames(2);
        enemy = s.game.world;
        player = s.game.player;
    }

    /** The enemy d ahead of the player at its height, nose towards it, for the given frames. */
    private void faceOff(float d, int frames) {
        for (int i = 0; i < frames; i++) {
            // heading.y is in degrees and 0.017453292 turns it into radians. With heading 0, the
            // enemy sits d units along -z at the player's height, and its yaw of heading + 180
            // turns its nose back toward the player.
            float h = player.heading.y * 0.017453292f;
            enemy.position.set(player.position.x + d * (float) Math.sin(h), player.position.y,
                    player.position.z - d * (float) Math.cos(h));
            enemy.rotation.y = player.heading.y + 180;
            s.frames(1);
        }
    }

    /** A press and release on the fire sprite: its left half is the gun (41), its right half the rockets (42). */
    private void press(int code) {
        Rect r = s.game.touch.sideArea;
        // Two units inside the sprite's left or right edge keeps the press inside the chosen half.
        float x = code == 41 ? r.left + 2 : r.right - 2;
        s.touch(MotionEvent.ACTION_DOWN, x, r.centerY());
        s.touch(MotionEvent.ACTION_UP, x, r.centerY());
    }

    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        s.idle();
    }

    @Test
    public void playersGunAndRocketsWinTheRoundAndOkStartsTheNext() throws Exception {
        open(1);
        // Level 9 becomes 8 after one frame, then the countdown must reach 2 within 400 frames.
        GameState.level = 9;
        s.frames(1);
        assertEquals(8, GameState.level);
        assertTrue("countdown ends in play", s.framesUntil(2, 400));
        assertTrue(s.game.timer.showing);
        assertEquals("Round 1", s.game.timer.text);
        assertTrue("no turrets before round 4", s.game.shellManager.shells.isEmpty());

        enemy.autoDriver.lastTurn = 1000; // the enemy keeps its distance
        enemy.autoDriver.lastFlip = 1000;
        press(41);
        assertTrue(player.gunmeActive);
        // Eight frames at 60 units. Each gun hit takes 3 from the enemy's 100 health, so the loss
        // must be a positive multiple of 3.
        faceOff(60, 8);
        float lost = 100 - enemy.health;
        assertTrue("gun hits take speedMax each: " + lost, lost > 0 && lost % 3 == 0);
        press(41);
        assertFalse(player.gunmeActive);

        float before = enemy.health;
        // The first rocket sets mode to 2 and puts one projectile in flight. A second press before
        // reloading leaves mode at 2.
        press(42);
        assertEquals(2, player.mode);
        assertEquals(1, player.arena.projectiles.size());
        press(42);
        assertEquals("one rocket until reloaded", 2, player.mode);
        // Up to 90 frames run until the rocket leaves the projectile list, and then health must be
        // exactly 40 lower.
        for (int i = 0; i < 90 && !player.arena.projectiles.isEmpty(); i++) {
            faceOff(60, 1);
        }
        assertEquals("a rocket takes burstSize", before - 40, enemy.health, 0.01f);

        // A prepared 100 ms player is put in the sound table under "empty". With mode 0 and ready
        // set, a rocket press plays it and adds no projectile.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("empty"), new ShadowMediaPlayer.MediaInfo(100, 0));
        MediaPlayer empty = new MediaPlayer();
        empty.setDataSource("empty");
        empty.prepare();
        s.game.sound.players.put("empty", empty);
        player.mode = 0;
        player.ready = true;
        press(42);
        assertTrue("empty sound", empty.isPlaying());
        assertEquals(0, player.arena.projectiles.size());

        // The player stands on each rocket spawn in turn until mode leaves 0, which picks up one
        // box: mode becomes 5 and reloads 1.
        for (Vector3 spawn : s.game.sensor.rocketSpawns) {
            if (player.mode == 0) {
                player.position.set(spawn);
                s.frames(1);
            }
        }
        assertEquals("a pickup adds spawnCount rockets", 5, player.mode);
        assertEquals(1, player.reloads);

        // With health 1 the gun kills within 20 frames, which starts the pursuit alarm and must
        // switch the gun off. A rocket then ends play, and the loop stops when level leaves 2.
        enemy.health = 1;
        press(41);
        for (int i = 0; i < 20 && !enemy.pursuit.alarmStarted; i++) {
            faceOff(60, 1);
        }
        assertFalse("the dying enemy stops the gun", player.gunmeActive);
        press(42);
        for (int i = 0; i < 30 && GameState.level == 2; i++) {
            faceOff(60, 1);
        }
        assertTrue(enemy.destroyed);
        assertTrue("finished off by a weapon", enemy.crashed);
        assertEquals("win banner", 3, GameState.level);
        assertTrue(s.framesUntil(6, 300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScoreDialog);

        // OK gives level 7, and the next frame loads round 2 at level 0. The enemy is back at 100
        // health with round 2's pilot values: tolerance 25, flipAngle 60, turnInterval 4 and
        // hitCount 2. The player's mode is 3.
        click(R.id.btok);
        assertEquals(7, GameState.level);
        s.frames(1);
        assertEquals(2, s.game.levelMode);
        assertEquals(0, GameState.level);
        assertFalse(enemy.destroyed);
        assertEquals(100, enemy.health, 0);
        assertEquals(25, enemy.autoDriver.tolerance);
        assertEquals(60, enemy.autoDriver.flipAngle);
        assertEquals(4, enemy.autoDriver.turnInterval, 0);
        assertEquals(2, enemy.hitCount);
        assertEquals(3, player.mode);
        assertTrue(enemy.track == s.game.background);
    }

    @Test
    public void enemyAndTurretBringThePlayerDownAndRestartReplaysTheRound() {
        open(4);
        GameState.level = 2;
        // With lastTurn and lastFlip far ahead, the pilot stays in state 0 and only flies toward
        // its target. Placing the enemy on the goal must give it a different target object.
        AutoDriver pilot = enemy.autoDriver;
        pilot.lastTurn = 1000; // no attack run or flip for now
        pilot.lastFlip = 1000;
        Vector3 goal = pilot.target;
        float far = Vector3.distance(enemy.position, goal);
        s.frames(20);
        assertEquals("seeks", 0, pilot.state);
        assertTrue("nears its waypoint", Vector3.distance(enemy.position, goal) < far);
        enemy.position.set(goal);
        s.frames(1);
        assertTrue("then the next one", pilot.target != goal);

        assertEquals(1, s.game.shellManager.shells.size());
        Shell turret = s.game.shellManager.shells.get(0);
        // The player goes halfway from the origin to the only turret, at height 20. waiting off,
        // the timer at fireDelay and the yaw at its aim angle make the turret fire on the next
        // frame.
        player.position.set(turret.position.x / 2, 20, turret.position.z / 2);
        s.frames(1);
        turret.waiting = false;
        turret.timer = turret.fireDelay;
        turret.yaw = turret.velocity.angle;
        s.frames(1);
        assertEquals("the turret fires", 1, s.game.shellManager.effects.projectiles.size());
        for (int i = 0; i < 150 && player.health == 100; i++) {
            s.frames(1);
        }
        assertEquals("a turret shot takes reloadTime", 80, player.health, 0.01f);

        enemy.stage = enemy.hitCount; // no rockets left: the attack run is gun only
        // lastTurn -100 lets the attack run start. Over ten frames at 100 units the enemy gun must
        // take some health, but less than 20.
        pilot.lastTurn = -100;
        faceOff(100, 10);
        assertEquals("attack run", 1, pilot.state);
        float lost = 80 - player.health;
        assertTrue("enemy gun hits take burstDelay each: " + lost, lost > 0 && lost < 20);

        // At 30 units the pilot switches to state 3. Maneuver mode 2 with elapsed and duration at
        // 0 makes the next frame fire a rocket, which raises stage to hitCount + 1.
        faceOff(30, 1);
        assertEquals("close maneuver", 3, pilot.state);
        Maneuver maneuver = enemy.autoDriver.maneuver;
        maneuver.mode = 2;
        maneuver.elapsed = 0;
        maneuver.duration = 0;
        float before = player.health;
        faceOff(30, 1);
        assertEquals(enemy.hitCount + 1, enemy.stage);
        for (int i = 0; i < 40 && player.health == before; i++) {
            faceOff(30, 1);
        }
        assertEquals("an enemy rocket takes reloadTime", before - 20, player.health, 0.01f);

        // At health 1 with maneuver mode 0, the next enemy hit ends the player within 60 frames.
        // Game over is level 10, and the failed dialog follows at 11.
        player.health = 1;
        maneuver.mode = 0;
        for (int i = 0; i < 60 && GameState.level == 2; i++) {
            faceOff(30, 1);
        }
        assertTrue(player.destroyed);
        assertEquals("Game Over", 10, GameState.level);
        assertTrue(s.framesUntil(11, 300));
        assertTrue(ShadowDialog.getLatestDialog() instanceof FailedDialog);

        // Restart replays round 4 from level 0 with full health and its single turret again.
        click(R.id.btrestart);
        s.frames(1);
        assertEquals(4, s.game.levelMode);
        assertEquals(0, GameState.level);
        assertFalse(player.destroyed);
        assertEquals(100, player.health, 0);
        assertEquals(1, s.game.shellManager.shells.size());
    }

    @Test
    public void rocketsEndOnWallsDyingEnemyCrashesAndRestartKeepsTheRound() {
        // In round 2 the player is at height 100 and z 480, facing 180 degrees. The rocket must
        // end on a wall within 40 frames, while the enemy keeps 100 health and the player's hits
        // stay at 0.
        open(2);
        GameState.level = 2;
        player.position.set(0, 100, 480);
        player.heading.y = 180;
        press(42);
        for (int i = 0; i < 40 && !player.arena.projectiles.isEmpty(); i++) {
            s.frames(1);
        }
        assertTrue("the wall ends the rocket", player.arena.projectiles.isEmpty());
        assertEquals(100, enemy.health, 0);
        assertEquals("only shots at the player count misses", 0, player.hits);

        // Health 0 with the enemy at height 20 starts the dying spin. Up to 150 frames are drawn
        // until play ends, and crashed stays false because no weapon finished the enemy.
        enemy.health = 0;
        enemy.position.y = 20;
        for (int i = 0; i < 150 && GameState.level == 2; i++) {
            s.frames(1);
        }
        assertTrue("the spin ends on the ground", enemy.destroyed);
        assertTrue(enemy.pursuit.alarmStarted);
        assertFalse(enemy.crashed);
        assertTrue(s.framesUntil(6, 300));
        // After the win, startValue exceeds previousTotal. Restart then sets startValue back to
        // that total, so the replayed round starts from the earlier score.
        int total = s.game.scoreCalculator.previousTotal;
        assertTrue("scored", s.game.startValue > total);
        click(R.id.btrestart);
        s.frames(1);
        assertEquals(2, s.game.levelMode);
        assertEquals(total, s.game.startValue);
        assertFalse(enemy.destroyed);
    }

    @Test
    public void shotsEndingInOneFrameLeaveTheOthersFlying() {
        open(1);
        GameState.level = 2;
        enemy.autoDriver.lastTurn = 1000; // no attack run
        enemy.autoDriver.lastFlip = 1000;
        // the enemy's gun: the first two tracers end this frame, the third flies on
        BulletSpawner gun = enemy.bulletSpawner;
        // Three tracers fire from the enemy. A trailWidth of 0 ends the first two this frame,
        // while 600 keeps the third flying.
        for (int i = 0; i < 3; i++) {
            gun.fire(enemy.position, enemy.rotation.y);
            gun.bullets.get(i).trailWidth = i < 2 ? 0 : 600;
        }
        Exhaust third = gun.bullets.get(2);
        // the enemy's rockets: the first starts on the player and hits, the second flies on
        ShotWeapon shots = enemy.scene;
        // One rocket starts on the player and one 150 units toward -z from it, each with the same
        // last three arguments.
        shots.spawn(player.position, 0, 0, 1);
        Vector3 from = new Vector3(player.position.x, player.position.y, player.position.z - 150);
        shots.spawn(from, 0, 0, 1);
        Projectile second = shots.projectiles.get(1);
        // One frame must remove both finished tracers and the first rocket. The survivors must be
        // the same third tracer and second rocket, and the rocket must have moved toward smaller
        // z.
        s.frames(1);
        assertEquals(1, gun.bullets.size());
        assertSame(third, gun.bullets.get(0));
        assertEquals(1, shots.projectiles.size());
        assertTrue("moved this frame", second.position.z < from.z);
    }
}
