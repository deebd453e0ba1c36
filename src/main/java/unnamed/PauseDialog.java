/*
 * Pause dialog shown over the game view that lets the player set control sensitivity, resume or
 * quit, and in campaign mode lists the round's available objectives through ObjectiveAdapter,
 * which reads the public objectives list. Sensitivity is saved to GameState, applied to the
 * renderer and persisted whenever the player resumes or presses back. The same step asks the
 * engine scene to resume unless the dialog was opened from the menu. Music is paused as soon as
 * the dialog starts.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.ENGINE.Opengl;

import java.util.ArrayList;

public final class PauseDialog extends Dialog implements View.OnClickListener , SeekBar.OnSeekBarChangeListener{

	private SeekBar sensitivitySeek;
	private TextView progressText;
	private Button resumeButton;
	private Button quitButton;
	private Opengl glView;
    private TextView titleText;
    private TextView scoreText;
    private Game gameScene;
    /**
     * True when opened from the menu; in that case there is no running scene to resume after
     * saving.
     */
    private boolean fromMenu = false;
    private ListView objectiveList;
    public ArrayList<Objective> objectives;
    /**
     * Built at field initialisation with this dialog, but it reads objectives, so it may only be
     * attached after onCreate has filled that list.
     */
    private BaseAdapter objectiveAdapter = new ObjectiveAdapter(this);
    
	public PauseDialog(Opengl glview, Game renderer, boolean pFromMenu) {
		super(glview);
		
		this.glView = glview;
		this.gameScene = renderer;
		this.fromMenu = pFromMenu;
		
	}
	
	/**
	 * Shared by resume and back, so both paths leave with the slider value stored; quit does not
	 * call it.
	 */
	private final void saveSensitivity(){
		GameState.sensitivity = sensitivitySeek.getProgress();
		
		if(gameScene != null){
			// When gameScene is null, as from the menu, only the stored value changes.
			gameScene.renderer.applySensitivity();
		}
		
		SharedPreferences sPref = glView.getSharedPreferences("HelidroidBattle", 0);
		SharedPreferences.Editor sEdit = sPref.edit();
		sEdit.putInt("sensibility", GameState.sensitivity);

		sEdit.commit();
		
		if(!fromMenu){
			glView.engineView.scene.requestResume();	
		}
		
	}
	
	@Override
	public final void onClick(View v) {
		if(v == this.resumeButton){
			
			saveSensitivity();

			dismiss();
		}
		if(v == this.quitButton){
			dismiss();
			
			// The game view is marked dismissed and finished without saving sensitivity.
			glView.dismissed = true;
	
			glView.finish();
			
		}
		
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagpause);
		
		sensitivitySeek = (SeekBar)findViewById(R.id.seeksens);
		sensitivitySeek.setOnSeekBarChangeListener(this);
		progressText = (TextView)findViewById(R.id.textViewProgress);
		progressText.setText(GameState.sensitivity + " %");
		
		titleText = (TextView)findViewById(R.id.textTitre);
		scoreText = (TextView)findViewById(R.id.textScore);
		sensitivitySeek.setProgress(GameState.sensitivity);
		resumeButton = (Button)findViewById(R.id.btresume);
		resumeButton.setOnClickListener(this);
		
		quitButton = (Button)findViewById(R.id.btquit);
		quitButton.setOnClickListener(this);
		
		Typeface font = Typeface.createFromAsset(glView.getAssets(), "gtown.ttf");
		resumeButton.setTypeface(font);
		quitButton.setTypeface(font);
		
		// Without a scene, as from the menu, there is no round to pick objectives for.
		if(GameState.timer != null && gameScene != null){
			objectives = GameState.timer.pickAvailable(gameScene.levelMode);
		}
		else{
			objectives = new ArrayList<Objective>();
		}
		
		objectiveList = (ListView)findViewById(R.id.listobjpause);
		objectiveList.setAdapter(objectiveAdapter);

		LinearLayout layoutObjective = (LinearLayout)findViewById(R.id.layoutobj);
		
		titleText.setText("PAUSE");
		scoreText.setText("");

		// Outside campaign mode the objective panel is hidden but keeps its space, since it is set
		// to INVISIBLE. In campaign mode the title gains the round only for a non-zero levelMode;
		// for example, levelMode 3 gives "PAUSE - ROUND 3" and the score line shows startValue.
		if(!GameState.campaignMode){
			layoutObjective.setVisibility(View.INVISIBLE);
		}
		else{
			
			if(gameScene != null && gameScene.levelMode != 0){
				this.titleText.setText("PAUSE - ROUND " + String.valueOf(gameScene.levelMode));
				scoreText.setText("Score : "+ String.valueOf(gameScene.startValue));
			}
		}
		
	}
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back saves the same way resume does, then the default key handling still proceeds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveSensitivity();
		}
	
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		progressText.setText(progress + " %");
		
	}
	@Override
	public final void onStart(){
		super.onStart();
		
		GameState.pauseMusic();
		
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public final void onStop(){
		super.onStop();
		
	}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
		
	}
	
}
