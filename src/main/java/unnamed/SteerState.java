package unnamed;

// Holds the state for steering a vehicle toward a target: per-axis stopping distances and the last computed pose.
public final class SteerState {
    float lateral;
    float longitudinal;
    float vertical;
    Vehicle owner;
    AngleCalculator lastPose;

    public SteerState(Vehicle owner) {
        this.owner = owner;
        this.lastPose = new AngleCalculator();
    }
}
