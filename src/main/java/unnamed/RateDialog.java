/*
 * Exit dialog that adds a store rating button to the quit and share actions offered by the plain
 * quit dialog. OK and rate both end by flagging the game as quitting, releasing sounds and
 * finishing the activity. Before that, rate records already_rate in the preferences file and opens
 * the store listing. The Twitter and Facebook buttons send plain text to a matched installed app
 * or fall back to a toast, and the generic share opens the system chooser.
 */
package unnamed;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.MainActivity;

import java.util.List;

public final class RateDialog extends Dialog implements View.OnClickListener{

	private ImageButton cancelButton;
	private Context context;
	private MainActivity activity;
	private Button okButton;
	private ImageButton shareButton;
	private ImageButton facebookButton;
	private ImageButton twitterButton;
	private Button rateButton;

	public RateDialog(Context context, MainActivity activity) {
		super(context);
		
		this.activity = activity;
		this.context = context;
		
	}

	@Override
	public final void onClick(View v) {
		
		// These are independent identity checks, and a click matches at most one button.
		if(v == this.cancelButton){
			dismiss();
		}
		
		if(v == this.okButton){
			dismiss();
			
			GameState.quitting = true;
			GameState.releaseSounds();
			activity.finish();
			
		}
		
		// The flag is committed true before the launch and rewritten false only in the catch, so a
		// successful start leaves it true.
		if(v == this.rateButton){
			
			//Google Play Rating
			
			SharedPreferences sPref = context.getSharedPreferences("HelidroidBattle", 0);
			SharedPreferences.Editor sEdit = sPref.edit();
			
			sEdit.putBoolean("already_rate", true);
			sEdit.commit();
			
        	// ACTION_VIEW on a market URI hands the listing to whichever app handles that scheme.
        	final Intent urlIntent = new Intent(Intent.ACTION_VIEW);
			urlIntent.setData(Uri.parse("market://details?id=com.example.game.pro"));
			// Uses the market: scheme, which needs a store app to handle it; if none is installed,
			// nothing was rated, so the dialog is offered again on the next exit.
			try {
				context.startActivity(urlIntent);
			} catch (ActivityNotFoundException e) {
				sEdit.putBoolean("already_rate", false);
				sEdit.commit();
			}

			// Dismiss and finish run whether or not the store opened, so a missing store still
			// ends the game, with the flag left false.
			dismiss();
			
			GameState.quitting = true;
			GameState.releaseSounds();
			activity.finish();
			
		}
		
		
		if(v == twitterButton){
			
			GameState.playClickSound();
			
		    Intent shareTwitterIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareTwitterIntent.setType("text/plain");	

			shareTwitterIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.sharetw));  
			PackageManager pm = v.getContext().getPackageManager();
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareTwitterIntent, 0);
		    boolean done = false;
		    // Same lookup as the quit dialog: the exact Twitter post activity class name among the
		    // resolved plain-text send handlers, launched explicitly.
		    for (final ResolveInfo app : activityList) {
		        if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
		            // The loop-local activity shadows the MainActivity field within this block.
		            final ActivityInfo activity = app.activityInfo;
		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		            shareTwitterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		            shareTwitterIntent.setComponent(name);
		            context.startActivity(shareTwitterIntent);
		            done = true;
		            break;
		        }
		    }
		    // Reached with done false when the list is empty or no name matched.
		    if(!done){
		    	//Missing twitter?
		        Toast t = Toast.makeText(context,"You must have Twitter App installed on your device" , Toast.LENGTH_SHORT);
		    	t.show();
		    }
			
		}
		
		if(v == facebookButton){
			GameState.playClickSound();
			
            Intent shareFBIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareFBIntent.setType("text/plain");	

            
            shareFBIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share));  
  		    PackageManager pm = v.getContext().getPackageManager();
  		    List<ResolveInfo> activityList = pm.queryIntentActivities(shareFBIntent, 0);
  		    boolean done = false;
  		    for (final ResolveInfo app : activityList) {
  		        // Substring match on the class name: the first handler whose name contains
  		        // "facebook" is launched.
  		        if ((app.activityInfo.name).contains("facebook")) {
  		            final ActivityInfo activity = app.activityInfo;
  		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
  		            shareFBIntent.addCategory(Intent.CATEGORY_LAUNCHER);
  		            shareFBIntent.setComponent(name);
  		            context.startActivity(shareFBIntent);
  		            done = true;
  		            break;
  		        }
  		    };
  		    if(!done){
  			    //Missing facebook?
  		        Toast t = Toast.makeText(context,"You must have Facebook App installed on your device" , Toast.LENGTH_SHORT);
  		        t.show();
  		    }
			
		}
		
		if(v == shareButton){
			
			GameState.playClickSound();
			
            final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    			shareIntent.setType("text/plain");	
    			shareIntent.putExtra(Intent.EXTRA_TEXT, "New Android Game : Helidroid Battle 3D -- http://share.example/game ");  
            // Wrapped in a chooser so any send target can be picked, which is why this branch
            // needs no toast.
            context.startActivity(Intent.createChooser(shareIntent, "Share with"));
			
		}
		
		
		
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// Uses its own layout, which must provide btokrate in addition to the ids the quit layout
		// uses.
		setContentView(R.layout.diagquitrate);

	    cancelButton = (ImageButton)findViewById(R.id.btcancel);
	    cancelButton.setOnClickListener(this);
	    
	    shareButton = (ImageButton)findViewById(R.id.btshare);
	    shareButton.setOnClickListener(this);
	    
	    facebookButton = (ImageButton)findViewById(R.id.btfacebook);
	    facebookButton.setOnClickListener(this);
	    
	    twitterButton = (ImageButton)findViewById(R.id.bttwitter);
	    twitterButton.setOnClickListener(this);
	    
	
	    okButton = (Button)findViewById(R.id.btok);
	    okButton.setOnClickListener(this);
	    
	    // Rate and OK are text buttons and get the custom font; cancel and the share buttons are
	    // image buttons.
	    rateButton = (Button)findViewById(R.id.btokrate);
	    rateButton.setOnClickListener(this);

		Typeface font = Typeface.createFromAsset(context.getAssets(), "gtown.ttf");
		rateButton.setTypeface(font);
	    okButton.setTypeface(font);
	    
	    

	}
	@Override
	public final void onStop(){
		super.onStop();
		
	}
	
}
