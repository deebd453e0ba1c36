/*
 * Shows the settings dialog, loading six check boxes from the shared GameState flags when it is
 * created and writing them back when it stops. Because the save happens in onStop, any way the
 * dialog closes (cancel, about, or a system dismissal) commits the current boxes to GameState and
 * to the preferences file. A snapshot of the force setting taken at creation decides whether the
 * activity must rebuild its objectives.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.MainActivity;

public final class OptionsDialog extends Dialog implements View.OnClickListener{

	private CheckBox muteBox;
	private CheckBox muteSoundBox;
	private CheckBox cameraBox;
	private CheckBox leftHandedBox;
	private CheckBox vibrateBox;
	private CheckBox forceBox;
	private ImageButton cancelButton;
	private ImageButton aboutButton;
	private Context context;
	/**
	 * Force setting as it was when the dialog was built. onStop compares against it so objectives
	 * reload only on a real change; for example, true then still true skips loadObjectives.
	 */
	private boolean forceInitial;
	private MainActivity activity;

	public OptionsDialog(Context context, MainActivity activity) {
		super(context);
		this.context = context;
		this.activity = activity;

	}

	@Override
	public final void onClick(View v) {
		
		if(v == this.cancelButton){
			dismiss();
		}
		// Dismissing here still runs onStop, so options chosen before opening about are saved.
		if(v == this.aboutButton){
			activity.openAbout();
			dismiss();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagoption);
		
	    cancelButton = (ImageButton)findViewById(R.id.btcancel);
	    cancelButton.setOnClickListener(this);
	    
	    vibrateBox = (CheckBox)findViewById(R.id.vibrate);
	    muteBox = (CheckBox)findViewById(R.id.mute);
	    muteSoundBox = (CheckBox)findViewById(R.id.mutesound);
	    cameraBox = (CheckBox)findViewById(R.id.camdyn);
	    forceBox = (CheckBox)findViewById(R.id.forceen);
	    leftHandedBox = (CheckBox)findViewById(R.id.gauche);
	    
	    muteBox.setChecked(GameState.mute);
	    muteSoundBox.setChecked(GameState.soundMuted);
	    cameraBox.setChecked(GameState.dynamicCamera);
	    forceBox.setChecked(GameState.forceEnabled);
	    leftHandedBox.setChecked(GameState.leftHanded);
	    vibrateBox.setChecked(GameState.vibrationEnabled);
	    
	    forceInitial = GameState.forceEnabled;
	    
	    aboutButton = (ImageButton)findViewById(R.id.btapropos);
	    aboutButton.setOnClickListener(this);
	    
	}
	
	@Override
	public final void onStop(){
		super.onStop();
		
		final boolean isMuted = muteBox.isChecked();
		final boolean isSoundMuted = muteSoundBox.isChecked();
		final boolean isVibrationEnable = vibrateBox.isChecked();
		final boolean isCameraDyn = cameraBox.isChecked();
		final boolean isForceEnable = forceBox.isChecked();
		final boolean isLeftHanded = leftHandedBox.isChecked();
		
		GameState.vibrationEnabled = isVibrationEnable;
		GameState.mute = isMuted;
		GameState.soundMuted = isSoundMuted;
		GameState.dynamicCamera = isCameraDyn;
		GameState.forceEnabled = isForceEnable;
		GameState.leftHanded = isLeftHanded;
		
		// Keys mirror the check box ids. commit writes synchronously before the sound state below
		// is changed.
		SharedPreferences sPref = context.getSharedPreferences("HelidroidBattle", 0);
		SharedPreferences.Editor sEdit = sPref.edit();

		
		sEdit.putBoolean("mute", isMuted);

		sEdit.putBoolean("mutesound", isSoundMuted);
		
		sEdit.putBoolean("vibrate", isVibrationEnable);
		
		sEdit.putBoolean("camdyn", isCameraDyn);
		
		sEdit.putBoolean("forceen", isForceEnable);
		
		sEdit.putBoolean("gauche", isLeftHanded);
		
		sEdit.commit();
		
		// Sounds are loaded or released to match the mute state each time the dialog stops,
		// whether or not that box changed.
		if(!isSoundMuted){
			GameState.loadSounds(context);
		}
		else{
			GameState.releaseSounds();
		}
		
		if(isForceEnable != forceInitial){
			activity.loadObjectives();
		}
		GameState.playClickSound();
	}
	
}
