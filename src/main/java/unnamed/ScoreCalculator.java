package unnamed;

/**
 * Scores a won round for the score dialog: four partial scores, the stars won and the running
 * total before the round. The weights are plain ones: the health left, 100 per turret destroyed,
 * 100 per round number and up to 100 for speed (100 minus the seconds played).
 */
public final class ScoreCalculator {

    private Game game;

    public int previousTotal = 0;

    public float score1;
    public float score2;
    public float score3;
    public float score4;

    public int stars = 0;

    public ScoreCalculator(Game game) {
        this.game = game;
    }

    /**
     * Keeps the total before the round in previousTotal and adds the four floored scores to
     * game.startValue. One star for the win, one more above 30 health and one above 50.
     */
    public final void computeScore() {
        // Each call adds the round once more on top of the stored total, so call this exactly once
        // per won round.
        this.previousTotal = this.game.startValue;
        float health = this.game.player.health;
        this.score1 = Math.max(0.0f, health);
        // 100 per player.tickCount, whatever that field counts.
        this.score2 = 100.0f * this.game.player.tickCount;
        this.score3 = 100.0f * this.game.levelMode;
        // After 100 s this is 0, never negative; after 37.5 s it is 62.5.
        this.score4 = Math.max(0.0f, 100.0f - GameState.elapsedTime);
        // Health 40 gives 2 stars and 60 gives 3. Exactly 30 or 50 does not earn the next star.
        this.stars = 1 + (health > 30 ? 1 : 0) + (health > 50 ? 1 : 0);
        // Each part is floored on its own, so health 45.7 adds 45 and the fractions of the four
        // parts never add up.
        this.game.startValue = this.previousTotal + (int) Math.floor(this.score1) + (int) Math.floor(this.score2)
                + (int) Math.floor(this.score3) + (int) Math.floor(this.score4);
    }
}
