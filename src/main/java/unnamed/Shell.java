/*
 * Holds one turret's state for ShellManager: its yaw and pitch aim, a timer, and a life taken from
 * config.maxHp. It waits maxTime seconds, then fires every fireDelay seconds.
 */
package unnamed;

public final class Shell {
    final ShellManager owner;
    float yaw;
    float pitch;
    float timer;
    int texture;
    float fireDelay;
    float maxTime;
    boolean waiting;
    boolean exploded;
    public Vector3 position;
    public AngleCalculator velocity;
    Vector3 target;
    public float life;

    public Shell(final ShellManager owner, final Vector3 position, final float maxTime, final float fireDelay) {
        this.life = 20.0f;
        this.timer = 0.0f;
        this.texture = 0;
        this.fireDelay = 0.0f;
        this.maxTime = 0.0f;
        this.waiting = true;
        this.exploded = false;
        this.maxTime = maxTime;
        this.fireDelay = fireDelay;
        this.owner = owner;
        yaw = 0.0f;
        pitch = 0.0f;
        // The starting life of 20 is overwritten here with config.maxHp.
        this.life = owner.game.config.maxHp;
        this.position = position;
        this.velocity = new AngleCalculator();
        this.target = new Vector3(0.0f, 0.0f, 0.0f);
        // Picks which mesh texture variant ShellManager draws this turret with.
        this.texture = GameUtils.randomInt(4);
        this.waiting = true;
    }
}
