package unnamed;

/**
 * Swings the camera's orbit offsets around the player (Camera.up: y = pitch, x = yaw) back to
 * their rest point (pitch 0, yaw 3) on a lightly damped spring, so the round's opening view and
 * the camera's lag in turns settle with a small overshoot. A new round (ready) holds the camera
 * still until the countdown clears waiting.
 */
public final class OscillationAnimator {
    /** spring stiffness (1/s²) and damping (1/s), a little under critical damping */
    private static final float STIFFNESS = 6.0f;
    /**
     * Critical damping for a stiffness of 6 is 2 * sqrt(6), about 4.9. At 4 the damping ratio is
     * about 0.82, which gives the small overshoot.
     */
    private static final float DAMPING = 4.0f;
    /** rest yaw offset, where the crosshair is shown */
    private static final float REST_YAW = 3.0f;

    /** set at the start of a round */
    public boolean ready;
    /** while set, the offsets hold */
    public boolean waiting;
    /** yaw offset from the aim pad's turn, added to the rest yaw */
    public float rateE;
    private float pitchSpeed;
    private float yawSpeed;

    public OscillationAnimator() {
        this.ready = false;
        this.waiting = false;
        this.rateE = 0.0f;
    }

    /** Runs with the controller's reset; a new round starts the hold with the spring at rest. */
    public final void update() {
        // ready is consumed once. waiting stays set until something outside this class clears it.
        if (this.ready) {
            this.ready = false;
            this.waiting = true;
            this.rateE = 0.0f;
            this.pitchSpeed = 0.0f;
            this.yawSpeed = 0.0f;
        }
    }

    /** One frame of channel 1 (pitch offset, rest 0) or channel 2 (yaw offset, rest 3 + rateE). */
    public final float stepChannel(int channel, float value) {
        // While waiting, the speeds do not advance, so the spring resumes from rest.
        if (this.waiting) {
            return value;
        }
        float dt = GameState.frameTime;
        if (channel == 1) {
            // The speed is updated before the position, and the position uses the new speed. At
            // value 1, speed 0 and dt 0.016, speed becomes -0.096 and the value moves to about
            // 0.9985.
            this.pitchSpeed += (STIFFNESS * (0.0f - value) - DAMPING * this.pitchSpeed) * dt;
            return value + this.pitchSpeed * dt;
        } else if (channel == 2) {
            this.yawSpeed += (STIFFNESS * (REST_YAW + this.rateE - value) - DAMPING * this.yawSpeed) * dt;
            return value + this.yawSpeed * dt;
        }
        // Any other channel passes through unchanged.
        return value;
    }
}
