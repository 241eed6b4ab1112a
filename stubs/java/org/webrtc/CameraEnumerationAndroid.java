package org.webrtc;

/**
 * Stand-in for WebRTC's camera list (the cameras are a device, which can't be had here): it names
 * one front and one back camera, in the library's "Camera n, Facing ..." form.
 */
public class CameraEnumerationAndroid {
    public static String getNameOfFrontFacingDevice() {
        return "Camera 1, Facing front, Orientation 270";
    }

    public static String getNameOfBackFacingDevice() {
        return "Camera 0, Facing back, Orientation 90";
    }
}
