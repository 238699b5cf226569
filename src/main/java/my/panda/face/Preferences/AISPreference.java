/*
 * Keeps an "aisPreferece" folder under the app's external files directory and offers helpers
 * around it. Bitmaps convert to PNG bytes and back, remove deletes one "<key>.txt" file per key,
 * and clear empties the folder. The folder, the context and the single instance are static, so
 * every object shares them. Both the constructor and getInstance rebuild the folder and create it
 * if missing, so any caller can use the folder right after either one.
 */
package my.panda.face.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    static File prefFile;
    private static Context context;
    static AISPreference aisPreference;



    public AISPreference(Context context) {
        this.context = context;

        File path = this.context.getExternalFilesDir(null);
        prefFile = new File(path, "aisPreferece");
        prefFile.mkdirs();
    }
    /**
     * The shared instance is created only once, but the context and folder are reset on every
     * call, so the most recent caller's context wins.
     */
    public static AISPreference getInstance(Context c) {
        context=c;
        if(aisPreference==null)
            aisPreference=new AISPreference(context);
        File path = context.getExternalFilesDir(null);
        prefFile = new File(path, "aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }


    public byte[]  serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public Bitmap deserializeBitmap(byte[] bytes) {
        // Null input gives null rather than an exception, so a missing stored value reads back as
        // no bitmap.
        if(bytes!=null)
        return  BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return null;
    }

    public void remove(String... keys) {
        for (int i=0;i<keys.length;i++) {
            String key=keys[i];
            // Each key maps to "<key>.txt" inside the folder; keys with no file are skipped
            // silently.
            File f = new File(prefFile, key + ".txt");
            if (f.exists()) {
                f.delete();
        }
        }
    }

    public void clear() {
        // Deletes every entry directly in the folder, whatever its name.
        for(File f:prefFile.listFiles())
            f.delete();
    }
}
