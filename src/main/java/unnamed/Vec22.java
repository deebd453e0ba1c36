package unnamed;

/** Vector 2D **/
public final class Vec22 {

	public float x;
	public float y;

}
