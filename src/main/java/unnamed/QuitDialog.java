/*
 * Exit confirmation dialog that also offers sharing. Cancel only closes it, while OK flags the
 * game as quitting, releases sounds and finishes the activity. Each of the three share buttons
 * builds a plain-text ACTION_SEND intent. Two of them target one installed app by matching the
 * activity class name among the resolved handlers and show a toast when none matches; the generic
 * one opens the system chooser.
 */
package unnamed;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import app.game.core.main.R;
import com.digitalchocolate.ldfps.MainActivity;

import java.util.List;

public final class QuitDialog extends Dialog implements View.OnClickListener{

	private ImageButton cancelButton;
	private Context context;
	private MainActivity activity;
	private Button okButton;
	private ImageButton shareButton;
	private ImageButton facebookButton;
	private ImageButton twitterButton;

	public QuitDialog(Context context, MainActivity activity) {
		super(context);
		
		this.activity = activity;
		this.context = context;
		
	}

	@Override
	public final void onClick(View v) {
		
		// Each branch tests identity against one button, so a click runs at most one of them.
		if(v == this.cancelButton){
			dismiss();
		}
		
		if(v == this.okButton){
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
			// Lists every activity able to receive this plain-text send. Only one whose class name
			// is exactly the Twitter post activity is used.
			List<ResolveInfo> activityList = pm.queryIntentActivities(shareTwitterIntent, 0);
		    boolean done = false;
		    for (final ResolveInfo app : activityList) {
		        if ("com.twitter.android.PostActivity".equals(app.activityInfo.name)) {
		            // This local shadows the activity field, so inside the loop activity means the
		            // handler's ActivityInfo, not the MainActivity.
		            final ActivityInfo activity = app.activityInfo;
		            final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
		            // Setting the component makes the intent explicit, so the matched app opens
		            // directly without a chooser.
		            shareTwitterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		            shareTwitterIntent.setComponent(name);
		            context.startActivity(shareTwitterIntent);
		            done = true;
		            break;
		        }
		    }
		    // done stays false when no handler matched, including when the list is empty, and the
		    // toast is then the only feedback.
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
  		        // This match is looser than the Twitter one: the first handler whose class name
  		        // contains "facebook" anywhere wins, in the order the package manager returned
  		        // them.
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
            // The chooser lets the user pick any send target, so this branch has no installed-app
            // check or toast.
            context.startActivity(Intent.createChooser(shareIntent, "Share with"));
			
		}
		
		
		
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diagquit);
		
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

		// Only OK gets the custom font; the other controls are image buttons.
		Typeface font = Typeface.createFromAsset(context.getAssets(), "gtown.ttf");
		okButton.setTypeface(font);
	    
	}
	@Override
	public final void onStop(){
		super.onStop();
		
	}
	
}
