package my.panda.face.customview;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports how far the focus of the fingers on the view, the mean of their positions, moves
 * between two events. A finger put down or lifted moves the focus without reporting a move.
 */
public class MoveGestureDetector {

    public static class SimpleOnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final SimpleOnMoveGestureListener listener;
    private final PointF focusDelta = new PointF();
    private float lastFocusX, lastFocusY;

    public MoveGestureDetector(Context context, SimpleOnMoveGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The finger that is being lifted no longer counts.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == lifted)
                continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        float focusX = sumX / count, focusY = sumY / count;
        boolean handled = false;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            focusDelta.set(focusX - lastFocusX, focusY - lastFocusY);
            handled = listener.onMove(this);
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return handled;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
