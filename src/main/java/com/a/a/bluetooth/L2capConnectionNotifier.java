package com.a.a.bluetooth;

import com.game.io.ConnectionNotifier;

public interface L2capConnectionNotifier extends ConnectionNotifier {
    L2capConnection acceptConnection();
}
