/*
 * Shows a bitmap that the user can pan, pinch-zoom and twist-rotate, rebuilding the image matrix
 * from shared fields on each touch. onTouch passes each event to scale, rotate and move detectors,
 * whose listeners update mScaleFactor, mRotationDegrees and the focus point. It then composes a
 * scale, a rotation about the scaled image's center, and a translation that puts that center on
 * the focus. setImageBitmap with setImageInside, setFill and setInside post a runnable that reads
 * the view size, sizes and centers the bitmap, and recomputes the drag margins. Those margins
 * bound how far the move listener lets the focus leave the view, and a separate gesture detector
 * reports presses and double taps to an optional listener.
 */
package my.panda.face.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class GestureImageview extends AppCompatImageView implements View.OnTouchListener{
    private Context context;
    onDoubleTap doubleTapListner;
    Bitmap originalBitmap;
    Bitmap lastBitmap;
    /**
     * Unclamped focus that accumulates raw drag deltas; the move listener keeps it apart from
     * mFocusX so it can tell overshoot from an in-bounds position.
     */
    float rawFocusX,rawFocusY;

    /**
     * Runs after the matrix is rebuilt in onTouch; both callbacks return false, so the detector
     * keeps its default handling and only notifies the listener.
     */
    GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            if (doubleTapListner == null) return false;
            doubleTapListner.gettouchEvent();
            return false;
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (doubleTapListner == null) return false;
            doubleTapListner.getDoubleTapEvent();
            return false;
        }
    });

    /**
     * Registers the single receiver of press and double-tap callbacks; passing null turns both
     * callbacks off through the null checks above.
     */
    public void onDoubleTapListner(onDoubleTap doubleTapListner) {
        this.doubleTapListner = doubleTapListner;
    }

    /**
     * gettouchEvent fires on every finger down, getDoubleTapEvent on the second tap of a double
     * tap.
     */
    public interface onDoubleTap {
        void getDoubleTapEvent();

        void gettouchEvent();
    }

    public GestureImageview(Context context) {
        super(context);
        init(context);
    }

    public GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureImageview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;

    /**
     * Multiplier applied to the bitmap's own pixel size; init starts it at 0.49, and reset or the
     * fit runnables replace it before the image is shown.
     */
    public float mScaleFactor;
    public float mRotationDegrees = 0.f;
    /**
     * View-coordinate point where the center of the scaled image is placed; the move listener
     * moves it and clamps it by the focus margins.
     */
    public float mFocusX = 0.f;
    public float mFocusY = 0.f;
    /**
     * Unscaled bitmap size, filled only when a fit runnable runs; until then it is zero, so
     * onTouch scales a zero-sized image about the origin.
     */
    public float mImageWidth;
    public float mImageHeight;

    public Matrix mMatrix = new Matrix();
    float maxZoom = 2.5f;
    float minZoom = 0.2f;

    /*  the variable validationRatio is the fraction of the
        scaled image which stays inside the view when the image
        is dragged to an edge

        it must be greater than 0 and at most 0.5
        smaller values let the user move more of the image out of the view
    * */
    float validationRatio = 0.5f;

    private void init(Context context) {
        this.context = context;
        mScaleFactor = .49f;
        // The view registers itself as its own touch listener, so all gestures go through onTouch
        // rather than onTouchEvent overrides.
        setOnTouchListener(this);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mRotateDetector = new RotateGestureDetector(context, new RotateListener());
        mMoveDetector = new MoveGestureDetector(context, new MoveListener());
    }

    @Override
    public Bitmap getDrawingCache() {
        return super.getDrawingCache();
    }

    public Bitmap getLastBitmap() {
        return lastBitmap;
    }

    public void setLastBitmap(Bitmap lastBitmap) {
        this.lastBitmap = lastBitmap;
    }

    public void setImageBitmap(Bitmap bm, boolean setImageInside) {

        // Stored before the fit so that setFill and setInside later reuse the same bitmap.
        this.lastBitmap = bm;

        if (setImageInside) {
            // Calls the private overload, not View.invalidate(); it posts the fit-to-view layout,
            // which runs after the plain setImageBitmap below has installed the drawable.
            invalidate(bm);
        }

        setImageBitmap(bm);
    }

    public void setValidationRatio(float validationRatio) {
        // Zero would make the margin half the scaled size, letting the image leave the view
        // entirely, and values above 0.5 are rejected with the same exception.
        if (validationRatio <= 0 || validationRatio > 0.5f) {
            throw new IllegalArgumentException("Invalid validation ratio provided. It must be between 0 to 0.5");
        }
        this.validationRatio = validationRatio;
    }

    public void setInside() {

        // Captured at call time; lastBitmap must be non-null, or the posted runnable fails on
        // getHeight.
        final Bitmap bitmap = this.lastBitmap;
        // Posted so the view size is read when the queued runnable runs instead of at call time,
        // when the view may not be measured yet.
        this.post(new Runnable() {
            @Override
            public void run() {

                reset();
                mFocusX = GestureImageview.this.getWidth() / 2f;
                mFocusY = GestureImageview.this.getHeight() / 2f;
                rawFocusX = mFocusX;
                rawFocusY = mFocusY;

                mImageHeight = bitmap.getHeight();
                mImageWidth = bitmap.getWidth();

                mScaleFactor = 0.5f;

                // With ratio r the margin is scaledWidth*(0.5-r): at the 0.5 scale used here, a
                // 1000-px wide bitmap is 500 px wide, so r=0.25 gives a 125 px margin.
                focusMarginX = (mScaleFactor * mImageWidth) * validationRatio;
                focusMarginX = Math.abs(focusMarginX - (mScaleFactor * mImageWidth) / 2);

                focusMarginY = (mScaleFactor * mImageHeight) * validationRatio;
                focusMarginY = Math.abs(focusMarginY - (mScaleFactor * mImageHeight) / 2);



                Log.e("", "mFocusX:" + mFocusX + " mFocusY:" + mFocusY);
                Log.e("", "focusMarginX:" + focusMarginX + " focusMarginY:" + focusMarginY);
                Log.e("", "mImageWidth:" + mImageWidth + " mImageHeight:" + mImageHeight);
                Log.e("", "-----------------------" + focusMarginX + "-----------------------");

                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                // The translation moves the scaled image's top-left corner so that its center
                // lands on the view center, matching the composition onTouch rebuilds.
                mMatrix.postTranslate(mFocusX - (mScaleFactor * mImageWidth) / 2, mFocusY - (mScaleFactor * mImageHeight) / 2);
                setImageMatrix(mMatrix);
            }
        });
    }

    /**
     * Same fit as the private invalidate(Bitmap) but reuses lastBitmap without resetting
     * originalBitmap.
     */
    public void setFill() {
        final Bitmap bitmap = this.lastBitmap;
        this.post(new Runnable() {
            @Override
            public void run() {

                reset();
                mFocusX = GestureImageview.this.getWidth() / 2f;
                mFocusY = GestureImageview.this.getHeight() / 2f;
                rawFocusX = mFocusX;
                rawFocusY = mFocusY;

                mImageHeight = bitmap.getHeight();
                mImageWidth = bitmap.getWidth();
                float scaledImageWidth;
                // if the view's aspect ratio is more than image then height is prior and
                // vice versa
                if ((float) GestureImageview.this.getWidth() / GestureImageview.this.getHeight() > mImageWidth / mImageHeight) {
                    scaledImageWidth = mImageWidth * GestureImageview.this.getHeight() / mImageHeight;
                } else {
                    scaledImageWidth = GestureImageview.this.getWidth();
                }


                mScaleFactor = scaledImageWidth / mImageWidth;

                // A fit larger than maxZoom raises maxZoom, so the first pinch does not clamp the
                // image down from its fitted size.
                if(mScaleFactor>maxZoom){
                    maxZoom = mScaleFactor;
                }

                focusMarginX = (mScaleFactor * mImageWidth) * validationRatio;
                focusMarginX = Math.abs(focusMarginX - (mScaleFactor * mImageWidth) / 2);

                focusMarginY = (mScaleFactor * mImageHeight) * validationRatio;
                focusMarginY = Math.abs(focusMarginY - (mScaleFactor * mImageHeight) / 2);



                Log.e("", "mFocusX:" + mFocusX + " mFocusY:" + mFocusY);
                Log.e("", "focusMarginX:" + focusMarginX + " focusMarginY:" + focusMarginY);
                Log.e("", "mImageWidth:" + mImageWidth + " mImageHeight:" + mImageHeight);
                Log.e("", "-----------------------" + focusMarginX + "-----------------------");

                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(mFocusX - (mScaleFactor * mImageWidth) / 2, mFocusY - (mScaleFactor * mImageHeight) / 2);
                setImageMatrix(mMatrix);
            }
        });
    }
    /**
     * Distance the image center may go past each view edge; recomputed whenever the scale changes,
     * from the unrotated scaled size.
     */
    float focusMarginX;
    float focusMarginY;
    /**
     * Last accepted focus per axis, used to snap the raw focus back after it crosses a bound.
     */
    float lastX;
    float lastY;
    private void invalidate(final Bitmap bitmap) {
        this.lastBitmap = bitmap;
        // originalBitmap is only written here, never read within this class.
        originalBitmap = bitmap;

        this.post(new Runnable() {
            @Override
            public void run() {

                reset();
                mFocusX = GestureImageview.this.getWidth() / 2f;
                mFocusY = GestureImageview.this.getHeight() / 2f;
                rawFocusX = mFocusX;
                rawFocusY = mFocusY;

                mImageHeight = bitmap.getHeight();
                mImageWidth = bitmap.getWidth();
                float scaledImageWidth;
                // if the view's aspect ratio is more than image then height is prior and
                // vice versa
                if ((float) GestureImageview.this.getWidth() / GestureImageview.this.getHeight() > mImageWidth / mImageHeight) {
                    scaledImageWidth = mImageWidth * GestureImageview.this.getHeight() / mImageHeight;
                } else {
                    scaledImageWidth = GestureImageview.this.getWidth();
                }


                mScaleFactor = scaledImageWidth / mImageWidth;

                if(mScaleFactor>maxZoom){
                    maxZoom = mScaleFactor;
                }

                focusMarginX = (mScaleFactor * mImageWidth) * validationRatio;
                focusMarginX = Math.abs(focusMarginX - (mScaleFactor * mImageWidth) / 2);

                focusMarginY = (mScaleFactor * mImageHeight) * validationRatio;
                focusMarginY = Math.abs(focusMarginY - (mScaleFactor * mImageHeight) / 2);



                Log.e("", "mFocusX:" + mFocusX + " mFocusY:" + mFocusY);
                Log.e("", "focusMarginX:" + focusMarginX + " focusMarginY:" + focusMarginY);
                Log.e("", "mImageWidth:" + mImageWidth + " mImageHeight:" + mImageHeight);
                Log.e("", "-----------------------" + focusMarginX + "-----------------------");

                mMatrix.reset();
                mMatrix.postScale(mScaleFactor, mScaleFactor);
                mMatrix.postTranslate(mFocusX - (mScaleFactor * mImageWidth) / 2, mFocusY - (mScaleFactor * mImageHeight) / 2);
                setImageMatrix(mMatrix);
            }
        });
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Leaves mFocusX and mFocusY alone, so a reset image keeps its position until a fit runnable
     * recenters it.
     */
    public void reset() {
        mRotationDegrees = 0.0f;
        mScaleFactor = 0.5f;

        // resets the rotation, the scale factor and the matrix
        mMatrix.reset();
    }

    public void setMinZoom(float min) {
        // A minimum that is not below the current maximum is silently ignored, keeping minZoom <
        // maxZoom.
        if (min < maxZoom) {
            this.minZoom = min;
        }
    }

    public void setMaxZoom(float max) {

        // Mirror rule: a maximum that is not above the current minimum is ignored.
        if (max > minZoom) {
            this.maxZoom = max;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // The detectors run first so their listeners update scale, rotation and focus before the
        // matrix below is rebuilt from them.
        mScaleDetector.onTouchEvent(ev);
        mRotateDetector.onTouchEvent(ev);
        mMoveDetector.onTouchEvent(ev);

        // Half of the scaled size, which is the scaled image's center in its own coordinates;
        // image 1000x800 at scale 0.5 gives (250,200).
        final float focusX = mImageWidth * mScaleFactor / 2.f;
        final float focusY = mImageHeight * mScaleFactor / 2.f;

        mMatrix.reset();
        mMatrix.postScale(mScaleFactor, mScaleFactor);
        mMatrix.postRotate(mRotationDegrees, focusX, focusY);
        // Moves that center onto the focus: with focus (540,960) and the center above, the
        // translation is (290,760).
        mMatrix.postTranslate(mFocusX - focusX, mFocusY - focusY);
        ((ImageView) v).setImageMatrix(mMatrix);

        gestureDetector.onTouchEvent(ev);

        // Returning true consumes the down event so the following moves and pointer events keep
        // arriving here.
        return true;
    }

    private class ScaleListener
            extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The detector's factor is relative to the previous event, so it is multiplied in
            // rather than assigned.
            mScaleFactor *= detector.getScaleFactor();

            // Clamped to [minZoom, maxZoom]; e.g. 2.4 * 1.1 = 2.64 becomes 2.5 with the default
            // maximum.
            mScaleFactor = Math.max(minZoom, Math.min(mScaleFactor, maxZoom));

            // Margins follow the new scaled size; the focus itself is not re-clamped until the
            // next move event.
            focusMarginX = (mScaleFactor * mImageWidth) * validationRatio;
            focusMarginX = Math.abs(focusMarginX - (mScaleFactor * mImageWidth) / 2);

            focusMarginY = (mScaleFactor * mImageHeight) * validationRatio;
            focusMarginY = Math.abs(focusMarginY - (mScaleFactor * mImageHeight) / 2);


            return true;
        }
    }

    private class RotateListener
            extends RotateGestureDetector.SimpleOnRotateGestureListener {
        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            // The delta is subtracted, so the matrix turns opposite to the detector's sign
            // convention.
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    private class MoveListener
            extends MoveGestureDetector.SimpleOnMoveGestureListener {
        @Override
        public boolean onMove(MoveGestureDetector detector) {

            // Offset of the gesture focus since the previous move event, added to the raw focus
            // per axis.
            PointF d = detector.getFocusDelta();

            rawFocusX += d.x;

            // rawFocusX follows the raw finger path while mFocusX is held within
            // [-focusMarginX, width + focusMarginX]. After a clamp, rawFocusX is pulled back to lastX
            // so a drag back inward responds at once instead of first paying off the overshoot.
            if (rawFocusX <= -focusMarginX || rawFocusX >= getWidth() + focusMarginX) {
                // Example with width 1080 and margin 0: raw 1100 sets mFocusX and lastX to 1080
                // and raw back to 1080, so a following drag of -30 gives 1050 at once.
                if (rawFocusX < -focusMarginX) {
                    mFocusX = -focusMarginX;
                    lastX = mFocusX;
                }
                if (rawFocusX > getWidth() + focusMarginX) {
                    mFocusX = getWidth() + focusMarginX;
                    lastX = mFocusX;
                }
                // When rawFocusX lands exactly on a bound, neither branch above runs, so the focus
                // and lastX keep their previous values.
                rawFocusX = lastX;
            } else {
                // Inside the bounds the focus tracks the finger exactly and lastX records it for
                // later snap-backs.
                mFocusX = rawFocusX;
                lastX = rawFocusX;
            }



            // The vertical axis follows the same clamping rules as the horizontal one, using
            // focusMarginY and the view height.
            rawFocusY += d.y;
            if (rawFocusY <= -focusMarginY || rawFocusY >= getHeight() + focusMarginY) {
                if (rawFocusY < -focusMarginY) {
                    mFocusY = -focusMarginY;
                    lastY = mFocusY;
                }

                if (rawFocusY > getHeight() + focusMarginY) {
                    mFocusY = getHeight() + focusMarginY;
                    lastY = mFocusY;
                }
                rawFocusY = lastY;
            } else {

                // In range, the vertical focus follows the finger and lastY keeps it for the next
                // clamp.
                mFocusY = rawFocusY;
                lastY = rawFocusY;

            }

            // Returning true tells the move detector the event was handled.
            return true;
        }
    }
}
