/*
 * Dialog for picking the round to start from. onCreate inflates the layout, wires five buttons to
 * this listener, gives them the f1.ttf asset font and removes buttons whose rounds are locked in
 * GameState. A click stores the chosen round in GameState.selectedRound, finishes the owning
 * SelectActivity, starts the Opengl activity and then dismisses the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.digitalchocolate.ldfps.ENGINE.Opengl;
import com.digitalchocolate.ldfps.SelectActivity;

import app.game.core.main.R;

public final class RoundSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private SelectActivity activity;
    private Button round0Button;
    private Button round5Button;
    private Button round10Button;
    private Button round15Button;
    private Button round20Button;

    public RoundSelectDialog(Context gameContext, SelectActivity selectActivity) {
        super(gameContext);
        this.context = gameContext;
        this.activity = selectActivity;
    }

    /**
     * The round is stored before finish and startActivity, so it is already set when the Opengl
     * activity is launched.
     */
    private void startRound(int round) {
        GameState.selectedRound = round;
        activity.finish();
        Intent intent = new Intent(activity, Opengl.class);
        activity.startActivity(intent);
    }

    @Override
    public final void onClick(View view) {
        // These are separate ifs; a view matches at most one button, and dismiss runs after any
        // click, even one that matched no button.
        if (view == round0Button) {
            this.startRound(0);
        }
        if (view == round5Button) {
            this.startRound(5);
        }
        if (view == round10Button) {
            this.startRound(10);
        }
        if (view == round15Button) {
            this.startRound(15);
        }
        // The last button always stores 100, whatever round its label shows.
        if (view == round20Button) {
            this.startRound(100);
        }
        this.dismiss();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.diagcheckpoint);
        round0Button = (Button) findViewById(R.id.btround0);
        round0Button.setOnClickListener(this);
        round5Button = (Button) findViewById(R.id.btround5);
        round5Button.setOnClickListener(this);
        round10Button = (Button) findViewById(R.id.btround10);
        round10Button.setOnClickListener(this);
        round15Button = (Button) findViewById(R.id.btround15);
        round15Button.setOnClickListener(this);
        round20Button = (Button) findViewById(R.id.btround20);
        round20Button.setOnClickListener(this);

        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "f1.ttf");
        round0Button.setTypeface(typeFace);
        round5Button.setTypeface(typeFace);
        round10Button.setTypeface(typeFace);
        round15Button.setTypeface(typeFace);
        round20Button.setTypeface(typeFace);

        // A checkpoint button whose counter is zero or below is set to GONE, so it is removed from
        // the layout rather than left as an empty space.
        if (GameState.round5Unlocked <= 0) {
            round5Button.setVisibility(View.GONE);
        }
        if (GameState.round10Unlocked <= 0) {
            round10Button.setVisibility(View.GONE);
        }
        if (GameState.round15Unlocked <= 0) {
            round15Button.setVisibility(View.GONE);
        }
        // The resume button is removed when the next round is itself 5, 10 or 15. For example,
        // currentRound 9 gives 10 and hides it, while currentRound 6 shows Round 7.
        if (GameState.currentRound + 1 == 5 || GameState.currentRound + 1 == 10 || GameState.currentRound + 1 == 15) {
            round20Button.setVisibility(View.GONE);
        } else {
            round20Button.setText("Round " + String.valueOf(GameState.currentRound + 1));
        }
    }
}
