// Stand-in for the recording camera preview of org.wysaid gpuimage-plus: the plain preview of
// CameraGLSurfaceView, since this app records no video.
package org.wysaid.view;

import android.content.Context;
import android.util.AttributeSet;

public class CameraRecordGLSurfaceView extends CameraGLSurfaceView {
    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
