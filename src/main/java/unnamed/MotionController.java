package unnamed;

/**
 * The enemy AI's command layer over its motion body: each call sets one channel's commanded
 * acceleration to a share of that channel's magnitude (the body's braking value), or clears it.
 */
public final class MotionController {
    private DefaultMotionController body;

    public MotionController(DefaultMotionController body) {
        this.body = body;
    }

    /** Channel 1, yaw. */
    public final void turnBy(float s) {
        // The share scales the channel's magnitude: s = 0.5 commands half, s = -1 the full amount
        // the other way.
        this.body.yawRate = s * this.body.turnLimit;
    }

    public final void stopYaw() {
        this.body.yawRate = 0.0f;
    }

    /** Channel 2, altitude. */
    public final void pitchBy(float s) {
        this.body.pitchRate = s * this.body.pitchLimit;
    }

    public final void stopPitch() {
        this.body.pitchRate = 0.0f;
    }

    /** Channel 3, forward (positive) and back. */
    public final void rollBy(float s) {
        this.body.rollRate = s * this.body.rollLimit;
    }

    public final void stopRoll() {
        this.body.rollRate = 0.0f;
    }

    /** Channel 4, sideways. */
    public final void yawBy(float s) {
        // This sets swayRate, channel 4; yaw is driven by turnBy.
        this.body.swayRate = s * this.body.swayLimit;
    }

    /**
     * This is the only call that clears swayRate.
     */
    public final void stopAll() {
        this.body.yawRate = 0.0f;
        this.body.pitchRate = 0.0f;
        this.body.rollRate = 0.0f;
        this.body.swayRate = 0.0f;
    }
}
