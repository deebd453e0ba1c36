/*
 * Finds objectives whose goals the current game state meets and queues them for on-screen notices.
 * checkObjectives picks one tier of goal tests from game.levelMode, using the same level ranges as
 * ObjectiveList.pickAvailable, and then always tests the tier-4 goals. Each passing objective that
 * is still open goes through show, which marks it completed, records it in GameState.scene and
 * appends it to shown. showToasts turns each entry of shown into a toast, so it must run after
 * checkObjectives to include that call's completions.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import app.game.core.main.R;

import com.digitalchocolate.ldfps.ENGINE.Opengl;

import java.util.ArrayList;

/**
 * Checks which objectives the player has completed and shows a toast
 * for each completed one.
 */
public final class ObjectiveToaster {
	
	private Game game;
	private Opengl view;
	
	/**
	 * Completions queued by show, in the order checkObjectives found them; showToasts reads this
	 * list.
	 */
	public ArrayList<Objective> shown = new ArrayList<Objective>();
	
	public ObjectiveToaster(Opengl parent, Game gameState) {
	    this.game = gameState;
	    view = parent;
	}
	
	/**
	 * Setting state to 1 makes the state == 0 guards skip this objective on later checks and lets
	 * recount count it. The scene entry uses the key "obj" plus the id, e.g. "obj12", with the
	 * value "1".
	 */
	private void show(Objective objective) {
        objective.state = 1;
        GameState.scene.put("obj" + String.valueOf(objective.objectiveId), "1");
        shown.add(objective);
	}
	
	/**
	 * Each test looks up its objective by tier and id and skips it when find returns null, so an
	 * id absent from that tier's list is ignored.
	 */
	public final void checkObjectives() {
		Objective objective;
		
		// levelMode below 4 tests tier 1, 4 to 9 tests tier 2 and 10 or more tests tier 3; e.g.
		// levelMode 9 runs the tier-2 block.
		if (game.levelMode < 4) {
	    	// first tier
			objective = GameState.timer.find(1, 1);
		    if (objective != null) {
		    	// Completes only while health equals 100.0f exactly, so 99.9 does not pass.
		    	if ((objective.state == 0) && (game.player.health == 100.0f)) {
		            show(objective);
		    	}
		   	} 
			objective = GameState.timer.find(1, 2);
		   	if (objective != null) {
		   		if ((objective.state == 0) && (game.player.weapon.totalShots == 0)) {
		           show(objective);
		   		}
		   	} 
		    objective = GameState.timer.find(1, 3);
	    	if (objective != null) {
	    		if ((objective.state == 0) && (game.player.spawnCount == 0)) {
	    			// Both must hold: no spawns left and under 60 shots, so 59 shots passes and 60
	    			// does not.
	    			if (game.player.weapon.totalShots < 60) {
	    				show(objective);
	    			}
	    		}
	    	} 
			objective = GameState.timer.find(1, 4);
			if (objective != null) {
				if ((objective.state == 0) && (game.player.spawnCount == 0)) {
				    if (game.player.weapon.shortRange) {
				    	show(objective);
				    }
				}
			}
			objective = GameState.timer.find(1, 5);
			if (objective != null) {
				if ((objective.state == 0) && (game.world.crashed)) {
				    show(objective);
				}
			}
			objective = GameState.timer.find(1, 6);
			if (objective != null) {
				if ((objective.state == 0) && (game.player.spawnCount == 0)) {
					if (game.player.weapon.longRange) {
				        show(objective);
				    }
				}
			}
		    objective = GameState.timer.find(1, 7);
		    if (objective != null) {
		    	if ((objective.state == 0) && game.world.outOfHealth) {
		            show(objective);
		        }
		    } 
		    objective = GameState.timer.find(1, 8);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.spawnCount == 0)) {
		            if (game.player.weapon.windy) {
		            	show(objective);
		            }
		        }
		    } 
		    objective = GameState.timer.find(1, 9);
		    if (objective != null) {
		    	if ((objective.state == 0) && (GameState.elapsedTime <= 8)) {
		            show(objective);
		        }
		    } 
	    	objective = GameState.timer.find(1, 10);
	    	if (objective != null) {
	    		if ((objective.state == 0) && (game.player.weapon.hitPlayer)) {
		            show(objective);
	    		}
	    	} 
	    	objective = GameState.timer.find(1, 11);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.health <= 0.0f)) {
		            show(objective);
		        }
		    } 
		    // Combines the tests for ids 1 and 2: no shots fired and health at exactly 100.0.
		    objective = GameState.timer.find(1, 30);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.weapon.totalShots == 0) &&
		    		(game.player.health == 100.0f)) {
		    		show(objective);
		    	}
		    }
		    
    	} else if ((game.levelMode >= 4) && (game.levelMode < 10)) {
    		// second tier
		    objective = GameState.timer.find(2, 12);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.reloads >= 5)) {
		            show(objective);
		        }
		    } 	
		    objective = GameState.timer.find(2, 13);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.health >= 90.0f)) {
		            show(objective);
		    	}
		    } 
		    objective = GameState.timer.find(2, 14);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.strikes >= 3)) {
		           show(objective);
		        }
		    } 
		    objective = GameState.timer.find(2, 15);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.spawnCount == 0)) {
		            show(objective);
		        }
		    } 
			objective = GameState.timer.find(2, 16);
			if (objective != null) {
				// Needs all three: still open, no spawns left and fewer than 70 shots, e.g. 69
				// passes.
				if ((objective.state == 0) && (game.player.spawnCount == 0) && (game.player.weapon.totalShots < 70)) {
				    show(objective);
				}
			} 
			objective = GameState.timer.find(2, 17);
			if (objective != null) {
				if ((objective.state == 0) && (game.player.weapon.totalShots == 0)) {
					 show(objective);
				}
			} 
			// No id 18 is tested in this tier; 18 sits in tier 4 as a completion-count goal below.
			objective = GameState.timer.find(2, 19);
			if (objective != null) {
				if ((objective.state == 0) && (game.player.health <= 5.0f)) {
					 show(objective);
				}
			}
			objective = GameState.timer.find(2, 20);
			if (objective != null) {
				if ((objective.state == 0) && (game.touch.idle == true)) {
					 show(objective);
				}
			}
			
		} else if ((game.levelMode >= 10)) {
    		// third tier
		    objective = GameState.timer.find(3, 21);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.hits == 0)) {
		           show(objective);
		        }
		    } 
		    objective = GameState.timer.find(3, 22);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.health >= 80.0f)) {
		            show(objective);
		        }
		    } 
		    objective = GameState.timer.find(3, 23);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.reloads >= 10)) {
		            show(objective);
		        }
		    } 
		    objective = GameState.timer.find(3, 24);
		    if (objective != null) {
		    	if ((objective.state == 0) && (game.player.weapon.totalShots == 0)) {
		            show(objective);
		        }
		    } 
		    objective = GameState.timer.find(3, 26);
		    if (objective != null) {
		    	// Only levelMode exactly 16 completes this one.
		    	if ((objective.state == 0) && (game.levelMode == 16)) {
		            show(objective);
		        }
		    } 
    	}
		
		// fourth tier, checked on every level
		objective = GameState.timer.find(4, 27);
	    if (objective != null) {
	    	// Adds the saved star total to this round's stars, e.g. 25 + 5 = 30 meets the
	    	// goal.
	    	if ((objective.state == 0) && (GameState.stars + game.scoreCalculator.stars >= 30)) {
	            show(objective);
	        }
	    } 
	    objective = GameState.timer.find(4, 28);
	    if (objective != null) {
	    	// Same sum as above with a goal of 70, e.g. 60 saved plus 10 this round.
	    	if ((objective.state == 0) && (GameState.stars + game.scoreCalculator.stars >= 70)) {
	            show(objective);
	        }
	    } 
		// Recounting here lets the milestone checks below see objectives that this call has
		// already passed to show.
		GameState.timer.recount();
		objective = GameState.timer.find(4, 18);
		if (objective != null) {
			// Recounting after show makes later milestones include this one: with 15 completed,
			// showing 18 makes 16, and objective 25 then fires in the same call.
			if ((objective.state == 0) && (GameState.timer.completedCount >= 8)) {
				 show(objective);
				 GameState.timer.recount();
			}
		} 
		objective = GameState.timer.find(4, 25);
		if (objective != null) {
			if ((objective.state == 0) && (GameState.timer.completedCount >= 16)) {
				 show(objective);
				 GameState.timer.recount();
			}
		} 
		objective = GameState.timer.find(4, 29);
		if (objective != null) {
			// With maxCount 30 this needs 29 completed objectives.
			if ((objective.state == 0) && (GameState.timer.completedCount >= GameState.timer.maxCount - 1)) {
				 show(objective);
				 GameState.timer.recount();
			}
		} 
	}
	/**
	 * Shows a toast for each completed objective; only the first one plays a sound.
	 * @return number of completed objectives
	 */
	public final int showToasts() {
	    // offset only tells the first toast apart, so a batch of several completions plays the
	    // objectif sound once, at volume 0.5.
	    int offset = 0; 
		for (Objective objective : shown) {
	    	LayoutInflater inflater = this.view.getLayoutInflater();
	    	// A fresh layout is inflated per objective, because each toast is given its own view
	    	// through setView.
	    	View layout = inflater.inflate(R.layout.objectifitemshort,  (ViewGroup) this.view.findViewById(R.id.toastlayout));
	    	// set title
	    	TextView text = (TextView) layout.findViewById(R.id.objname);
	    	text.setText(objective.title);
	    	// set detail
	    	TextView detail = (TextView) layout.findViewById(R.id.objdetail);
	    	detail.setText(objective.detail);
	    	// set complete checkbox
	    	CheckBox cb = (CheckBox) layout.findViewById(R.id.objsuccess);
	    	cb.setChecked(true);
	    	Toast toast = new Toast(game.context);
	        // Toasts sit at the top of the screen, 10 pixels down, for Toast.LENGTH_LONG.
	        toast.setGravity(Gravity.TOP, 0, 10);
	        toast.setDuration(Toast.LENGTH_LONG);
	        toast.setView(layout);
	        if (offset == 0) { 
	            game.sound.play("objectif", false, 0.5f);
	        }
	        toast.show();
	    	offset++;
	    }
		// The list size equals the number of toasts made by the loop above.
		return shown.size();
	}
}
