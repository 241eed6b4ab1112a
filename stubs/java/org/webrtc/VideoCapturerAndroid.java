package org.webrtc;

/**
 * Stand-in for WebRTC's camera capturer (a device, which can't be had here). It captures no
 * frames: it only knows which of CameraEnumerationAndroid's cameras it uses, switches between
 * them at once, and can be stopped (stopCapture is not public, as the app calls it by reflection).
 */
public class VideoCapturerAndroid {
    /** Told the result of switchCamera. */
    public interface CameraSwitchHandler {
        void onCameraSwitchDone(boolean isFrontCamera);

        void onCameraSwitchError(String errorDescription);
    }

    private boolean front;
    private boolean stopped;

    private VideoCapturerAndroid(String cameraName) {
        front = !CameraEnumerationAndroid.getNameOfBackFacingDevice().equals(cameraName);
    }

    public static VideoCapturerAndroid create(String cameraName) {
        return new VideoCapturerAndroid(cameraName);
    }

    public void switchCamera(CameraSwitchHandler handler) {
        if (stopped) {
            if (handler != null) {
                handler.onCameraSwitchError("Camera is stopped");
            }
            return;
        }
        front = !front;
        if (handler != null) {
            handler.onCameraSwitchDone(front);
        }
    }

    void stopCapture() {
        stopped = true;
    }
}
