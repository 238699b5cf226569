// Stand-in for the camera of org.wysaid gpuimage-plus (see CGENativeLibrary): there is no camera
// device, so it logs what it is asked and keeps whether the camera is open.
package org.wysaid.camera;

import android.util.Log;

public class CameraInstance {
    public static final String TAG = "CameraInstance";
    private static CameraInstance instance;

    public static synchronized CameraInstance getInstance() {
        if (instance == null)
            instance = new CameraInstance();
        return instance;
    }

    private boolean opened;

    /** The preview opens the camera when it resumes; stopCamera closes it. */
    public void tryOpenCamera() {
        opened = true;
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void stopCamera() {
        opened = false;
        Log.i(TAG, "camera stopped");
    }

    public void setFocusMode(String focusMode) {
        Log.i(TAG, "focus mode " + focusMode);
    }
}
