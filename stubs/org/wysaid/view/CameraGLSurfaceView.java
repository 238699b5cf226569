// Stand-in for the camera preview of org.wysaid gpuimage-plus (see CGENativeLibrary). There is no
// camera device and no renderer: it keeps the camera's state (facing, flash, fit, filter config),
// logs each change, shows a plain preview and hands over a plain picture of the chosen size.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

public class CameraGLSurfaceView extends View {

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    private static final String TAG = CameraInstance.TAG;
    private boolean backFacing = true;
    private int pictureWidth = 1024, pictureHeight = 1024;

    public CameraGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void presetCameraForward(boolean isBackForward) {
        backFacing = isBackForward;
    }

    public boolean isCameraBackForward() {
        return backFacing;
    }

    public void switchCamera() {
        backFacing = !backFacing;
        Log.i(TAG, backFacing ? "back camera" : "front camera");
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public void setFlashLightMode(String mode) {
        Log.i(TAG, "flash " + mode);
    }

    public void setFitFullView(boolean fit) {
        Log.i(TAG, "fit full view " + fit);
    }

    /** The front camera here has a fixed focus, so focusing only succeeds on the back one. */
    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        Log.i(TAG, "focus at " + x + ", " + y);
        focusCallback.onAutoFocus(backFacing, null);
    }

    public void setFilterWithConfig(String config) {
        Log.i(TAG, "filter config " + config);
        CGENativeLibrary.loadConfigImages(config);
    }

    public void takePicture(TakePictureCallback photoCallback, Camera.ShutterCallback shutterCallback,
                            String config, float intensity, boolean isFrontMirror) {
        if (!cameraInstance().isCameraOpened()) {
            // A stopped camera takes no picture.
            photoCallback.takePictureOK(null);
            return;
        }
        Log.i(TAG, "picture " + pictureWidth + "x" + pictureHeight + " with config " + config);
        CGENativeLibrary.loadConfigImages(config);
        Bitmap bmp = Bitmap.createBitmap(pictureWidth, pictureHeight, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GRAY);
        photoCallback.takePictureOK(bmp);
    }

    public void release(ReleaseOKCallback callback) {
        Log.i(TAG, "preview released");
        if (callback != null)
            callback.releaseOK();
    }

    public void onResume() {
        cameraInstance().tryOpenCamera();
        Log.i(TAG, "preview started on the " + (backFacing ? "back" : "front") + " camera");
    }

    public void onPause() {
        Log.i(TAG, "preview paused");
    }
}
