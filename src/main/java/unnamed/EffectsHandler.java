package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

import app.game.core.main.R;

/**
 * The game screen's named sound effects: one MediaPlayer per raw sound, kept under the raw name.
 * A player may be null when MediaPlayer.create fails; nothing plays while GameState.soundMuted.
 */
public final class EffectsHandler {

    /**
     * A value is null when MediaPlayer.create failed for that sound, so every lookup below checks
     * for null before use.
     */
    public HashMap<String, MediaPlayer> players = new HashMap<String, MediaPlayer>();

    // Alarm volume by distance: 0.5 at 50 units, 0.1 at 300.
    public float volumeSlope = -0.0016f;

    /**
     * This works out to 0.5 + 50 * 0.0016 = 0.58. So volumeOffset + volumeSlope * d gives 0.58 -
     * 0.08 = 0.5 at d = 50 and 0.58 - 0.48 = 0.1 at d = 300.
     */
    public float volumeOffset = 0.5f - (50.0f * volumeSlope);

    /**
     * Only stopAll sets these flags, and nothing in this class clears them.
     */
    public boolean debutPending = false;
    public boolean gunmePending = false;
    public boolean alarmPending = false;

    public EffectsHandler(Context context) {
        this.load(context, "bip", R.raw.bip);
        this.load(context, "start", R.raw.start);
        this.load(context, "empty", R.raw.empty);
        this.load(context, "roundok", R.raw.roundok);
        this.load(context, "objectif", R.raw.objectif);
        this.load(context, "getrocket", R.raw.getrocket);
        this.load(context, "explosion", R.raw.explosion);
        this.load(context, "not1", R.raw.not1);
        this.load(context, "crash", R.raw.crash);
        this.load(context, "alarm", R.raw.alarm);
        this.load(context, "gunme", R.raw.gunme);
        this.load(context, "debut", R.raw.debut);
    }

    private void load(Context context, String name, int resourceId) {
        this.players.put(name, MediaPlayer.create(context, resourceId));
    }

    /**
     * (Re)starts the sound from the beginning; the volume is 0.5 plus the given offset.
     */
    public final void play(String name, boolean loop, float extraVolume) {
        MediaPlayer player = this.players.get(name);
        if (player == null || GameState.soundMuted)
            return;
        // start on a player that is already playing does not restart it, so it is rewound first.
        if (player.isPlaying())
            player.seekTo(0);
        player.setLooping(loop);
        // The base is 0.5, so an extraVolume of 0.5 gives full volume and a negative one makes the
        // sound quieter.
        player.setVolume(0.5f + extraVolume, 0.5f + extraVolume);
        player.start();
    }

    /**
     * Only sets the looping of the sound, so a loop ends after its current pass.
     */
    public final void play(String name, boolean loop) {
        MediaPlayer player = this.players.get(name);
        if (player != null)
            player.setLooping(loop);
    }

    /**
     * Pauses and rewinds, so the player can be started again.
     */
    public final void stop(String name) {
        MediaPlayer player = this.players.get(name);
        if (player != null && player.isPlaying()) {
            player.pause();
            player.seekTo(0);
        }
    }

    /**
     * Stops every sound; the debut, gunme and alarm loops caught playing are marked pending.
     */
    public final void stopAll() {
        // These checks must come before the stop loop: stop pauses the player, and isLooping would
        // then return false.
        if (this.isLooping("debut"))
            this.debutPending = true;
        if (this.isLooping("gunme"))
            this.gunmePending = true;
        if (this.isLooping("alarm"))
            this.alarmPending = true;
        for (String name : this.players.keySet())
            this.stop(name);
    }

    /**
     * The player has to be both playing and looping, so a looping sound that is paused does not
     * count.
     */
    private boolean isLooping(String name) {
        MediaPlayer player = this.players.get(name);
        return player != null && player.isPlaying() && player.isLooping();
    }
}
