package com.digitalchocolate.ldfps.ENGINE;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;

import java.util.HashMap;

import app.game.core.main.R;
import unnamed.DefaultMotionController;
import unnamed.EffectsHandler;
import unnamed.FailedDialog;
import unnamed.Game;
import unnamed.GameRenderer;
import unnamed.GameState;
import unnamed.OscillationAnimator;
import unnamed.PauseDialog;
import unnamed.ScoreDialog;
import unnamed.SoundManager;
import unnamed.TiltListener;
import unnamed.TiltSensor;
import unnamed.TouchController;

/**
 * The game screen: builds the Game and the subsystems the renderer does not build, shows the GL
 * view, passes touches and tilt to the controls and opens the pause and end-of-round dialogs.
 */
public final class Opengl extends Activity implements TiltListener {

    /** set just before a deliberate finish() */
    public boolean dismissed = false;
    public EngineView engineView;
    private Game game;

    /**
     * The GL view; touches go to the TouchController as 0 press, 1 drag, 2 release, and the codes
     * it returns for a press open the menu, switch the camera or work the gun and the rockets.
     */
    public final class EngineView extends GLSurfaceView {
        public GameRenderer scene;

        public EngineView(Context context) {
            super(context);
        }

        @Override
        public final boolean onTouchEvent(MotionEvent event) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_MOVE) {
                for (int i = 0; i < event.getPointerCount(); i++) {
                    // A move event reports every pointer still down, so each one is passed as a
                    // drag (1) under its own pointer id.
                    game.touch.onTouch(event.getX(i), event.getY(i), 1, event.getPointerId(i));
                }
            } else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                // For a press only the pointer at the action index changed; the other pointers get
                // nothing.
                final int i = event.getActionIndex();
                final int code = game.touch.onTouch(event.getX(i), event.getY(i), 0, event.getPointerId(i));
                // Only a press's return code acts; the codes from drags and releases are dropped.
                if (code == 7) {
                    scene.requestStateChange();
                } else if (code == 6) {
                    // Flips between 0 and 1; any other value becomes 0.
                    GameState.viewMode = GameState.viewMode == 0 ? 1 : 0;
                } else if (code == 41) {
                    scene.updatePlayer();
                } else if (code == 42) {
                    scene.tickReload();
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                final int i = event.getActionIndex();
                game.touch.onTouch(event.getX(i), event.getY(i), 2, event.getPointerId(i));
            }
            // Every event is consumed, so the later moves and releases of a gesture keep arriving
            // here.
            return true;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nothing runs until the renderer has loaded and reset the round
        GameState.level = -1;

        game = new Game(this);
        game.renderer = new DefaultMotionController(game);
        game.audio = new OscillationAnimator();
        game.sound = new EffectsHandler(this);

        SoundManager soundManager = new SoundManager();
        soundManager.context = this;
        // Up to 6 sounds play at once; each sound id below is the key passed to loadSound.
        soundManager.soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
        soundManager.soundIds = new HashMap<Integer, Integer>();
        soundManager.loadSound(1, R.raw.sound1);
        soundManager.loadSound(2, R.raw.sound2);
        soundManager.loadSound(3, R.raw.sound3);
        soundManager.loadSound(7, R.raw.sound7);
        soundManager.loadSound(9, R.raw.sound9);
        soundManager.loadSound(100, R.raw.sound100);
        soundManager.loadSound(101, R.raw.sound101);
        soundManager.loadSound(102, R.raw.sound102);
        soundManager.loadSound(103, R.raw.sound103);
        soundManager.loadSound(104, R.raw.sound104);
        game.textures = soundManager;

        // Built last because its constructor takes the motion controller, the animator and the
        // sound manager made above.
        game.touch = new TouchController(this, game.renderer, game.audio, game.textures);

        engineView = new EngineView(this);
        engineView.scene = new GameRenderer(this, this, game);
        engineView.setRenderer(engineView.scene);
        setContentView(engineView);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // The GL render thread follows the activity's lifecycle; onPause stops the sensor first,
        // then the view.
        engineView.onResume();
        TiltSensor.start(this, this);
        // with a tilt sensor the phone aims and the aim pad is off
        GameState.firstRun = !TiltSensor.isActive();
    }

    @Override
    protected final void onPause() {
        super.onPause();
        TiltSensor.stop();
        engineView.onPause();
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // The pool cannot be used after release, so no sound may play once the activity is
        // destroyed.
        game.textures.soundPool.release();
    }

    /**
     * Aims like the aim pad (TouchController.aimAt): TiltSensor passes its pitch first, which drives
     * channel 3 and the pitch target within 25 degrees, then its roll, which drives channel 1 and
     * the bank target within 19 degrees.
     */
    @Override
    public final void onTilt(float pitch, float roll, int sensorSource) {
        // With sensitivity 50 (gains 8 and 4), pitch 10 and roll -30 give channel 3 acceleration
        // 40, roll clamped to -19, channel 1 -152 and a bank target of 19.
        final float pitchDelta = Math.max(-25.0f, Math.min(25.0f, pitch));
        final float rollDelta = Math.max(-19.0f, Math.min(19.0f, roll));
        final DefaultMotionController controller = game.renderer;
        controller.setChannelAcceleration(3, controller.secondaryAcceleration * pitchDelta);
        controller.setChannelAcceleration(1, controller.baseAcceleration * rollDelta);
        controller.setTargetX(pitchDelta);
        controller.setTargetY(-rollDelta);
    }

    /** GL thread: the game paused (level 5). */
    public final void requestMenu() {
        // Called on the GL thread; dialogs must be built and shown on the UI thread.
        runOnUiThread(new Runnable() {
            public final void run() {
                new PauseDialog(Opengl.this, game, false).show();
            }
        });
    }

    /** GL thread: the round is won and scored. */
    public final void showFirstDialog() {
        runOnUiThread(new Runnable() {
            public final void run() {
                new ScoreDialog(Opengl.this, game).show();
            }
        });
    }

    /** GL thread: the run failed. */
    public final void showSecondDialog() {
        runOnUiThread(new Runnable() {
            public final void run() {
                new FailedDialog(Opengl.this, game).show();
            }
        });
    }

    /** GL thread: loading is done; the first round is reset on the next frame. */
    public final void postReadyCheck() {
        runOnUiThread(new Runnable() {
            public final void run() {
                // Runs on the UI thread, a frame or more after the GL thread asked.
                engineView.scene.requestReset();
            }
        });
    }
}
