/*
 * Asks whether to play the tutorial before starting. Yes clears coins and kills, sets
 * tutorialMode, clears the campaign, survival, arcade and free-flight flags, selects round 0 and
 * opens the game view. No turns off showTutorial and opens the selection screen with a slide
 * animation.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.ENGINE.Opengl;
import com.digitalchocolate.ldfps.MainActivity;
import com.digitalchocolate.ldfps.SelectActivity;

public final class TutorialDialog extends Dialog implements
		View.OnClickListener {

	private Button yesButton;
	private Button noButton;
	private Context context;
	private MainActivity activity;
	
	public TutorialDialog(Context context, MainActivity pactivity) {
		super(context);
		
		this.context = context;
		this.activity = pactivity;
		
	}

	@Override
	public final void onClick(View v) {
		
		if(v == yesButton){
			
			// Reset the game state before starting the tutorial
			GameState.coins = 0;
			GameState.kills = 0;
			GameState.campaignMode = false;
			GameState.tutorialMode = true;
			GameState.survivalMode = false;
			GameState.arcadeMode = false;
			GameState.freeFlightMode = false;
			GameState.selectedRound = 0;
			
			final Intent i;
			i = new Intent(activity, Opengl.class);
			activity.startActivity(i);
			
		}
		
		if(v == noButton){
			// Clearing showTutorial changes only GameState; nothing is written to preferences
			// here.
			GameState.showTutorial = false;
			
			final Intent i;
			i = new Intent(activity, SelectActivity.class);
			activity.getWindow().setWindowAnimations(R.style.toRight);
			activity.startActivity(i);
			
		}
		
		// dismiss runs after either branch and for any other clicked view, so the dialog closes on
		// every click.
		dismiss();
		
		
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagdoyoututo);
		
		yesButton = (Button)findViewById(R.id.btoui);
		yesButton.setOnClickListener(this);
		noButton = (Button)findViewById(R.id.btnon);
		noButton.setOnClickListener(this);
		
		Typeface font = Typeface.createFromAsset(context.getAssets(), "gtown.ttf");
		yesButton.setTypeface(font);
		noButton.setTypeface(font);
		

	}
	
}
