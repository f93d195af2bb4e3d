package com.a.a.bluetooth;

import java.util.UUID;

/**
 * A Bluetooth UUID given as hex digits: a short one (up to 8 digits) stands on the Bluetooth base
 * UUID, a long one has 32. The last long UUID made is the game's service, which the service search
 * and the local service record use.
 */
public class BluetoothUUID {
    public static UUID serviceUuid;
    private final UUID uuid;

    public BluetoothUUID(String uuidValue, boolean shortUUID) {
        // A short value is left-padded to 8 digits, so "1101" becomes "00001101" before the base
        // suffix; a longer one keeps only its last 8 digits.
        String hex = shortUUID ? ("00000000" + uuidValue).substring(uuidValue.length())
                + "00001000800000805F9B34FB" : uuidValue;
        uuid = new UUID(Long.parseUnsignedLong(hex.substring(0, 16), 16),
                Long.parseUnsignedLong(hex.substring(16), 16));
        if (!shortUUID) {
            serviceUuid = uuid;
        }
    }

    @Override
    public String toString() {
        return uuid.toString();
    }
}
