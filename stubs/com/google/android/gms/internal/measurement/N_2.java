// Stand-in for a Play services measurement base class (R8-repackaged): extended only, no members used.
package com.google.android.gms.internal.measurement;

public abstract class N_2 {
}
