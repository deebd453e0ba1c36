package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.digitalchocolate.ldfps.MainActivity;
import com.digitalchocolate.ldfps.ENGINE.Opengl;

import javax.microedition.khronos.opengles.GL10;

import glstub.GLStub;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the menu (which loads the saved progress and the objectives), then the game screen with
 * the GL stand-in in place of the GPU: the GL thread's calls are made here, frame by frame.
 */
final class GameScreen {
    final ActivityController<MainActivity> menu;
    final ActivityController<Opengl> controller;
    final Opengl activity;
    final GameRenderer renderer;
    final Game game;
    final GL10 gl = GLStub.create();

    private GameScreen() {
        // Level 0 before the menu, so each screen starts from the start wait.
        GameState.level = 0;
        menu = Robolectric.buildActivity(MainActivity.class).setup();
        controller = Robolectric.buildActivity(Opengl.class, new Intent(menu.get(), Opengl.class)).setup();
        activity = controller.get();
        renderer = activity.engineView.scene;
        game = renderer.game;
        // No GL thread runs here, so the surface callbacks are made directly at 800x480, the size
        // that touch() coordinates assume.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        idle();
    }

    /** Sets GameState's mode flags to the campaign, as the select screen's campaign button does. */
    static void campaignMode() {
        GameState.campaignMode = true;
        GameState.freeFlightMode = false;
        GameState.survivalMode = false;
        GameState.arcadeMode = false;
        GameState.tutorialMode = false;
    }

    /** The game screen in the mode that the flags of GameState give (set them first). */
    static GameScreen open() {
        return new GameScreen();
    }

    GLStub glCalls() {
        return GLStub.of(gl);
    }

    void idle() {
        // This runs the tasks that frames and touches post on the main looper, such as showing
        // dialogs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(gl);
            idle();
        }
    }

    /** Frames until the level is reached, at most max frames; returns whether it was. */
    boolean framesUntil(int level, int max) {
        for (int i = 0; i < max && GameState.level != level; i++) {
            frames(1);
        }
        return GameState.level == level;
    }

    /** Skips the start wait and the countdown: the round is in play. */
    void play() {
        frames(2);
        // Level 2 is play. The frame after it runs the round.
        GameState.level = 2;
        frames(1);
    }

    /** One touch on the game view, in pixels of the 800x480 surface; action is MotionEvent's. */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event goes back to the pool after dispatch, so the view must not keep it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.engineView.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }
}
