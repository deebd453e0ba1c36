package unnamed;

/**
 * The spinning ground marker below the player's ship, drawn by PlayerCar.draw: a flat quad at the
 * level's ground height that grows and fades with altitude and spins faster while climbing.
 */
public final class Billboard {
    BspLevel terrain;
    TextureLoader assets;
    DefaultMotionController vehicle;
    int textureIndex;
    /** size = scaleSlope·altitude + scaleBase (quad half-widths), alpha = alphaSlope·altitude + alphaBase */
    float scaleSlope = 0.05f;
    /**
     * At altitude 20 the marker gets size 4 and alpha 0.68; alpha reaches 0 near altitude 133.
     */
    float scaleBase = 3.0f;
    float alphaSlope = -0.006f;
    float alphaBase = 0.8f;
    /** marker rotation in degrees */
    float spin = 0.0f;
    /** forward offset of the marker from the ship's position: 0 puts it right below the ship */
    float hullLength = 0.0f;
    Quad mesh;

    public Billboard(BspLevel terrain, TextureLoader assets, DefaultMotionController vehicle) {
        this.terrain = terrain;
        this.assets = assets;
        this.vehicle = vehicle;
        this.textureIndex = assets.addTextureByName("heli/marker.png");
        // The first twelve values are four corners in the y = 0 plane spanning -1 to 1 in x and z,
        // so the size acts as a half-width.
        this.mesh = new Quad(-1.0f, 0.0f, -1.0f, 1.0f, 0.0f, -1.0f, -1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f);
    }
}
