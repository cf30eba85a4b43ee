/*
 * Watches sensor events and keeps only step-counter readings. Each reading is handed to a new
 * StepCountUpdate for the service. All updates run on one background thread, so they happen in
 * arrival order and never in parallel.
 */
package app.notify;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.jasonmg.market09.StepService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StepSensorListener implements SensorEventListener {
    public final StepService service;
    // Readings are counted one at a time, off the main thread.
    public final ExecutorService updates = Executors.newSingleThreadExecutor();

    public StepSensorListener(StepService service) {
        this.service = service;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Null events, and events whose sensor is null or not a step counter, are dropped without
        // any work.
        if (event != null) {
            Sensor sensor = event.sensor;
            if (sensor != null && sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                // The event is captured and read later on the executor thread, after this callback
                // has returned.
                updates.execute(() -> new StepCountUpdate(service, event).update());
            }
        }
    }
}
