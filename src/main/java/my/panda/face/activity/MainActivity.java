package my.panda.face.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import my.panda.face.R;
import my.panda.face.libs.AISCommon;

/**
 * The launcher: takes a picture with the live filter camera or picks one from the gallery, and
 * opens it in the crop screen.
 */
public class MainActivity extends BaseActivity {
    public static final int GALLERY_REQUEST_CODE = 32;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void openCamera(View v) {
        startActivityForResult(new Intent(this, LiveFilterActivity.class), CAMERA_REQUEST_CODE);
    }

    public void openGallery(View v) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), GALLERY_REQUEST_CODE);
    }

    /**
     * Takes a photo with the device's camera app into AISCommon's camera file. Another screen
     * that calls this is closing, so it hands the call to MainActivity, which gets the result.
     */
    public static void startNormalCamera(Activity activity, AISCommon aisCommon) {
        if (!(activity instanceof MainActivity)) {
            activity.startActivity(new Intent(activity, MainActivity.class)
                    .setAction(MediaStore.ACTION_IMAGE_CAPTURE)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".fileprovider", aisCommon.getCameraFile()))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction()))
            startNormalCamera(this, aisCommon);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;
        String path;
        if (requestCode == CAMERA_REQUEST_CODE) {
            // The live filter camera hands back the path of its picture; the device's camera app
            // wrote to the camera file.
            path = data == null ? null : data.getStringExtra("path");
            if (path == null)
                path = aisCommon.getCameraFile().getPath();
        } else if (requestCode == GALLERY_REQUEST_CODE && data != null && data.getData() != null) {
            path = data.getData().toString();
        } else {
            return;
        }
        startActivity(new Intent(this, CropActivityV2.class).putExtra(IMAGEPATH, path));
    }
}
