/*
 * Turns a view point and a target into a heading relative to a start angle, and a pitch, both in
 * degrees. It keeps both distances for getMaxSpan.
 */
package unnamed;

public final class AngleCalculator {
	
	public float angle;
	public float pitch;
	public float horizontalDist;
	public float verticalDist;
	
	private Vector3 delta = new Vector3(0.0f,0.0f,0.0f);
	
	public final float getMaxSpan() {
		return Math.max( this.horizontalDist, Math.abs( this.verticalDist ) );
	}
	
	/**
	 * Example: view point at the origin, target (1,0,1), startAngle 0. The horizontal distance is
	 * √2 and acos(1/√2) gives 45. The result is then 180-45-0 = 135, with pitch 0.
	 */
	public final void computeAngles(final Vector3 viewPoint, final Vector3 target, final float startAngle) {
			delta.x = target.x - viewPoint.x;
			delta.y = target.y - viewPoint.y;
			delta.z = target.z - viewPoint.z;

			this.horizontalDist = (float) Math.sqrt(delta.x*delta.x + delta.z*delta.z);
			this.verticalDist = delta.y;
			
			if (horizontalDist == 0) {
				angle = 0;
				pitch = 0;
				return;
			}
			
			if (delta.x == 0) {
				if (delta.z <= 0) {
					angle = 180;
				} else {
					angle = 0;
				}
			} else {
				angle = (float) Math.acos(delta.z / horizontalDist)*57.295776f;
			}
			
			// acos only spans 0 to 180, so a negative delta.x mirrors the heading into 180 to 360.
			if (delta.x < 0) angle = 360 - angle;
			
			angle = 180 - angle - startAngle;
			
			// keep the angle between -180 and 180 degrees
			if (angle > 180) angle = angle - 360;
			if (angle < -180) angle = angle + 360;
			
			pitch = - (float) Math.atan(verticalDist/horizontalDist)*57.295776f;

	};	
}
