/*
 * Holds game settings, progress counters and mode flags as static fields that other classes read
 * and write directly, plus three MediaPlayer instances for looping music and two click sounds.
 * loadSounds must run before any sound plays, because the play, pause and resume methods do
 * nothing while their player is null. A player that throws IllegalStateException is released and
 * set to null, and releaseSounds does the same for all three, so a later loadSounds call builds
 * them again.
 */
package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.Locale;

import app.game.core.main.R;

public final class GameState {
    public static int screenWidthUnits;
    public static int screenHeightUnits;
    public static boolean lowFrameRate = false;
    public static float jumpSpeed = 67.0f;
    public static float gravity = 3.0f;
    public static float friction = 6.0f;
    public static float maxSpeed = 15.0f;
    public static int screenWidth = 800;
    public static int screenHeight = 480;
    /**
     * TextureLoader.createPaletteTexture multiplies each color channel by zoomScale/255 before
     * limiting it; with 8.0 a channel of 31 becomes 0.97 and is written back as 248.
     */
    public static float zoomScale = 8.0f;
    public static float fieldOfView = 45.0f;
    public static boolean leftHanded = false;
    public static int level = 0;
    public static int score = 0;
    public static int lives = 0;
    public static boolean musicEnabled;
    public static boolean soundPlaying = false;
    public static boolean vibrate = false;
    public static boolean showHints = false;
    public static float volume = 0.0f;
    public static boolean firstRun = true;
    public static boolean debugMode = false;
    public static boolean vibrationEnabled = false;
    public static boolean adsEnabled = false;
    public static boolean soundMuted = false;
    public static boolean dynamicCamera = false;
    public static boolean tutorialDone = false;
    public static int maxRounds = 50;
    /**
     * Written by RoundSelectDialog.startRound before the game activity starts; that dialog's last
     * button writes 100 rather than a round number.
     */
    public static int selectedRound = 0;
    public static boolean campaignMode = false;
    public static boolean tutorialMode = false;
    public static boolean freeFlightMode = false;
    public static boolean survivalMode = false;
    public static boolean arcadeMode = false;
    public static int coins = 0;
    public static int kills = 0;
    public static int deaths = 0;
    public static int stars = 0;
    /**
     * RoundSelectDialog labels its last button with currentRound + 1, and hides that button when
     * the sum is 5, 10 or 15.
     */
    public static int currentRound = 0;
    public static int bestRound = 0;
    /**
     * Each of these three counters shows its RoundSelectDialog button only while it is above zero.
     */
    public static int round5Unlocked = 0;
    public static int round10Unlocked = 0;
    public static int round15Unlocked = 0;
    public static String playerName = "Pseudo";
    public static boolean bonusUsed = false;
    public static boolean mute = false;
    public static boolean forceEnabled = false;
    public static int sensitivity = 50;
    public static boolean showTutorial = true;
    public static boolean quitting = false;
    public static int viewMode = 0;

    public static Locale locale;
    public static EncryptedPrefs scene;

    /** audio players **/
    private static MediaPlayer musicPlayer = null;
    /**
     * clickPlayer holds R.raw.button3 for playClickSound and clickPlayer2 holds R.raw.button for
     * playButtonSound; each stays null if MediaPlayer.create fails.
     */
    private static MediaPlayer clickPlayer = null;
    private static MediaPlayer clickPlayer2 = null;

    public static float frameTime = 0.016f;
    public static float elapsedTime = 0.0f;
    public static ObjectiveList timer = new ObjectiveList();

    public static boolean pendingSave = false;
    public static boolean autoSave = true;

    /**
     * An IllegalStateException releases the player and drops the reference, so the next loadSounds
     * call builds a new player.
     */
    public static void pauseMusic() {
        if (musicPlayer != null) {
            try {
                if (musicPlayer.isPlaying()) {
                    musicPlayer.pause();
                }
            } catch (IllegalStateException e) {
                musicPlayer.release();
                musicPlayer = null;
            }
        }
    }

    /**
     * Music is created only while soundMuted is off, and it starts at once, looping at half
     * volume; click players are created regardless, and soundMuted is checked again when they
     * play.
     */
    public static void loadSounds(Context context) {
        if (GameState.musicPlayer == null && !GameState.soundMuted) {
            musicPlayer = MediaPlayer.create(context, R.raw.music10);
            if (musicPlayer != null) {
                musicPlayer.setLooping(true);
                musicPlayer.setVolume(0.5f, 0.5f);
                musicPlayer.start();
            }
        }
        if (clickPlayer2 == null) {
            clickPlayer2 = MediaPlayer.create(context, R.raw.button);
        }
        // Volume is set again on every call, including for players kept from an earlier call.
        if (clickPlayer2 != null) {
            clickPlayer2.setVolume(0.5f, 0.5f);
        }
        if (clickPlayer == null) {
            clickPlayer = MediaPlayer.create(context, R.raw.button3);
        }
        if (clickPlayer != null) {
            clickPlayer.setVolume(0.5f, 0.5f);
        }
    }

    /**
     * Continues from the paused position; with no player, for example after releaseSounds or when
     * music was muted at load, nothing happens.
     */
    public static void resumeMusic() {
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    /**
     * stop is wrapped so that an IllegalStateException from a player that cannot stop does not
     * skip release or the null assignment.
     */
    public static void releaseSounds() {
        if (musicPlayer != null) {
            try { musicPlayer.stop(); } catch (IllegalStateException e) {}
            musicPlayer.release();
            musicPlayer = null;
        }
        if (clickPlayer != null) {
            try { clickPlayer.stop(); } catch (IllegalStateException e) {}
            clickPlayer.release();
            clickPlayer = null;
        }
        if (clickPlayer2 != null) {
            try { clickPlayer2.stop(); } catch (IllegalStateException e) {}
            clickPlayer2.release();
            clickPlayer2 = null;
        }
    }

    /**
     * A click that is already playing is rewound to zero and restarted, so quick repeated taps
     * each sound from the start instead of being ignored.
     */
    public static void playClickSound() {
        if (clickPlayer != null && !GameState.soundMuted) {
            try {
                if (clickPlayer.isPlaying()) {
                    clickPlayer.seekTo(0);
                }
                clickPlayer.start();  
            } catch (IllegalStateException e) {
                // A failed player is released and dropped so later calls skip it until loadSounds
                // recreates it.
                clickPlayer.release();
                clickPlayer = null;
            }
        }
    }

    /**
     * Uses the same rewind and failure handling as playClickSound, applied to clickPlayer2.
     */
    public static void playButtonSound() {
        if (clickPlayer2 != null && !GameState.soundMuted) {
            try {
                if (clickPlayer2.isPlaying()) {
                    clickPlayer2.seekTo(0);
                }
                clickPlayer2.start();
            } catch (IllegalStateException e) {
                clickPlayer2.release();
                clickPlayer2 = null;
            }
        }
    }
}
