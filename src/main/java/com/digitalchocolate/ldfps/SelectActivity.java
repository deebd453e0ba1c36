/*
 * Records the chosen map, helicopter and mode in GameState static fields when any mode button is
 * pressed. onClick reads both radio groups on every click, then sets the mode flags from the
 * button pressed. Campaign hands over to the round dialog; every other mode sets round 0 and opens
 * the game screen.
 */
package com.digitalchocolate.ldfps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.ENGINE.Opengl;
import unnamed.GameState;
import unnamed.RoundSelectDialog;

/**
 * Select screen: map, helicopter and mode. Campaign goes on to the round choice; the free modes
 * start the game screen at once.
 */
public final class SelectActivity extends Activity implements View.OnClickListener {

    private RadioGroup mapGroup;
    private RadioGroup heliGroup;
    private View campaignButton;
    private View freeFlightButton;
    private View survivalButton;
    private View arcadeButton;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select);

        mapGroup = (RadioGroup) findViewById(R.id.rgmap);
        heliGroup = (RadioGroup) findViewById(R.id.rgheli);
        campaignButton = findViewById(R.id.btcampaign);
        campaignButton.setOnClickListener(this);
        freeFlightButton = findViewById(R.id.btfreeflight);
        freeFlightButton.setOnClickListener(this);
        survivalButton = findViewById(R.id.btsurvival);
        survivalButton.setOnClickListener(this);
        arcadeButton = findViewById(R.id.btarcade);
        arcadeButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        GameState.playButtonSound();

        int map = mapGroup.getCheckedRadioButtonId();
        // getCheckedRadioButtonId returns -1 when nothing is checked, so any id other than rbmap1
        // or rbmap2, including -1, selects map 3. The helicopter read below likewise falls back to
        // 2.
        GameState.coins = map == R.id.rbmap1 ? 1 : (map == R.id.rbmap2 ? 2 : 3);
        int heli = heliGroup.getCheckedRadioButtonId();
        GameState.kills = heli == R.id.rbapache ? 0 : (heli == R.id.rbcomanche ? 1 : 2);

        GameState.tutorialMode = false;
        // campaign; free flight; survival = free flight with an attacking enemy; arcade = free
        // flight with an enemy that never attacks
        GameState.campaignMode = v == campaignButton;
        // For example, pressing arcade sets campaign to false and free flight, survival and arcade
        // to true. Pressing survival sets the same flags except arcade.
        GameState.freeFlightMode = v != campaignButton;
        GameState.survivalMode = v == survivalButton || v == arcadeButton;
        GameState.arcadeMode = v == arcadeButton;

        if (v == campaignButton) {
            new RoundSelectDialog(this, this).show();
        } else {
            GameState.selectedRound = 0;
            // Finishing this screen first means Back from the game screen skips the select screen.
            finish();
            startActivity(new Intent(this, Opengl.class));
        }
    }
}
