/*
 * Caches the most recent event from every sensor on the device and exposes selected readings as
 * strings. startListening registers one listener per sensor, and each listener writes into
 * sensorEvents under its sensor type. The getters look up a type and format one value from that
 * event, returning null until that type has reported. stopListening unregisters the listeners but
 * leaves sensorEvents filled, so the getters keep returning the last readings.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zendeno.libs.core.AppCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SensorReader {
    /**
     * Maps a sensor type, boxed as an Integer, to its latest SensorEvent; sensors that share a
     * type overwrite each other's entry.
     */
    public HashMap sensorEvents = new HashMap();

    /**
     * Holds the registered listeners so stopListening can unregister exactly those.
     */
    private ArrayList listeners;
    /**
     * Tracks only calls to startListening and stopListening, not whether any sensor was found.
     */
    private boolean running = false;

    private SensorManager sensorManager;

    public String getOrientationAzimuth() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_ORIENTATION);
        if(mEvent != null) {
            float mAzimut = mEvent.values[0];
            // Reverses the direction and wraps the result into [0, 360): 90 becomes (-90 + 720) %
            // 360 = 270, and 0 becomes 0. Adding 720 keeps the operand positive before the
            // remainder.
            mAzimut = (mAzimut * (-1) + 720) % 360;
            return String.valueOf(mAzimut);
        }
        return null;
    }

    public String getPressure() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_PRESSURE);
        if(mEvent != null ) {
            float mPressure = mEvent.values[0];
            return String.valueOf(mPressure);
        }
        return null;
    }

    public String getAmbientTemperature() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if(mEvent != null ) {
            float mTemperature = mEvent.values[0];
            return String.valueOf(mTemperature);
        }
        return null;
    }

    public String getGravityX() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_GRAVITY);
        if(mEvent != null ) {
            // The gravity and magnetic getters read x, y and z from indexes 0, 1 and 2 of the same
            // cached event.
            float mGravityX = mEvent.values[0];
            return String.valueOf(mGravityX);
        }
        return null;
    }

    public String getGravityY() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_GRAVITY);
        if(mEvent != null ) {
            float mGravityY = mEvent.values[1];
            return String.valueOf(mGravityY);
        }
        return null;
    }

    public String getGravityZ() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_GRAVITY);
        if(mEvent != null ) {
            float mGravityZ = mEvent.values[2];
            return String.valueOf(mGravityZ);
        }
        return null;
    }

    public String getLightLevel() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_LIGHT);
        if(mEvent != null ) {
            float mLightLevel = mEvent.values[0];
            return String.valueOf(mLightLevel);
        }
        return null;
    }

    public String getMagneticX() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_MAGNETIC_FIELD);
        if(mEvent != null ) {
            float mMagneticX = mEvent.values[0];
            return String.valueOf(mMagneticX);
        }
        return null;
    }

    public String getMagneticY() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_MAGNETIC_FIELD);
        if(mEvent != null ) {
            float mMagneticY = mEvent.values[1];
            return String.valueOf(mMagneticY);
        }
        return null;
    }

    public String getMagneticZ() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_MAGNETIC_FIELD);
        if(mEvent != null ) {
            float mMagneticZ = mEvent.values[2];
            return String.valueOf(mMagneticZ);
        }
        return null;
    }

    public String getProximity() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_PROXIMITY);
        if(mEvent != null ) {
            float mProximity = mEvent.values[0];
            return String.valueOf(mProximity);
        }
        return null;

    }

    public String getHumidity() {
        SensorEvent mEvent = (SensorEvent)sensorEvents.get(Sensor.TYPE_RELATIVE_HUMIDITY);
        if(mEvent != null ) {
            float mHumidity = mEvent.values[0];
            return String.valueOf(mHumidity);
        }
        return null;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void startListening() {
        // The flag is set even when no SensorManager is obtained.
        this.running = true;

        this.sensorManager = (SensorManager) AppCore.getInstance().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        if(sensorManager != null){
            List<Sensor> list = this.sensorManager.getSensorList(Sensor.TYPE_ALL);
            this.listeners = new ArrayList();
            for (Sensor s : list) {
                // The type is captured per sensor, so each listener writes to its own key without
                // reading the event's sensor.
                final int type = s.getType();
                // Keeps the latest event of each sensor type
                SensorEventListener sensorEvent = new SensorEventListener() {
                    @Override
                    public final void onAccuracyChanged(Sensor sensor, int accuracy) {}

                    @Override
                    public final void onSensorChanged(SensorEvent event) {
                        SensorReader.this.sensorEvents.put(type, event);
                    }
                };
                listeners.add(sensorEvent);
                // SENSOR_DELAY_FASTEST delivers events as often as the hardware allows, and each
                // event replaces the cached entry.
                this.sensorManager.registerListener(sensorEvent, s, SensorManager.SENSOR_DELAY_FASTEST);
            }
        }
    }

    public void stopListening() {
        this.running = false;

        // There is nothing to unregister if startListening found no SensorManager or the device
        // listed no sensors.
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for(Object o : listeners) {
                SensorEventListener el = (SensorEventListener) o;
                this.sensorManager.unregisterListener(el);
            }
        }
    }
}
