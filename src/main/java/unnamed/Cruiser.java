package unnamed;

/**
 * The player's ship when flying the puma, and the enemy's apache in rounds with combo 0.
 */
public final class Cruiser extends ShipModel {

    public Cruiser(ModelSet models) {
        super(models);
    }

    /** The controller is not kept: draw() receives it every frame. */
    public Cruiser(DefaultMotionController controller, ModelSet models) {
        super(models);
    }
}
