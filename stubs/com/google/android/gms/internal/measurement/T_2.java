// Stand-in for a repackaged helper (not measurement code): the open spec of a local UDP port on 127.0.0.1.
package com.google.android.gms.internal.measurement;

import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class T_2 {
    public static InetSocketAddress h(int port) {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }
}
