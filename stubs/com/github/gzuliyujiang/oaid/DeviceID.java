package com.github.gzuliyujiang.oaid;

import android.content.Context;

/**
 * Stand-in for the OAID library, which no registry serves and which reads a device vendor's
 * service: this machine has none, so getOAID answers onOAIDGetError unless a test's own call gave
 * it an id.
 */
public class DeviceID {

    private static String oaid;

    /**
     * A test's own call: the id that getOAID answers; null for none.
     */
    public static void setOAID(String id) {
        oaid = id;
    }

    /**
     * Uses only setOAID's id, while the library queries the vendor's OAID service.
     */
    public static void getOAID(Context context, IGetter getter) {
        if (oaid == null)
            getter.onOAIDGetError(new IllegalStateException("no OAID service on this device"));
        else
            getter.onOAIDGetComplete(oaid);
    }
}
