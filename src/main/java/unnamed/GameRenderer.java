/*
 * Implements the GLSurfaceView renderer that builds the game's shared objects, lays out the touch
 * zones and runs one game frame per draw call. onSurfaceCreated builds every subsystem the first
 * time it is called; on later calls it only reloads textures and lightmaps. onSurfaceChanged
 * derives the virtual screen height and converts pad sizes into touch rectangles in surface
 * pixels. onDrawFrame first handles at most one request flagged by requestReset,
 * requestStateChange or requestResume. When the frame timer allows, it then moves the player,
 * resolves collisions, places the camera, builds the view frustum, draws the scene and HUD, and
 * advances the round state kept in GameState.level. resetRound copies a per-level tuning table
 * into game.config and from there into the enemy vehicle and the player, so onSurfaceCreated must
 * have run before any reset or frame.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.digitalchocolate.ldfps.ENGINE.Opengl;

import app.game.core.main.R;

import java.nio.Buffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

// Central game view responsible for managing frame updates, rendering and asset lifecycle.
public final class GameRenderer implements GLSurfaceView.Renderer {

    /**
     * Android context kept for the asset loads in onSurfaceCreated: the BSP level files and the
     * three model sets.
     */
    private Context context;
    /**
     * Set by the constructor and cleared by the first onSurfaceCreated, so only that call builds
     * the object graph and later calls take the reload branch.
     */
    private boolean needsInit = false;
    /**
     * Loaded once from three .h model files; it backs the default player Frigate and the enemy
     * Cruiser hull stored in game.background.
     */
    private ModelSet apacheModels;
    /**
     * Backs the player Frigate picked when kills is 1 and the enemy Scout hull stored in
     * game.terrain.
     */
    private ModelSet comancheModels;
    /**
     * Backs the player Cruiser picked when kills is 2 and the enemy Gunship hull stored in
     * game.physics.
     */
    private ModelSet pumaModels;
    /**
     * Shared hub through which every subsystem built here reaches the others; resetRound and
     * onDrawFrame read and write nearly all their state through it.
     */
    public Game game;
    /**
     * Source of the dismissed flag passed to the model sets, and target of the menu request, the
     * two dialog calls and the final postReadyCheck.
     */
    private Opengl engine;
    /**
     * Built in onSurfaceCreated; its tick() decides whether onDrawFrame runs the frame body, and
     * resetRound resets it, so a reset before the surface exists would fail on null.
     */
    private FrameTimer frameTimer;

    /**
     * Push signs for the proximity repulsion in onDrawFrame; they are stored when contact starts
     * and reused every frame until contact ends, so the push keeps one direction. They hold plus
     * or minus 1 from the enemy check, or -1, 0 or 1 from the signum-based shell check.
     */
    private int xDir = 0;
    private int yDir = 0;
    private int zDir = 0;

    /**
     * HUD sprites created in onSurfaceCreated and drawn only while GameState.level is 2.
     */
    private HudIcon bottomIcon;
    private CameraIcon cornerIcon;
    private PadSprite sideIcon;
    private RocketSprite rocketCounter;
    private HealthBar overlay;
    private FireSprite hudPanel;
    /**
     * Holds the six clip planes, rebuilt each frame from the current projection and modelview
     * matrices before the level geometry is rendered.
     */
    private Frustum frustum;
    /**
     * Seconds spent in the level 3 or level 10 end-of-round display; it is set back to 0 when the
     * 2.5 s or 3 s threshold is crossed, so both states share one counter.
     */
    private float elapsed = 0;
    /**
     * Reused every frame to hold the camera's world position (player position plus camera eye
     * offset) passed to the level renderer, instead of allocating a vector per frame.
     */
    private Vector3 scratchVec;
    {scratchVec = new Vector3();}
    /**
     * Set by requestReset and consumed at the start of the next onDrawFrame, so the round reset
     * runs inside the draw call and not in the caller.
     */
    private boolean resetPending = false;
    /**
     * Set by requestStateChange; applyStateChange clears it when onDrawFrame runs it.
     */
    private boolean stateChangePending = false;
    /**
     * Set by requestResume; onDrawFrame clears it and restores the level saved in GameState.score.
     */
    private boolean resumePending = false;

    /**
     * Only stores references; nothing touches GL here, and needsInit makes the first
     * onSurfaceCreated build the whole object graph.
     */
    public GameRenderer(Context context, Opengl engine, Game game) {
        this.context = context;
        this.game = game;
        this.engine = engine;
        needsInit = true;
    }

    /**
     * Writes the tuning table for the current mode into game.config, then resets every round
     * subsystem from it. Tutorial mode is checked first, then free flight, and otherwise the table
     * is chosen by game.levelMode. Called when a reset request is consumed and when the frame loop
     * reaches level 7; it needs every object built in onSurfaceCreated.
     */
    private void resetRound() {
        // Cleared first so that a reset running from the level 7 branch also consumes a request
        // that is still pending.
        resetPending = false;
        // Level 0 is the state a new round starts in; onDrawFrame's transitions all run from other
        // level values.
        GameState.level = 0;
        // audio here is the object whose stepChannel drives the camera angles and whose update is
        // also called after resetMotion in onDrawFrame.
        game.audio.ready = true;
        // The tutorial preset wins over free flight and the level table. Its fixed combo of 2
        // always gives the enemy the physics hull (Gunship), and its 5 bounces give the player 5
        // rockets.
        if (GameState.tutorialMode) {
            game.config.active = false;
            game.config.bounces = 5;
            game.config.spawnCount = 5;
            game.config.speedMin = 5;
            game.config.combo = 2;
            game.config.speedMax = 0;
            game.config.burstSize = 40;
            game.config.burstDelay = 0;
            game.config.reloadTime = 20;
            game.config.ammo = 40;
            game.config.clipSize = 15;
            game.config.hitRadius = 5;
            game.config.damage = 5f;
            game.config.knockback = 5f;
            game.config.recoil = 0.8f;
            game.config.spread = 0.8f;
            game.config.lives = 2;
            game.config.turnRate = 1.5f;
            game.config.gravity = 1.2f;
        } else if (GameState.freeFlightMode) {
            game.config.active = false;
            game.config.bounces = 5;
            game.config.spawnCount = 5;
            game.config.speedMin = 5;
            // Whatever randomInt(3) returns later picks the enemy track: 0 selects background, 1
            // selects terrain, and any other value selects physics.
            game.config.combo = GameUtils.randomInt(3);
            game.config.speedMax = 0;
            game.config.burstSize = 0;
            game.config.burstDelay = 0;
            game.config.reloadTime = 0;
            game.config.ammo = 55;
            game.config.clipSize = 20;
            game.config.hitRadius = 5;
            game.config.damage = 3f;
            game.config.knockback = 5f;
            game.config.recoil = 1.0f;
            game.config.spread = 1.0f;
            game.config.lives = 300;
            game.config.turnRate = 1.4f;
            game.config.gravity = 1.2f;
        } else {
            // Level numbers above 30 reuse the level 30 table; for example, levelMode 42 is capped
            // to 30. A value of 0 or below matches no case, so game.config keeps whatever the
            // previous round wrote.
            int t = game.levelMode;
            Hud cfg = game.config;
            if (t > 30) t = 30;
            switch (t) {

                // Cases 1 to 3 keep active false and do not assign points, so any points array
                // left from an earlier round stays in cfg. Their fixed combo values choose the
                // enemy hull directly: 2 gives physics, 0 gives background and 1 gives terrain.
                case 1:

                    cfg.active = false;
                    cfg.bounces = 3;
                    cfg.spawnCount = 5;
                    cfg.speedMin = 5;
                    // With combo 2 this level always meets the Gunship hull built from pumaModels.
                    cfg.combo = 2;
                    cfg.speedMax = 3.0f;
                    cfg.burstSize = 40;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 50;
                    cfg.clipSize = 20;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 4.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 0.8f;
                    cfg.spread = 0.8f;
                    cfg.lives = 2;
                    cfg.turnRate = 1.5f;
                    cfg.gravity = 1.2f;

                    break;

                case 2:

                    cfg.active = false;
                    cfg.bounces = 3;
                    cfg.spawnCount = 5;
                    cfg.speedMin = 5;
                    // combo 0 makes resetRound assign game.background, the Cruiser built from
                    // apacheModels, as the enemy track.
                    cfg.combo = 0;
                    cfg.speedMax = 3.0f;
                    cfg.burstSize = 40;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 25;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 4.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 0.9f;
                    cfg.spread = 0.9f;
                    cfg.lives = 2;
                    cfg.turnRate = 1.5f;
                    cfg.gravity = 1.2f;

                    break;

                case 3:

                    cfg.active = false;
                    cfg.bounces = 3;
                    cfg.spawnCount = 5;
                    cfg.speedMin = 5;
                    // combo 1 makes resetRound assign game.terrain, the Scout built from
                    // comancheModels.
                    cfg.combo = 1;
                    cfg.speedMax = 3.0f;
                    cfg.burstSize = 40;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 25;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 4.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 0.9f;
                    cfg.spread = 0.9f;
                    cfg.lives = 2;
                    cfg.turnRate = 1.5f;
                    cfg.gravity = 1.2f;

                    break;

                case 4:

                    // From level 4 on, active is true and cfg.level gives the length of the points
                    // array. The array is reallocated each reset, and exactly indexes 0 to level-1
                    // are filled: one point for levels 4–9, two for 10–20 and three for 21–30.
                    cfg.active = true;

                    cfg.level = 1;
                    // The array is sized from cfg.level written just above, so the two values
                    // always match; a point count changed without updating the index writes below
                    // throws ArrayIndexOutOfBoundsException.
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 9.0f);
                    cfg.bounces = 3;
                    cfg.spawnCount = 5;
                    cfg.speedMin = 5;
                    // From here on combo is random, so any of the three enemy hulls can appear.
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 30;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 25;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.5f;
                    // knockback becomes autoDriver.maxTurnTime in resetRound; here that is 5.
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    // lives becomes the enemy's hitCount; level 4 gives 3.
                    cfg.lives = 3;
                    cfg.turnRate = 1.4f;
                    cfg.gravity = 1.0f;

                    break;

                case 5:

                    cfg.active = true;

                    cfg.level = 1;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 8.0f);
                    cfg.bounces = 3;
                    cfg.spawnCount = 4;
                    cfg.speedMin = 6;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 30;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 30;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.5f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 3;
                    cfg.turnRate = 1.4f;
                    cfg.gravity = 1.0f;

                    break;

                case 6:

                    cfg.active = true;

                    cfg.level = 1;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 8.0f);
                    cfg.bounces = 2;
                    cfg.spawnCount = 4;
                    cfg.speedMin = 6;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 30;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 30;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 3;
                    cfg.turnRate = 1.3f;
                    cfg.gravity = 1.0f;

                    break;

                case 7:

                    cfg.active = true;

                    cfg.level = 1;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 7.0f);
                    cfg.bounces = 2;
                    cfg.spawnCount = 4;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 30;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 30;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 4;
                    cfg.turnRate = 1.3f;
                    cfg.gravity = 1.1f;

                    break;

                case 8:

                    cfg.active = true;

                    cfg.level = 1;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 7.0f);
                    cfg.bounces = 2;
                    cfg.spawnCount = 4;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 65;
                    cfg.clipSize = 30;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 4;
                    cfg.turnRate = 1.3f;
                    cfg.gravity = 1.1f;

                    break;

                case 9:

                    cfg.active = true;

                    cfg.level = 1;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 7.0f);
                    cfg.bounces = 2;
                    cfg.spawnCount = 4;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 65;
                    cfg.clipSize = 30;
                    cfg.hitRadius = 4.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 4;
                    cfg.turnRate = 1.3f;
                    cfg.gravity = 1.0f;

                    break;

                case 10:

                    cfg.active = true;

                    // First table entry with two points; from level 10, bounces drops to 1, so the
                    // player starts with a single rocket.
                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(6.0f, 9.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 3;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 2.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 15;
                    cfg.ammo = 65;
                    cfg.clipSize = 30;
                    // hitRadius is copied into autoDriver.turnInterval, so this level sets it to
                    // 3.
                    cfg.hitRadius = 3.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.0f;
                    cfg.lives = 5;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.1f;

                    break;

                case 11:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(6.0f, 9.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 3;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.5f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 15;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 3.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 5;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.1f;

                    break;

                case 12:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(5.0f, 9.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 3;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.5f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 3.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 5;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.1f;

                    break;

                case 13:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(5.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 3;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.5f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 60;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 3.0f;
                    cfg.damage = 3.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 6;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.1f;

                    break;

                case 14:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(5.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 3;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 6;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.1f;

                    break;

                case 15:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(5.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 1.0f;
                    cfg.reloadTime = 20;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 6;
                    cfg.turnRate = 1.2f;
                    cfg.gravity = 1.2f;

                    break;

                case 16:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(5.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 2.0f;
                    // From level 16, reloadTime is 30 and burstDelay is 2.
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 4.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 8;
                    cfg.turnRate = 1.1f;
                    cfg.gravity = 1.2f;

                    break;

                case 17:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 9.0f);
                    cfg.points[1] = new Vec2(5.0f, 7.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 2.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 8;
                    cfg.turnRate = 1.1f;
                    cfg.gravity = 1.2f;

                    break;

                case 18:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 9.0f);
                    cfg.points[1] = new Vec2(5.0f, 7.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 2.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 35;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 8;
                    cfg.turnRate = 1.1f;
                    cfg.gravity = 1.2f;

                    break;

                case 19:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 6.0f);
                    cfg.points[1] = new Vec2(5.0f, 7.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 20;
                    cfg.burstDelay = 2.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 8;
                    cfg.turnRate = 1.1f;
                    cfg.gravity = 1.2f;

                    break;

                case 20:

                    cfg.active = true;

                    cfg.level = 2;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 6.0f);
                    cfg.points[1] = new Vec2(5.0f, 6.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 2;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 2.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 6.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.1f;
                    cfg.lives = 10;
                    cfg.turnRate = 1.1f;
                    cfg.gravity = 1.2f;

                    break;

                case 21:

                    cfg.active = true;

                    // First table entry with three points; spawnCount falls to 1 from here on.
                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 10.0f);
                    cfg.points[1] = new Vec2(9.0f, 9.0f);
                    cfg.points[2] = new Vec2(8.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 65;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 8.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.2f;
                    cfg.lives = 10;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.3f;

                    break;

                case 22:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 10.0f);
                    cfg.points[1] = new Vec2(8.0f, 9.0f);
                    cfg.points[2] = new Vec2(7.0f, 8.0f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 70;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 8.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.2f;
                    cfg.lives = 10;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.3f;

                    break;

                case 23:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 8.0f);
                    cfg.points[1] = new Vec2(8.0f, 7.0f);
                    cfg.points[2] = new Vec2(7.0f, 6.5f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 70;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 2.0f;
                    cfg.damage = 2.0f;
                    cfg.knockback = 8.0f;
                    cfg.recoil = 1.0f;
                    cfg.spread = 1.2f;
                    cfg.lives = 12;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.4f;

                    break;

                case 24:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 8.0f);
                    cfg.points[1] = new Vec2(8.0f, 7.0f);
                    cfg.points[2] = new Vec2(7.0f, 6.5f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 70;
                    cfg.clipSize = 40;
                    cfg.hitRadius = 1.0f;
                    cfg.damage = 1.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 12;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.4f;

                    break;

                case 25:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 8.0f);
                    cfg.points[1] = new Vec2(8.0f, 7.0f);
                    cfg.points[2] = new Vec2(7.0f, 6.5f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 70;
                    cfg.clipSize = 45;
                    cfg.hitRadius = 1.0f;
                    cfg.damage = 1.0f;
                    cfg.knockback = 5.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 15;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.4f;

                    break;

                case 26:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 7.0f);
                    cfg.points[1] = new Vec2(6.0f, 6.0f);
                    cfg.points[2] = new Vec2(5.5f, 5.5f);
                    cfg.bounces = 1;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 70;
                    cfg.clipSize = 45;
                    cfg.hitRadius = 1.0f;
                    cfg.damage = 1.0f;
                    cfg.knockback = 3.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 15;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.4f;

                    break;

                case 27:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(7.0f, 7.0f);
                    cfg.points[1] = new Vec2(6.0f, 6.0f);
                    cfg.points[2] = new Vec2(5.5f, 5.5f);
                    // From level 27, bounces is 0, so player.mode starts at 0 and the first fire
                    // call plays the empty sound.
                    cfg.bounces = 0;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 75;
                    cfg.clipSize = 50;
                    cfg.hitRadius = 0.5f;
                    cfg.damage = 0.5f;
                    cfg.knockback = 3.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 15;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.5f;

                    break;

                case 28:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(6.0f, 6.0f);
                    cfg.points[1] = new Vec2(4.0f, 5.0f);
                    cfg.points[2] = new Vec2(4.5f, 4.5f);
                    cfg.bounces = 0;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 75;
                    cfg.clipSize = 50;
                    cfg.hitRadius = 0.5f;
                    cfg.damage = 0.5f;
                    cfg.knockback = 3.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 18;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.5f;

                    break;

                case 29:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(5.0f, 6.0f);
                    cfg.points[1] = new Vec2(4.0f, 5.0f);
                    cfg.points[2] = new Vec2(4.5f, 4.5f);
                    cfg.bounces = 0;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 75;
                    cfg.clipSize = 50;
                    cfg.hitRadius = 0.4f;
                    cfg.damage = 0.4f;
                    cfg.knockback = 3.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.2f;
                    cfg.lives = 18;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.5f;

                    break;

                case 30:

                    cfg.active = true;

                    cfg.level = 3;
                    cfg.points = new Vec2[cfg.level];
                    cfg.points[0] = new Vec2(4.0f, 3.0f);
                    cfg.points[1] = new Vec2(4.5f, 3.5f);
                    cfg.points[2] = new Vec2(4.8f, 4.0f);
                    // Only this case writes maxHp in the method; every other preset leaves the
                    // value already stored in cfg.
                    cfg.maxHp = 30;
                    cfg.bounces = 0;
                    cfg.spawnCount = 1;
                    cfg.speedMin = 7;
                    cfg.combo = GameUtils.randomInt(3);
                    cfg.speedMax = 1.0f;
                    cfg.burstSize = 10;
                    cfg.burstDelay = 3.0f;
                    cfg.reloadTime = 30;
                    cfg.ammo = 80;
                    cfg.clipSize = 50;
                    cfg.hitRadius = 1.0f;
                    cfg.damage = 0.2f;
                    cfg.knockback = 3.0f;
                    cfg.recoil = 1.1f;
                    cfg.spread = 1.3f;
                    cfg.lives = 20;
                    cfg.turnRate = 1.0f;
                    cfg.gravity = 1.5f;

                    break;

            }

        }

        // Subsystem resets run after the config is written because some of them, and the enemy and
        // player setup below, read game.config.
        game.renderer.reset();
        game.audio.update();
        // Restarts the frame gate that onDrawFrame checks before running a frame body.
        frameTimer.reset();
        // Refills the shell manager whose minDistance drives the shell repulsion in onDrawFrame.
        game.shellManager.populate();
        game.pickup.reset();

        // Resets the enemy vehicle along with its AI controllers and tracking data.
        Vehicle vehicle = game.world;

        vehicle.health = 100.0f;
        // Each round places the enemy at a spawn chosen by the level's getRandomSpawn, at rest and
        // facing 45 degrees of yaw.
        vehicle.position.set(vehicle.game.sensor.getRandomSpawn());
        vehicle.velocity.set(0, 0, 0);
        vehicle.rotation.set(0, 45f, 0);
        vehicle.pursuit.spin = 0;
        vehicle.pursuit.pulseTimer = 0;
        vehicle.pursuit.phase = 0;
        vehicle.pursuit.acceleration = 50;
        vehicle.pursuit.alarmStarted = false;

        vehicle.autoDriver.state = 0;
        vehicle.autoDriver.running = true;
        // Starts the route at the level's firstCheckIndex and aims steering at that entry of
        // botSpawns, so that index must be valid for botSpawns.
        vehicle.autoDriver.targetIndex = vehicle.autoDriver.game.sensor.firstCheckIndex;
        vehicle.autoDriver.steering.setTarget(vehicle.autoDriver.game.sensor.botSpawns.get(vehicle.autoDriver.targetIndex));
        vehicle.autoDriver.idleTime = 0;
        // The -2 start values for lastHit and lastTurn mark these events as long past when the
        // round begins.
        vehicle.autoDriver.lastHit = -2;
        vehicle.autoDriver.lastTurn = -2;
        vehicle.autoDriver.lastFlip = 0;
        // Moves the round's tuning into the enemy AI: ammo becomes flipAngle, clipSize becomes
        // tolerance, hitRadius becomes turnInterval, damage becomes flipInterval and knockback
        // becomes maxTurnTime. For level 1 that gives 50, 20, 4, 4 and 5.
        vehicle.autoDriver.flipAngle = vehicle.autoDriver.game.config.ammo;
        vehicle.autoDriver.tolerance = vehicle.autoDriver.game.config.clipSize;
        vehicle.autoDriver.turnInterval = vehicle.autoDriver.game.config.hitRadius;
        vehicle.autoDriver.flipInterval = vehicle.autoDriver.game.config.damage;
        vehicle.autoDriver.maxTurnTime = vehicle.autoDriver.game.config.knockback;

        vehicle.destroyed = false;
        vehicle.sirenReady = true;
        vehicle.sirenPlaying = true;
        vehicle.onGround = false;

        // bulletSpawner and body are cleared before body.init so the body is rebuilt from the
        // current game state.
        vehicle.bulletSpawner.reset();
        vehicle.stage = 0;
        vehicle.body.reset();
        vehicle.body.init(vehicle.game);

        // Chooses which of the three enemy hulls built in onSurfaceCreated this round uses, from
        // config.combo.
        if (vehicle.game.config.combo == 0) {
            vehicle.track = vehicle.game.background;
        } else if (vehicle.game.config.combo == 1) {
            vehicle.track = vehicle.game.terrain;
        } else {
            vehicle.track = vehicle.game.physics;
        }
        // The hull is scaled by turnRate, and the enemy's hitCount takes lives; for example, level
        // 30 gives a scale of 1.0 and a hitCount of 20.
        vehicle.track.setScale(vehicle.game.config.turnRate);
        vehicle.hitCount = vehicle.game.config.lives;

        vehicle.scene.reset();

        // Clearing deadTicks, crashed and outOfHealth lets the frame loop render the enemy again.
        vehicle.deadTicks = 0;
        vehicle.crashed = false;
        vehicle.outOfHealth = false;

        // Refreshes the player vehicle with tuned values.
        PlayerCar player = game.player;

        player.destroyed = false;
        player.fireCooldown = 0;

        // Clears the player's weapon and the arena that tickReload spawns rockets into.
        player.weapon.reset();
        player.arena.reset();

        player.health = 100.0f;
        // mode is the rocket count: tickReload spends one per launch and the HUD prints it, so
        // level 1 starts with 3 and the tutorial with 5.
        player.mode = player.game.config.bounces;
        player.reloads = 0;
        player.hits = 0;
        player.tickCount = 0;

        // The player's siren effect is stopped and zeroed.
        player.sirenEffect.phase = 0;
        player.sirenEffect.acceleration = 0;
        player.sirenEffect.cycles = 0;
        player.sirenEffect.active = false;
        player.sirenEffect.velocity = 0;

        ExplosionEffect explosion = player.game.explosion;
        // Every explosion particle is respawned at the origin and the explosion timer cleared, so
        // no explosion from the last round carries over.
        for (int i = 0; i < explosion.particleCount; i++) {
            explosion.particles[i].spawn(0, 0, 0);
        }
        explosion.timer = 0;
        // The player model is scaled by config.gravity, for example 1.5 from level 27 on.
        player.settings.setScale(player.game.config.gravity);

        // ready true lets the first tickReload call fire; the gun is marked off and strike and
        // spawn counts start from zero.
        player.ready = true;
        player.gunmeActive = false;
        player.strikes = 0;
        player.spawnCount = 0;

        ParticlePool pool = game.particles;
        // Deactivates every entry in both particle pools; the frame loop only draws and ages
        // active entries, so old effects disappear at once.
        for (int i = 0; i < pool.size; i++) {
            pool.poolA[i].active = false;
        }
        for (int i = 0; i < pool.size; i++) {
            pool.poolB[i].active = false;
        }

        Camera cam = game.camera;
        // eyeX and eyeY both take initialX and eyeZ takes initialY, so the camera distance blend
        // in onDrawFrame restarts from its resting value.
        cam.eyeX = cam.initialX;
        cam.eyeY = cam.initialX;
        cam.eyeZ = cam.initialY;

        // Clears the set of objectives already shown, so their toasts can appear again this round.
        game.objectiveToaster.shown.clear();

        TouchController touch = game.touch;
        // Touch input restarts idle, with no roll or pitch rate left from the previous round.
        touch.idle = true;
        touch.rollRate = 0;
        touch.pitchRate = 0;

        game.sound.play("start", false, 0.2f);

        // The player always starts at the level's deathmatch spawn, before the ship-specific
        // height tweak below.
        game.player.position.set(game.sensor.getDeathmatchSpawn());
        // shipType 2 is the ship chosen when kills is 2; that spawn is lifted half a unit.
        if(game.shipType == 2) {
            game.player.position.y += 0.5f;
        }

        // GameState.coins also chose the BSP file loaded in onSurfaceCreated (r1, r2 or r3), so
        // each arena gets its own start yaw and camera orbit angles; any value other than 1 or 2
        // uses the third set.
        if (GameState.coins == 1) {
            game.player.heading.y = -30;
            game.camera.up.x = -43f;
            game.camera.up.y = 4f;
        } else if (GameState.coins == 2) {
            game.player.heading.y = -70;
            game.camera.up.x = 30f;
            game.camera.up.y = 4f;
        } else {
            game.player.heading.y = -80;
            game.camera.up.x = -43f;
            game.camera.up.y = 0f;
        }

        // Runs after the coins branch so the tutorial start pose always wins; the camera yaw works
        // out to -180 + 223 = 43 degrees.
        if (GameState.tutorialMode) {
            game.player.heading.y = 10f;
            game.camera.up.x = -180 + 223;
            game.camera.up.y = 0f;
        }

    }

    // Toggles the player's gun.
    public final void updatePlayer() {
        game.player.toggleGun();
    }

    // Fires a rocket when one is ready and ammo remains, otherwise plays the empty sound.
    public final void tickReload() {
        // ready is a one-shot latch: a launch clears it, and in this class only resetRound sets it
        // true again.
        PlayerCar player = game.player;
        Vector3 pos = game.player.position;
        float heading = game.player.heading.y;

        if (player.ready) {
            // With mode 0 no rocket is spent and ready stays true, so each later call plays the
            // empty sound again.
            if (player.mode > 0) {
                player.mode--;
                // The rocket starts at the player's current position and yaw.
                player.arena.spawn(pos, player.heading.y, 0, 7);
                player.spawnCount++;
                player.ready = false;
            } else {
                player.game.sound.play("empty", false, 0);
            }
        }
    }

    /**
     * Deferred to the next onDrawFrame, where the reset runs before any other pending request.
     */
    public final void requestReset() {
        resetPending = true;
    }

    /**
     * Deferred to the next onDrawFrame, which calls applyStateChange only if no reset is pending
     * in that frame.
     */
    public final void requestStateChange() {
        stateChangePending = true;
    }

    // Requests resuming the game on the next frame.
    public final void requestResume() {
        resumePending = true;
    }

    /**
     * Moves the game into level 5, in which onDrawFrame clears the screen but skips the frame
     * body. The level being left is saved in GameState.score, and the resume path restores it from
     * there. When the level is already 5 nothing happens, so a second request does not overwrite
     * the saved level; for example, from level 2, score becomes 2 and the resume sets level 2
     * again.
     */
    public final void applyStateChange() {
        stateChangePending = false;
        if (GameState.level != 5) {
            GameState.score = GameState.level;
            GameState.level = 5;
            // Sound and effects are halted before the engine is asked for the menu.
            game.textures.pauseAll();
            game.sound.stopAll();
            engine.requestMenu();
        }
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        // Handles at most one request per frame in the order reset, state change, resume; a
        // lower-priority flag that is also set waits for a later frame.
        if (resetPending) {
            resetRound();
        } else if (stateChangePending) {
            applyStateChange();
        } else if (resumePending) {
            resumePending = false;
            // Restores the level saved by applyStateChange.
            GameState.level = GameState.score;
            // Levels 6 and 11 are entered after the end-of-round dialogs, so resuming into them
            // leaves audio paused.
            if (GameState.level != 6 && GameState.level != 11) {
                SoundManager soundManager = this.game.textures;
                // The sound pool can be null, so it is resumed only when it exists.
                if (soundManager.soundPool != null) {
                    soundManager.soundPool.autoResume();
                }
                // Each effect still flagged pending is stopped, then all three flags are cleared
                // so none of them plays after the resume.
                EffectsHandler effects = this.game.sound;
                if (effects.debutPending == true) {
                    effects.stop("debut");
                }
                if (effects.debutPending == true) {
                    effects.stop("debut");
                }
                if (effects.gunmePending == true) {
                    effects.stop("gunme");
                }
                if (effects.alarmPending == true) {
                    effects.stop("alarm");
                }
                effects.debutPending = false;
                effects.gunmePending = false;
                effects.alarmPending = false;
            }
        }

        // Core game loop handling updates and drawing each frame.
        if (frameTimer.tick() == true && GameState.level != -1) {
            // Colour and depth are cleared on every accepted frame, including level 5, where
            // nothing else is drawn.
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
            gl.glLoadIdentity();

            if (GameState.level != 5) {

                // This motion reset runs unless the level is 2 and renderer.mode is not 1.
                // Collisions set mode to 1 on a gentle floor landing and to 0 otherwise, so in
                // level 2 an off-floor collision leaves the motion untouched.
                if (this.game.renderer.mode == 1 || GameState.level != 2) {

                    // In levels 3 and 6 all four control channels and the touch targets are zeroed
                    // and the wheel loop is set to rate 1.25, so the player stops taking input
                    // while the round result is handled.
                    if ((GameState.level == 3) || (GameState.level == 6)) {
                        TouchController touch = this.game.touch;
                        touch.vehicle.setChannelAcceleration(1, 0f);
                        touch.vehicle.setChannelAcceleration(2, 0f);
                        touch.vehicle.setChannelAcceleration(3, 0f);
                        touch.vehicle.setChannelAcceleration(4, 0f);
                        touch.vehicle.setTargetX(0f);
                        touch.vehicle.setTargetY(0f);
                        touch.wheel.setRate(1.25f, touch.wheel.loopStream1);
                        if (this.game.renderer.mode == 1) {
                            this.game.renderer.resetMotion();
                            this.game.audio.update();
                        }
                    } else {
                        this.game.renderer.resetMotion();
                        this.game.audio.update();
                    }
                }

                // Saves the position before movement; it is the start point for traceBox and for
                // the camera's traceSphere later in this frame.
                this.game.player.speedVector.set(this.game.player.position);

                // Channel 1 drives yaw, channel 2 height, and channels 3 and 4 give the forward
                // and sideways step lengths used below.
                this.game.player.heading.y = this.game.renderer.stepChannel(1, this.game.player.heading.y);
                this.game.player.position.y = this.game.renderer.stepChannel(2, this.game.player.position.y);
                float magnitude = this.game.renderer.stepChannel(3, this.game.player.position.z);
                // 0.017453292 is π/180, converting degrees to radians for Math.sin and Math.cos.
                float sinPart = (float) Math.sin(this.game.player.heading.y * 0.017453292f) * magnitude;
                float cosPart = magnitude * (float) Math.cos(this.game.player.heading.y * 0.017453292f);
                // Components smaller than 0.035 in magnitude are dropped. For example, at yaw 90
                // with a step of 1, the cosine part is about -4e-8 and becomes 0, so x drops by 1
                // and z stays put.
                float sinStep = Math.abs(sinPart) < 0.035f ? 0 : sinPart;
                float cosStep = Math.abs(cosPart) < 0.035f ? 0 : cosPart;
                this.game.player.position.x -= sinStep;
                Vector3 position = this.game.player.position;
                position.z = cosStep + position.z;
                // The second step moves along the perpendicular axis with the same 0.035 dead
                // zone: at yaw 0 a step of 0.5 adds 0.5 to x and nothing to z.
                float magnitude2 = this.game.renderer.stepChannel(4, this.game.player.position.z);
                float cosPart2 = (float) Math.cos(this.game.player.heading.y * 0.017453292f) * magnitude2;
                float sinPart2 = magnitude2 * (float) Math.sin(this.game.player.heading.y * 0.017453292f);
                float cosStep2 = Math.abs(cosPart2) < 0.035f ? 0 : cosPart2;
                float sinStep2 = Math.abs(sinPart2) < 0.035f ? 0 : sinPart2;
                this.game.player.position.x = cosStep2 + this.game.player.position.x;
                this.game.player.position.z = sinStep2 + this.game.player.position.z;

                this.game.renderer.updateX();
                this.game.renderer.updateY();

                PlayerCar player = this.game.player;
                Vector3 playerPos = this.game.player.position;
                float heading = this.game.player.heading.y;
                float positionX =  this.game.renderer.positionX;

                // rangeStart and rangeEnd are points behind and ahead of the player along its yaw,
                // offset by tailOffset and noseOffset; at yaw 0, rangeStart is (x, y +
                // tailOffset.y, z - tailOffset.z).
                player.rangeStart.x = playerPos.x + player.settings.tailOffset.z * (float) Math.sin(0.017453292f * heading);
                player.rangeStart.z = playerPos.z + -(player.settings.tailOffset.z) * (float) Math.cos(0.017453292f * heading);
                player.rangeStart.y = playerPos.y + (player.settings.tailOffset.y);
                player.rangeEnd.x = playerPos.x + (player.settings.noseOffset.z) * (float) Math.sin(0.017453292f * heading);
                Vector3 camPosZ = player.rangeEnd;
                float z0 = playerPos.z;
                float negOffsetZ = -(player.settings.noseOffset.z);
                camPosZ.z = (float) Math.cos(heading * 0.017453292f) * negOffsetZ + z0;
                Vector3 camPosY = player.rangeEnd;
                float y0 = playerPos.y;
                camPosY.y = player.settings.noseOffset.y + y0;

                // Collision runs only in levels 2 and 3; in other levels the moved position is
                // kept as is.
                if (GameState.level == 2 || GameState.level == 3) {
                    // Sweeps the player's bounding box from last frame's position to the new one
                    // and replaces the position with the traced result, so walls stop the
                    // movement.
                    Vector3 traceResult = this.game.sensor.traceBox(this.game.player.speedVector, this.game.player.position,
                            this.game.player.settings.minBounds, this.game.player.settings.maxBounds);

                    this.game.player.position.set(traceResult);
                    if (this.game.sensor.collided) {
                        // A collision while health is 0 or less destroys the player instead of
                        // settling it.
                        if (this.game.player.health <= 0.0f) {
                            this.game.player.destroy();
                        } else {
                            // Only an exactly upward normal (0,1,0) counts as floor. A pitchRate
                            // of at most 0.10 then sets mode to 1, and anything faster sets mode
                            // to 0, which changes whether the motion reset near the top of the
                            // next frame runs in level 2.
                            if (this.game.sensor.hitNormal.x == 0.0f && this.game.sensor.hitNormal.y == 1.0f
                                    && this.game.sensor.hitNormal.z == 0.0f) {
                                if (this.game.renderer.pitchRate <= 0.10f) {
                                    this.game.renderer.mode = 1;
                                } else {
                                    this.game.renderer.mode = 0;
                                }
                            }
                        }
                    }

                    // In campaign or survival mode the player is pushed away from the enemy and
                    // from shells when too close.
                    if (GameState.campaignMode || GameState.survivalMode) {
                        if (!this.game.world.destroyed) {
                            float distance = Vector3.distance(this.game.player.position, this.game.world.position);
                            // Within 22 units, on the first frame of contact (landed false), the
                            // signs of the current speeds are stored inverted and channels 2 to 4
                            // lose their velocity. Every frame in range then applies accelerations
                            // of 50, 100 and 70 with those signs; for example, a pitchSpeed of 3
                            // gives xDir -1 and channel 2 acceleration -50.
                            if (distance <= 22.0f) {
                                if (!this.game.player.landed) {
                                    this.xDir = this.game.renderer.pitchSpeed > 0.0f ? -1 : 1;
                                    this.yDir = this.game.renderer.rollSpeed > 0.0f ? -1 : 1;
                                    this.zDir = this.game.renderer.swayVelocity > 0.0f ? -1 : 1;

                                    this.game.renderer.resetChannelVelocity(3, 0.0f);
                                    this.game.renderer.resetChannelVelocity(2, 0.0f);
                                    this.game.renderer.resetChannelVelocity(4, 0.0f);
                                }

                                this.game.renderer.setChannelAcceleration(3, yDir * 100);
                                this.game.renderer.setChannelAcceleration(4, zDir * 70);
                                this.game.renderer.setChannelAcceleration(2, xDir * 50);

                                this.game.player.landed = true;
                            } else {
                                // Leaving the 22-unit range once ends the contact and zeroes the
                                // three accelerations.
                                if (this.game.player.landed && distance > 22.0f) {
                                    this.game.player.landed = false;

                                    this.game.renderer.setChannelAcceleration(3, 0.0f);
                                    this.game.renderer.setChannelAcceleration(2, 0.0f);
                                    this.game.renderer.setChannelAcceleration(4, 0.0f);
                                }
                            }
                        }

                        // Shell repulsion uses hysteresis: it starts below 20 units but stops only
                        // above 25. At 22 units with hasTarget set, neither branch changes
                        // anything, so the last accelerations stay in force.
                        if (this.game.shellManager.minDistance < 20.0f) {
                            if (!this.game.shellManager.hasTarget) {
                                // Math.signum of 0 is 0, so a channel at rest receives no shell
                                // push.
                                this.xDir = (int) -Math.signum(this.game.renderer.pitchSpeed);
                                this.yDir = (int) -Math.signum(this.game.renderer.rollSpeed);
                                this.zDir = (int) -Math.signum(this.game.renderer.swayVelocity);

                                this.game.renderer.resetChannelVelocity(3, 0.0f);
                                this.game.renderer.resetChannelVelocity(2, 0.0f);
                                this.game.renderer.resetChannelVelocity(4, 0.0f);
                            }

                            this.game.renderer.setChannelAcceleration(3, yDir * 100);
                            this.game.renderer.setChannelAcceleration(4, zDir * 70);
                            this.game.renderer.setChannelAcceleration(2, xDir * 50);

                            this.game.shellManager.hasTarget = true;
                        } else {
                            if (this.game.shellManager.hasTarget && this.game.shellManager.minDistance > 25.0f) {
                                this.game.shellManager.hasTarget = false;
                                this.game.shellManager.reset();

                                this.game.renderer.setChannelAcceleration(3, 0.0f);
                                this.game.renderer.setChannelAcceleration(2, 0.0f);
                                this.game.renderer.setChannelAcceleration(4, 0.0f);
                            }
                        }
                    }
                }

                Camera cam = this.game.camera;
                Vector3 speedVector = this.game.player.speedVector;
                Vector3 cameraFocus = this.game.player.position;
                Vector3 headingVec = this.game.player.heading;
                // With viewMode 1 in level 8 or 2, the camera zooms in from eyeY at 1.7 times
                // zoomSpeed per second until eyeX is no longer above distance, after which eyeX is
                // held at distance.
                if (GameState.viewMode == 1 && (GameState.level == 8 || GameState.level == 2)) {
                    if(cam.eyeX > cam.distance){
                        cam.eyeX = cam.eyeY - cam.zoomSpeed * 1.7f * GameState.frameTime;
                    }else{
                        cam.eyeX = cam.distance;
                    }

                    // lookAt.z places the view eyeX units back along -z.
                    cam.lookAt.z = -cam.eyeX;

                    // Camera pitch and yaw are advanced through channels 1 and 2 of game.audio's
                    // stepChannel.
                    cam.up.y = cam.game.audio.stepChannel(1, cam.up.y);
                    cam.up.x = cam.game.audio.stepChannel(2, cam.up.x);

                    // Sets the view: move back by the orbit distance, pitch by up.y plus 10
                    // degrees, then yaw by up.x.
                    gl.glTranslatef(cam.lookAt.x, cam.lookAt.y, cam.lookAt.z);
                    gl.glRotatef(cam.up.y + 10.0f, 1f, 0f, 0f);
                    gl.glRotatef(cam.up.x, 0f, 1f, 0f);

                    // Spherical coordinates with radius eyeX, azimuth up.x + heading.y and polar
                    // angle up.y + eyeZ + heading.x; an azimuth of 0 and polar angle of 90 give
                    // eye = (0, 0, -eyeX).
                    cam.eye.x = (cam.eyeX * (float) Math.sin((cam.up.x + headingVec.y) * 0.017453292f))
                            * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                    cam.eye.z = -(cam.eyeX * (float) Math.cos((cam.up.x + headingVec.y) * 0.017453292f))
                            * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                    cam.eye.y = (cam.eyeX * (float) Math.cos((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f));

                    // eyeY keeps this frame's distance as the base for the next frame's zoom step.
                    cam.eyeY = cam.eyeX;
                } else {
                    // target keeps the previous eye offset. The distance then grows back from eyeY
                    // by zoomSpeed per second up to initialX, and the polar offset eyeZ is reset
                    // to initialY.
                    cam.target.set(cam.eye);
                    cam.eyeX = cam.eyeY + cam.zoomSpeed * GameState.frameTime;
                    if (cam.eyeX > cam.initialX) {
                        cam.eyeX = cam.initialX;
                        cam.eyeY = cam.initialX;
                    }
                    cam.eyeZ = cam.initialY;

                    cam.eye.x = (cam.eyeX * (float) Math.sin((cam.up.x + headingVec.y) * 0.017453292f))
                            * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                    cam.eye.z = -(cam.eyeX * (float) Math.cos((cam.up.x + headingVec.y) * 0.017453292f))
                            * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                    cam.eye.y = (cam.eyeX * (float) Math.cos((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f));

                    // tmp is the camera's world position (player position plus eye offset), which
                    // is swept as a sphere from last frame's player position.
                    cam.tmp.add(cameraFocus, cam.eye);

                    cam.game.sensor.traceSphere(speedVector, cam.tmp, cam.collisionRadius);

                    // Pulls the camera closer while it collides with the level, for at most 250 steps.
                    int i = 0;
                    // Each pass moves the camera in by zoomSpeed × frameTime and traces again; at
                    // a zoomSpeed of 10 and a frameTime of 0.02, each pass is 0.2 units, so the
                    // 250-pass cap limits the pull to 50 units.
                    while (cam.game.sensor.collided && i < 250.0f) {
                        i++;
                        cam.eyeX -= cam.zoomSpeed * GameState.frameTime;
                        cam.eye.x = (cam.eyeX * (float) Math.sin((cam.up.x + headingVec.y) * 0.017453292f))
                                * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                        cam.eye.z = -(cam.eyeX * (float) Math.cos((cam.up.x + headingVec.y) * 0.017453292f))
                                * (float) Math.sin((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f);
                        cam.eye.y = (cam.eyeX * (float) Math.cos((cam.up.y + cam.eyeZ + headingVec.x) * 0.017453292f));
                        cam.tmp.add(cameraFocus, cam.eye);
                        cam.game.sensor.traceSphere(speedVector, cam.tmp, cam.collisionRadius);

                    }

                    // If all 250 passes still collided, the distance jumps back to initialX rather
                    // than staying pulled in.
                    if (i > 249.0f) {
                        cam.eyeX = cam.initialX;
                    }
                    // eyeY records the settled distance for the next frame's zoom step, and the
                    // same view transform as the zoom branch is then applied.
                    cam.eyeY = cam.eyeX;
                    cam.lookAt.z = -cam.eyeX;
                    cam.up.y = cam.game.audio.stepChannel(1, cam.up.y);
                    cam.up.x = cam.game.audio.stepChannel(2, cam.up.x);
                    gl.glTranslatef(cam.lookAt.x, cam.lookAt.y, cam.lookAt.z);
                    gl.glRotatef(cam.up.y + 10.0f, 1f, 0f, 0f);
                    gl.glRotatef(cam.up.x, 0f, 1f, 0f);
                }

                // settings.draw runs only for a live player with the camera more than 20 units
                // away.
                if (!this.game.player.destroyed && this.game.camera.eyeX > 20.0f) {
                    PlayerCar owner = this.game.player;
                    owner.settings.draw(gl, owner.game.renderer);
                }

                // After the camera transform, the player's rotation and negative position are
                // applied, so the world is drawn relative to the player and the modelview read
                // below includes both.
                gl.glRotatef(this.game.player.heading.x, 1f, 0f, 0f);
                gl.glRotatef(this.game.player.heading.y, 0f, 1f, 0f);
                gl.glRotatef(this.game.player.heading.z, 0f, 0f, 1f);

                gl.glTranslatef(-this.game.player.position.x, -this.game.player.position.y, -this.game.player.position.z);

                // Camera world position, recomputed from the final eye offset and passed to the
                // level renderer.
                scratchVec.add(this.game.player.position, this.game.camera.eye);

                Frustum frustum = this.frustum;
                // glGetFloatv belongs to GL11, so the GL object passed in must implement that
                // interface or the cast throws ClassCastException.
                GL11 gl1 = (GL11) gl;

                ((Buffer)frustum.matrixBuffer).rewind();
                ((Buffer)frustum.clipBuffer).rewind();

                // The buffers were rewound just above so both matrix reads fill them from index 0.
                gl1.glGetFloatv(GL11.GL_PROJECTION_MATRIX, frustum.matrixBuffer);
                gl1.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, frustum.clipBuffer);

                // Copies the two 16-float column-major matrices into the arrays used for the
                // product.
                frustum.matrixBuffer.get(frustum.projection);
                frustum.clipBuffer.get(frustum.modelview);

                /*** Concatenate the matrices ***/
                frustum.clip[0] = frustum.modelview[ 0]*frustum.projection[ 0] + frustum.modelview[ 1]*frustum.projection[ 4] + frustum.modelview[ 2]*frustum.projection[ 8] + frustum.modelview[ 3]*frustum.projection[12];
                // Each entry follows clip[4i+j] = Σk modelview[4i+k] × projection[4k+j]; for
                // example, clip[1] combines projection entries 1, 5, 9 and 13 with the first four
                // modelview entries.
                frustum.clip[1] = frustum.modelview[ 0]*frustum.projection[ 1] + frustum.modelview[ 1]*frustum.projection[ 5] + frustum.modelview[ 2]*frustum.projection[ 9] + frustum.modelview[ 3]*frustum.projection[13];
                frustum.clip[2] = frustum.modelview[ 0]*frustum.projection[ 2] + frustum.modelview[ 1]*frustum.projection[ 6] + frustum.modelview[ 2]*frustum.projection[10] + frustum.modelview[ 3]*frustum.projection[14];
                frustum.clip[3] = frustum.modelview[ 0]*frustum.projection[ 3] + frustum.modelview[ 1]*frustum.projection[ 7] + frustum.modelview[ 2]*frustum.projection[11] + frustum.modelview[ 3]*frustum.projection[15];

                frustum.clip[4] = frustum.modelview[ 4]*frustum.projection[ 0] + frustum.modelview[ 5]*frustum.projection[ 4] + frustum.modelview[ 6]*frustum.projection[ 8] + frustum.modelview[ 7]*frustum.projection[12];
                frustum.clip[5] = frustum.modelview[ 4]*frustum.projection[ 1] + frustum.modelview[ 5]*frustum.projection[ 5] + frustum.modelview[ 6]*frustum.projection[ 9] + frustum.modelview[ 7]*frustum.projection[13];
                frustum.clip[6] = frustum.modelview[ 4]*frustum.projection[ 2] + frustum.modelview[ 5]*frustum.projection[ 6] + frustum.modelview[ 6]*frustum.projection[10] + frustum.modelview[ 7]*frustum.projection[14];
                frustum.clip[7] = frustum.modelview[ 4]*frustum.projection[ 3] + frustum.modelview[ 5]*frustum.projection[ 7] + frustum.modelview[ 6]*frustum.projection[11] + frustum.modelview[ 7]*frustum.projection[15];

                frustum.clip[8] = frustum.modelview[ 8]*frustum.projection[ 0] + frustum.modelview[ 9]*frustum.projection[ 4] + frustum.modelview[10]*frustum.projection[ 8] + frustum.modelview[11]*frustum.projection[12];
                frustum.clip[9] = frustum.modelview[ 8]*frustum.projection[ 1] + frustum.modelview[ 9]*frustum.projection[ 5] + frustum.modelview[10]*frustum.projection[ 9] + frustum.modelview[11]*frustum.projection[13];
                frustum.clip[10] = frustum.modelview[ 8]*frustum.projection[ 2] + frustum.modelview[ 9]*frustum.projection[ 6] + frustum.modelview[10]*frustum.projection[10] + frustum.modelview[11]*frustum.projection[14];
                frustum.clip[11] = frustum.modelview[ 8]*frustum.projection[ 3] + frustum.modelview[ 9]*frustum.projection[ 7] + frustum.modelview[10]*frustum.projection[11] + frustum.modelview[11]*frustum.projection[15];

                frustum.clip[12] = frustum.modelview[12]*frustum.projection[ 0] + frustum.modelview[13]*frustum.projection[ 4] + frustum.modelview[14]*frustum.projection[ 8] + frustum.modelview[15]*frustum.projection[12];
                frustum.clip[13] = frustum.modelview[12]*frustum.projection[ 1] + frustum.modelview[13]*frustum.projection[ 5] + frustum.modelview[14]*frustum.projection[ 9] + frustum.modelview[15]*frustum.projection[13];
                frustum.clip[14] = frustum.modelview[12]*frustum.projection[ 2] + frustum.modelview[13]*frustum.projection[ 6] + frustum.modelview[14]*frustum.projection[10] + frustum.modelview[15]*frustum.projection[14];
                frustum.clip[15] = frustum.modelview[12]*frustum.projection[ 3] + frustum.modelview[13]*frustum.projection[ 7] + frustum.modelview[14]*frustum.projection[11] + frustum.modelview[15]*frustum.projection[15];

                /*** Extract the RIGHT clipping plane ***/
                frustum.planes[0][0] = frustum.clip[ 3] - frustum.clip[ 0];
                // Planes are stored as (a, b, c, d) and taken from the clip matrix rows in
                // column-major order: entries 3, 7, 11 and 15 are the fourth row, and entries 0,
                // 4, 8 and 12 the first. The right plane is the fourth row minus the first.
                frustum.planes[0][1] = frustum.clip[ 7] - frustum.clip[ 4];
                frustum.planes[0][2] = frustum.clip[11] - frustum.clip[ 8];
                frustum.planes[0][3] = frustum.clip[15] - frustum.clip[12];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[0][0]*frustum.planes[0][0] + frustum.planes[0][1]*frustum.planes[0][1] + frustum.planes[0][2]*frustum.planes[0][2] );
                // Divides by the length of (a, b, c), kept in frustum.radius as scratch, so d
                // becomes a signed distance; for example, (0, 0, 2, 4) becomes (0, 0, 1, 2).
                frustum.planes[0][0] /= frustum.radius;
                frustum.planes[0][1] /= frustum.radius;
                frustum.planes[0][2] /= frustum.radius;
                frustum.planes[0][3] /= frustum.radius;

                /*** Extract the LEFT clipping plane ***/
                frustum.planes[1][0] = frustum.clip[ 3] + frustum.clip[ 0];
                // Left plane is the fourth row plus the first, normalized the same way.
                frustum.planes[1][1] = frustum.clip[ 7] + frustum.clip[ 4];
                frustum.planes[1][2] = frustum.clip[11] + frustum.clip[ 8];
                frustum.planes[1][3] = frustum.clip[15] + frustum.clip[12];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[1][0]*frustum.planes[1][0] + frustum.planes[1][1]*frustum.planes[1][1] + frustum.planes[1][2]*frustum.planes[1][2] );
                frustum.planes[1][0] /= frustum.radius;
                frustum.planes[1][1] /= frustum.radius;
                frustum.planes[1][2] /= frustum.radius;
                frustum.planes[1][3] /= frustum.radius;

                /*** Extract the BOTTOM clipping plane ***/
                frustum.planes[2][0] = frustum.clip[ 3] + frustum.clip[ 1];
                // Bottom plane is the fourth row plus the second.
                frustum.planes[2][1] = frustum.clip[ 7] + frustum.clip[ 5];
                frustum.planes[2][2] = frustum.clip[11] + frustum.clip[ 9];
                frustum.planes[2][3] = frustum.clip[15] + frustum.clip[13];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[2][0]*frustum.planes[2][0] + frustum.planes[2][1]*frustum.planes[2][1] + frustum.planes[2][2]*frustum.planes[2][2] );
                frustum.planes[2][0] /= frustum.radius;
                frustum.planes[2][1] /= frustum.radius;
                frustum.planes[2][2] /= frustum.radius;
                frustum.planes[2][3] /= frustum.radius;

                /*** Extract the TOP clipping plane ***/
                frustum.planes[3][0] = frustum.clip[ 3] - frustum.clip[ 1];
                // Top plane is the fourth row minus the second.
                frustum.planes[3][1] = frustum.clip[ 7] - frustum.clip[ 5];
                frustum.planes[3][2] = frustum.clip[11] - frustum.clip[ 9];
                frustum.planes[3][3] = frustum.clip[15] - frustum.clip[13];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[3][0]*frustum.planes[3][0] + frustum.planes[3][1]*frustum.planes[3][1] + frustum.planes[3][2]*frustum.planes[3][2] );
                frustum.planes[3][0] /= frustum.radius;
                frustum.planes[3][1] /= frustum.radius;
                frustum.planes[3][2] /= frustum.radius;
                frustum.planes[3][3] /= frustum.radius;

                /*** Extract the FAR clipping plane ***/
                frustum.planes[4][0] = frustum.clip[ 3] - frustum.clip[ 2];
                // Far plane is the fourth row minus the third.
                frustum.planes[4][1] = frustum.clip[ 7] - frustum.clip[ 6];
                frustum.planes[4][2] = frustum.clip[11] - frustum.clip[10];
                frustum.planes[4][3] = frustum.clip[15] - frustum.clip[14];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[4][0]*frustum.planes[4][0] + frustum.planes[4][1]*frustum.planes[4][1] + frustum.planes[4][2]*frustum.planes[4][2] );
                frustum.planes[4][0] /= frustum.radius;
                frustum.planes[4][1] /= frustum.radius;
                frustum.planes[4][2] /= frustum.radius;
                frustum.planes[4][3] /= frustum.radius;

                /*** Extract the NEAR clipping plane ***/
                frustum.planes[5][0] = frustum.clip[ 3] + frustum.clip[ 2];
                // Near plane is the fourth row plus the third, so the planes array holds right,
                // left, bottom, top, far and near at indexes 0 to 5.
                frustum.planes[5][1] = frustum.clip[ 7] + frustum.clip[ 6];
                frustum.planes[5][2] = frustum.clip[11] + frustum.clip[10];
                frustum.planes[5][3] = frustum.clip[15] + frustum.clip[14];
                /*** Normalize the result ***/
                frustum.radius = (float) Math.sqrt( frustum.planes[5][0]*frustum.planes[5][0] + frustum.planes[5][1]*frustum.planes[5][1] + frustum.planes[5][2]*frustum.planes[5][2] );
                frustum.planes[5][0] /= frustum.radius;
                frustum.planes[5][1] /= frustum.radius;
                frustum.planes[5][2] /= frustum.radius;
                frustum.planes[5][3] /= frustum.radius;

                // Renders the level with the camera position and freshly built planes, so it has
                // to follow the plane extraction in this frame.
                this.game.sensor.render(gl, scratchVec, this.frustum);

                // In campaign mode a living enemy is drawn, pickups are updated, and shells are
                // processed only while the player lives; free flight draws the enemy only when
                // survival mode is also set.
                if (GameState.campaignMode) {
                    if (!this.game.world.destroyed) {
                        this.game.world.render(gl);
                    }
                    this.game.pickup.updateAndDraw(gl);
                    if (!this.game.player.destroyed) {
                        this.game.shellManager.updateAndDraw(gl);
                    }
                } else if (GameState.freeFlightMode) {
                    if (!this.game.world.destroyed && GameState.survivalMode) {
                        this.game.world.render(gl);
                    }
                    this.game.pickup.updateAndDraw(gl);
                }

                if (!this.game.player.destroyed) {
                    this.game.player.draw(gl);
                }

                // Updates and renders all active particle pools.
                ParticlePool pool = this.game.particles;

                // Particles are drawn facing the camera using the combined camera and player yaw
                // and the camera pitch.
                float playerYaw = this.game.player.heading.y;
                float angle = this.game.camera.up.x + playerYaw;
                float tilt = this.game.camera.up.y;

                for (int i = 0; i < pool.size; i++) {
                    if (pool.poolA[i].active) {
                        pool.poolA[i].draw(gl, angle, tilt);
                        // A particle is drawn once more in the frame it expires and then
                        // deactivated when its age since startTime exceeds its lifetime.
                        if ((GameState.elapsedTime - pool.poolA[i].startTime) > pool.poolA[i].lifetime) {
                            pool.poolA[i].active = false;
                        }
                    }
                }

                for (int i = 0; i < pool.size; i++) {
                    if (pool.poolB[i].active) {
                        pool.poolB[i].draw(gl, angle, tilt);
                        if ((GameState.elapsedTime - pool.poolB[i].startTime) > pool.poolB[i].lifetime) {
                            pool.poolB[i].active = false;
                        }
                    }
                }

                // Draws the 2D HUD overlay elements on top of the scene.
                GameUtils.enterOrtho(0, GameState.screenWidth, 0, GameState.screenHeight, 0, 1, gl);

                // HUD drawing starts here, after the switch to an orthographic projection in
                // virtual screen units.
                FrameTimer.pushPopMatrix(gl);

                // The level 2 HUD draws its sprites at 80% opacity. The corner icon sits 20 units
                // in from the top-right corner, assuming a 56-unit sprite; on an 800-unit-wide
                // screen its x is 724.
                if (GameState.level == 2) {
                    HudIcon hudIcon = this.bottomIcon;
                    gl.glColor4f(1f, 1f, 1f, 0.8f);
                    gl.glPushMatrix();
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, hudIcon.textureStore.textureIds[hudIcon.textureId]);
                    gl.glTranslatef(hudIcon.posX, 10f, 0f);
                    hudIcon.quad.draw(gl);
                    gl.glPopMatrix();

                    CameraIcon cameraIcon = this.cornerIcon;
                    gl.glColor4f(1f, 1f, 1f, 0.8f);
                    gl.glPushMatrix();
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, cameraIcon.textureStore.textureIds[cameraIcon.textureId]);
                    gl.glTranslatef((GameState.screenWidth - 56) - 20, (GameState.screenHeight - 56) - 20, 0f);
                    cameraIcon.quad.draw(gl);
                    gl.glPopMatrix();

                    RocketSprite rocket = this.rocketCounter;
                    gl.glColor4f(1f, 1f, 1f, 0.8f);
                    gl.glPushMatrix();
                    gl.glBindTexture(GL10.GL_TEXTURE_2D, rocket.state.assets.textureIds[rocket.texId]);
                    // The rocket counter sits at the top-left with player.mode printed beside it,
                    // so a launch from tickReload shows up in the number on the next frame.
                    gl.glTranslatef(10f, GameState.screenHeight - 10 - 32, 0f);
                    rocket.sprite.draw(gl);
                    FontRenderer renderer = rocket.state.fontMain;
                    String string = String.valueOf(rocket.state.player.mode);
                    renderer.drawString(string, 46, GameState.screenHeight - 36, 0, true);
                    gl.glPopMatrix();

                    // The pad hint sprite is drawn only on first run, at 70% opacity.
                    if (GameState.firstRun) {
                        PadSprite pad = this.sideIcon;
                        gl.glColor4f(1f, 1f, 1f, 0.7f);
                        gl.glPushMatrix();
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, pad.textures.textureIds[pad.texId]);
                        gl.glTranslatef(pad.offsetX, 32f, 0f);
                        pad.sprite.draw(gl);
                        gl.glPopMatrix();
                    }
                    this.hudPanel.draw(gl);
                }

                if (GameState.campaignMode) {
                    // Campaign mode draws the player and enemy health bars.
                    this.overlay.drawBars(gl, this.game.player.health, this.game.world.health);
                }

                if (GameState.tutorialMode) {
                    if (GameState.level == 2) {
                        this.game.tutorial.draw(gl);
                    }
                }

                // Draws remaining HUD panels and overlays.
                this.game.explosion.draw(gl);

                // Renders the temporary message banner when visible.
                if (this.game.timer.showing) {
                    // duration counts down each frame, and the banner shows only in its last 5
                    // seconds. Alpha rises by frameTime while more than 4 s remain and falls once
                    // under 1 s, clamped to 0–1; a banner set with 7 s stays hidden for 2 s, fades
                    // in for 1 s, holds, then fades out.
                    ResultBanner banner = this.game.timer;
                    banner.duration -= GameState.frameTime;
                    if (banner.duration <= 0) {
                        banner.showing = false;
                    } else if (banner.duration <= 5f) {
                        // The modelview is reset so the banner is placed in absolute HUD
                        // coordinates, whatever transform the earlier HUD calls left.
                        gl.glLoadIdentity();
                        gl.glTranslatef(400.0f, GameState.screenHeight - 85, 0f);
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, banner.game.assets.textureIds[banner.textureId]);
                        if (banner.duration > 4f) {
                            banner.elapsed += GameState.frameTime;
                            if (banner.elapsed > 1f)
                                banner.elapsed = 1f;
                        } else if (banner.duration < 1f) {
                            banner.elapsed -= GameState.frameTime;
                            if (banner.elapsed < 0f)
                                banner.elapsed = 0f;
                        }
                        gl.glColor4f(1f, 1f, 1f, banner.elapsed);
                        banner.quad.draw(gl);
                        banner.game.fontMain.drawString(banner.text, 330, GameState.screenHeight - 85 - 12, 0, true);
                    }
                }

                // Level 8 draws the Countdown object stored as pauseMenu.
                if (GameState.level == 8) {
                    this.game.pauseMenu.draw(gl);
                }

                // Handles scene resets and win/lose state transitions.
                if (GameState.level == 3) {
                    // Level 3 shows drawWin for 2.5 s, then moves to level 6. It turns off an
                    // active gun and halts audio, computes the score before checking objectives,
                    // and asks the engine for the first dialog.
                    this.game.timer.drawWin(gl);
                    elapsed += GameState.frameTime;
                    if (elapsed > 2.5f) {
                        elapsed = 0;
                        GameState.level = 6;
                        if (this.game.player.gunmeActive) {
                            this.game.player.toggleGun();
                        }
                        this.game.textures.pauseAll();
                        this.game.sound.stopAll();
                        this.game.scoreCalculator.computeScore();
                        this.game.objectiveToaster.checkObjectives();
                        this.game.sound.play("roundok", false, 0.2f);
                        this.engine.showFirstDialog();
                    }
                } else if (GameState.level == 7) {

                    // Level 7 starts the next round. Without a pending save, the round's stars are
                    // added, stored as text under "star", and levelMode advances so resetRound
                    // picks the next table entry. With a pending save, startValue is restored from
                    // previousTotal and the same level repeats.
                    if (!GameState.pendingSave) {
                        GameState.stars += this.game.scoreCalculator.stars;
                        GameState.scene.put("star", String.valueOf(GameState.stars));
                        this.game.levelMode++;
                    } else {
                        this.game.startValue = this.game.scoreCalculator.previousTotal;
                    }

                    // resetRound sets the level to 0, so this branch runs once per round.
                    resetRound();

                } else if (GameState.level == 9) {
                    // Level 9 lasts one frame: it switches to level 8 and plays sound 1 through
                    // game.textures.
                    GameState.level = 8;
                    this.game.textures.playSound(1);
                } else if (GameState.level == 10) {
                    // Level 10 shows drawGameOver for 3 s, then moves to level 11, restores
                    // previousTotal from startValue, stops audio and asks the engine for the
                    // second dialog.
                    this.game.timer.drawGameOver(gl);
                    elapsed += GameState.frameTime;
                    if (elapsed > 3f) {
                        elapsed = 0;
                        GameState.level = 11;
                        this.game.scoreCalculator.previousTotal = this.game.startValue;
                        this.game.textures.pauseAll();
                        this.game.sound.stopAll();
                        this.game.sound.play("roundok", false, 0.2f);
                        this.engine.showSecondDialog();
                    }
                }

                // Leaves the orthographic mode entered before the HUD, so the next frame starts
                // from the perspective setup.
                GameUtils.exitOrtho(gl);

            }
        }
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // The width in virtual units is fixed, and the height is scaled to keep the surface's
        // aspect ratio: with a virtual width of 800 on a 1920×1080 surface, screenHeight is 800 ×
        // 1080 / 1920 = 450.
        GameState.screenWidthUnits = width;
        GameState.screenHeightUnits = height;
        GameState.screenHeight = GameState.screenWidth * GameState.screenHeightUnits / GameState.screenWidthUnits;

        float aimWidth;
        float aimHeight;
        float aimMarginX;
        float aimMarginY;
        float boostMarginX;
        float boostMarginY;
        float boostWidth;
        float boostHeight;
        float menuLeft;
        float menuTop;
        float menuWidth;
        float menuHeight;
        float steerWidth;
        float steerHeight;
        float steerLeft;
        float steerBottom;
        float sideWidthRatio;
        float sideHeight;
        float sideMarginX;
        float sideMarginY;
        float altSideMarginX;
        float altSideMarginY;

        TouchController touch = this.game.touch;

        // Picks the control pad sizes from the active layout flags.
        if (GameState.soundPlaying) {
            touch.panelWidth = 150f;
            touch.panelHeight = 130f;
            touch.gapX = 211f;
            touch.gapY = 130f;
            touch.gapRadius = 61f;
        }
        if (GameState.vibrate) {
            touch.panelWidth = 170f;
            touch.panelHeight = 140f;
            touch.gapX = 228f;
            touch.gapY = 140f;
            touch.gapRadius = 65f;
        }
        if (GameState.showHints) {
            touch.panelWidth = 214f;
            touch.panelHeight = 176f;
            touch.gapX = 286f;
            touch.gapY = 165f;
            touch.gapRadius = 77f;
        }

        // Sizes in virtual units are divided by the virtual screen size to get fractions, which
        // are later multiplied by the surface size. Because both axes share one scale, a pad using
        // panelWidth for both sides stays square on screen.
        aimWidth = touch.panelWidth / GameState.screenWidth;
        aimHeight = touch.panelWidth / GameState.screenHeight;
        // When left-handed outside the tutorial, the aim pad moves to the left side and the steer area to
        // the right.
        if (GameState.leftHanded && !GameState.tutorialMode) {
            // Left-handed layout outside the tutorial puts the aim pad's outer edge 32 units from
            // the left edge, instead of 32 units from the right.
            aimMarginX = (GameState.screenWidth - touch.panelWidth - 32f) / GameState.screenWidth;
        } else {
            aimMarginX = 32f / GameState.screenWidth;
        }
        aimMarginY = 32f / GameState.screenHeight;

        boostMarginX = 20f / GameState.screenWidth;
        boostMarginY = 20f / GameState.screenHeight;
        boostWidth = 64f / GameState.screenWidth;
        boostHeight = 64f / GameState.screenHeight;

        menuLeft = 368f / GameState.screenWidth;
        menuTop = 0f / GameState.screenHeight;
        menuWidth = 64f / GameState.screenWidth;
        menuHeight = 64f / GameState.screenHeight;

        // The steer area is panelHeight wide and gapX + 20 tall, anchored at the bottom edge.
        steerWidth = touch.panelHeight / GameState.screenWidth;
        steerHeight = (touch.gapX + 20f) / GameState.screenHeight;
        if (GameState.leftHanded && !GameState.tutorialMode) {
            steerLeft = (GameState.screenWidth - touch.panelHeight - 10f) / GameState.screenWidth;
        } else {
            steerLeft = 10f / GameState.screenWidth;
        }
        steerBottom = 0f / GameState.screenHeight;

        sideWidthRatio = touch.gapY / GameState.screenWidth;
        // sideWidth is stored in surface pixels rather than as a fraction.
        touch.sideWidth = GameState.screenWidthUnits * sideWidthRatio;

        sideHeight = touch.gapRadius / GameState.screenHeight;
        sideMarginX = 10f / GameState.screenWidth;
        if (GameState.leftHanded && !GameState.tutorialMode) {
            // The side area sits above the aim pad, separated by a gap of 58 units in the
            // left-handed layout or 15 otherwise.
            sideMarginY = 58f / GameState.screenHeight + aimMarginY + aimHeight;
        } else {
            sideMarginY = 15f / GameState.screenHeight + aimMarginY + aimHeight;
        }

        altSideMarginX = 20f / GameState.screenWidth;
        altSideMarginY = 35f / GameState.screenHeight;

        // Vertical fractions are measured up from the bottom edge, so top is computed as 1 −
        // offset − height. With steerBottom 0, a steerHeight of 0.5 and a 1080-pixel surface, the
        // area spans rows 540 to 1080.
        touch.steerArea.left = (int) (GameState.screenWidthUnits * steerLeft);
        touch.steerArea.top = (int) (GameState.screenHeightUnits * (1.0f - steerBottom - steerHeight));
        touch.steerArea.right = (int) (GameState.screenWidthUnits * (steerLeft + steerWidth));
        touch.steerArea.bottom = (int) (GameState.screenHeightUnits * (1.0f - steerBottom));
        touch.aimPad.left = (int) (GameState.screenWidthUnits * (1.0f - aimMarginX - aimWidth));
        touch.aimPad.top = (int) (GameState.screenHeightUnits * (1.0f - aimMarginY - aimHeight));
        touch.aimPad.right = (int) (GameState.screenWidthUnits * (1.0f - aimMarginX));
        touch.aimPad.bottom = (int) (GameState.screenHeightUnits * (1.0f - aimMarginY));
        // The boost area is measured from the top edge without flipping, placing it 20 units in
        // from the top-right corner.
        touch.boostArea.left = (int) (GameState.screenWidthUnits * (1.0f - boostMarginX - boostWidth));
        touch.boostArea.top = (int) (GameState.screenHeightUnits * boostMarginY);
        touch.boostArea.right = (int) (GameState.screenWidthUnits * (1.0f - boostMarginX));
        touch.boostArea.bottom = (int) (GameState.screenHeightUnits * (boostMarginY + boostHeight));
        // The menu button occupies a 64-unit square starting 368 units from the left, at the top
        // edge.
        touch.menuArea.left = (int) (GameState.screenWidthUnits * menuLeft);
        touch.menuArea.top = (int) (GameState.screenHeightUnits * menuTop);
        touch.menuArea.right = (int) (GameState.screenWidthUnits * (menuLeft + menuWidth));
        touch.menuArea.bottom = (int) (GameState.screenHeightUnits * (menuTop + menuHeight));
        // The swipe area is the full-height middle band, leaving 27% of the width free on each
        // side.
        touch.swipeArea.left = (int) (GameState.screenWidthUnits * 0.27f);
        touch.swipeArea.top = 0;
        touch.swipeArea.right = (int) (GameState.screenWidthUnits - GameState.screenWidthUnits * 0.27f);
        touch.swipeArea.bottom = GameState.screenHeightUnits;

        // The side area uses the margin stacked above the aim pad when first run or the
        // left-handed layout applies, and otherwise sits 20 by 35 units in from the bottom-right.
        if (GameState.firstRun || (GameState.leftHanded && !GameState.tutorialMode)) {
            touch.sideArea.left = (int) (GameState.screenWidthUnits * (1.0f - sideMarginX - sideWidthRatio));
            touch.sideArea.top = (int) (GameState.screenHeightUnits * (1.0f - sideMarginY - sideHeight));
            touch.sideArea.right = (int) (GameState.screenWidthUnits * (1.0f - sideMarginX));
            touch.sideArea.bottom = (int) (GameState.screenHeightUnits * (1.0f - sideMarginY));
        } else {
            touch.sideArea.left = (int) (GameState.screenWidthUnits * (1.0f - altSideMarginX - sideWidthRatio));
            touch.sideArea.top = (int) (GameState.screenHeightUnits * (1.0f - altSideMarginY - sideHeight));
            touch.sideArea.right = (int) (GameState.screenWidthUnits * (1.0f - altSideMarginX));
            touch.sideArea.bottom = (int) (GameState.screenHeightUnits * (1.0f - altSideMarginY));
        }

        // The projection is set last, after all touch rectangles are recomputed for the new size.
        GameUtils.setPerspective(gl);

    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // These GL states are set on every call, including the reload branch, so a recreated
        // surface draws with the same depth and hint setup.
        gl.glClearColor(0, 0, 0, 1);
        gl.glClearDepthf(1f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);

        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
        gl.glDisable(GL10.GL_DITHER);

        // Performs one-time initialization of shared resources and assets.
        if (needsInit == true) {
            needsInit = false;

            // config is created empty here; resetRound fills it before anything in the round reads
            // it.
            this.game.scoreCalculator = new ScoreCalculator(this.game);
            this.game.config = new Hud();
            this.game.assets = new TextureLoader(gl, this.context, 40);
            this.game.timer = new ResultBanner(this.game);
            this.game.particles = new ParticlePool(this.game.assets);

            this.game.fontSmall = new FontRenderer(this.game.assets, gl, R.drawable.font3, 22);
            this.game.fontMain = new FontRenderer(this.game.assets, gl, R.drawable.font5123, 25);

            FontRenderer small = this.game.fontSmall;
            FontRenderer main = this.game.fontMain;
            this.frameTimer = new FrameTimer(small, main, this.game);

            // HUD sprites drawn by the level 2 branch of onDrawFrame, plus the health bar,
            // Countdown and explosion used by other branches.
            this.bottomIcon = new HudIcon(this.game.assets);
            this.sideIcon = new PadSprite(this.game.assets);

            this.hudPanel = new FireSprite(this.game.assets, this.game);
            this.cornerIcon = new CameraIcon(this.game.assets);
            this.rocketCounter = new RocketSprite(this.game);
            this.overlay = new HealthBar(this.game.assets);
            this.game.pauseMenu = new Countdown(this.game.assets, this.game);
            this.game.explosion = new ExplosionEffect(this.game);

            // Outside the tutorial, coins picks arena r1, r2 or r3, with any value other than 1 or
            // 2 giving r3. The tutorial always loads r4 and is the only path that creates
            // game.tutorial, which onDrawFrame draws only in tutorial mode.
            if (GameState.tutorialMode == false) {
                if (GameState.coins == 1) {
                    this.game.sensor = new BspLevel(this.context, gl, "bsp/r1.bsp", this.game.fontSmall, this.game);
                } else if (GameState.coins == 2) {
                    this.game.sensor = new BspLevel(this.context, gl, "bsp/r2.bsp", this.game.fontSmall, this.game);
                } else {
                    this.game.sensor = new BspLevel(this.context, gl, "bsp/r3.bsp", this.game.fontSmall, this.game);
                }
            } else {
                this.game.sensor = new BspLevel(this.context, gl, "bsp/r4.bsp", this.game.fontSmall, this.game);
                this.game.tutorial = new TutorialOverlay(this.game);
            }

            // The frustum is created before the first frame fills it, and the camera is created
            // before the turret that receives it.
            this.frustum = new Frustum();
            this.game.camera = new Camera(this.game);
            this.game.crosshair = new Turret(this.game.assets, this.game.camera, this.game);

            // Each set loads three .h model files; all three are always loaded because the enemy
            // can use any hull.
            this.apacheModels = new ModelSet(this.context, engine.dismissed, this.game.assets, "apache_corps.h",
                    "apache_pale1.h", "apache_pale2.h");
            this.comancheModels = new ModelSet(this.context, engine.dismissed, this.game.assets, "comanche_corps.h",
                    "comanche_pale1.h", "comanche_pale2.h");
            this.pumaModels = new ModelSet(this.context, engine.dismissed, this.game.assets, "puma_corps.h",
                    "puma_pale1.h", "puma_pale2.h");

            ShipModel playerShip;
            // kills picks the player's ship and sets shipType, which resetRound uses to adjust
            // the spawn height.
            if (GameState.kills == 1) {
                this.game.shipType = 1;
                playerShip = new Frigate(this.game.renderer, this.comancheModels);
            } else if (GameState.kills == 2) {
                this.game.shipType = 2;
                playerShip = new Cruiser(this.game.renderer, this.pumaModels);
            } else {
                this.game.shipType = 0;
                playerShip = new Frigate(this.apacheModels);
            }

            // These three enemy hulls are the candidates resetRound chooses from by config.combo.
            this.game.background = new Cruiser(this.apacheModels);
            this.game.terrain = new Scout(this.comancheModels);
            this.game.physics = new Gunship(this.pumaModels);

            this.game.weapon = new RocketModel(this.context, this.game.assets);
            this.game.model = new TurretModel(this.context, this.game.assets);
            // The enemy Vehicle starts with the physics hull, and resetRound replaces its track
            // each round.
            this.game.player = new PlayerCar(this.game, playerShip, this.game.weapon);
            this.game.world = new Vehicle(this.game, this.game.physics, this.game.weapon);

            // Pickups and the shell manager are built last among game objects because both take
            // the finished game hub.
            this.game.pickup = new Pickup(this.game);
            this.game.shellManager = new ShellManager(this.game);

            this.game.objectiveToaster = new ObjectiveToaster(engine, this.game);
            // Called only after every subsystem above exists.
            engine.postReadyCheck();

        } else {
            // On later surface creations only textures and level lightmaps are reloaded; all game
            // objects and round state built earlier are kept.
            this.game.assets.loadAll();
            this.game.sensor.reloadLightmaps();
        }
    }

}
