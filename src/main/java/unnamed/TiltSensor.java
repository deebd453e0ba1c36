/*
 * Reads device tilt from the orientation sensor when the device lists one, or else from the
 * accelerometer, and forwards a pitch and roll to one listener at game rate. start, stop and the
 * listener are static, so a single registration is shared by all callers. Readings are remapped by
 * the display rotation captured in start, and pitch is clamped to -45..45 before each onTilt call.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public final class TiltSensor {
	
    /**
     * The single receiver, set only when a sensor is found.
     */
    static TiltListener listener;
    private static Sensor sensor = null;
    /**
     * Display rotation constant; stays -1 until start first reads it.
     */
    static int orientation = -1;
    private static SensorManager sensorManager;
    private static Display display;
    private static boolean active = false;
    	
    public static void start(Context context, TiltListener this_audioTilt)
    {
    	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        
        if ((sensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size()) > 0)
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        }
        else
        {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        if (sensor != null) 
        {
            // active records whether registration succeeded.
            active = sensorManager.registerListener(sensorListener,sensor, SensorManager.SENSOR_DELAY_GAME);
            
            listener = this_audioTilt;
            
            WindowManager windowService;
            windowService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
			if ((display = windowService.getDefaultDisplay()) != null) 
            {
                // Rotation is read only on the first start; later starts keep the first value.
                if (orientation == -1) 
                {
                	orientation = display.getOrientation();
                }
            }
        }
    }
    
	public static boolean isActive() {
		return active;
	}

    public static void stop()
    {
    	// Cleared before unregistering; failures while unregistering are ignored.
    	active = false;
        try
        {
            if (sensorManager != null && sensorListener != null)
            {
                sensorManager.unregisterListener(sensorListener);
            }
        }
        catch (Exception ignored)
        {
        }
    }
    
    private static SensorEventListener sensorListener = new SensorEventListener()
    {
        // Values persist between events, so an unmatched rotation reuses the previous reading.
        private float roll;
        private float pitch;
        private float accelX;
        private float accelY;
        private float accelZ;
        
        public final void onAccuracyChanged(Sensor sensor, int accuracy)
        {
        }
        
        public final void onSensorChanged(SensorEvent event)
        {
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) 
            {
                switch (orientation) 
                {
                    // The rotation decides which axis and sign give roll and pitch, so tilt stays
                    // relative to the screen.
                    case Surface.ROTATION_0:
                        roll = -event.values[1];
                        pitch = event.values[2];
                        break;

                    case Surface.ROTATION_90:
                        roll = event.values[2];
                        pitch = event.values[1];
                        break;

                    case Surface.ROTATION_180:
                        roll = event.values[1];
                        pitch = -event.values[2];
                        break;

                    case Surface.ROTATION_270:
                        roll = -event.values[2];
                        pitch = -event.values[1];
                        break;
                }

                // Folds pitch past ±90 back into range and mirrors roll about 90: pitch -100
                // becomes -80, and roll r becomes 180 - r.
                if (pitch < -90) 
                {
                    pitch = -(pitch + 180);
                    roll = 90 - roll + 90;
                }

                if (pitch > 90)
                {
                    pitch = -(pitch - 180);
                    roll = 90 - roll + 90;
                }
                
                // For example, pitch 120 folds to 60 and then clamps to 45.
                if (pitch < -45)
                {
                	pitch = -45;
                }
                else if (pitch > 45)
                {
                	pitch = 45;
                }

                // Pitch is within -45..45 here; roll is not clamped.
                listener.onTilt(pitch, roll, Sensor.TYPE_ORIENTATION);
            }
            else if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                // The same remap of accelerometer x and y by screen rotation.
                switch (orientation)
                {
                    case Surface.ROTATION_0:
                        accelX = event.values[0];
                        accelY = event.values[1];
                        break;

                    case Surface.ROTATION_90:
                        accelX = -event.values[1];
                        accelY = event.values[0];
                        break;

                    case Surface.ROTATION_180:
                        accelX = -event.values[0];
                        accelY = -event.values[1];
                        break;

                    case Surface.ROTATION_270:
                    	accelX = event.values[1];
                    	accelY = -event.values[0];
                        break;
                }
                
                accelZ = event.values[2];

                // Scales lateral acceleration into the pitch range: accelX 5 gives 28, while 9.8
                // gives about 54.9 and clamps to 45.
                pitch = accelX * 5.6f;

		        // clamp
                if (pitch > 45) 
                {
                	pitch = 45;
                }
                else if (pitch < -45) 
                {
                	pitch = -45;
                }

                roll = accelY;

                // Negative z, with the screen facing down, reflects roll about one g: accelY 3
                // becomes 19.6133 - 3 = 16.6133.
                if (accelZ < 0)
                {
                   roll = 9.80665f*2 - accelY;
                }
                
                listener.onTilt(pitch, roll, Sensor.TYPE_ACCELEROMETER);
            }
        }  
    };
}
