package unnamed;

/**
 * The player's dying spin: phase, alarm started, acceleration, velocity, phase cycles and spin
 * direction, starting at zero with a direction of one.
 */
public final class PlayerState {
    Game game;
    float phase;
    boolean active;
    float acceleration;
    float velocity;
    int cycles;
    int direction;
    
    public PlayerState(final Game game) {
        this.phase = 0.0f;
        this.active = false;
        this.acceleration = 0.0f;
        this.velocity = 0.0f;
        this.cycles = 0;
        this.direction = 1;
        this.game = game;
    }
}
