package unnamed;

/**
 * The enemy's close-range maneuver: the directions it drifts in and the gun and rocket timers.
 * Vehicle.render sets every field when the maneuver starts.
 */
public final class Maneuver {
    Vehicle vehicle;
    float elapsed;
    float timer;
    float duration;
    int pitchDir;
    int yawDir;
    int rollDir;
    int mode;

    public Maneuver(final Vehicle vehicle) {
        this.vehicle = vehicle;
        this.elapsed = 0.0f;
        this.timer = 0.0f;
        this.duration = 0.0f;
        // These are placeholders until Vehicle.render fills every field when the maneuver starts.
        this.pitchDir = 1;
        this.yawDir = 1;
        this.rollDir = -1;
        this.mode = 0;
    }
}
