// Stand-in for the media SDK's accelerometer (com.zalsaza.facedetection.Accelerometer). No sensor is
// read: the direction is the one last set (the device held upright unless set otherwise).
package com.zalsaza.facedetection;

public class Accelerometer {
    private static volatile int sDirection = 1;

    public static int getDirection() {
        return sDirection;
    }

    public static void setDirection(int direction) {
        sDirection = direction;
    }
}
