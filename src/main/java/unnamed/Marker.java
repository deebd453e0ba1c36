/*
 * Holds a state, a text label and a count for one marker.
 */
package unnamed;

final class Marker {
	public int state = 0;
	public String label = "";
	public int count = 0;
	
	public Marker (TextureLoader loader, int stateVal, String text, int countVal) {
		state = -1;
		label = text;
		count = 0;
	}
}
