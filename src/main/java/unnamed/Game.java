/*
 * Holds a reference to each game subsystem as a public field, so subsystems reach one another
 * through this object. The constructor picks levelMode and startValue from GameState.selectedRound
 * and clears GameState.bestRound.
 */
package unnamed;

import android.content.Context;

public final class Game {
    public BspLevel sensor;
    public Scout terrain;
    public TextureLoader assets;
    public FontRenderer fontMain;
    public FontRenderer fontSmall;
    public PlayerCar player;
    public DefaultMotionController renderer;
    public EffectsHandler sound;
    public SoundManager textures;
    public ExplosionEffect explosion;
    public TouchController touch;
    public Gunship physics;
    public TurretModel model;
    public RocketModel weapon;
    public Vehicle world;
    public Camera camera;
    public Turret crosshair;
    public ObjectiveToaster objectiveToaster;
    public TutorialOverlay tutorial;
    public Countdown pauseMenu;
    public OscillationAnimator audio;
    public ScoreCalculator scoreCalculator;
    public Cruiser background;
    public Hud config;
    public ShellManager shellManager;
    public Pickup pickup;
    public ParticlePool particles;
    public ResultBanner timer;
    public int levelMode;
    public int shipType;
    public int startValue;
    public Context context;

    public Game(final Context context) {
        this.levelMode = 1;
        this.shipType = 0;
        this.context = context;
        GameState.bestRound = 0;
        // Round 0 and any unlisted value keep levelMode 1 with startValue 0. Rounds 5, 10 and 15
        // use their own unlock counter, and 100 continues from currentRound+1. In each case a
        // value of zero or below becomes 0; for example, round 100 with currentRound 3 and deaths
        // -1 gives levelMode 4 and startValue 0.
        if (GameState.selectedRound == 0) {
            this.levelMode = 1;
        }
        else if (GameState.selectedRound == 5) {
            this.levelMode = 5;
            this.startValue = ((GameState.round5Unlocked > 0) ? GameState.round5Unlocked : 0);
        }
        else if (GameState.selectedRound == 10) {
            this.levelMode = 10;
            this.startValue = ((GameState.round10Unlocked > 0) ? GameState.round10Unlocked : 0);
        }
        else if (GameState.selectedRound == 15) {
            this.levelMode = 15;
            this.startValue = ((GameState.round15Unlocked > 0) ? GameState.round15Unlocked : 0);
        }
        else if (GameState.selectedRound == 100) {
            this.levelMode = GameState.currentRound + 1;
            this.startValue = ((GameState.deaths > 0) ? GameState.deaths : 0);
        }
    }
}
