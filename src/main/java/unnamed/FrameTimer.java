/*
 * Paces frames and keeps the game-wide timing values. Each tick sleeps so that frames last at
 * least 16 ms, writes the frame time in seconds to GameState.frameTime and adds it to elapsedTime
 * at level 2. Once per second it publishes the frame count as fps, toggles GameState.lowFrameRate,
 * moves level 0 to 9 after two seconds, and advances timeBonus and stage. The last-frame and
 * last-fps times and the fps count are static, so every instance shares them.
 */
package unnamed;

import javax.microedition.khronos.opengles.GL10;

public final class FrameTimer {
    private long deltaMillis;
    private static float fpsAccumulator;
    private static long lastFrameTime;
    private static long lastFpsTime;
    private static int fps;
    private int timeBonus;
    private int stage;
    private int warnings;
    private int idleTicks;

    public FrameTimer(final FontRenderer fontRenderer, final FontRenderer fontRenderer2, final Game game) {
        this.timeBonus = 20;
        this.stage = 0;
        this.warnings = 0;
        this.idleTicks = 0;
    }

    static {
        FrameTimer.fpsAccumulator = 0.0f;
        FrameTimer.lastFpsTime = 0L;
        FrameTimer.lastFrameTime = 0L;
        FrameTimer.fps = 60;
    }

    public static void pushPopMatrix(final GL10 gl10) {
        // A push followed straight away by a pop leaves the matrix stack as it was.
        gl10.glPushMatrix();
        gl10.glPopMatrix();
    }

    public final boolean tick() {
        long currentTimeMillis = System.currentTimeMillis();
        boolean b;
        // The first call after startup or reset only records the time and returns false; every
        // later call returns true.
        if (FrameTimer.lastFrameTime == 0L) {
            FrameTimer.lastFrameTime = currentTimeMillis;
            b = false;
        } else {
            this.deltaMillis = currentTimeMillis - FrameTimer.lastFrameTime;
            // A frame under 16 ms sleeps for the rest of that time; for example, a 10 ms frame
            // sleeps 6 ms. The delta is then measured again so that frameTime includes the sleep.
            if (this.deltaMillis < 16L) {
                try {
                    Thread.sleep(16L - this.deltaMillis);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                currentTimeMillis = System.currentTimeMillis();
                this.deltaMillis = currentTimeMillis - FrameTimer.lastFrameTime;
            }
            FrameTimer.lastFrameTime = currentTimeMillis;
            // Milliseconds become seconds, so 16 ms gives 0.016.
            GameState.frameTime = this.deltaMillis * 0.0010f;
            if (GameState.level == 2) {
                GameState.elapsedTime += GameState.frameTime;
            }
            ++FrameTimer.fpsAccumulator;
            // The low-frame-rate checks below still see the fps from the previous second, because
            // fps is only updated afterwards.
            if (currentTimeMillis - FrameTimer.lastFpsTime > 1000L) {
                // idleTicks is cleared only by reset, so two one-second windows at level 0 switch
                // the level to 9.
                if (GameState.level == 0) {
                    ++this.idleTicks;
                    if (this.idleTicks >= 2) {
                        GameState.level = 9;
                    }
                }
                // lowFrameRate flips only after five straight-ish one-second checks at the same side
                // of 35 fps, so short spikes do not toggle it.
                if (GameState.lowFrameRate && FrameTimer.fps >= 35) {
                    if (++this.warnings > 4) {
                        this.warnings = 0;
                        GameState.lowFrameRate = false;
                    }
                } else if (!GameState.lowFrameRate && FrameTimer.fps < 35) {
                    if (++this.warnings > 4) {
                        this.warnings = 0;
                        GameState.lowFrameRate = true;
                    }
                }
                FrameTimer.fps = (int)FrameTimer.fpsAccumulator;
                FrameTimer.lastFpsTime = currentTimeMillis;
                FrameTimer.fpsAccumulator = 0.0f;
                // timeBonus climbs by one per second and stops at 20.
                if (this.timeBonus < 20) {
                    ++this.timeBonus;
                }
                // stage counts three seconds spent at level 2, then becomes -1 and stops counting.
                if (this.stage != -1 && this.stage < 3) {
                    if (GameState.level == 2 && ++this.stage == 3) {
                        this.stage = -1;
                    }
                }
            }
            b = true;
        }
        return b;
    }

    /**
     * Zeroing the shared times makes the next tick only record the time, and frameTime holds 0.16
     * until then. warnings and fps keep their values.
     */
    public final void reset() {
        FrameTimer.lastFpsTime = 0L;
        FrameTimer.lastFrameTime = 0L;
        this.timeBonus = 20;
        this.stage = 0;
        GameState.elapsedTime = 0.0f;
        GameState.frameTime = 0.1600f;
        this.idleTicks = 0;
    }
}
