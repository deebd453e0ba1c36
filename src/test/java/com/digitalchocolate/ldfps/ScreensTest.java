/*
 * Drives the app's activities and dialogs in Robolectric as a first-time user would, then checks
 * GameState's static fields, the saved preferences and the intents each screen started.
 * Game-screen tests go through open(), which builds the Opengl activity, calls the renderer's
 * surface callbacks at 800x480 and draws two frames; from then on frames() steps the renderer and
 * the main looper together. Touches reach the engine view through touch(), hold() and tap().
 * Private fields such as the tutorial step are read and written by reflection with get() and
 * set(). Because GameState is static, freshStart() puts it back to first-launch values around
 * every test.
 */
package com.digitalchocolate.ldfps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.digitalchocolate.ldfps.ENGINE.Opengl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import app.game.core.main.R;
import glstub.GLStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import unnamed.Game;
import unnamed.GameRenderer;
import unnamed.GameState;
import unnamed.OptionsDialog;
import unnamed.PauseDialog;
import unnamed.QuitDialog;
import unnamed.RateDialog;
import unnamed.ResourceIcon;
import unnamed.RoundSelectDialog;
import unnamed.TiltSensor;
import unnamed.TutorialDialog;

/** The screens as a new user meets them: menu, tutorial, options, select screen, game screen, quit. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /**
     * One GL10 from GLStub.create() serves every surface and draw call of a test. The three fields
     * below are filled by open() and stay null in tests that never call it.
     */
    private final GL10 gl = GLStub.create();
    private Opengl screen;
    private GameRenderer renderer;
    private Game game;

    /** Also after each test: the next test classes share GameState. */
    @Before
    @After
    public void freshStart() {
        // The sensor and sounds are released first; each flag a test may change then returns to
        // its first-launch value: tutorial offered, every option box off, sensitivity 50 and no
        // round unlocked.
        TiltSensor.stop();
        GameState.releaseSounds();
        GameState.showTutorial = true;
        GameState.mute = GameState.soundMuted = GameState.vibrationEnabled = GameState.dynamicCamera = false;
        GameState.forceEnabled = GameState.leftHanded = GameState.quitting = false;
        GameState.sensitivity = 50;
        GameState.viewMode = 0;
        GameState.firstRun = true;
        // The unlock fields are ints, not flags. With 0 the round 5 and 15 buttons are gone, as
        // the campaign test checks after it raises only round10Unlocked.
        GameState.round5Unlocked = GameState.round10Unlocked = GameState.round15Unlocked = 0;
        GameState.currentRound = 0;
        GameState.level = 0;
    }

    @Test
    public void firstPlayOffersTheTutorialWhoseStepsFollowTheGestures() throws Exception {
        // After a fresh start the menu shows its three buttons, and Play offers the tutorial
        // because showTutorial is true.
        MainActivity menu = menu();
        for (int id : new int[] {R.id.btplay, R.id.btoptions, R.id.btquit}) {
            assertTrue(menu.findViewById(id).isShown());
        }
        menu.findViewById(R.id.btplay).performClick();
        click(TutorialDialog.class, R.id.btoui);
        assertTrue(GameState.tutorialMode);
        // Accepting starts the Opengl activity, and open() builds it from that intent. The
        // tutorial must then run on the r4 map held in the sensor's mapName.
        open(started(menu, Opengl.class));
        assertEquals("bsp/r4.bsp", get(game.sensor, "mapName"));

        Runnable[] gestures = {
            // 1 climb: the top of the steer pad; 2 turn: the left edge of the aim pad; 3 forward: its top;
            // 4 strafe: the steer pad's vertical middle; 5 dodge: a swipe; 6 gun and 7 rocket: the fire button
            () -> hold(game.touch.steerArea.centerX(), game.touch.steerArea.top + 2),
            () -> hold(game.touch.aimPad.left + 2, game.touch.aimPad.exactCenterY()),
            () -> hold(game.touch.aimPad.centerX(), game.touch.aimPad.top + 2),
            () -> hold(game.touch.steerArea.left + 2, game.touch.steerArea.exactCenterY()),
            () -> { touch(MotionEvent.ACTION_DOWN, 300, 100); touch(MotionEvent.ACTION_UP, 450, 100); },
            () -> tap(game.touch.sideArea.left + 5, game.touch.sideArea.exactCenterY()),
            () -> tap(game.touch.sideArea.right - 5, game.touch.sideArea.exactCenterY()),
        };
        // Each step number is checked before its gesture. Frames are then drawn one at a time, at
        // most 120, until the step moves on. A gesture that never advances the step fails the
        // assert that names that step.
        for (int step = 1; step <= 7; step++) {
            frames(1);
            assertEquals(step, get(game.tutorial, "step"));
            gestures[step - 1].run();
            for (int i = 0; i < 120 && (Integer) get(game.tutorial, "step") == step; i++) {
                frames(1);
            }
            assertEquals("after the gesture of step " + step, step + 1, get(game.tutorial, "step"));
            // The release ends a press that hold() left down, so the next step starts with no
            // touch.
            touch(MotionEvent.ACTION_UP, 0, 0);
            set(game.tutorial, "finishing", false); // skips the 4 s "Bravo" banner
        }
    }

    @Test
    public void declinedTutorialGoesToTheSelectScreenAndIsNotAskedAgain() {
        MainActivity menu = menu();
        menu.findViewById(R.id.btplay).performClick();
        click(TutorialDialog.class, R.id.btnon);
        // Declining goes straight to SelectActivity. The second Play press must go there again,
        // and the latest dialog, the earlier tutorial offer, must no longer be showing.
        started(menu, SelectActivity.class);
        menu.findViewById(R.id.btplay).performClick();
        idle();
        started(menu, SelectActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void selectScreenStartsTheFreeModesOnEachMapAndHelicopter() {
        int[] maps = {R.id.rbmap1, R.id.rbmap2, R.id.rbmap3};
        int[] helis = {R.id.rbapache, R.id.rbcomanche, R.id.rbpuma};
        int[] modes = {R.id.btfreeflight, R.id.btsurvival, R.id.btarcade};
        // Each pass builds a fresh SelectActivity and pairs map i with helicopter (i+1)%3 and mode
        // i. Pass 0, for example, takes map 1, the second helicopter and free flight, so coins
        // becomes 1 and kills 1. Pass 2 takes map 3, the first helicopter and arcade, so coins
        // becomes 3 and kills 0.
        for (int i = 0; i < 3; i++) {
            SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
            select.findViewById(maps[i]).performClick();
            select.findViewById(helis[(i + 1) % 3]).performClick();
            select.findViewById(modes[i]).performClick();
            started(select, Opengl.class);
            assertTrue(select.isFinishing());
            assertEquals(i + 1, GameState.coins);
            assertEquals((i + 1) % 3, GameState.kills);
            // Every free mode keeps freeFlightMode set. survivalMode holds on passes 1 and 2, and
            // arcadeMode only on pass 2.
            assertTrue(GameState.freeFlightMode && !GameState.campaignMode && !GameState.tutorialMode);
            assertEquals(i > 0, GameState.survivalMode);
            assertEquals(i == 2, GameState.arcadeMode);
        }
    }

    @Test
    public void campaignStartsThroughTheRoundChoiceAndItsGamePausesAndSwitchesTheCamera() throws Exception {
        menu(); // loads the progress and the objectives
        // With round10Unlocked at 700 and currentRound 11, the round dialog hides the 5 and 15
        // buttons and shows 10. The last button is labelled with the round after currentRound: 11
        // + 1 gives "Round 12".
        GameState.round10Unlocked = 700;
        GameState.currentRound = 11;
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.rbmap2).performClick();
        select.findViewById(R.id.btcampaign).performClick();
        Dialog rounds = ShadowDialog.getLatestDialog();
        assertTrue(rounds instanceof RoundSelectDialog);
        assertEquals(View.GONE, rounds.findViewById(R.id.btround5).getVisibility());
        assertEquals(View.GONE, rounds.findViewById(R.id.btround15).getVisibility());
        assertEquals(View.VISIBLE, rounds.findViewById(R.id.btround10).getVisibility());
        assertEquals("Round 12", ((TextView) rounds.findViewById(R.id.btround20)).getText().toString());
        // Choosing round 10 closes the select screen and sets selectedRound. The game screen then
        // opens with levelMode 10.
        click(RoundSelectDialog.class, R.id.btround10);
        assertTrue(select.isFinishing() && GameState.campaignMode && !GameState.freeFlightMode);
        assertEquals(10, GameState.selectedRound);
        open(started(select, Opengl.class));
        assertEquals(10, game.levelMode);

        // boostArea is the camera button. Each tap flips viewMode between 0 and 1.
        Rect camera = game.touch.boostArea;
        tap(camera.centerX(), camera.centerY());
        assertEquals(1, GameState.viewMode);
        tap(camera.centerX(), camera.centerY());
        assertEquals(0, GameState.viewMode);

        // The pause title carries the chosen round. The objectives list holds three rows, and the
        // first row's title matches the first tier3 entry in GameState.timer.
        Dialog pause = pause();
        assertEquals("PAUSE - ROUND 10", ((TextView) pause.findViewById(R.id.textTitre)).getText().toString());
        assertEquals(View.VISIBLE, pause.findViewById(R.id.layoutobj).getVisibility());
        ListView objectives = (ListView) pause.findViewById(R.id.listobjpause);
        View row = objectives.getAdapter().getView(0, null, objectives);
        assertEquals(GameState.timer.tier3.get(0).title, ((TextView) row.findViewById(R.id.objname)).getText().toString());
        assertEquals(3, objectives.getAdapter().getCount());
        ((SeekBar) pause.findViewById(R.id.seeksens)).setProgress(80);
        // Resuming brings GameState.level from 5 back to 2 after one frame. The slider's 80 is
        // applied and also saved under the "sensibility" key.
        click(PauseDialog.class, R.id.btresume);
        frames(1);
        assertEquals(2, GameState.level);
        assertEquals(80, GameState.sensitivity);
        assertEquals(80, prefs(screen).getInt("sensibility", 0));

        // without a game scene, as from the menu, it opens with no round's objectives and resumes nothing
        new PauseDialog(screen, null, true).show();
        // With a null scene and the last argument true, the dialog still opens, but its objectives
        // list is empty.
        idle();
        ListView none = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listobjpause);
        assertEquals(0, none.getAdapter().getCount());
        click(PauseDialog.class, R.id.btresume);

        // A second pause followed by Quit finishes the game activity and sets its dismissed field.
        pause();
        click(PauseDialog.class, R.id.btquit);
        assertTrue(screen.isFinishing() && screen.dismissed);
    }

    @Test
    public void optionsSaveTheSixBoxesAndLeftHandedMovesThePads() throws Exception {
        MainActivity menu = menu();
        menu.findViewById(R.id.btoptions).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(options instanceof OptionsDialog);
        int[] boxes = {R.id.vibrate, R.id.mute, R.id.mutesound, R.id.camdyn, R.id.forceen, R.id.gauche};
        // Each box starts unchecked after freshStart and is clicked once to turn it on. The
        // preference keys checked below follow the same order as these view ids.
        for (int id : boxes) {
            assertFalse(((CheckBox) options.findViewById(id)).isChecked());
            options.findViewById(id).performClick();
        }
        // The about button opens an alert whose message is the about string resource.
        click(OptionsDialog.class, R.id.btapropos);
        assertEquals(menu.getString(R.string.about),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String[] keys = {"vibrate", "mute", "mutesound", "camdyn", "forceen", "gauche"};
        for (String key : keys) {
            assertTrue(key, prefs(menu).getBoolean(key, false));
        }
        assertTrue(GameState.vibrationEnabled && GameState.mute && GameState.soundMuted);
        assertTrue(GameState.dynamicCamera && GameState.forceEnabled && GameState.leftHanded);

        // Clearing the statics and building a new menu proves that the six choices come back from
        // the saved preferences.
        freshStart();
        menu(); // the next start reads them back
        assertTrue(GameState.vibrationEnabled && GameState.mute && GameState.soundMuted);
        assertTrue(GameState.dynamicCamera && GameState.forceEnabled && GameState.leftHanded);

        // With leftHanded read back, the free-flight screen at width 800 puts the aim pad left of
        // x 400 and the steer pad right of it. The renderer's side icon is shifted by 32.
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.rbmap3).performClick();
        select.findViewById(R.id.rbpuma).performClick();
        select.findViewById(R.id.btfreeflight).performClick();
        open(started(select, Opengl.class));
        assertTrue("aim pad on the left", game.touch.aimPad.right < 400);
        assertTrue("steer pad on the right", game.touch.steerArea.left > 400);
        assertEquals(32, get(get(renderer, "sideIcon"), "offsetX"));
    }

    @Test
    public void quitOffersRatingUntilRatedSharesAndStopsTheMusic() throws Exception {
        // The music resource is registered as 60 s long so it can play. The create listener
        // collects every player the app makes, so the music player can be found by its resource id
        // later.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://app.game.core.main/" + R.raw.music10),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MainActivity menu = menu();
        menu.findViewById(R.id.btquit).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate instanceof RateDialog);

        // One resolve entry for ACTION_SEND text/plain lets the first share button start that
        // posting activity, checked by its class name. The second button only shows a toast, and
        // the generic share button starts a chooser.
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new ActivityInfo();
        twitter.activityInfo.name = "com.twitter.android.PostActivity";
        twitter.activityInfo.applicationInfo = new ApplicationInfo();
        twitter.activityInfo.packageName = twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        shadowOf(menu.getPackageManager()).addResolveInfoForIntent(send, twitter);
        rate.findViewById(R.id.bttwitter).performClick();
        assertEquals("com.twitter.android.PostActivity", started(menu, null).getComponent().getClassName());
        rate.findViewById(R.id.btfacebook).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Facebook"));
        rate.findViewById(R.id.btshare).performClick();
        assertEquals(Intent.ACTION_CHOOSER, started(menu, null).getAction());

        // with no store app, rating still quits and is asked again at the next exit
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, starting an intent nothing resolves fails. Rating therefore
        // still finishes the menu and sets quitting, but already_rate is not stored. The default
        // of true in the next assert means only a stored false would pass.
        click(RateDialog.class, R.id.btokrate);
        assertTrue(menu.isFinishing() && GameState.quitting);
        assertFalse(prefs(menu).getBoolean("already_rate", true));
        // With the check off, the store intent from the second rating is recorded. quitting is
        // cleared by hand before each new menu because it stays set after an exit.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        GameState.quitting = false;
        menu = menu();
        menu.findViewById(R.id.btquit).performClick();

        click(RateDialog.class, R.id.btokrate);
        assertEquals("market://details?id=com.example.game.pro", started(menu, null).getDataString());
        assertTrue(menu.isFinishing() && GameState.quitting);

        GameState.quitting = false;
        menu = menu();
        // The back key brings up QuitDialog. Confirming it must finish the menu and move the music
        // player to END.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // music stays null if no created player used music10, and the isPlaying call then throws
        // instead of failing an assert.
        MediaPlayer music = null;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getSourceResId() == R.raw.music10) {
                music = player;
            }
        }
        assertTrue(music.isPlaying());
        click(QuitDialog.class, R.id.btok);
        assertTrue(menu.isFinishing() && GameState.quitting);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void aTiltSensorTurnsTheAimPadOffAndAims() {
        // The orientation sensor is registered before the game opens. The mode flags are set
        // directly because this test skips the select screen.
        Sensor tilt = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(tilt);
        GameState.freeFlightMode = true;
        GameState.tutorialMode = GameState.campaignMode = false;
        open(new Intent(RuntimeEnvironment.getApplication(), Opengl.class));
        assertFalse(GameState.firstRun);
        // Worked case: values {0, 5, 10} give rollRate = 10 × secondaryAcceleration and yawRate =
        // -5 × baseAcceleration, each to within 1e-4.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(tilt, new float[] {0, 5, 10}).build());
        assertEquals(game.renderer.secondaryAcceleration * 10, game.renderer.rollRate, 1e-4); // pitch: channel 3
        assertEquals(game.renderer.baseAcceleration * -5, game.renderer.yawRate, 1e-4); // roll: channel 1
    }

    @Test
    public void resourceIconFindsItsDrawableOrFallsBack() {
        HighActivity high = Robolectric.buildActivity(HighActivity.class).setup().get();
        // A name with a drawable resolves to it, so "Pad" gives R.drawable.pad. An unknown name
        // falls back to R.drawable.aa.
        assertEquals(R.drawable.pad, new ResourceIcon(high, 1, 1, 1, "Pad", "tip", "label").iconResId);
        assertEquals(R.drawable.aa, new ResourceIcon(high, 1, 1, 1, "nothing", "tip", "label").iconResId);
    }

    private static MainActivity menu() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its progress is loaded.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static SharedPreferences prefs(Activity activity) {
        // The file name and mode 0 (MODE_PRIVATE) under which the tests read the app's saved
        // options.
        return activity.getSharedPreferences("HelidroidBattle", 0);
    }

    /** The next activity the given one started, checked against the expected class if one is given. */
    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start.
        // A null expected skips the class check, because implicit intents such as the chooser have
        // no component.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Clicks a view of the latest dialog, which must be of the given class. */
    private static void click(Class<? extends Dialog> type, int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing the exact class stops a test from clicking into the wrong dialog when another
        // one is latest.
        assertEquals(type, dialog.getClass());
        dialog.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, so work a click or frame posted is done before
        // the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game screen from the intent, loaded with the GL stand-in, the round in play. */
    private void open(Intent intent) {
        // The surface is created and sized by hand at 800x480, then two frames are drawn. level is
        // then forced to 2, the value the tests treat as play.
        screen = Robolectric.buildActivity(Opengl.class, intent).setup().get();
        renderer = screen.engineView.scene;
        game = renderer.game;
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, 800, 480);
        idle();
        frames(2);
        GameState.level = 2;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            // idle() after each frame lets dialogs and UI work posted by the renderer happen
            // between frames.
            renderer.onDrawFrame(gl);
            idle();
        }
    }

    /** Touches the menu area; the pause dialog opens on the next frame. */
    private Dialog pause() {
        // The menu-area tap only requests the pause. The dialog and level 5 appear after the next
        // frame is drawn.
        tap(game.touch.menuArea.centerX(), game.touch.menuArea.centerY());
        frames(1);
        assertEquals(5, GameState.level);
        Dialog pause = ShadowDialog.getLatestDialog();
        assertTrue(pause instanceof PauseDialog && pause.isShowing());
        return pause;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. The event is recycled after
        // dispatch because obtain() takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        screen.engineView.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    private void hold(float x, float y) {
        // A press with no release, so the touch counts as held until a later ACTION_UP.
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    private void tap(float x, float y) {
        // Down and up at the same point, each followed by idle().
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private static Object get(Object owner, String name) throws Exception {
        // Only fields declared on the owner's own class are found. An inherited field throws
        // NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // The value is boxed, so a boolean field such as the tutorial's finishing takes Boolean
        // false.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }
}
