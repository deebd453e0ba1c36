package unnamed;

/** Vector3.closestPoint's result: the distance to the segment and the distance along it. **/
public final class ClosestPoint {

	/**
	 * Plain fields with no range checks; Vector3.closestPoint fills both.
	 */
	public float distance;
	public float along;

}
