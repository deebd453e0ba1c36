package unnamed;

/**
 * Plain holder for player speed, grounding, velocity and ammo, starting at zero with a maximum of
 * one.
 */
public final class PlayerState {
    Game game;
    float speed;
    boolean grounded;
    float velocityX;
    float velocityY;
    int ammo;
    int maxAmmo;
    
    public PlayerState(final Game game) {
        this.speed = 0.0f;
        this.grounded = false;
        this.velocityX = 0.0f;
        this.velocityY = 0.0f;
        this.ammo = 0;
        this.maxAmmo = 1;
        this.game = game;
    }
}
