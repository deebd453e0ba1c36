package unnamed;

/**
 * State of the enemy's dying spin: the one-time alarm set-up guard, the spin rate, the thrust
 * phase and pulse, and the gun timer. Vehicle.render runs the spin.
 */
public final class PursuitAi {
    Vehicle vehicle;
    Game game;
    /**
     * Set once the alarm set-up has run, so that it runs only once per spin.
     */
    public boolean alarmStarted;
    public float spin;
    public float phase;
    public float pulseTimer;
    public float acceleration;

    public PursuitAi(final Vehicle vehicle, final Game game) {
        this.vehicle = vehicle;
        this.game = game;
        this.alarmStarted = false;
        this.spin = 0.0f;
        this.phase = 0.0f;
        this.pulseTimer = 0.0f;
        // The thrust starts at 50; the other fields start at 0.
        this.acceleration = 50.0f;
    }
}
