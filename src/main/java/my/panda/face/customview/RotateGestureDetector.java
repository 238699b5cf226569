package my.panda.face.customview;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports how far the line between the first two fingers turns between two moves. A finger put
 * down or lifted starts a new measure.
 */
public class RotateGestureDetector {

    public static class SimpleOnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnRotateGestureListener listener;
    private boolean rotating;
    private float lastAngle;
    private float rotationDegreesDelta;

    public RotateGestureDetector(Context context, SimpleOnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
            rotating = false;
            return false;
        }
        // Screen y grows downwards, so the angle grows as the fingers turn clockwise.
        float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
        boolean handled = false;
        if (rotating) {
            rotationDegreesDelta = (lastAngle - angle) % 360;
            if (rotationDegreesDelta > 180)
                rotationDegreesDelta -= 360;
            else if (rotationDegreesDelta <= -180)
                rotationDegreesDelta += 360;
            handled = listener.onRotate(this);
        }
        lastAngle = angle;
        rotating = true;
        return handled;
    }

    /**
     * Degrees from the last angle back to the previous one, in (-180, 180]: negative while the
     * fingers turn clockwise on the screen.
     */
    public float getRotationDegreesDelta() {
        return rotationDegreesDelta;
    }
}
