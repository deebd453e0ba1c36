/*
 * Loads the saved state into GameState's static fields at launch, then runs the main menu. Plain
 * settings come from the shared preferences file, and progress comes from the encrypted store.
 * onCreate loads the menu sounds and fills the objective tiers before it wires the three buttons.
 * Play opens the tutorial or the select screen, and options opens its dialog. The quit button and
 * the Back key both go through askQuit.
 */
package com.digitalchocolate.ldfps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import java.util.ArrayList;

import app.game.core.main.R;
import unnamed.EncryptedPrefs;
import unnamed.GameState;
import unnamed.Objective;
import unnamed.ObjectiveList;
import unnamed.OptionsDialog;
import unnamed.QuitDialog;
import unnamed.RateDialog;
import unnamed.TutorialDialog;

/**
 * Launcher and main menu: reads back the saved settings and progress, starts the menu sounds, loads
 * the objectives and offers play, options and quit.
 */
public final class MainActivity extends Activity implements View.OnClickListener {

    /** plain settings, the file the dialogs write */
    private static final String PREFS_FILE = "HelidroidBattle";
    /** encrypted progress (scores, unlocked rounds, stars, objectives) */
    private static final String SAVE_FILE = "progress";
    private static final String SAVE_PASSWORD = "saved-progress-key";

    /** tier of objective id i+1: 1 for ids 1-11 and 30, 2 for 12-17, 19, 20, 3 for 21-24, 26, 4 for 18, 25, 27-29 */
    private static final int[] TIERS = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 4, 2, 2, 3, 3, 3, 3, 4, 3, 4, 4, 4, 1};

    private View playButton;
    private View optionsButton;
    private View quitButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainmenu);

        // This has to come first, because the progress reads below and loadObjectives all read
        // from GameState.scene.
        GameState.scene = new EncryptedPrefs(this, SAVE_FILE, SAVE_PASSWORD, true);

        SharedPreferences sPref = getSharedPreferences(PREFS_FILE, 0);
        // When a key is missing, each read falls back to the value GameState already holds, so the
        // defaults live in GameState.
        GameState.mute = sPref.getBoolean("mute", GameState.mute);
        GameState.soundMuted = sPref.getBoolean("mutesound", GameState.soundMuted);
        GameState.vibrationEnabled = sPref.getBoolean("vibrate", GameState.vibrationEnabled);
        GameState.dynamicCamera = sPref.getBoolean("camdyn", GameState.dynamicCamera);
        GameState.forceEnabled = sPref.getBoolean("forceen", GameState.forceEnabled);
        GameState.leftHanded = sPref.getBoolean("gauche", GameState.leftHanded);
        GameState.sensitivity = sPref.getInt("sensibility", GameState.sensitivity);

        // A missing key reads as "0", which gives 0. A stored value that is not a whole number
        // makes Integer.parseInt throw NumberFormatException and stops onCreate.
        GameState.deaths = Integer.parseInt(GameState.scene.get("score", "0"));
        GameState.currentRound = Integer.parseInt(GameState.scene.get("round", "0"));
        GameState.round5Unlocked = Integer.parseInt(GameState.scene.get("round5", "0"));
        GameState.round10Unlocked = Integer.parseInt(GameState.scene.get("round10", "0"));
        GameState.round15Unlocked = Integer.parseInt(GameState.scene.get("round15", "0"));
        GameState.stars = Integer.parseInt(GameState.scene.get("star", "0"));

        GameState.loadSounds(this);
        loadObjectives();

        playButton = findViewById(R.id.btplay);
        playButton.setOnClickListener(this);
        optionsButton = findViewById(R.id.btoptions);
        optionsButton.setOnClickListener(this);
        quitButton = findViewById(R.id.btquit);
        quitButton.setOnClickListener(this);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // brings the music back after a game's pause menu paused it
        GameState.resumeMusic();
    }

    @Override
    public final void onClick(View v) {
        GameState.playButtonSound();
        if (v == playButton) {
            // While showTutorial is set, Play shows the tutorial dialog instead of going straight
            // to the select screen.
            if (GameState.showTutorial) {
                new TutorialDialog(this, this).show();
            } else {
                startActivity(new Intent(this, SelectActivity.class));
            }
        }
        if (v == optionsButton) {
            new OptionsDialog(this, this).show();
        }
        if (v == quitButton) {
            askQuit();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the system does not finish the menu; askQuit
        // picks the dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            askQuit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The rate dialog until the player has rated, the quit dialog after. */
    private void askQuit() {
        // A missing "already_rate" key counts as not rated, so the rate dialog shows until the key
        // holds true.
        if (!getSharedPreferences(PREFS_FILE, 0).getBoolean("already_rate", false)) {
            new RateDialog(this, this).show();
        } else {
            new QuitDialog(this, this).show();
        }
    }

    public final void openAbout() {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.about_title)
                .setMessage(R.string.about)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Fills the four tiers of GameState.timer with the 30 objectives, their texts and their saved
     * state ("obj<id>" is "1" once completed).
     */
    public final void loadObjectives() {
        final String[] titles = getResources().getStringArray(R.array.objective_titles);
        final String[] details = getResources().getStringArray(R.array.objective_details);
        final ObjectiveList list = GameState.timer;
        // The tiers are emptied first so that a second call rebuilds the lists instead of adding
        // another copy of each objective.
        list.tier1.clear();
        list.tier2.clear();
        list.tier3.clear();
        list.tier4.clear();
        // Ids start at 1 and index the string arrays and TIERS at id-1. maxCount must therefore
        // not exceed the length of any of them, or the loop throws ArrayIndexOutOfBoundsException.
        for (int id = 1; id <= list.maxCount; id++) {
            Objective objective = new Objective();
            objective.objectiveId = id;
            objective.title = titles[id - 1];
            objective.detail = details[id - 1];
            // Only the exact string "1" marks an objective done. A missing key reads "0" and any
            // other text also gives state 0; for example, "obj7" saved as "1" gives objective 7
            // state 1.
            objective.state = "1".equals(GameState.scene.get("obj" + id, "0")) ? 1 : 0;
            ArrayList<Objective> tier;
            // Any tier value other than 1, 2 or 3 lands in tier4. For example, id 18 reads
            // TIERS[17] = 4 and goes to tier4.
            if (TIERS[id - 1] == 1) {
                tier = list.tier1;
            } else if (TIERS[id - 1] == 2) {
                tier = list.tier2;
            } else if (TIERS[id - 1] == 3) {
                tier = list.tier3;
            } else {
                tier = list.tier4;
            }
            tier.add(objective);
        }
        list.recount();
    }
}
