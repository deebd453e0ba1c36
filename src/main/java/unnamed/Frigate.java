package unnamed;

/**
 * The player's ship when flying the apache or the comanche.
 */
public final class Frigate extends ShipModel {

    /**
     * Both constructors hand only the model set to ShipModel.
     */
    public Frigate(ModelSet models) {
        super(models);
    }

    /** The controller is not kept: draw() receives it every frame. */
    public Frigate(DefaultMotionController controller, ModelSet models) {
        super(models);
    }
}
