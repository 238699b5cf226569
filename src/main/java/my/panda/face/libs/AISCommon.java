package my.panda.face.libs;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

/**
 * Helpers bound to one activity.
 */
public class AISCommon {
    private final Activity activity;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    /**
     * The file that the device's camera app writes its photo to, in the app's own pictures
     * folder, which res/xml/file_paths.xml shares.
     */
    public File getCameraFile() {
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
    }
}
