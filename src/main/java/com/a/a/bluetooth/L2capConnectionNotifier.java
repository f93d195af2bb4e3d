/*
 * Connection notifier whose acceptConnection yields an L2capConnection.
 */
package com.a.a.bluetooth;

import javax.microedition.io.StreamConnectionNotifier;

public interface L2capConnectionNotifier extends StreamConnectionNotifier {
    L2capConnection acceptConnection();
}
