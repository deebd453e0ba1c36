package unnamed;

/**
 * One flag per surface of the level: set when the surface was already drawn this frame.
 */
final class FlagSet {
    boolean[] flags;

    public FlagSet(int size) {
        this.flags = new boolean[size];
    }

    /**
     * Run this before each frame's drawing, or surfaces drawn in the last frame would count as
     * drawn already.
     */
    public final void reset() {
        for (int i = 0; i < this.flags.length; i++) {
            this.flags[i] = false;
        }
    }
}
