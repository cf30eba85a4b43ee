/*
 * Abstract subclass of N_2 that adds no members or behaviour.
 */
package app.accessibility;

import com.google.android.gms.internal.measurement.N_2;

public abstract class MeasurementSessionProxy extends N_2 {
}
