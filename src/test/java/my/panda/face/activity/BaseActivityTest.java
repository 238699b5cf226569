/*
 * Checks what BaseActivity supplies: a file-backed preference store, and static helpers that carry
 * paths, bitmaps and ad settings between screens. Each test builds a MainActivity so that
 * BaseActivity's setup has run before anything is checked.
 */
package my.panda.face.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import my.panda.face.Preferences.AISPreference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** J14: the store that BaseActivity creates keeps its folder under external files, round-trips bitmaps, removes and clears entries. */
    @Test
    public void preferenceStore() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the activity has to have made this folder already.
        File folder = new File(activity.getExternalFilesDir(null), "aisPreferece");
        assertTrue(folder.isDirectory());
        AISPreference preference = AISPreference.getInstance(activity);

        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(1, 1, Color.argb(128, 10, 200, 30));
        // sameAs compares size, config and pixels, so the half-transparent pixel has to come back
        // unchanged.
        Bitmap back = activity.aisPreference.deserializeBitmap(activity.aisPreference.serializeBitmap(bitmap));
        assertTrue(bitmap.sameAs(back));
        assertNull(preference.deserializeBitmap(null));

        File kept = new File(folder, "kept.txt"), removed = new File(folder, "gone.txt"), other = new File(folder, "image.png");
        for (File file : new File[]{kept, removed, other})
            assertTrue(file.createNewFile());
        // Keys map to files named the key plus .txt, so gone.txt is deleted, and the key that has
        // no file is ignored without an error.
        preference.remove("gone", "missing");
        assertFalse(removed.exists());
        assertTrue(kept.exists());
        // clear empties the whole folder, including a file that no key names and that does not end
        // in .txt.
        preference.clear();
        assertEquals(0, folder.list().length);
    }

    /** J15: the hand-over helpers. */
    @Test
    public void handOverHelpers() {
        assertEquals("content://media/1", BaseActivity.getOriginalPath("content://media/1"));
        assertEquals("file:///sdcard/a.jpg", BaseActivity.getOriginalPath("/sdcard/a.jpg"));

        Bitmap cropped = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), taken = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        BaseActivity.setFinalCropedImage(cropped);
        BaseActivity.setFinalBitmapImage(taken);
        assertSame(cropped, BaseActivity.getFinalCropedImage());
        assertSame(taken, BaseActivity.getFinalBitmapImage());

        assertEquals("1", BaseActivity.getNonPersonalizedAdsBundle().getString("npa"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkForConsent records the requested banner type in the static field.
        activity.checkForConsent(activity, BaseActivity.BANNER_NATIVE, new FrameLayout(activity));
        assertEquals(BaseActivity.BANNER_NATIVE, BaseActivity.mTypeBanner);
    }
}
