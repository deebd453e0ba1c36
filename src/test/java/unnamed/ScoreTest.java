/*
 * Robolectric tests of how a round ends and what it saves. A won round opens a dialog that counts
 * up the score, lights stars according to the health left, toasts the objectives it checked, and
 * saves the round, stars and total so that the menu restores them on the next start. A lost run
 * opens a failed dialog and stores a new best in GameState.scene. The tests share the static
 * GameState fields, so setUp resets them before each one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.digitalchocolate.ldfps.MainActivity;
import com.digitalchocolate.ldfps.SelectActivity;

import java.time.Duration;

import app.game.core.main.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @Before
    public void setUp() {
        // Sets the mode and round selection before each test, then clears the progress fields an
        // earlier test may have left behind.
        GameScreen.campaignMode();
        GameState.selectedRound = 0;
        freshStart();
    }

    /** The saved values as a new process has them before the menu reads them back. */
    private static void freshStart() {
        GameState.deaths = 0;
        GameState.currentRound = 0;
        GameState.stars = 0;
        GameState.round5Unlocked = 0;
        GameState.round10Unlocked = 0;
        GameState.round15Unlocked = 0;
        // A new ObjectiveList is assigned, so objective states checked in one test, or before a
        // simulated restart, don't carry over.
        GameState.timer = new ObjectiveList();
    }

    /**
     * Reads the current text of a TextView in the dialog; an id the dialog lacks gives a
     * NullPointerException.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Uses Robolectric's shadow to get the resource the ImageView's drawable was made from, so a
     * test can check for staron.
     */
    private static int shown(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 s of real time), because the count-up runs off
     * the main thread. Each poll idles the screen so posted updates land, and the final assert
     * reports the last text seen.
     */
    private static void waitFor(GameScreen screen, Dialog dialog, int id, String value) throws InterruptedException {
        for (int i = 0; i < 200 && !text(dialog, id).equals(value); i++) {
            Thread.sleep(50); // the dialog counts up on its own threads
            screen.idle();
        }
        assertEquals(value, text(dialog, id));
    }

    /**
     * Moves the paused main looper's clock forward and runs the delayed posts that fall due, such
     * as the star reveals.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void wonRoundCountsUpLightsStarsAndSavesBestCheckpointAndObjectivesForTheNextStart() throws Exception {
        GameScreen screen = GameScreen.open();
        Game game = screen.game;
        game.levelMode = 4;
        game.startValue = 500; // the total of the rounds before
        screen.play();
        game.player.health = 95;
        game.world.health = 1;
        game.world.steer(1); // two rocket hits: the second one downs the enemy
        game.world.steer(1);
        // The assert needs condition 6 reached within 400 frames; the dialog read next is the one
        // that state opened.
        assertTrue(screen.framesUntil(6, 400));
        screen.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Read after the round ends, so this is the total carried into round 5 (previousTotal
        // still holds the 500). score5 must count up to it and the restart must restore it.
        int score = game.startValue;
        assertEquals("- ROUND 4 -", text(dialog, R.id.nbround));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.itishighscore1).getVisibility());
        idleFor(1000);
        waitFor(screen, dialog, R.id.score5, String.valueOf(score));
        assertEquals("95", text(dialog, R.id.score1));
        assertEquals(500, game.scoreCalculator.previousTotal);
        // Three more seconds let the stars light; 95 health is above the 51 that the third test
        // shows gives three stars.
        idleFor(3000);
        assertEquals(R.drawable.staron, shown(dialog, R.id.star3));
        // "Barely scratched" (objective 13: 90% health or more in rounds 4-9) is toasted, checked
        assertEquals(1, GameState.timer.find(2, 13).state);
        // Every objective the toaster recorded was toasted, and the latest toast shows its
        // checkbox ticked.
        assertEquals(game.objectiveToaster.shown.size(), ShadowToast.shownToastCount());
        assertTrue(((CheckBox) ShadowToast.getLatestToast().getView().findViewById(R.id.objsuccess)).isChecked());

        // OK moves to round 5 on the next frame, which also empties the toaster's list.
        dialog.findViewById(R.id.btok).performClick();
        screen.frames(1);
        assertEquals(5, game.levelMode);
        assertEquals(3, GameState.stars);
        assertTrue(game.objectiveToaster.shown.isEmpty());
        screen.play();
        // Tapping the centre of the menu area opens the pause dialog. Its list holds open
        // objectives only: 13 is done, 12 is not.
        int x = game.touch.menuArea.centerX(), y = game.touch.menuArea.centerY();
        screen.touch(MotionEvent.ACTION_DOWN, x, y);
        screen.touch(MotionEvent.ACTION_UP, x, y);
        screen.frames(1);
        PauseDialog pause = (PauseDialog) ShadowDialog.getLatestDialog();
        assertFalse(pause.objectives.contains(GameState.timer.find(2, 13)));
        assertTrue(pause.objectives.contains(GameState.timer.find(2, 12)));

        // Clearing the statics and starting MainActivity again acts as a new process, so these
        // asserts pass only if the win was saved and read back.
        freshStart();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(score, GameState.deaths);
        assertEquals(4, GameState.currentRound);
        assertEquals(3, GameState.stars);
        assertEquals(1, GameState.timer.find(2, 13).state);
        assertEquals(0, GameState.timer.find(2, 12).state);
        Activity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        select.findViewById(R.id.btcampaign).performClick();
        Dialog rounds = ShadowDialog.getLatestDialog();
        // Finishing round 4 unlocks the round 5 button but not round 10.
        assertEquals(View.VISIBLE, rounds.findViewById(R.id.btround5).getVisibility());
        assertEquals(View.GONE, rounds.findViewById(R.id.btround10).getVisibility());
        rounds.findViewById(R.id.btround5).performClick();
        // A Game built after picking round 5 starts at level 5 with the saved total.
        Game resumed = new Game(select);
        assertEquals(5, resumed.levelMode);
        assertEquals(score, resumed.startValue);
    }

    @Test
    public void failedRunShowsScoreAndRoundAndSavesANewBest() {
        // A saved best of 250, below this run's 300, so the failed dialog must flag a new best.
        GameState.deaths = 250;
        GameScreen screen = GameScreen.open();
        Game game = screen.game;
        game.levelMode = 3;
        game.startValue = 300;
        screen.play();
        game.player.health = 1;
        game.player.handleHit(1); // two enemy rockets: the second one downs the player
        game.player.handleHit(1);
        assertTrue(screen.framesUntil(11, 400));
        screen.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With levelMode 3 the dialog shows round 2, one below it.
        assertEquals("300", text(dialog, R.id.newscore));
        assertEquals("2", text(dialog, R.id.newround));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.itishighscore).getVisibility());
        // The new best is kept in GameState.scene under score and round.
        assertEquals("300", GameState.scene.get("score", "0"));
        assertEquals("2", GameState.scene.get("round", "0"));
        dialog.findViewById(R.id.btok).performClick();
        assertTrue(screen.activity.isFinishing());
    }

    @Test
    public void starsFollowHealthLeftAndAnEqualTotalIsABestOnlyForAFailedRun() {
        GameScreen screen = GameScreen.open();
        Game game = screen.game;
        // 30 gives one star, 31 gives two and 51 gives three.
        float[] health = {30, 31, 51};
        for (int stars = 1; stars <= 3; stars++) {
            game.player.health = health[stars - 1];
            game.startValue = 1000;
            game.scoreCalculator.computeScore();
            assertEquals(stars, game.scoreCalculator.stars);
            assertEquals(1000, game.scoreCalculator.previousTotal);
        }
        // stars is 3 from the last pass, so after 4 s the third star must be lit.
        new ScoreDialog(screen.activity, game).show();
        idleFor(4000);
        assertEquals(R.drawable.staron, shown(ShadowDialog.getLatestDialog(), R.id.star3));
        // With the best equal to the total, ScoreDialog hides its best marker while FailedDialog
        // shows it: a win needs a strictly greater total, a failed run doesn't.
        GameState.deaths = game.startValue;
        new ScoreDialog(screen.activity, game).show();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.itishighscore1).getVisibility());
        new FailedDialog(screen.activity, game).show();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.itishighscore).getVisibility());
    }
}
