package unnamed;

/**
 * The enemy's comanche, in rounds with combo 1.
 */
public final class Scout extends ShipModel {

    /**
     * Adds nothing to ShipModel; only its type sets it apart.
     */
    public Scout(ModelSet models) {
        super(models);
    }
}
