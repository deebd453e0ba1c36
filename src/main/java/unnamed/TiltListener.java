package unnamed;

public interface TiltListener {
	
    public void onTilt(float roll, float pitch, int sensorSource);
    
}
