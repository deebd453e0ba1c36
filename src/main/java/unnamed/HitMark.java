package unnamed;

/**
 * One on-screen hit mark of the ExplosionEffect: a spot in layout units and the life it has left
 * (0 = hidden).
 */
public final class HitMark {
    public float x;
    public float y;
    public float life;

    /**
     * The owner is not stored. A new mark starts hidden, with life 0.
     */
    public HitMark(final ExplosionEffect owner) {
        this.x = 0.0f;
        this.y = 0.0f;
        this.life = 0.0f;
    }

    /**
     * A positive life makes the mark visible again at the new spot.
     */
    public final void spawn(final float x, final float y, final float life) {
        this.x = x;
        this.y = y;
        this.life = life;
    }
}
