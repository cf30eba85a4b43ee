/*
 * Adapts a raw IBinder to IInterface, so asBinder returns exactly the binder passed to the
 * constructor.
 */
package app.ipc;

import android.os.IBinder;
import android.os.IInterface;

public final class BinderWrapper implements IInterface {

    public final IBinder binder;

    public BinderWrapper(final IBinder binder) {
        super();
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

}
