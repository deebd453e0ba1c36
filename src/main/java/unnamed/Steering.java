package unnamed;

/**
 * The enemy's attack run: how it weaves and holds its distance, and whether it fires its gun and
 * a rocket. begin() draws a new run; Vehicle.render flies it.
 */
public final class Steering {
    Vehicle vehicle;
    Game game;
    boolean finished;
    float lastAngle;
    int mode;
    int sign;
    float headingLimit;
    float swayLimit;
    float tiltLimit;
    boolean settled;
    int steerDir;
    int swaying;
    float swayTimer;
    float pulseTimer;
    int stage;
    float elapsed;
    float delay;

    public Steering(final Vehicle vehicle, final Game game) {
        this.vehicle = vehicle;
        this.game = game;
        this.finished = false;
        // -1 marks a run that holds no distance.
        this.lastAngle = -1.0f;
        this.sign = 1;
    }

    /**
     * Starts a run. Half the runs hold no distance (lastAngle -1), the others close to or back off
     * to 40..119 units. mode 1 (weave up and down), the strafe direction (-1, 0, 1) and the
     * 1.2 s side-to-side sway are each drawn at random. stage picks gun only (0), gun and one
     * rocket (1), or gun and one rocket that ends the run (2); rockets only while the enemy has
     * some left (stage < hitCount). The rocket leaves after 0.0..2.9 s.
     */
    public final void begin() {
        this.finished = false;
        this.settled = false;
        this.elapsed = 0.0f;
        this.pulseTimer = 0.0f;
        this.swayTimer = 0.0f;
        // randomInt(80) gives 0..79, so the held distance is 40..119.
        this.lastAngle = GameUtils.randomInt(2) == 0 ? -1.0f : (float) (40 + GameUtils.randomInt(80));
        this.mode = GameUtils.randomInt(2);
        this.sign = GameUtils.randomInt(2) == 0 ? -1 : 1;
        // -1, 0 or 1 with equal odds.
        this.steerDir = GameUtils.randomInt(3) - 1;
        this.swaying = GameUtils.randomInt(2);
        this.stage = 0;
        // When the enemy has no rockets left, stage stays 0 and the run is gun only.
        if (this.vehicle.stage < this.vehicle.hitCount) {
            this.stage = GameUtils.randomInt(3);
        }
        // 0.0 to 2.9 s in steps of 0.1.
        this.delay = (float) GameUtils.randomInt(30) / 10.0f;
    }

    /**
     * Stores the reference, not a copy, so later changes to v move the target.
     */
    public final void setTarget(final Vector3 v) {
        this.vehicle.autoDriver.target = v;
    }
}
