package unnamed;

/**
 * The enemy's pilot: its state (0 seek a waypoint, 1 attack run, 2 flip, 3 close maneuver), the
 * timestamps and limits Vehicle.render checks, and the waypoint it seeks. The limits are set from
 * the round's tuning in GameRenderer.resetRound.
 */
public final class AutoDriver {
    Game game;
    public Steering steering;
    public Maneuver maneuver;
    public SteerState steerState;
    public Vector3 target;

    public int state;
    public int nextState;
    public boolean running;
    public int targetIndex;
    public float lastHit;
    public float lastTurn;
    public float lastFlip;
    public float idleTime;
    public int tolerance;
    public int flipAngle;
    public float turnInterval;
    public float flipInterval;
    public float maxTurnTime;
    // A ground contact reverses the strafe at most once a second.
    public float hitInterval;

    public AutoDriver(final Vehicle vehicle, final Game game) {
        this.game = game;
        this.steering = new Steering(vehicle, game);
        this.maneuver = new Maneuver(vehicle);
        this.steerState = new SteerState(vehicle);
        this.target = new Vector3(0.0f, 0.0f, 0.0f);
        this.state = 0;
        this.nextState = 0;
        this.running = true;
        this.targetIndex = 0;
        // -2 puts the last hit and turn in the past, so at time 0 more than a 1 s interval has
        // already gone by.
        this.lastHit = -2.0f;
        this.lastTurn = -2.0f;
        this.lastFlip = 0.0f;
        this.idleTime = 0.0f;
        this.hitInterval = 1.0f;
    }

    /**
     * Back to seeking: the next waypoint of the level's bot spawns, in turn.
     */
    public final void resetSteering() {
        // Increments before reading, so the first call seeks waypoint 1, not 0; the count wraps to
        // 0 past the end. An empty botSpawns list makes get(0) throw IndexOutOfBoundsException.
        this.targetIndex++;
        if (this.targetIndex >= this.game.sensor.botSpawns.size()) {
            this.targetIndex = 0;
        }
        this.steering.setTarget(this.game.sensor.botSpawns.get(this.targetIndex));
    }
}
