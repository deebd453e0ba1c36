/*
 * Shows the results of a failed round in a dialog: the reached score and the round count. When the
 * score equals or beats the best stored in GameState.deaths, it also shows a new-best banner and
 * plays a sound. onStart publishes the result into GameState and its scene map. Views, font,
 * animation and sound are built once in onCreate, and the sound is released in onStop. onStop
 * decides what follows: after Restart it sets level 7, and any other close flags and finishes the
 * hosting Opengl activity.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import app.game.core.main.R;

import com.digitalchocolate.ldfps.ENGINE.Opengl;

public final class FailedDialog extends Dialog implements View.OnClickListener {

	private Game state;
	private Opengl game;
	
	private Button btOk;
	private Button btRestart;
	private TextView newScoreText;
	private TextView newRoundText;
	private TextView isHighScoreText;
	private TextView itIsHighScoreText;
	private TextView highScoreLabel1;
	private TextView highScoreLabel2;
	
	private Animation highScoreAnim;
	private MediaPlayer sound = null;
	

	
	public FailedDialog(Opengl game, Game state) {
		super(game);
		this.state = state;
		this.game = game;
	}
	
    @Override
	public final void onClick(View v) {
    	if (v == btOk) {
    		dismiss();
    	}
    	if (v == btRestart) {
    		// The flag only lives from this click to onStop, since onStart clears it whenever the
    		// dialog is shown.
    		GameState.pendingSave = true;
    		dismiss();
    	}
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagfailed);
		newScoreText = (TextView) findViewById(R.id.newscore);
		newRoundText = (TextView) findViewById(R.id.newround);
		isHighScoreText = (TextView) findViewById(R.id.ishighscore);
		itIsHighScoreText = (TextView) findViewById(R.id.itishighscore);
		highScoreLabel1 = (TextView) findViewById(R.id.ishighscoretxt);
		highScoreLabel2 = (TextView) findViewById(R.id.ishighscoretxt2);
		btOk = (Button) findViewById(R.id.btok);
		btOk.setOnClickListener(this);
		Typeface font = Typeface.createFromAsset(getContext().getAssets(), "gtown.ttf");											
		btOk.setTypeface(font);
		btRestart = (Button) findViewById(R.id.btrestart);
		btRestart.setOnClickListener(this);
		btRestart.setTypeface(font);
		highScoreAnim = AnimationUtils.loadAnimation(getContext(), R.anim.animhighscore);
		highScoreAnim.reset();
		sound = MediaPlayer.create(getContext(), R.raw.starlong);
		// MediaPlayer.create returns null on failure, so every later use checks the field.
		if (sound != null) sound.setVolume(0.5f, 0.5f);
	}
	
	@Override
	public final void onStart(){
		
		GameState.pendingSave = false;
		newScoreText.setText(String.valueOf(state.startValue));
		// The failed round is not counted, so a levelMode of 5 shows 4 rounds.
		newRoundText.setText(String.valueOf(state.levelMode-1));
		GameState.bestRound = state.levelMode-1;

		// Ties count: a score of 120 against a stored 120 still shows the banner and rewrites both
		// stored values.
		if (state.startValue >= GameState.deaths) {
			highScoreLabel1.setVisibility(View.VISIBLE);
			highScoreLabel2.setVisibility(View.VISIBLE);
			isHighScoreText.setVisibility(View.GONE);		
			itIsHighScoreText.setVisibility(View.VISIBLE);
			itIsHighScoreText.startAnimation(highScoreAnim);
			if (sound != null){
				// Rewinds a clip that is still playing, so the sound restarts from its beginning.
				if (sound.isPlaying()) sound.seekTo(0);
				sound.start();
			}

			GameState.deaths = state.startValue;
			GameState.currentRound = state.levelMode-1;
			
			GameState.scene.put("score", String.valueOf(GameState.deaths));
			GameState.scene.put("round", String.valueOf(GameState.currentRound));
		} else {
			highScoreLabel1.setVisibility(View.GONE);
			highScoreLabel2.setVisibility(View.GONE);
			isHighScoreText.setVisibility(View.VISIBLE);
			itIsHighScoreText.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public final void onStop() {
		super.onStop();
		if (sound != null) {
			sound.stop();
			sound.release();
			sound = null;
		}
		// pendingSave is only true here when Restart closed the dialog.
		if (!GameState.pendingSave) {
			game.dismissed = true;
			game.finish();
		} else {
			GameState.level = 7;
		}
	}
	
}
