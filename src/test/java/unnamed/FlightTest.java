/*
 * Drives a campaign round of the game screen frame by frame and checks flight by touch: the steer
 * area climbs, sinks and slides the player, the aim pad turns it and moves it forward, a swipe
 * starts a half turn, and the camera lags and then settles. open() fills s, p and c, which every
 * helper reads, so each test calls it first, after @Before has set the static GameState values the
 * screen opens with.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.SeekBar;

import app.game.core.main.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Issue 5: the player flies by the touch pads, the camera follows, the enemy flies by its AI. */
@RunWith(RobolectricTestRunner.class)
public class FlightTest {
    private GameScreen s;
    private PlayerCar p;
    private DefaultMotionController c;

    /**
     * GameState fields are static and outlive a test, so each test resets them here; sensitivity
     * 50 is the baseline the slider test raises to 100.
     */
    @Before
    public void campaignRound() {
        GameScreen.campaignMode();
        GameState.dynamicCamera = true;
        GameState.viewMode = 0;
        GameState.coins = 1;
        GameState.kills = 0;
        GameState.selectedRound = 0;
        GameState.sensitivity = 50;
    }

    private void open() {
        s = GameScreen.open();
        p = s.game.player;
        c = s.game.renderer;
    }

    /** Frames until the condition holds, at most max; returns whether it does. */
    private boolean until(BooleanSupplier condition, int max) {
        // The condition is checked before each frame, so one already true costs no frame; the
        // final check gives its state after at most max frames.
        for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
            s.frames(1);
        }
        return condition.getAsBoolean();
    }

    /** Frames until the camera rests at its orbit point (yaw 3, pitch 0) and has stopped swinging. */
    private boolean cameraSettles() {
        Vector3 up = s.game.camera.up;
        // The one-element array lets the lambda keep the previous frame's yaw; it starts at 0, so
        // with yaw near 3 the first check fails and at least one frame is drawn, and a swing
        // merely passing through 3 never counts.
        float[] last = {0f};
        return until(() -> {
            boolean rest = Math.abs(up.x - 3f) < 0.1f && Math.abs(up.y) < 0.1f && Math.abs(up.x - last[0]) < 0.01f;
            last[0] = up.x;
            return rest;
        }, 900);
    }

    /** Move of the player along its heading (forward) and to its right since from. */
    private float[] moved(Vector3 from) {
        // Projects the ground move (dx, dz) on the heading in degrees: at heading 0 forward is -dz
        // and right is dx; at 90 forward is dx and right is dz.
        double h = Math.toRadians(p.heading.y);
        float dx = p.position.x - from.x, dz = p.position.z - from.z;
        return new float[] {(float) (dx * Math.sin(h) - dz * Math.cos(h)), (float) (dx * Math.cos(h) + dz * Math.sin(h))};
    }

    private Vector3 at() {
        return new Vector3(p.position.x, p.position.y, p.position.z);
    }

    @Test
    public void padsAndSwipeFlyTheHelicopterAndTheCameraFollows() {
        open();
        // Waits up to 900 frames for level 2, the value play() sets for a round in play, so the
        // start wait and countdown run here in full.
        assertTrue(s.framesUntil(2, 900));
        assertTrue("camera back at rest after the opening swing", cameraSettles());
        Rect steer = s.game.touch.steerArea, aim = s.game.touch.aimPad;

        float y = p.position.y;
        s.touch(MotionEvent.ACTION_DOWN, steer.centerX(), steer.top + 2);
        assertTrue("climbs", until(() -> p.position.y > y + 3f, 300));
        s.touch(MotionEvent.ACTION_MOVE, steer.centerX(), steer.bottom - 2);
        assertTrue("sinks", until(() -> p.position.y < y, 300));
        s.touch(MotionEvent.ACTION_MOVE, steer.right - 2, steer.centerY());
        Vector3 from = at();
        assertTrue("slides right, banked", until(() -> moved(from)[1] > 3f && c.tiltAngle < -5f, 300));
        s.touch(MotionEvent.ACTION_UP, steer.right - 2, steer.centerY());
        assertTrue("stops on release", until(() -> c.pitchSpeed == 0f && c.swayVelocity == 0f, 300));
        Vector3 stop = at();
        s.frames(5);
        assertEquals(0f, Vector3.distance(stop, p.position), 0f);

        float h = p.heading.y;
        s.touch(MotionEvent.ACTION_DOWN, aim.right - 2, aim.top + 2);
        // The camera rested at yaw 3 before the turn, so yaw dropping below 1 shows it trailing
        // the heading; forward travel is measured from the stop point.
        assertTrue("turns right, moves forward, camera lags",
                until(() -> p.heading.y > h + 3f && moved(stop)[0] > 3f && s.game.camera.up.x < 1f, 300));
        s.touch(MotionEvent.ACTION_UP, aim.right - 2, aim.top + 2);
        assertTrue(cameraSettles());
        assertEquals(0f, c.turnSpeed + Math.abs(c.rollSpeed), 0f);

        float swing = p.heading.y;
        // A drag from x 300 to 500 queues one swing in pendingLaunch; the reverse drag made while
        // it runs must leave it at 1.
        s.touch(MotionEvent.ACTION_DOWN, 300, 240);
        s.touch(MotionEvent.ACTION_UP, 500, 250);
        assertEquals(1, c.pendingLaunch);
        s.touch(MotionEvent.ACTION_DOWN, 500, 240);
        s.touch(MotionEvent.ACTION_UP, 300, 250);
        assertEquals("no second swing while one runs", 1, c.pendingLaunch);
        assertTrue("the swing ends", until(() -> c.pendingLaunch == 0, 300));
        // Adding 720 before the modulo folds a negative change too: a heading going from 10 to
        // -170 gives (-180 + 720) % 360 = 180.
        assertEquals("half a turn", 180f, Math.abs((p.heading.y - swing + 720f) % 360f), 0.5f);
        double a = Math.toRadians(p.heading.y);
        Vector3 eye = s.game.camera.eye;
        // The eye, taken as an offset from the player, is projected on the forward direction and
        // divided by its ground length; below -0.99 puts it within about 8 degrees of straight
        // behind.
        assertTrue("camera behind", (eye.x * Math.sin(a) - eye.z * Math.cos(a)) / Math.hypot(eye.x, eye.z) < -0.99);
    }

    @Test
    public void landedHelicopterOnlyTakesOffUpward() {
        open();
        s.play();
        p.position.y = s.game.sensor.groundHeight + 6f;
        Rect steer = s.game.touch.steerArea;
        s.touch(MotionEvent.ACTION_DOWN, steer.centerX(), steer.bottom - 2);
        assertTrue("lands", until(() -> c.mode == 1, 300));
        s.touch(MotionEvent.ACTION_MOVE, steer.right - 2, steer.centerY());
        Vector3 from = at();
        s.frames(10);
        assertEquals("no sliding on the ground", 0f, Vector3.distance(from, p.position), 0f);
        s.touch(MotionEvent.ACTION_MOVE, steer.centerX(), steer.top + 2);
        assertTrue("takes off", until(() -> c.mode == 0 && p.position.y > from.y + 3f, 300));
    }

    @Test
    public void pauseSliderSetsHowFastTheStickResponds() {
        open();
        s.play();
        Rect aim = s.game.touch.aimPad, menu = s.game.touch.menuArea;
        s.touch(MotionEvent.ACTION_DOWN, aim.right - 2, aim.centerY());
        float before = c.yawRate;
        s.touch(MotionEvent.ACTION_UP, aim.right - 2, aim.centerY());
        s.touch(MotionEvent.ACTION_DOWN, menu.centerX(), menu.centerY());
        s.touch(MotionEvent.ACTION_UP, menu.centerX(), menu.centerY());
        s.frames(1);
        Dialog pause = ShadowDialog.getLatestDialog();
        ((SeekBar) pause.findViewById(R.id.seeksens)).setProgress(100);
        // Raising the slider from 50 to 100 and resuming must put the round back at level 2 and
        // make the held yaw rate 1.5 times the earlier one.
        pause.findViewById(R.id.btresume).performClick();
        s.frames(1);
        assertEquals(2, GameState.level);
        s.touch(MotionEvent.ACTION_DOWN, aim.right - 2, aim.centerY());
        assertTrue(before > 0f);
        assertEquals(1.5f, c.yawRate / before, 0.01f);
    }

    @Test
    public void enemyFliesWhereItsAiSteers() {
        open();
        s.play();
        Vehicle enemy = s.game.world;
        Vector3 from = new Vector3(enemy.position.x, enemy.position.y, enemy.position.z);
        float r = enemy.rotation.y;
        assertTrue(until(() -> Vector3.distance(from, enemy.position) > 5f && enemy.rotation.y != r, 600));
    }

    @Test
    public void channelsBrakeWithinTheStoppingDistanceTheAiPlansFor() {
        GameState.frameTime = 0.016f;
        DefaultMotionController m = new DefaultMotionController(null);
        // Channel 3 starts at speed 40; the distance summed over 200 steps of 0.016 s must equal
        // the constant-deceleration stopping distance 40² / (2 · rollLimit) = 800 / rollLimit.
        m.resetChannelVelocity(3, 40f);
        float covered = 0f;
        for (int i = 0; i < 200; i++) {
            covered += m.stepChannel(3, 1000f);
        }
        assertEquals(40f * 40f / (2f * m.rollLimit), covered, 0.1f);
        m.setChannelAcceleration(1, 500f);
        float heading = 0f;
        // After 2000 steps, 32 s at acceleration 500, turnSpeed must be at its cap, so one more
        // step leaves it unchanged and the returned heading stays within ±360.
        for (int i = 0; i < 2000; i++) {
            heading = m.stepChannel(1, heading);
        }
        float top = m.turnSpeed;
        heading = m.stepChannel(1, heading);
        assertEquals("speed is capped", top, m.turnSpeed, 0f);
        assertTrue("heading folds within a turn", Math.abs(heading) <= 360f && top > 0f);
    }
}
