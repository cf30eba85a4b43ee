// Stand-in for a Play services internal: the "waiting for the Play services update" holder, with
// the waiting dialog (b) and the API client holder (c).
package com.google.android.gms.internal.measurement;

public class T1_2 {
    public Object b;
    public Object c;

    public T1_2(Object dialog, Object clientHolder) {
        this.b = dialog;
        this.c = clientHolder;
    }
}
