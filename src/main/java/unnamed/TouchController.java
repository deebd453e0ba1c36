/*
 * Maps up to three touch pointers onto screen regions and returns a code per press, drag and
 * release. The code a pointer gets on press is stored in touchState, and its drag and release are
 * handled by that code, so a finger sliding out of its region keeps its role. The steer area and
 * aim pad turn finger position into channel accelerations and target angles on the
 * DefaultMotionController and a rate for the wheel sound. Each handler reads the other's pitchRate
 * or rollRate to decide who sets target Y. A quick horizontal flick in the swipe area starts a
 * swing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.os.Vibrator;

public final class TouchController {
    /**
     * These Rects are filled in from outside; an empty Rect contains no point, so until they are
     * set every press returns 3.
     */
    public final Rect steerArea;
    public final Rect swipeArea;
    public final Rect sideArea;
    public final Rect aimPad;
    public final Rect menuArea;
    public final Rect boostArea;
    DefaultMotionController vehicle;
    SoundManager wheel;
    private float steerAmount;
    private float turnAmount;
    private float pressTime;
    private float aimX;
    private float aimY;
    /**
     * Region code per pointer index 0–2: set on press, -1 after release, 0 before first use; 0
     * matches no code, so a drag with it returns 3.
     */
    private int[] touchState;
    float panelWidth;
    float panelHeight;
    float gapX;
    float gapY;
    float gapRadius;
    /**
     * Must hold the side area's width for the split to fall in the middle; while it is 0, any
     * point at or right of the left edge gives 42.
     */
    float sideWidth;
    /**
     * Each rate holds the negated delta from the aim pad or the steer area, and the other handler
     * checks it before calling setTargetY.
     */
    public float pitchRate;
    public float rollRate;
    /**
     * Press point of a swipe-area touch, compared with the release point to detect a flick.
     */
    private int downX;
    private int downY;
    /**
     * Cleared the first time a pointer other than index 0 reports an event; never set back here.
     */
    public boolean idle;
    private OscillationAnimator feedback;
    public Vibrator vibrator;

    public TouchController(Context context, DefaultMotionController controller, OscillationAnimator oscillationFilter, SoundManager sound) {
        this.steerArea = new Rect();
        this.swipeArea = new Rect();
        this.sideArea = new Rect();
        this.aimPad = new Rect();
        this.menuArea = new Rect();
        this.boostArea = new Rect();
        this.steerAmount = 0.0f;
        this.turnAmount = 0.0f;
        this.aimX = 0.0f;
        this.aimY = 0.0f;
        this.touchState = new int[3];
        this.panelWidth = 194.0f;
        this.panelHeight = 160.0f;
        this.gapX = 260.0f;
        this.gapY = 150.0f;
        this.gapRadius = 70.0f;
        this.sideWidth = 0.0f;
        this.pitchRate = 0.0f;
        this.rollRate = 0.0f;
        this.downX = 0;
        this.downY = 0;
        this.idle = true;
        this.vehicle = controller;
        this.wheel = sound;
        this.feedback = oscillationFilter;
        this.vibrator = (Vibrator) context.getSystemService("vibrator");
    }

    // left half of the side area gives 41, right half 42
    private int pickSideZone(float touchX) {
        // Example: left 100, sideWidth 200, touch at x 200 gives offset 100 ≥ 100, so 42.
        return touchX - this.sideArea.left >= this.sideWidth / 2.0f ? 42 : 41;
    }

    private void buzz() {
        // Vibration happens only when GameState.vibrationEnabled is set and a vibrator service
        // exists.
        if (this.vibrator == null || !GameState.vibrationEnabled) return;
        this.vibrator.vibrate(20);
    }

    private void steerWheel(float touchX, float touchY) {
        // Vertical position maps linearly from +0.5 at the top to -0.5 at the bottom, is pushed
        // 0.1 away from zero, then clamped; a touch 30% down gives 0.2, then 0.3.
        this.steerAmount = 0.5f - (touchY - this.steerArea.top) / (this.steerArea.bottom - this.steerArea.top);
        if (this.steerAmount > 0.0f) {
            this.steerAmount += 0.1f;
        }
        if (this.steerAmount < 0.0f) {
            this.steerAmount -= 0.1f;
        }
        if (this.steerAmount < -0.5f) {
            this.steerAmount = -0.5f;
        } else if (this.steerAmount > 0.5f) {
            this.steerAmount = 0.5f;
        }
        this.vehicle.setChannelAcceleration(2, this.steerAmount * this.vehicle.maxTilt);
        // Wheel sound rate runs from 0.5 at full down to 2.0 at full up, and is 1.25 at zero.
        this.wheel.setRate((this.steerAmount + 0.5f) * 1.5f + 0.5f, this.wheel.loopStream1);
        if (this.vehicle.mode == 1 && this.steerAmount > 0.1f) {
            this.vehicle.mode = 0;
        }
        // Sideways turning works only in mode 0 with |steerAmount| under 0.28, which after the 0.1
        // push means a raw value under 0.18 near the vertical middle. turnAmount spans -1 to 1
        // across the width, so yaw reaches ±19.
        if (Math.abs(this.steerAmount) < 0.28f && this.vehicle.mode == 0) {
            this.turnAmount = ((touchX - this.steerArea.left) / (this.steerArea.right - this.steerArea.left) - 0.5f) * 2.0f;
        } else {
            this.turnAmount = 0.0f;
        }
        if (this.turnAmount < -1.0f) {
            this.turnAmount = -1.0f;
        } else if (this.turnAmount > 1.0f) {
            this.turnAmount = 1.0f;
        }
        float yawDelta = this.turnAmount * 19.0f;
        this.rollRate = -yawDelta;
        this.vehicle.setChannelAcceleration(4, this.vehicle.secondaryAcceleration * yawDelta);
        // Target Y follows steering only while the aim pad's pitchRate is small, so aim input
        // takes precedence.
        if (Math.abs(this.pitchRate) < 10.0f) {
            this.vehicle.setTargetY(-yawDelta);
        }
    }

    private void aimAt(float touchX, float touchY) {
        // Both axes map to -1..1 across the pad and are clamped. A touch at the right edge and mid
        // height gives aimX 1 and aimY 0, so rollDelta 19, channel 1 gets baseAcceleration*19, and
        // pitchRate becomes -19.
        this.aimX = ((touchX - this.aimPad.left) / (this.aimPad.right - this.aimPad.left) - 0.5f) * 2.0f;
        this.aimY = ((touchY - this.aimPad.top) / (this.aimPad.bottom - this.aimPad.top) - 0.5f) * 2.0f;
        if (this.aimX < -1.0f) {
            this.aimX = -1.0f;
        } else if (this.aimX > 1.0f) {
            this.aimX = 1.0f;
        }
        if (this.aimY < -1.0f) {
            this.aimY = -1.0f;
        } else if (this.aimY > 1.0f) {
            this.aimY = 1.0f;
        }
        float pitchDelta = this.aimY * 25.0f;
        float rollDelta = this.aimX * 19.0f;
        this.vehicle.setChannelAcceleration(3, this.vehicle.secondaryAcceleration * pitchDelta);
        this.vehicle.setChannelAcceleration(1, this.vehicle.baseAcceleration * rollDelta);
        this.vehicle.setTargetX(pitchDelta);
        this.pitchRate = -rollDelta;
        if (Math.abs(this.rollRate) < 10.0f || Math.abs(this.pitchRate) > 10.0f) {
            this.vehicle.setTargetY(-rollDelta);
        }
        // Camera feedback is applied only with dynamicCamera, as -rollDelta*0.4.
        if (!GameState.dynamicCamera) return;
        this.feedback.rateE = 0.0f;
        this.feedback.rateE = -rollDelta * 4.0f * 0.1f;
        this.feedback.rateE = -rollDelta * 4.0f * 0.1f;
    }

    // action: 0 press, 1 drag, 2 release; only the first three pointers are tracked
    public final int onTouch(float touchX, float touchY, int action, int pointerIndex) {
        if (this.idle && pointerIndex != 0) {
            this.idle = false;
        }
        if (action == 0 && (pointerIndex == 0 || pointerIndex == 1 || pointerIndex == 2)) {
            if (this.steerArea.contains((int) touchX, (int) touchY)) {
                steerWheel(touchX, touchY);
                this.touchState[pointerIndex] = 1;
                buzz();
                return 1;
            } else if (GameState.firstRun && this.aimPad.contains((int) touchX, (int) touchY)) {
                aimAt(touchX, touchY);
                this.touchState[pointerIndex] = 5;
                buzz();
                return 5;
            } else if (this.sideArea.contains((int) touchX, (int) touchY)) {
                int ret = pickSideZone(touchX);
                this.touchState[pointerIndex] = ret;
                buzz();
                return ret;
            } else if (this.boostArea.contains((int) touchX, (int) touchY)) {
                this.touchState[pointerIndex] = 6;
                buzz();
                return 6;
            } else if (this.menuArea.contains((int) touchX, (int) touchY)) {
                this.touchState[pointerIndex] = 7;
                return 7;
            } else if (this.swipeArea.contains((int) touchX, (int) touchY)) {
                this.touchState[pointerIndex] = 2;
                this.downX = (int) touchX;
                this.downY = (int) touchY;
                // Press time and point are kept so the release can judge whether the touch was a
                // flick.
                this.pressTime = GameState.elapsedTime;
                return 2;
            } else {
                this.touchState[pointerIndex] = 3;
                return 3;
            }
        } else if (action == 2 && (pointerIndex == 0 || pointerIndex == 1 || pointerIndex == 2)) {
            // Releasing a steer touch zeroes channels 2 and 4 and returns the wheel rate to its
            // neutral 1.25. It then hands target Y back to the aim pad's current pitchRate.
            if (this.touchState[pointerIndex] == 1) {
                this.touchState[pointerIndex] = -1;
                this.rollRate = 0.0f;
                this.vehicle.setChannelAcceleration(2, 0.0f);
                this.wheel.setRate(1.25f, this.wheel.loopStream1);
                this.vehicle.setChannelAcceleration(4, 0.0f);
                this.vehicle.setTargetY(this.pitchRate);
                return 1;
            } else if (GameState.firstRun && this.touchState[pointerIndex] == 5) {
                this.touchState[pointerIndex] = -1;
                this.pitchRate = 0.0f;
                this.vehicle.setChannelAcceleration(1, 0.0f);
                this.vehicle.setChannelAcceleration(3, 0.0f);
                this.vehicle.setTargetX(0.0f);
                this.vehicle.setTargetY(this.rollRate);
                if (GameState.dynamicCamera) {
                    this.feedback.rateE = 0.0f;
                }
                return 5;
            } else if (this.touchState[pointerIndex] == 41 || this.touchState[pointerIndex] == 42) {
                this.touchState[pointerIndex] = -1;
                // The code returned is that of the release point, which can differ from the press
                // zone.
                return pickSideZone(touchX);
            } else if (this.touchState[pointerIndex] == 6) {
                this.touchState[pointerIndex] = -1;
                return 6;
            } else if (this.touchState[pointerIndex] == 7) {
                this.touchState[pointerIndex] = -1;
                return 7;
            } else if (this.touchState[pointerIndex] == 2) {
                this.touchState[pointerIndex] = -1;
                // A flick takes under 0.7 s, moves under 0.3 screen-height units vertically and
                // over 0.1 screen-width units horizontally, and needs no pending launch. Its
                // direction picks swing +1 or -1.
                if (GameState.elapsedTime - this.pressTime < 0.7f && Math.abs(touchY - this.downY) / GameState.screenHeightUnits < 0.3f && Math.abs(touchX - this.downX) / GameState.screenWidthUnits > 0.1f && this.vehicle.pendingLaunch == 0) {
                    if (touchX > this.downX) {
                        this.vehicle.startSwing(1);
                    } else {
                        this.vehicle.startSwing(-1);
                    }
                }
                return 2;
            } else {
                this.touchState[pointerIndex] = -1;
                return 3;
            }
        } else if (action != 1 || (pointerIndex != 0 && pointerIndex != 1 && pointerIndex != 2)) {
            return 3;
        } else if (this.touchState[pointerIndex] == 1) {
            // Dragging re-applies steering from the current point each move.
            steerWheel(touchX, touchY);
            return 1;
        } else if (GameState.firstRun && this.touchState[pointerIndex] == 5) {
            aimAt(touchX, touchY);
            return 5;
        } else if (this.touchState[pointerIndex] == 41 || this.touchState[pointerIndex] == 42) {
            return pickSideZone(touchX);
        } else if (this.touchState[pointerIndex] == 6) {
            return 6;
        } else if (this.touchState[pointerIndex] == 7) {
            return 7;
        } else if (this.touchState[pointerIndex] == 2) {
            return 2;
        } else {
            return 3;
        }
    }
}
