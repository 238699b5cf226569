// Stand-in for the native filter library of org.wysaid gpuimage-plus, which no registry here
// serves. It renders nothing; it keeps the image loader the app registers and, as the native
// renderer does, asks it for each lookup image that a filter config names.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CGENativeLibrary {

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }

    /** False plays a device on which the native library failed to load: its calls then throw. */
    public static boolean libraryLoaded = true;

    private static final Pattern LOOKUP = Pattern.compile("@adjust\\s+lut\\s+(\\S+)");
    private static LoadImageCallback loadImageCallback;
    private static Object loadImageArg;

    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        if (!libraryLoaded)
            throw new UnsatisfiedLinkError("native filter library is not loaded");
        loadImageCallback = callback;
        loadImageArg = arg;
    }

    /** Loads, through the registered callback, every "@adjust lut <name>" image of a config. */
    public static void loadConfigImages(String config) {
        Matcher matcher = LOOKUP.matcher(config);
        while (loadImageCallback != null && matcher.find()) {
            Bitmap bmp = loadImageCallback.loadImage(matcher.group(1), loadImageArg);
            if (bmp != null)
                loadImageCallback.loadImageOK(bmp, loadImageArg);
        }
    }
}
