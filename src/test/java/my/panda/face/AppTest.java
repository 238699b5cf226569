/*
 * Checks start-up under Robolectric: App has to log the start of the ad SDK, the package's launch
 * intent has to name MainActivity, and its two buttons have to start the live filter camera and a
 * gallery pick. The activity is built from the real launch intent, as the system would build it.
 */
package my.panda.face;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import my.panda.face.activity.BaseActivity;
import my.panda.face.activity.LiveFilterActivity;
import my.panda.face.activity.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /** J1: App starts the ad SDK, and the launcher opens MainActivity with its two controls. */
    @Test
    public void appStartsAdsAndLauncherOpensMainActivity() {
        App app = (App) RuntimeEnvironment.getApplication();
        // App logs under the MobileAds tag, and its first entry has to name the app id kept in the
        // string resources.
        assertEquals("initialized for " + app.getString(R.string.adAppId), ShadowLog.getLogsForTag("MobileAds").get(0).msg);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        main.findViewById(R.id.button_camera).performClick();
        // The camera button starts the activity for a result, so its request code brings the
        // answer back to the camera branch of MainActivity.onActivityResult.
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LiveFilterActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(BaseActivity.CAMERA_REQUEST_CODE, camera.requestCode);

        main.findViewById(R.id.button_gallery).performClick();
        // The gallery intent carries only an action and a type, so the system's picker chooses
        // where the picture comes from.
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
    }
}
