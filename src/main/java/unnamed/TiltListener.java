/*
 * Callback receiving pitch, roll and the type of sensor that produced them.
 */
package unnamed;

public interface TiltListener {
	
    public void onTilt(float pitch, float roll, int sensorSource);
    
}
