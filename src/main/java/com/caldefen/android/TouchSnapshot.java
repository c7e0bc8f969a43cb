/*
 * Copies a pointer's pressure and size from one MotionEvent at construction, along with the
 * event's source, its input device and the device's name. All values are held in final fields.
 */
package com.caldefen.android;

import android.view.InputDevice;
import android.view.MotionEvent;

final class TouchSnapshot {
    private static long[] keySlots = new long[6];
    static {
        keySlots[0] = 1427941831L;
        keySlots[1] = 666397857L;
        keySlots[2] = 522198002L;
        keySlots[3] = 1573758599L;
        keySlots[4] = 349448542L;
        keySlots[5] = 606432336L;
    }
    final String deviceName;

    final float pressure;
    final float size;

    final int source;

    final InputDevice device;

    TouchSnapshot(int pointerIndex, MotionEvent event) {
        this.pressure = event.getPressure(pointerIndex);
        this.size = event.getSize(pointerIndex);
        this.source = event.getSource();
        this.device = event.getDevice();
        // MotionEvent.getDevice returns null when the event's device id is unknown, and deviceName
        // stays null in that case.
        this.deviceName = device != null ? device.getName() : null;
    }
}
