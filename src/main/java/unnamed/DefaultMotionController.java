package unnamed;

/**
 * Four-channel flight model shared by the player (game.renderer, driven by the touch pads) and the
 * enemy (Vehicle.body, driven by the AI through MotionController). Channel 1 is yaw in degrees,
 * 2 altitude, 3 the step along the heading and 4 the sideways step. Each channel has a commanded
 * acceleration (yawRate, pitchRate, rollRate, swayRate), a speed (turnSpeed, pitchSpeed, rollSpeed,
 * swayVelocity) and a braking deceleration (turnLimit, pitchLimit, rollLimit, swayLimit) used while
 * the command is 0. It also eases the drawn attitude (pitch positionX, bank tiltAngle), decays the
 * hit kicks (yawVelocity, pitchVelocity) and runs the quick 180 degree swing.
 */
public final class DefaultMotionController {
    /** speed caps per channel: degrees/s for yaw, units/s for the three moves */
    private static final float MAX_TURN_SPEED = 90.0f;
    private static final float MAX_PITCH_SPEED = 30.0f;
    private static final float MAX_ROLL_SPEED = 60.0f;
    private static final float MAX_SWAY_SPEED = 50.0f;
    /** the swing turns 180 degrees at 300 degrees/s, banked by 60 degrees */
    private static final float SWING_ANGLE = 180.0f;
    private static final float SWING_RATE = 300.0f;
    private static final float SWING_BANK = 60.0f;
    /** easing rates (1/s) of the drawn pitch and bank, and the decay rate of the kicks */
    private static final float PITCH_EASE = 4.0f;
    private static final float BANK_EASE = 5.0f;
    private static final float KICK_DECAY = 3.0f;

    /** commanded accelerations of channels 1 to 4; 0 means the channel brakes */
    public float yawRate;
    public float pitchRate;
    public float rollRate;
    public float swayRate;
    /** speeds of channels 1 to 4 */
    public float turnSpeed;
    public float pitchSpeed;
    public float rollSpeed;
    public float swayVelocity;
    /** braking decelerations of channels 1 to 4; the AI also commands with these magnitudes */
    public float turnLimit;
    public float pitchLimit;
    public float rollLimit;
    public float swayLimit;

    /** stick gains: yaw per degree of aim, forward and sideways per degree, full climb command */
    public float baseAcceleration;
    public float secondaryAcceleration;
    public float maxTilt;

    /** 1 while resting on a flat floor, else 0 */
    public int mode;
    /** set by Vehicle, read by nothing */
    public float bank;

    /** drawn pitch, eased toward the pitch target (degrees, positive = nose up) */
    public float positionX;
    /** drawn bank, eased toward the bank target (degrees, negative = right side down) */
    public float tiltAngle;
    private float targetX;
    private float targetY;
    /** hit kick and wobble offsets of the drawn yaw and pitch (degrees), decaying to 0 */
    public float yawVelocity;
    public float pitchVelocity;

    /** swing direction (+1 right, -1 left) while a swing runs, else 0 */
    public int pendingLaunch;
    /**
     * Degrees of the swing still to turn, from 180 down to 0.
     */
    private float swingLeft;

    /**
     * Scratch output of advance, read straight after each call.
     */
    private float newSpeed;

    public DefaultMotionController(Game game) {
        // reset does not touch the stick gains, so they come only from applySensitivity; the game
        // argument is not used.
        this.reset();
        this.applySensitivity();
    }

    /** Recomputes the stick gains from GameState.sensitivity (0 to 100 %, 50 gives the base gains). */
    public final void applySensitivity() {
        // Sensitivity 0, 50 and 100 give factors 0.5, 1.0 and 1.5. At 80 the factor is 1.3: gains
        // 10.4, 5.2 and 130.
        float factor = 0.5f + GameState.sensitivity / 100.0f;
        this.baseAcceleration = 8.0f * factor;
        this.secondaryAcceleration = 4.0f * factor;
        this.maxTilt = 100.0f * factor;
    }

    /** Full per-round reset, with the player's braking values. */
    public final void reset() {
        this.resetMotion();
        this.turnLimit = 180.0f;
        this.pitchLimit = 60.0f;
        this.rollLimit = 60.0f;
        this.swayLimit = 60.0f;
        this.mode = 0;
        this.positionX = 0.0f;
        this.tiltAngle = 0.0f;
        this.targetX = 0.0f;
        this.targetY = 0.0f;
        this.yawVelocity = 0.0f;
        this.pitchVelocity = 0.0f;
        this.pendingLaunch = 0;
        this.swingLeft = 0.0f;
    }

    /** Enemy set-up after reset(): its agility follows the round's recoil (turning) and spread (moving). */
    public final void init(Game game) {
        // Must follow reset, which writes the player's braking values. Recoil 1.5 gives turnLimit
        // 180, the player's value.
        this.turnLimit = 120.0f * game.config.recoil;
        this.pitchLimit = 40.0f * game.config.spread;
        this.rollLimit = 60.0f * game.config.spread;
        this.swayLimit = 50.0f * game.config.spread;
    }

    /** Stops every channel: commands and speeds to 0. */
    public final void resetMotion() {
        this.yawRate = 0.0f;
        this.pitchRate = 0.0f;
        this.rollRate = 0.0f;
        this.swayRate = 0.0f;
        this.turnSpeed = 0.0f;
        this.pitchSpeed = 0.0f;
        this.rollSpeed = 0.0f;
        this.swayVelocity = 0.0f;
    }

    public final void setChannelAcceleration(int channel, float acceleration) {
        switch (channel) {
            case 1: this.yawRate = acceleration; break;
            case 2: this.pitchRate = acceleration; break;
            case 3: this.rollRate = acceleration; break;
            case 4: this.swayRate = acceleration; break;
        }
    }

    public final void resetChannelVelocity(int channel, float velocity) {
        switch (channel) {
            case 1: this.turnSpeed = velocity; break;
            case 2: this.pitchSpeed = velocity; break;
            case 3: this.rollSpeed = velocity; break;
            case 4: this.swayVelocity = velocity; break;
        }
    }

    /**
     * One frame of a channel. Channels 1 and 2 return value plus this frame's move; channels 3 and 4
     * return the move alone (value is not used), for the caller to apply along its own axes.
     */
    public final float stepChannel(int channel, float value) {
        float delta;
        switch (channel) {
            case 1:
                delta = this.advance(this.yawRate, this.turnSpeed, this.turnLimit, MAX_TURN_SPEED);
                this.turnSpeed = this.newSpeed;
                if (this.pendingLaunch != 0) {
                    // At 60 fps a step is 5 degrees, so a swing takes 36 frames (0.6 s). The last
                    // step is cut to what is left, so the total is exactly 180.
                    float turn = SWING_RATE * GameState.frameTime;
                    if (turn >= this.swingLeft) {
                        turn = this.swingLeft;
                    }
                    this.swingLeft -= turn;
                    delta += this.pendingLaunch * turn;
                    if (this.swingLeft <= 0.0f) {
                        // Clearing the direction also drops the extra 60 degree bank in updateY.
                        this.pendingLaunch = 0;
                    }
                }
                // the heading folds back within one turn, as the dying spins fold theirs
                value += delta;
                // Folds at most once per frame, so the heading stays within ±360 only while one
                // frame's turn is under 360. 350 + 15 gives 5.
                if (value > 360.0f) {
                    value -= 360.0f;
                } else if (value < -360.0f) {
                    value += 360.0f;
                }
                return value;
            case 2:
                delta = this.advance(this.pitchRate, this.pitchSpeed, this.pitchLimit, MAX_PITCH_SPEED);
                this.pitchSpeed = this.newSpeed;
                return value + delta;
            case 3:
                delta = this.advance(this.rollRate, this.rollSpeed, this.rollLimit, MAX_ROLL_SPEED);
                this.rollSpeed = this.newSpeed;
                return delta;
            case 4:
                delta = this.advance(this.swayRate, this.swayVelocity, this.swayLimit, MAX_SWAY_SPEED);
                this.swayVelocity = this.newSpeed;
                return delta;
        }
        // An unknown channel returns value unchanged and updates no speed.
        return value;
    }

    /**
     * Constant-acceleration step, v·dt + a·dt²/2, then v += a·dt with v capped at maxSpeed. With no
     * command the speed brakes toward 0 at limit. Returns the move; the new speed is left in
     * newSpeed.
     */
    private float advance(float rate, float speed, float limit, float maxSpeed) {
        float dt = GameState.frameTime;
        float delta;
        if (rate != 0.0f) {
            delta = speed * dt + rate * dt * dt / 2.0f;
            speed += rate * dt;
        } else if (Math.abs(speed) <= limit * dt) {
            delta = speed * dt / 2.0f;
            speed = 0.0f;
        } else {
            // The brake always opposes the current speed.
            float brake = -Math.signum(speed) * limit;
            delta = speed * dt + brake * dt * dt / 2.0f;
            speed += brake * dt;
        }
        // The cap applies after the move is computed, so the move of a frame that hits the cap can
        // exceed maxSpeed·dt.
        if (speed > maxSpeed) {
            speed = maxSpeed;
        } else if (speed < -maxSpeed) {
            speed = -maxSpeed;
        }
        this.newSpeed = speed;
        return delta;
    }

    /** Pitch target in degrees (the aim pad gives up to ±25). */
    public final void setTargetX(float target) {
        this.targetX = target;
    }

    /** Bank target in degrees (the pads give up to ±19). */
    public final void setTargetY(float target) {
        this.targetY = target;
    }

    /** Eases the drawn pitch toward its target and decays the yaw kick. */
    public final void updateX() {
        float dt = GameState.frameTime;
        // min(1, rate·dt) keeps a long frame from overshooting the target. At 60 fps the pitch
        // closes 4/60 ≈ 6.7 % of the gap per frame.
        this.positionX += (this.targetX - this.positionX) * Math.min(1.0f, PITCH_EASE * dt);
        this.yawVelocity -= this.yawVelocity * Math.min(1.0f, KICK_DECAY * dt);
    }

    /** Eases the drawn bank toward its target, banked further during a swing, and decays the pitch kick. */
    public final void updateY() {
        float dt = GameState.frameTime;
        // A right swing (+1) lowers the bank target by 60, putting the right side down.
        float target = this.targetY - this.pendingLaunch * SWING_BANK;
        this.tiltAngle += (target - this.tiltAngle) * Math.min(1.0f, BANK_EASE * dt);
        this.pitchVelocity -= this.pitchVelocity * Math.min(1.0f, KICK_DECAY * dt);
    }

    /** Starts a quick 180 degree turn, +1 to the right, -1 to the left. */
    public final void startSwing(int direction) {
        // A new call restarts a full 180 even while a swing runs; direction 0 starts none.
        this.pendingLaunch = direction;
        this.swingLeft = SWING_ANGLE;
    }
}
