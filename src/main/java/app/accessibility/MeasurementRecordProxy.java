/*
 * Abstract subclass of N_2 with no members of its own.
 */
package app.accessibility;

import com.google.android.gms.internal.measurement.N_2;

public abstract class MeasurementRecordProxy extends N_2 {
}
