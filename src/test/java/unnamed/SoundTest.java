/*
 * Robolectric tests of the game's sound. The start music, looped engine, countdown bips,
 * explosions and gun loop are checked, along with pausing and resuming, volumes that grow as the
 * enemy closes in, and muting from the options dialog. Pool replaces Robolectric's SoundPool
 * shadow so that each play gets a stream id with a recorded volume and auto-pause becomes a flag.
 * A create listener keeps every MediaPlayer made so that started() can scan them. Pool's statics
 * and GameState's sounds are reset before each test and released after it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.digitalchocolate.ldfps.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.game.core.main.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/**
 * Config makes Pool the SoundPool shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.Pool.class)
public class SoundTest {

    /** Robolectric's SoundPool, plus a stream id per play, the streams' volumes and the auto-pause. */
    @Implements(SoundPool.class)
    public static class Pool extends ShadowSoundPool {
        /**
         * Maps each stream id to the last left volume set on it. It is static, so setUp must clear
         * it.
         */
        static final Map<Integer, Float> volume = new HashMap<>();
        static boolean paused;

        @Implementation
        protected int _play(int id, float left, float right, int priority, int loop, float rate, int player) {
            // Passes the play on to the six-argument base implementation so getResourcePlaybacks
            // still sees it, then hands out the next stream id.
            _play(id, left, right, priority, loop, rate);
            // Example: the first play stores and returns 1, the second 2.
            volume.put(volume.size() + 1, left);
            return volume.size();
        }

        @Implementation
        protected void setVolume(int stream, float left, float right) {
            // Overwrites the stream's volume, so gunVolume reads the latest value the game set.
            volume.put(stream, left);
        }

        @Implementation
        protected void autoPause() {
            paused = true;
        }

        @Implementation
        protected void autoResume() {
            paused = false;
        }
    }

    /**
     * Filled by the create listener; started() scans it.
     */
    private final List<MediaPlayer> created = new ArrayList<>();

    @Before
    public void setUp() {
        // Reports every source as 1000 ms long with no preparation delay, so players can start at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
        GameState.releaseSounds();
        Pool.volume.clear();
        Pool.paused = false;
        GameState.soundMuted = false;
        GameScreen.campaignMode();
        GameState.selectedRound = 0;
    }

    @After
    public void tearDown() {
        GameState.soundMuted = false;
        GameState.releaseSounds();
    }

    /**
     * True if any created player in STARTED state came from raw; a raw of 0 matches any player.
     */
    private boolean started(int raw) {
        for (MediaPlayer player : created) {
            ShadowMediaPlayer shadow = shadowOf(player);
            if ((raw == 0 || shadow.getSourceResId() == raw) && shadow.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    private static boolean playing(GameScreen screen, String name) {
        return screen.game.sound.players.get(name).isPlaying();
    }

    /**
     * Runs one frame at a time, at most max frames, until the named player plays, and reports
     * whether it plays at the end.
     */
    private static boolean framesUntilPlaying(GameScreen screen, String name, int max) {
        for (int i = 0; i < max && !playing(screen, name); i++) {
            screen.frames(1);
        }
        return playing(screen, name);
    }

    private static void press(GameScreen screen, Rect area, int dx) {
        // A negative dx counts from the right edge, a positive one from the left: -1 hits the last
        // column inside the Rect, 1 the second from the left.
        int x = dx < 0 ? area.right + dx : area.left + dx;
        screen.touch(MotionEvent.ACTION_DOWN, x, area.centerY());
        screen.touch(MotionEvent.ACTION_UP, x, area.centerY());
    }

    /** Puts the enemy this far ahead of the player, facing it, and lets it fire its gun. */
    private static float gunVolume(GameScreen screen, float distance) {
        Vehicle enemy = screen.game.world;
        PlayerCar player = screen.game.player;
        // heading.y is in degrees. The enemy is placed distance units along it, x by sine and z by
        // minus cosine, at the player's height.
        double heading = Math.toRadians(player.heading.y);
        enemy.position.set(player.position.x + distance * (float) Math.sin(heading), player.position.y,
                player.position.z - distance * (float) Math.cos(heading));
        screen.frames(1);
        // Adding 180 degrees points the enemy back at the player.
        enemy.rotation.y = player.heading.y + 180;
        enemy.setSiren(true);
        enemy.bulletSpawner.fire(enemy.position, enemy.rotation.y);
        // The gun loop's stream volume; if that stream was never played, unboxing null throws.
        return Pool.volume.get(screen.game.textures.loopStream7);
    }

    @Test
    public void roundPlaysEngineBipsGunAndHitsAndPauseResumesTheLoops() {
        GameScreen screen = GameScreen.open();
        screen.frames(2);
        assertTrue(playing(screen, "start"));
        GameState.level = 9; // the start wait is over: the countdown with the engine running
        screen.frames(1);
        // Loop -1 is SoundPool's value for repeating until stopped.
        assertEquals(-1, shadowOf(screen.game.textures.soundPool).getResourcePlaybacks(R.raw.sound1).get(0).loop);
        assertTrue(framesUntilPlaying(screen, "bip", 100));
        GameState.level = 2;
        screen.frames(1);
        press(screen, screen.game.touch.sideArea, -1); // a rocket: it explodes where it hits
        assertTrue(framesUntilPlaying(screen, "explosion", 900));
        press(screen, screen.game.touch.sideArea, 1); // the gun
        assertTrue(playing(screen, "gunme") && screen.game.sound.players.get("gunme").isLooping());

        // Pressing 32 px into the menu area pauses the game: the pool is auto-paused and the gun
        // player stops.
        press(screen, screen.game.touch.menuArea, 32);
        screen.frames(1);
        assertTrue(Pool.paused);
        assertFalse(playing(screen, "gunme"));
        // Resume auto-resumes the pool, and level is back at 2, where the round was.
        ShadowDialog.getLatestDialog().findViewById(R.id.btresume).performClick();
        screen.frames(1);
        assertFalse(Pool.paused);
        assertEquals(2, GameState.level);
    }

    @Test
    public void enemyGunLoopAndDyingAlarmGetLouderAsTheEnemyComesCloserAndItsHitsSound() {
        GameScreen screen = GameScreen.open();
        screen.play();
        // The same gun fired from 250 and then 60 units away must sound louder up close.
        float far = gunVolume(screen, 250);
        float near = gunVolume(screen, 60);
        assertTrue(far + " < " + near, far > 0 && near > far);
        screen.frames(40); // the shots that hit the player end with a hit sound
        int hitSounds = 0;
        for (int raw : new int[] {R.raw.sound100, R.raw.sound101, R.raw.sound102, R.raw.sound103, R.raw.sound104}) {
            hitSounds += shadowOf(screen.game.textures.soundPool).getResourcePlaybacks(raw).size();
        }
        assertTrue(screen.game.player.health < 100 && hitSounds > 0);

        screen.game.world.health = 0; // shot down: the enemy spins with its alarm on
        gunVolume(screen, 250);
        MediaPlayer alarm = screen.game.sound.players.get("alarm");
        // The alarm's volume is read from the MediaPlayer, not the pool.
        far = shadowOf(alarm).getLeftVolume();
        gunVolume(screen, 60);
        assertTrue(alarm.isPlaying() && shadowOf(alarm).getLeftVolume() > far);
    }

    @Test
    public void soundOffStopsTheMusicAndSilencesClicksAndTheRound() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu starts music10 on creation, and a button press plays the click.
        assertTrue(started(R.raw.music10));
        menu.findViewById(R.id.btoptions).performClick();
        assertTrue(started(R.raw.button));
        Dialog options = ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.mutesound)).setChecked(true);
        // Ticking mute, even when the dialog is left by cancel, stops the music.
        options.findViewById(R.id.btcancel).performClick();
        assertFalse(started(R.raw.music10));

        GameScreen screen = GameScreen.open(); // its menu reads "sound off" back
        screen.menu.get().findViewById(R.id.btoptions).performClick();
        screen.frames(2);
        GameState.level = 9;
        screen.frames(40);
        GameState.level = 2;
        screen.frames(1);
        press(screen, screen.game.touch.sideArea, 1);
        screen.frames(1);
        // With sound off, no player made during the test is playing, and the pool was never asked
        // to play, so no stream volume was stored.
        assertFalse(started(0));
        assertTrue(Pool.volume.isEmpty());
    }
}
