/*
 * Drives the camera screen as a user would, under Robolectric: MainActivity's camera button starts
 * LiveFilterActivity for a result, and helpers tap the filter strip, panel buttons, seek bar and
 * preview, then let the main looper run. Checks read the activity's fields, views and toasts, and
 * the lines the camera classes log under the tag CameraInstance. open fills main, cameraRequest
 * and liveController, which later steps reuse to hand results back to MainActivity or to pause and
 * resume the screen, so each test calls it first. The static library flag that one test clears is
 * set back after every test.
 */
package my.panda.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;
import org.wysaid.nativePort.CGENativeLibrary;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import my.panda.face.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveFilterActivityTest {
    /**
     * Kept so a test can feed LiveFilterActivity's result, or a new intent, back into the
     * launcher.
     */
    ActivityController<MainActivity> main;
    /**
     * The intent and request code MainActivity started; reused both to build the camera screen and
     * to match the result in receiveResult.
     */
    ShadowActivity.IntentForResult cameraRequest;
    /**
     * Kept so a test can drive the screen's lifecycle, as failedCaptureAllowsTheNextOne does with
     * pause and resume.
     */
    ActivityController<LiveFilterActivity> liveController;

    /** Opens the camera screen from the launcher's camera control, as a user does. */
    LiveFilterActivity open() throws InterruptedException {
        // setup runs create, start, post-create, resume and makes the activity visible.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.button_camera).performClick();
        // Robolectric records the started intent instead of launching it, so the camera screen is
        // built by hand from that same intent and keeps its extras.
        cameraRequest = shadowOf(main.get()).getNextStartedActivityForResult();
        liveController = Robolectric.buildActivity(LiveFilterActivity.class, cameraRequest.intent).setup();
        LiveFilterActivity live = liveController.get();
        // Waits at most 500 rounds of 10 ms, about 5 seconds, for fxAdapter: each round sleeps
        // real time, then runs whatever is queued on the main looper. If fxAdapter stays null the
        // loop just ends and the test goes on.
        for (int i = 0; i < 500 && live.fxAdapter == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        settle();
        return live;
    }

    static void settle() {
        // Advances the main looper's clock by one second, so delayed posts run too, not only those
        // already due.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Coordinates are local to the view; each action becomes its own event, dispatched in the
     * given order, with down and event time both 0.
     */
    static void touch(View view, float x, float y, int... actions) {
        for (int action : actions)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        settle();
    }

    static void tapItem(LiveFilterActivity live, int position) {
        // getChildAt gives null past the last child, so position must be below the strip's child
        // count.
        View item = live.hl_fx.getChildAt(position);
        // x is the item's left edge in the strip's visible coordinates plus 5 px, e.g. left 300
        // and scroll 120 give 185; y is fixed at 5.
        touch(live.hl_fx, item.getLeft() - live.hl_fx.getScrollX() + 5, 5, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * ShadowLog keeps every line of the test in order, so later checks may use contains or the
     * last entry.
     */
    static List<String> cameraLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CameraInstance"))
            messages.add(item.msg);
        return messages;
    }

    static int flashColour(LiveFilterActivity live) {
        // Reads the pixel at (24, 24) of the flash icon, whose colour tells which mode shows; the
        // drawable must be a BitmapDrawable at least 25 px wide and high.
        return ((BitmapDrawable) ((ImageView) live.findViewById(R.id.flash_button)).getDrawable()).getBitmap().getPixel(24, 24);
    }

    /** FileProvider keeps its roots in a static map, but each test has new folders. */
    static void forgetFileProviderRoots() throws Exception {
        // Must run before the screen asks FileProvider for a URI, or an entry cached by an earlier
        // test is used for this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void restoreLibrary() {
        // The flag is static and outlives a test; @After runs even when a test fails, so one
        // clearing it cannot turn later tests to the fallback path.
        CGENativeLibrary.libraryLoaded = true;
    }

    /** J2: the camera screen shows the preview, one thumbnail a filter image, auto flash, and carries on without an ad. */
    @Test
    public void opensWithPreviewFilterStripAndAutoFlash() throws Exception {
        LiveFilterActivity live = open();
        assertEquals(BaseActivity.CAMERA_REQUEST_CODE, cameraRequest.requestCode);
        // One strip thumbnail per file in the asset folder named by fximgpath.
        assertEquals(live.getAssets().list(live.getString(R.string.fximgpath)).length, live.hl_fx.getChildCount());
        assertTrue(live.mCameraView.isShown());
        assertTrue(cameraLog().contains("flash " + Camera.Parameters.FLASH_MODE_AUTO));
        // Amber marks auto, the same colour that ends the flash cycle in cameraControls.
        assertEquals(Color.rgb(255, 193, 7), flashColour(live));
        // Entry 0 is the initialize line; entry 1 is the interstitial's load, which is never
        // filled, and the screen must stay open anyway.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").get(1).msg.startsWith("no ad served"));
        assertFalse(live.isFinishing());
    }

    /** J3: a strip item sets its lookup image, loaded through the app's callback; item 0 clears it; past the list a message. */
    @Test
    public void stripItemsSetTheLookupFilter() throws Exception {
        LiveFilterActivity live = open();
        // Opens the filter panel so the strip is shown before its items are tapped.
        click(live, R.id.button_filter);
        tapItem(live, 2);
        // With a folder "lut" and entry "b.png" this is "@adjust lut lut/b.png"; the activity adds
        // a trailing space.
        String lookup = "@adjust lut " + live.getString(R.string.lookupimgpath) + "/" + live.lookupFilterArray[2];
        assertEquals(lookup + " ", live.mCurrentConfig);
        // Reaching setFilterWithConfig also makes the library ask the app's load callback for the
        // named image, which the next check sees in the activity's log.
        assertTrue(cameraLog().contains("filter config " + lookup + " "));
        assertTrue(ShadowLog.getLogsForTag(LiveFilterActivity.LOG_TAG).get(0).msg.endsWith(live.lookupFilterArray[2]));
        // The tapped thumbnail's background turns white to mark it as chosen.
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) live.hl_fx.getChildAt(2).getBackground()).getColor());

        tapItem(live, 0);
        assertEquals("", live.mCurrentConfig);

        int past = live.lookupFilterArray.length;
        // No lookup entry has this index, yet the strip must have a child here; the activity
        // answers with a toast naming the position.
        tapItem(live, past);
        assertEquals("Problem for loading the filter " + past, ShadowToast.getTextOfLatestToast());
    }

    /** J4: the smoothing bar moved by hand adds the beauty part, and back at 0 drops it. */
    @Test
    public void smoothingBarSetsBeautyConfig() throws Exception {
        LiveFilterActivity live = open();
        click(live, R.id.button_adjust);
        View bar = live.findViewById(R.id.bar_smooth);
        // A tap on a SeekBar moves its thumb to the touched point, so the centre gives about half
        // of the maximum.
        touch(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        int progress = ((android.widget.SeekBar) bar).getProgress();
        assertTrue(progress > 0);
        // Built with the same double arithmetic as the activity must use: progress 3 gives
        // 0.30000000000000004, which the strings must match exactly.
        assertEquals("@beautify face " + 0.1 * progress + " 900 900 ", live.mBeautyConfig);
        // The lookup part is empty here, so the config is a space and then the beauty part.
        assertEquals(" " + live.mBeautyConfig, live.mCurrentConfig);

        // A touch left of the bar clamps progress to 0, which must empty both strings.
        touch(bar, -50, bar.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("", live.mBeautyConfig);
        assertEquals("", live.mCurrentConfig);
    }

    /** J5: flash cycles with its icon and shows only for the back camera; fit, focus and home reach the camera. */
    @Test
    public void cameraControls() throws Exception {
        LiveFilterActivity live = open();
        View flash = live.findViewById(R.id.flash_button);
        // The screen opens on the front camera, which has no flash button; one switch gives the
        // back camera.
        assertEquals(View.GONE, flash.getVisibility());
        click(live, R.id.img_switch_camera);
        assertEquals(View.VISIBLE, flash.getVisibility());

        int[] colours = {Color.WHITE, Color.rgb(120, 120, 120), Color.rgb(255, 193, 7)};
        String[] modes = {Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO};
        // Starting from auto, each click steps on, off, auto, ending where it began; the last
        // camera log line must name the new mode.
        for (int i = 0; i < 3; i++) {
            click(live, R.id.flash_button);
            assertEquals(colours[i], flashColour(live));
            assertEquals("flash " + modes[i], cameraLog().get(cameraLog().size() - 1));
        }

        click(live, R.id.fit_button);
        assertTrue(cameraLog().contains("fit full view true"));

        // The back camera focuses; the front one cannot, so the screen falls back to continuous focus.
        touch(live.mCameraView, 10, 10, MotionEvent.ACTION_DOWN);
        assertFalse(cameraLog().contains("focus mode " + Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));
        click(live, R.id.img_switch_camera);
        assertEquals(View.GONE, flash.getVisibility());
        touch(live.mCameraView, 10, 10, MotionEvent.ACTION_DOWN);
        assertTrue(cameraLog().contains("focus mode " + Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO));

        click(live, R.id.home_button);
        assertTrue(live.isFinishing());
    }

    /** J6: each panel button toggles its panel and closes the other; close brings the bottom bar back. */
    @Test
    public void panelsToggle() throws Exception {
        LiveFilterActivity live = open();
        // The filter panel, the adjust panel and the bottom bar, checked in that order below.
        View filter = live.findViewById(R.id.layout_filter), adjust = live.findViewById(R.id.layout_adjust), bottom = live.findViewById(R.id.bottomly);
        click(live, R.id.button_filter);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(filter.getVisibility(), adjust.getVisibility(), bottom.getVisibility()));
        click(live, R.id.button_filter);
        assertEquals(View.GONE, filter.getVisibility());
        click(live, R.id.button_filter);
        // Opening the adjust panel while the filter panel shows hides the filter panel.
        click(live, R.id.button_adjust);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(filter.getVisibility(), adjust.getVisibility()));
        click(live, R.id.close_adjust);
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.VISIBLE), Arrays.asList(filter.getVisibility(), adjust.getVisibility(), bottom.getVisibility()));
        click(live, R.id.button_adjust);
        assertEquals(View.VISIBLE, adjust.getVisibility());
        // close_filter also hides the adjust panel, so either close button brings back the bottom
        // bar.
        click(live, R.id.close_filter);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(adjust.getVisibility(), bottom.getVisibility()));
    }

    /** J7: capture saves the picture, taken with the current config, and MainActivity opens it in the crop screen. */
    @Test
    public void captureReachesCropScreen() throws Exception {
        LiveFilterActivity live = open();
        click(live, R.id.button_filter);
        // Item 1 puts a lookup into the config, so the capture line below shows a non-empty
        // config.
        tapItem(live, 1);
        click(live, R.id.button_capture);
        // 2048 comes from the activity's setPictureSize; the preview's own default is 1024.
        assertTrue(cameraLog().contains("picture 2048x2048 with config " + live.mCurrentConfig));
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        String path = shadowOf(live).getResultIntent().getStringExtra("path");
        // The saved JPEG's path comes back in the extra "path", and the file must hold data.
        assertTrue(new File(path).length() > 0);

        // Hands the camera screen's result to MainActivity as if it returned; the request intent
        // ties it to the request code.
        shadowOf(main.get()).receiveResult(cameraRequest.intent, Activity.RESULT_OK, shadowOf(live).getResultIntent());
        Intent crop = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        assertEquals(path, crop.getStringExtra(BaseActivity.IMAGEPATH));
    }

    /** A capture that yields no picture says so and closes its dialog; once the camera is back, capture works again. */
    @Test
    public void failedCaptureAllowsTheNextOne() throws Exception {
        LiveFilterActivity live = open();
        // With the shared camera stopped, takePicture hands back null instead of a bitmap.
        CameraInstance.getInstance().stopCamera();
        click(live, R.id.button_capture);
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        assertFalse(live.progressdesign.isShownCustomDialog());
        assertFalse(live.isFinishing());

        // Resume must open the camera again, so the second capture succeeds and closes the screen.
        liveController.pause().resume();
        click(live, R.id.button_capture);
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
    }

    /** J8: without the native library the screen closes and the device's camera takes the photo for the crop screen. */
    @Test
    public void withoutNativeLibraryDeviceCameraTakesThePhoto() throws Exception {
        // Cleared first because the fallback path asks FileProvider for a content URI.
        forgetFileProviderRoots();
        // With the flag cleared, registering the load callback throws UnsatisfiedLinkError, and
        // the screen must answer with a toast and close.
        CGENativeLibrary.libraryLoaded = false;
        LiveFilterActivity live = open();
        assertEquals("camera frame loader not supported for your device", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());

        // The closing screen starts an intent back to MainActivity; delivering it as a new intent
        // makes MainActivity start the device camera.
        main.newIntent(shadowOf(live).getNextStartedActivity());
        ShadowActivity.IntentForResult camera = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output location must be a content URI from FileProvider, not a file path.
        assertEquals("content", ((android.net.Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        // No result data: the photo is in the EXTRA_OUTPUT file, so MainActivity takes the path of
        // aisCommon's camera file.
        shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent crop = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        assertEquals(main.get().aisCommon.getCameraFile().getPath(), crop.getStringExtra(BaseActivity.IMAGEPATH));
    }
}
