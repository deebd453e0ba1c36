/*
 * Shows end-of-round results. It records unlocked rounds and any new best into GameState and its
 * scene map, then runs a timed sequence from onStart. At 1 s, four counters run on background
 * threads and post to handler, which redraws every figure and the total. At 1.6 s the objective
 * toasts appear and may set a bonus, and at 2, 3 and 4 s the stars are revealed. onStop ends the
 * counters, makes sure the toasts were shown, releases both sounds and sets level 7.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.core.main.R;

public final class ScoreDialog extends Dialog implements View.OnClickListener {

	int scoreValue;
	/**
	 * Shared by every counting thread; clearing it ends all of them at their next loop check.
	 */
	boolean animating;
	
	TextView score1Text;
	TextView score2Text;
	TextView score3Text;
	TextView score4Text;
	TextView totalText;
	ImageView star1Image;
	ImageView star2Image;
	ImageView star3Image;
	private Button okButton;
	private Button restartButton;
	private TextView roundText;
	private TextView highScoreText;
	
	Animation starAnim1;
	Animation starAnim2;
	Animation starAnim3;
	private Animation rotateAnim;
	
	int score1Value;
	int score2Value;
	int roundValue;
	
	MediaPlayer starSound = null;
	MediaPlayer coinsSound = null;
	
	boolean done = false;
	int bonus = 0;
	
	private Context context;
	Game state;
	
	public ScoreDialog(Context context, Game state) {
		super(context);
		this.context = context;
		this.state = state;
	}
	
	/**
	 * Counts one figure from 0 up to max in about 850 ms on a new thread. stage 1 to 4 picks the
	 * field written: score1Value, score2Value, roundValue or scoreValue. Only stage 1 plays the
	 * coin sound.
	 */
	public final void animateScore(final int min, final int max, final int stage) {
		final int speed = 850;
		Thread threadScores = new Thread(new Runnable() {    
		    public final void run() {
				try {
					// Integer steps keep each tick at least 26 ms apart. For max 100 the interval
					// is 8, so increment rises to 4 and the interval to 34, giving ticks 0, 4 …
					// 100.
					int interval = speed / max;
					int increment = 1;
					while (interval < 26) {
						increment += 1;
						interval = increment * speed / max;
					}
					if (coinsSound != null) {
						if (stage == 1) {
							if (coinsSound.isPlaying()) coinsSound.seekTo(0);
							coinsSound.start();
						}
					}
					// counting always starts at 0
					for (int i=0;i<=max && animating;i+=increment) {
						Thread.sleep(interval);
						if (stage == 1) {
							score1Value = i;
						} else {
							if (stage == 2) {
								score2Value = i;
							} else {
								if (stage == 3) {
									roundValue = i;
								} else {
									if (stage == 4) {
										scoreValue = i;
									}
								}
							}
						}
						// Only an empty message is sent; handleMessage reads all four fields, so
						// concurrent counters share one redraw path.
						handler.sendEmptyMessage(0);
					}
					// safety mechanism
					if (stage == 1) {
						score1Value = max;
					} else {
						if (stage == 2) {
							score2Value = max;
						} else {
							if (stage == 3) {
								roundValue = max;
							} else {
								if (stage == 4) {
									scoreValue = max;
								}
							}
						}
					}
					handler.sendEmptyMessage(0);
				} catch (Throwable t) {
				}
		    }
		});
		animating = true;
		threadScores.start();		
	}
    
    /**
     * Created with the no-argument constructor while the dialog is built, so messages are handled
     * on that thread's looper. The TextViews are only touched there.
     */
    Handler handler = new Handler() {
    	
            @Override
            public final void handleMessage(final Message msg) {
           		score1Text.setText(""+score1Value);
				score2Text.setText(""+score2Value);
				score3Text.setText(""+roundValue);
				score4Text.setText(""+scoreValue);
				// The previous total plus the four counters, so the total climbs along with them.
				int total = state.scoreCalculator.previousTotal + score1Value + score2Value + roundValue + scoreValue; 
				totalText.setText(""+total);
            };
            
    };	
	
    @Override
	public final void onClick(View v) {
    	if (v == okButton) {
    		dismiss();
    	}
    	if (v == restartButton) {
    		// Read outside this dialog; onStart resets it to false whenever the dialog is shown.
    		GameState.pendingSave = true;
    		dismiss();
    	}
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagscore);
		score1Text = (TextView) findViewById(R.id.score1);
		score2Text = (TextView) findViewById(R.id.score2);
		score3Text = (TextView) findViewById(R.id.score3);
		score4Text = (TextView) findViewById(R.id.score4);
		totalText = (TextView) findViewById(R.id.score5);
		highScoreText = (TextView) findViewById(R.id.itishighscore1);
		totalText.setTag(String.valueOf(state.scoreCalculator.previousTotal));
		roundText = (TextView) findViewById(R.id.nbround);
		roundText.setText("- ROUND " + String.valueOf(state.levelMode) + " -");
		star1Image = (ImageView) findViewById(R.id.star1);
		star2Image = (ImageView) findViewById(R.id.star2);
		star3Image = (ImageView) findViewById(R.id.star3);
		okButton = (Button) findViewById(R.id.btok);
		okButton.setOnClickListener(this);
		Typeface font = Typeface.createFromAsset(this.context.getAssets(), "gtown.ttf");											
		okButton.setTypeface(font);
		restartButton = (Button) findViewById(R.id.btrestart);
		restartButton.setOnClickListener(this);
		restartButton.setTypeface(font);
		starAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.animstar);
		starAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.animstar);
		starAnim3 = AnimationUtils.loadAnimation(getContext(), R.anim.animstar);
		starAnim1.reset();
		starAnim2.reset();
		starAnim3.reset();		
		rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotatescore);
		rotateAnim.reset();
		starSound = MediaPlayer.create(getContext(), R.raw.star);
		if (starSound != null) starSound.setVolume(0.5f, 0.5f);
		coinsSound = MediaPlayer.create(getContext(), R.raw.coins5);
		if (coinsSound != null) coinsSound.setVolume(0.5f, 0.5f);
		done = false;
	}

    @Override
	public final void onStart(){
    	
		super.onStart();
		
		GameState.pendingSave = false;
		
		// levelMode 4, 9 and 14 store startValue under round5, round10 and round15, but only when
		// it beats the stored value.
		if (state.levelMode == 4) {
			if (state.startValue > GameState.round5Unlocked) {
				GameState.round5Unlocked = state.startValue;
				GameState.scene.put("round5", String.valueOf(GameState.round5Unlocked));
			}
		}
		if (state.levelMode == 9) {
			if (state.startValue > GameState.round10Unlocked) {
				GameState.round10Unlocked = state.startValue;
				GameState.scene.put("round10", String.valueOf(GameState.round10Unlocked));
			}
		}
		if (state.levelMode == 14) {
			if (state.startValue > GameState.round15Unlocked) {
				GameState.round15Unlocked = state.startValue;
				GameState.scene.put("round15", String.valueOf(GameState.round15Unlocked));
			}
		}
		
		// Completed rounds count in full here: bestRound is levelMode, not levelMode - 1.
		GameState.bestRound = state.levelMode;
		
		// Strictly greater: a score equal to the stored GameState.deaths shows no banner.
		if (state.startValue > GameState.deaths) {
			highScoreText.setVisibility(View.VISIBLE);
			highScoreText.startAnimation(rotateAnim);

			GameState.deaths = state.startValue;
			GameState.currentRound = state.levelMode;
			
			GameState.scene.put("score", String.valueOf(GameState.deaths));
			GameState.scene.put("round", String.valueOf(GameState.currentRound));
		}
		
		// All four counters start at once after 1 s, unless the dialog has closed by then; stage 4
		// never plays the coin sound.
		new Handler().postDelayed(new Runnable() {
		    public final void run() {
				if (!isShowing()) {
					return;
				}
				// Flooring then casting drops any fraction, so a value of 12.7 counts up to 12.
				animateScore(0, (int) Math.floor(state.scoreCalculator.score1), 1);
				animateScore(0, (int) Math.floor(state.scoreCalculator.score2), 2);
				animateScore(0, (int) Math.floor(state.scoreCalculator.score3), 3);
				animateScore(0, (int) Math.floor(state.scoreCalculator.score4), 4);
		    }
		}, 1000L);

		new Handler().postDelayed(new Runnable() {
		    public final void run() {
				// The returned value decides below whether the star sound plays; done tells onStop
				// the toasts are already out.
				bonus = state.objectiveToaster.showToasts();
				done = true;
		    }
		}, 1600L);
		
		new Handler().postDelayed(new Runnable() {
		    public final void run() {
				// The star sound plays only when the toasts returned a zero bonus.
				if (starSound != null && bonus == 0) {
					if (starSound.isPlaying()) starSound.seekTo(0);
					starSound.start();
				}
				// Star k is lit when stars exceeds k - 1; for example, stars 2 lights the first
				// two of three.
				if (state.scoreCalculator.stars > 0) {
					star1Image.setImageResource(R.drawable.staron);
				} else {
					star1Image.setImageResource(R.drawable.staroff);
				}
				star1Image.startAnimation(starAnim1);
		    }
		}, 2000L);
		
		new Handler().postDelayed(new Runnable() {
		    public final void run() {
				if (starSound != null && bonus == 0) {
					if (starSound.isPlaying()) starSound.seekTo(0);
					starSound.start();
				}
				if (state.scoreCalculator.stars > 1) {
					star2Image.setImageResource(R.drawable.staron);
				} else {
					star2Image.setImageResource(R.drawable.staroff);
				}
				star2Image.startAnimation(starAnim2);
		    }
		}, 3000L);		
		
		new Handler().postDelayed(new Runnable() {
		    public final void run() {
				if (starSound != null && bonus == 0) {
					if (starSound.isPlaying()) starSound.seekTo(0);
					starSound.start();
				}
				if (state.scoreCalculator.stars > 2) {
					star3Image.setImageResource(R.drawable.staron);
				} else {
					star3Image.setImageResource(R.drawable.staroff);
				}
				star3Image.startAnimation(starAnim3);
		    }
		}, 4000L);
		
	}

	@Override
	public final void onStop() {
		super.onStop();
		// Each counting thread stops at its next check, still writing its final value and posting
		// one update.
		animating = false;
		if (!done) {
			// Covers a dialog closed before the 1.6 s step, so the toasts are shown at least once.
			bonus = state.objectiveToaster.showToasts();
		}
		if (starSound != null) {
			starSound.stop();
			starSound.release();
			starSound = null;
		}
		if (coinsSound != null) {
			coinsSound.stop();
			coinsSound.release();
			coinsSound = null;
		}
		// Level 7 is set whether OK or Restart closed the dialog.
		GameState.level = 7;
	}
	
}
