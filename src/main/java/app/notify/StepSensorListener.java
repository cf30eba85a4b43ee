package app.notify;

import B7.C_2;
import B7.G_2;
import B7.P_2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.jasonmg.market09.StepService;

public final class StepSensorListener implements SensorEventListener {
    public final StepService service;

    public StepSensorListener(StepService service) {
        this.service = service;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Null events and other sensor types are ignored.
        if (event != null) {
            Sensor sensor = event.sensor;
            // The step counter reports a running total since the last reboot, not steps per event.
            if (sensor != null && sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                P_2 dispatchers = P_2.INSTANCE;
                G_2.f(C_2.a(I7.f_2.INSTANCE), null, new StepCountUpdate(service, event, null), 3);
            }
        }
    }
}
