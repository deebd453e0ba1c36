/*
 * Keeps objectives in four tier lists and answers three queries over them: up to three open
 * objectives for a level, a lookup by tier and id, and a tally of completed objectives.
 * ObjectiveToaster reaches it through GameState.timer and calls recount before it reads
 * completedCount.
 */
package unnamed;

import java.util.ArrayList;

public final class ObjectiveList {
	public ArrayList<Objective> tier1 = new ArrayList<Objective>();
	public ArrayList<Objective> tier2 = new ArrayList<Objective>();
	public ArrayList<Objective> tier3 = new ArrayList<Objective>();
	public ArrayList<Objective> tier4 = new ArrayList<Objective>();
	public Objective current;
	/**
	 * ObjectiveToaster compares completedCount against maxCount - 1, so 30 puts that goal at 29.
	 */
	public int maxCount = 30;
	public int completedCount = 0;

	/**
	 * Picks the tier by level, e.g. 7 falls in 4..9 and reads tier2; tier4 is never offered. Open
	 * means state 0, and the size check after each add stops the scan at three.
	 */
	public final ArrayList<Objective> pickAvailable(int level) {
		ArrayList<Objective> pool = new ArrayList<Objective>();
		if (level < 4) {
			for (Objective objective : tier1) {
				if (objective.state == 0) {
					pool.add(objective);
				}
				if (pool.size() >= 3) {
					break;
				}
			}
		} else if ((level >= 4) && (level <= 9)) {
			for (Objective objective : tier2) {
				if (objective.state == 0) {
				    pool.add(objective);
				}
				if (pool.size() >= 3) {
					break;
				}
			}
		} else if (level >= 10) {
			for (Objective objective : tier3) {
				if (objective.state == 0) {
				    pool.add(objective);
				}
				if (pool.size() >= 3) {
					break;
				}
			}
		}
		return pool;
	}
	
	/**
	 * Returns the first match in list order, or null for a missing id or a tier outside 1..4.
	 */
	public final Objective find(int tier, int id) {
		if (tier == 1) {
			for (Objective objective : tier1) {
				if (objective.objectiveId == id) {
					return objective;
				}
			}
		} else if (tier == 2) {
			for (Objective objective : tier2) {
				if (objective.objectiveId == id) {
					return objective;
				}
			}
		} else if (tier == 3) {
			for (Objective objective : tier3) {
				if (objective.objectiveId == id) {
					return objective;
				}
			}
		} else if (tier == 4) {
			for (Objective objective : tier4) {
				if (objective.objectiveId == id) {
					return objective;
				}
			}
		}
		return null;
	}
	
	public final void recount() {
		// Resetting first makes repeated calls recount instead of adding up.
		completedCount = 0;
		for (Objective obj : tier1) {
			if (obj.state == 1) {
				completedCount++;
			}
		}
		for (Objective obj : tier2) {
			if (obj.state == 1) {
				completedCount++;
			}
		}
		for (Objective obj : tier3) {
			if (obj.state == 1) {
				completedCount++;
			}
		}
		for (Objective obj : tier4) {
			if (obj.state == 1) {
				completedCount++;
			}
		}
	}
}
