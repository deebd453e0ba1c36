package unnamed;

/**
 * The enemy's puma, in rounds with combo 2 or more.
 */
public final class Gunship extends ShipModel {

    /**
     * Only the shared model set is passed to ShipModel; this class holds no state of its own.
     */
    public Gunship(ModelSet models) {
        super(models);
    }
}
