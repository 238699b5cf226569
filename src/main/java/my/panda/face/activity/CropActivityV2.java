/*
 * Crop screen. It reads an image path or content URI from the launching intent, loads the bitmap
 * synchronously through the shared image loader, and sizes the cropper to the picture's aspect
 * ratio once the root layout has been measured. Ratio buttons share one listener that switches
 * between free and fixed aspect ratios. Save puts the cropped bitmap into BaseActivity's static
 * slot, then opens the editor and closes this screen. The views and loader must be looked up
 * (initCrop) before any listener is attached or image loaded.
 */
package my.panda.face.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;

import my.panda.face.R;
import my.panda.face.app.Ads;
import my.panda.face.constants.Constants;
import my.panda.face.utils.ImmersiveAppCompatActivity;

public class CropActivityV2 extends ImmersiveAppCompatActivity {


    public Ads ads;
    RelativeLayout main_layout, rl_cropper_layout,rl_cropresize;
    /**
     * The loaded source image; stays null when loading fails, and save then just closes the
     * screen.
     */
    Bitmap origBitmap;
    ImageView btnSave;
    ImageView btnClose;
    CropImageView iv_cropimage;
    private ImageLoader imageLoader;

    private RelativeLayout ratio_16_9;
    private RelativeLayout ratio_1_1;
    private RelativeLayout ratio_free;
    private RelativeLayout ratio_3_2;
    private RelativeLayout ratio_9_16;
    public DisplayImageOptions options = Constants.options;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_v2);
        // Must run right after setContentView: it fetches the loader and every view the following
        // lines use.
        initCrop();

        ads = new Ads(getApplicationContext());

        // The shared loader needs a configuration before the synchronous load further down.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        cropListener= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click first turns the fixed ratio on; only the free case turns it off
                // again, so each other button crops at its fixed ratio.
                iv_cropimage.setFixedAspectRatio(true);
                switch (view.getId()) {
                    case R.id.rl_ratio_free:
                        // Free action
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case R.id.rl_ration_1_1:
                        // Ratio 1:1 action
                        iv_cropimage.setFixedAspectRatio(true);
                        iv_cropimage.setAspectRatio(1, 1);
                        break;
                    case R.id.rl_ration_3_2:
                        // Ratio 3:2 action
                        iv_cropimage.setAspectRatio(3, 2);
                        break;
                    case R.id.rl_ration_16_9:
                        // Ratio 16:9 action
                        iv_cropimage.setAspectRatio(16, 9);
                        break;
                    case R.id.rl_ration_9_16:
                        // Ratio 9:16 action
                        iv_cropimage.setAspectRatio(9, 16);
                        break;
                }
            }
        };


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a picture the cropper throws instead of cropping, so that case closes too.
                if (origBitmap == null || iv_cropimage.getCroppedImage() == null) {
            finish();
            return;
        }
        try {
            // The crop travels through a static field rather than an intent extra; the next screen
            // can read it with BaseActivity.getFinalCropedImage.
            BaseActivity.setFinalCropedImage(iv_cropimage.getCroppedImage());
        } catch (IllegalArgumentException e) {
            finish();
            return;
        }
        Intent intent = new Intent(CropActivityV2.this, EditActivity.class);
        // NEW_TASK lets the editor start as its own task while this screen finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
            }
        });

        // Closing leaves the static crop slot as it was.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        ratio_free.setOnClickListener(cropListener);
        ratio_1_1.setOnClickListener(cropListener);
        ratio_3_2.setOnClickListener(cropListener);
        ratio_16_9.setOnClickListener(cropListener);
        ratio_9_16.setOnClickListener(cropListener);


        // Path or content URI string the caller stored under BaseActivity.IMAGEPATH.
        String url = getIntent().getStringExtra(BaseActivity.IMAGEPATH);

        if (url.contains("content"))
            origBitmap = imageLoader.loadImageSync(url, options);
        else
            origBitmap = imageLoader.loadImageSync("file://" + url, options);

        setCropLayout(origBitmap);
        // After loading, the source file is deleted; for a content URI the string usually names no
        // file, so the method simply returns.
        File fdelete = new File(url);
        if (!fdelete.exists())
            return;
        if (fdelete.delete())
            Log.i("delete_file_camera", "deleted");
        else
            Log.i("delete_file_camera", "not deleted");
    }

    private void setCropLayout(final Bitmap bitmap) {

        // A null bitmap leaves the cropper layout hidden.
        if (bitmap != null) {

            // Posting defers the sizing until after layout, when the parent's width and height are
            // known instead of 0.
            main_layout.post(new Runnable() {
                @Override
                public void run() {

                    int width, height;
                    int parentWidth = main_layout.getWidth();
                    int parentHeight = main_layout.getHeight();

                    // Compares aspect ratios: parent 1080x1920 (0.56) against a 4000x3000 image
                    // (1.33) takes the else branch, giving width 1080 and height 1080*3000/4000 =
                    // 810; a parent wider than the image fills its height instead.
                    if (parentWidth * 1.0f / parentHeight > bitmap.getWidth() * 1.0f / bitmap.getHeight()) {
                        height = parentHeight;

                        if (height == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                            finish();
                        }
                        // Multiplying before dividing keeps integer precision, e.g. 1920*3000/4000
                        // = 1440.
                        width = height * bitmap.getWidth() / bitmap.getHeight();
                    } else {
                        width = parentWidth;
                        if (width == 0 || bitmap.getHeight() == 0 || bitmap.getWidth() == 0) {
                            finish();
                        }
                        height = width * bitmap.getHeight() / bitmap.getWidth();
                    }
                    // The box matches the image's scaled size and is centered, so the crop area
                    // lines up with the picture edges.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    rl_cropresize.setLayoutParams(layoutParams);
                    iv_cropimage.setImageBitmap(bitmap);
                    // The cropper is shown and raised only after it has its size and bitmap.
                    rl_cropper_layout.setVisibility(View.VISIBLE);
                    rl_cropper_layout.bringToFront();
                }
            });
        }

    }


    /**
     * Looks up the shared loader and all views; the ids must exist in activity_crop_v2.
     */
    public void initCrop() {
        imageLoader = ImageLoader.getInstance();
        iv_cropimage = findViewById(R.id.iv_cropview);
        main_layout = findViewById(R.id.main_layout);
        rl_cropper_layout = findViewById(R.id.rl_cropper_layout);
        btnClose = findViewById(R.id.closeBtn);
        btnSave = findViewById(R.id.saveBtn);

        ratio_free = findViewById(R.id.rl_ratio_free);

        ratio_1_1 = findViewById(R.id.rl_ration_1_1);
        ratio_3_2= findViewById(R.id.rl_ration_3_2);
        ratio_16_9= findViewById(R.id.rl_ration_16_9);
        ratio_9_16= findViewById(R.id.rl_ration_9_16);
        rl_cropresize=findViewById(R.id.rl_cropresize);

    }

    //--------------------------------------------------------------------
    // listener for crop controls
    //--------------------------------------------------------------------

    View.OnClickListener cropListener;

    /**
     * Compresses the bitmap to JPEG in memory, inserts it into the media store with the title
     * "Title", and parses the returned string as a Uri.
     */
    private Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(
                inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
}
