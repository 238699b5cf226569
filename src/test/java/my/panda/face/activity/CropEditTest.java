/*
 * Drives the crop and edit screens under Robolectric. A picture file or content URI goes into
 * CropActivityV2, its ratio buttons shape the crop, and save puts the crop in BaseActivity's
 * static slot and opens EditActivity, whose view is then worked with synthetic touch events. The
 * helpers build pictures, screens and multi-finger MotionEvents, and every event is stamped 50 ms
 * after the one before.
 */
package my.panda.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import my.panda.face.R;
import my.panda.face.customview.GestureImageview;

import static my.panda.face.activity.LiveFilterActivityTest.click;
import static my.panda.face.activity.LiveFilterActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CropEditTest {
    /**
     * Event time in milliseconds, shared by all events of a test; it only ever grows.
     */
    long time;

    /** A red 400x300 picture, as a JPEG in the app's pictures folder. */
    static File picture() throws Exception {
        // 400x300 is 4:3, which the fit and ratio checks below depend on.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "test.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    static CropActivityV2 crop(String imagePath) {
        // Passes the path as IMAGEPATH, as MainActivity's result handling does, and settles the
        // screen before returning it.
        CropActivityV2 crop = Robolectric.buildActivity(CropActivityV2.class,
                new Intent().putExtra(BaseActivity.IMAGEPATH, imagePath)).setup().get();
        settle();
        return crop;
    }

    MotionEvent event(int action, float... xy) {
        // Coordinates come in x, y pairs, one pair per finger; pointer ids run 0, 1, ... in order,
        // so each pointer's index and id agree.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = coords[i].size = 1;
        }
        // At 50 ms apart, a down, up, down, up sequence spans 150 ms, inside the platform's
        // default double-tap timeout.
        time += 50;
        // The action is passed as it is, so pointer-down and pointer-up actions have to carry
        // their pointer index bits already.
        return MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /** Two fingers on a line through the view's centre, r from it, at angle degrees (clockwise on screen). */
    MotionEvent twoFingers(GestureImageview view, int action, float r, double degrees) {
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // The fingers end up 2r apart: r = 100 at 0 degrees puts them at cx - 100 and cx + 100 on
        // one level, and at 90 degrees one lies straight above the other.
        float dx = (float) (r * Math.cos(Math.toRadians(degrees))), dy = (float) (r * Math.sin(Math.toRadians(degrees)));
        return event(action, cx - dx, cy - dy, cx + dx, cy + dy);
    }

    GestureImageview edit(Bitmap bitmap) {
        // EditActivity reads the picture from this static slot in onCreate, so it has to be set
        // before the activity is built.
        BaseActivity.setFinalCropedImage(bitmap);
        EditActivity edit = Robolectric.buildActivity(EditActivity.class).setup().get();
        settle();
        return edit.imageView;
    }

    /** J9: a file picture is fitted inside the crop area, shown, and its file deleted; ratio buttons fix the crop. */
    @Test
    public void cropLoadsFileFitsItAndSetsRatios() throws Exception {
        File file = picture();
        CropActivityV2 crop = crop(file.getPath());
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.rl_cropper_layout).getVisibility());
        View area = crop.findViewById(R.id.main_layout), cropper = crop.findViewById(R.id.rl_cropresize);
        // The area is taller than 4:3, so the width fills it.
        assertEquals(area.getWidth(), cropper.getWidth());
        assertEquals(area.getWidth() * 300 / 400, cropper.getHeight());
        CropImageView view = crop.findViewById(R.id.iv_cropview);

        // Each row holds a button id, then the ratio's width and height; the crop rect has to
        // match width/height to within 0.02.
        int[][] ratios = {{R.id.rl_ration_1_1, 1, 1}, {R.id.rl_ration_3_2, 3, 2}, {R.id.rl_ration_16_9, 16, 9}, {R.id.rl_ration_9_16, 9, 16}};
        for (int[] ratio : ratios) {
            click(crop, ratio[0]);
            RectF rect = view.getActualCropRect();
            assertEquals(ratio[1] / (float) ratio[2], rect.width() / rect.height(), 0.02f);
        }
        click(crop, R.id.rl_ratio_free);
        RectF rect = view.getActualCropRect();
        // The free ratio goes back to the whole picture, whose aspect is 400/300.
        assertEquals(400f / 300f, rect.width() / rect.height(), 0.02f);
    }

    /** J10 and J12: a gallery pick reaches the crop screen by its content URI; save hands the crop to the edit screen. */
    @Test
    public void galleryPickCropsAndSavesToEditScreen() throws Exception {
        LiveFilterActivityTest.forgetFileProviderRoots();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main.get()).getNextStartedActivityForResult();
        // The result data carries only the URI, and MainActivity forwards its string form
        // unchanged to the crop screen.
        Uri uri = FileProvider.getUriForFile(main.get(), "my.panda.face.fileprovider", picture());
        // Delivers the result to MainActivity.onActivityResult under the request code stored for
        // the pick.
        shadowOf(main.get()).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(uri.toString(), open.getStringExtra(BaseActivity.IMAGEPATH));

        CropActivityV2 crop = Robolectric.buildActivity(CropActivityV2.class, open).setup().get();
        settle();
        click(crop, R.id.rl_ration_1_1);
        click(crop, R.id.saveBtn);
        Bitmap cropped = BaseActivity.getFinalCropedImage();
        // A 1:1 crop of a 400x300 picture is bounded by its 300-pixel height, so the saved crop is
        // about 300 by 300.
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);
        assertEquals(300, cropped.getHeight(), 2);
        assertTrue(crop.isFinishing());
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        GestureImageview shown = edit(cropped);
        // The edit view has to show the very bitmap the crop screen stored, not a copy of it.
        assertSame(cropped, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap());

        // A second crop screen opens on a freshly written picture; close has to finish it.
        CropActivityV2 again = crop(FileProvider.getUriForFile(main.get(), "my.panda.face.fileprovider", picture()).toString());
        click(again, R.id.closeBtn);
        assertTrue(again.isFinishing());
    }

    /** A picture that cannot be read leaves the cropper empty: save closes the screen and opens no editor. */
    @Test
    public void saveWithoutPictureOpensNoEditor() throws Exception {
        File notAPicture = picture();
        // Opening the stream truncates the file to zero bytes, so it cannot be decoded as a
        // picture.
        new FileOutputStream(notAPicture).close();
        CropActivityV2 crop = crop(notAPicture.getPath());
        click(crop, R.id.saveBtn);
        assertTrue(crop.isFinishing());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    /** J11: the picture fills the view; pinch zooms up to maxZoom, two fingers turn it with them, a drag stops at the bounds, a double tap switches fits. */
    @Test
    public void editGestures() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        GestureImageview view = edit(bitmap);
        // The fill scale fits the picture's 200-pixel width to the view's width.
        float fill = view.getWidth() / 200f;
        assertEquals(fill, view.mScaleFactor, 0.001f);

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f));
        // The second finger goes down with pointer index 1 in the action bits, starting 200 pixels
        // from the first.
        view.dispatchTouchEvent(twoFingers(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
        // r runs 150, 225, 337.5, 506.25 and 759.375, a 7.6-fold spread; for any view wider than
        // about 66 pixels, fill times 7.6 passes 2.5, so the assertion sees the zoom limit.
        for (float r = 150; r < 1000; r *= 1.5f)
            view.dispatchTouchEvent(twoFingers(view, MotionEvent.ACTION_MOVE, r, 0));
        assertEquals(2.5f, view.mScaleFactor, 0.001f);

        // The line between the fingers turns from 0 to 30 degrees; RotateGestureDetector reports
        // -30, and the view ends at +30, turning the same way as the fingers.
        view.dispatchTouchEvent(twoFingers(view, MotionEvent.ACTION_MOVE, 1000, 30));
        assertEquals(30f, view.mRotationDegrees, 0.01f);
        // The picture's x axis now points 30 degrees clockwise on the screen, as the fingers do.
        float[] axis = {1, 0};
        view.getImageMatrix().mapVectors(axis);
        assertEquals(30, Math.toDegrees(Math.atan2(axis[1], axis[0])), 0.01);
        // The second finger lifts, then the first, ending the gesture so that the drag below
        // starts with a single finger.
        view.dispatchTouchEvent(twoFingers(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000, 30));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 0, 0));

        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        // A single finger moving 5000 pixels right gives a focus delta of 5000, far beyond what
        // the bound lets through.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 5000, y));
        // With the default validation ratio 0.5 the focus stops at the view's edge.
        assertEquals(view.getWidth(), view.mFocusX, 0.01f);
        // Back inwards, the picture follows at once.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x + 4990, y));
        assertEquals(view.getWidth() - 10, view.mFocusX, 0.01f);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x + 4990, y));
        settle();

        // The first double tap switches to the inside fit, scale 0.5 here, and the second switches
        // back to fill; each puts the focus back at the view's centre.
        for (float expected : new float[]{0.5f, fill}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                view.dispatchTouchEvent(event(action, x, y));
            settle();
            assertEquals(expected, view.mScaleFactor, 0.001f);
            assertEquals(view.getWidth() / 2f, view.mFocusX, 0.01f);
        }
    }

    /** The validation ratio must lie in (0, 0.5]. */
    @Test
    public void validationRatioRefusesZeroAndOverHalf() {
        GestureImageview view = new GestureImageview(RuntimeEnvironment.getApplication());
        // 0 sits at the open lower end and 0.51 just past the closed upper end, so each has to
        // throw; 0.5 itself is accepted below.
        for (float ratio : new float[]{0f, 0.51f}) {
            try {
                view.setValidationRatio(ratio);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        view.setValidationRatio(0.5f);
    }
}
