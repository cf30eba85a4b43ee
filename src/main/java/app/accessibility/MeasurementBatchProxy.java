/*
 * Abstract subclass of N_2 that declares no members of its own.
 */
package app.accessibility;

import com.google.android.gms.internal.measurement.N_2;

public abstract class MeasurementBatchProxy extends N_2 {
}
