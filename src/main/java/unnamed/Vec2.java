/*
 * Mutable pair of float coordinates, set on construction.
 */
package unnamed;

public final class Vec2 {
	public float xPos;
	public float yPos;
	
	public Vec2(float xPosVal, float yPosVal) {
		this.xPos = xPosVal;
		this.yPos = yPosVal;
	}
}
