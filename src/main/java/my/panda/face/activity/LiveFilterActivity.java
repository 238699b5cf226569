/*
 * Runs a full-screen live camera preview that applies CGENativeLibrary filter configs and returns
 * a captured, filtered photo to the caller. onCreate sets up the preview and the tap-to-focus
 * listener and calls init, which binds views, starts LoadAllData to list the filter asset folders,
 * and registers the callback the native library uses to load asset images. Taps on filter items
 * and moves of the smoothing bar rebuild mLookupConfig or mBeautyConfig and join them into
 * mCurrentConfig, which drives both the preview and the capture. A capture saves the bitmap, puts
 * its path in the result Intent and finishes the activity.
 */
package my.panda.face.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import my.panda.face.R;
import my.panda.face.adapter.FxAdapter;
import my.panda.face.ads.MyBigAd;
import my.panda.face.customlibs.HorizontalListView;

import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.ImageUtil;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

public class LiveFilterActivity
        extends BaseActivity
{

    public static final String LOG_TAG = "libCGE_java";

    /**
     * Position in the auto, on, off cycle that initFlash applies next; kept in the range 0 to 2.
     */
    int flashIndex = 0;


    public String[] fxArray;
    public String[] lookupFilterArray;
    CustomProgressDialog progressdesign;

    /**
     * Toggle flags read by the filter and adjust buttons: true means the next press opens that
     * panel.
     */
    private boolean isFilter = true, isSmooth = true;
    ImageView mIcon_adjust, mIcon_filter;
    LinearLayout mlayout_adjust, mlayout_filter;

    public CameraRecordGLSurfaceView mCameraView;
    private IndicatorSeekBar beautyhbar, brightbar;
    public FxAdapter fxAdapter;
    private ImageView flashButton;
    /**
     * Set in onCreate and handed out by getInstance as the Context for toasts and the filter
     * adapter, so it holds the most recently created instance.
     */
    public static LiveFilterActivity mCurrentInstance;
    public HorizontalListView hl_fx;
    public TextView mDialogMessage;
    /**
     * The three config strings are shared between the filter list and the smoothing bar:
     * mCurrentConfig is always rebuilt from the other two, so each handler keeps the other's part.
     */
    public String mBeautyConfig = "";
    public String mCurrentConfig = "";
    /**
     * Called by the native library when a config names an image, such as the lut files added by
     * the filter list, so the image is read from the app's assets.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback()
    {

        @Override
        public Bitmap loadImage(String name, Object arg)
        {
            Log.i(LOG_TAG, "Loading file: " + name);
            AssetManager am = getAssets();

            InputStream is;
            try
            {
                is = am.open(name);
            }
            catch (IOException e)
            {
                Log.e(LOG_TAG, "Can not open file " + name);
                // Null tells the library that the image could not be loaded.
                return null;
            }

            Bitmap bmp = BitmapFactory.decodeStream(is);
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg)
        {
            Log.i(LOG_TAG, "Loading bitmap over, you can choose to recycle or cache");
            // The bitmap is recycled once the library reports it is finished with it, so it must
            // not be kept or reused afterwards.
            bmp.recycle();
        }
    };
    public String mLookupConfig = "";
    /**
     * Gates the capture button: it stays false until onCreate finishes setup and while a captured
     * photo is being handled.
     */
    public boolean safeToTakePicture = false;

    boolean shouldFit = false;

    public static LiveFilterActivity getInstance()
    {
        return mCurrentInstance;
    }


    /**
     * Posts to the preview view so the toast runs on the UI thread even when this is called from a
     * camera callback.
     */
    public void showText(final String text)
    {
        mCameraView.post(new Runnable()
        {
            @Override
            public void run() {
                MsgUtil.toastMsg(LiveFilterActivity.this, text);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try{
            setContentView(R.layout.activity_live_filter);
        }catch (RuntimeException e){
            finish();
        }

        // From here on, the layout views are assumed to exist; setContentView failing only calls
        // finish.
        MyBigAd.show(this,null);

        checkForConsent(LiveFilterActivity.this, BANNER, null);

        progressdesign = new CustomProgressDialog(context);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));

        mCameraView = findViewById(R.id.myGLSurfaceView);

        mCameraView.presetCameraForward(false);

        mCurrentInstance = this;

        mCameraView.setPictureSize(2048, 2048, true);


        mCameraView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Log.i(LOG_TAG, String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                    // Converts the touch into a fraction of the view size, so a tap at x=540 on a
                    // view 1080 pixels wide focuses at 0.5.
                    final float x = event.getX() / mCameraView.getWidth();
                    final float y = event.getY() / mCameraView.getHeight();
                    mCameraView.focusAtPoint(x, y, new Camera.AutoFocusCallback()
                    {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (success) {
                                Log.e(LOG_TAG, String.format("Focus OK, pos: %g, %g", x, y));
                            } else {
                                Log.e(LOG_TAG, String.format("Focus failed, pos: %g, %g", x, y));
                                // After a failed tap focus, the camera falls back to continuous
                                // focus so the preview does not stay blurred.
                                mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                            }
                        }
                    });
                }
                // Returning true consumes every touch on the preview, not only the ACTION_DOWN
                // that triggers focus.
                return true;
            }
        });



        init();

        // Captures are allowed only after init has bound the views the capture path uses.
        safeToTakePicture = true;

        // Flash applies only to the back camera, so its button is hidden for the front one; the
        // same check runs after each camera switch.
        if(mCameraView.isCameraBackForward())
            flashButton.setVisibility(View.VISIBLE);
        else
            flashButton.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // The shared camera is stopped before the view is released, so the device is freed while
        // the activity is paused; onResume restarts it through the view.
        CameraInstance.getInstance().stopCamera();

        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mCameraView.onResume();
    }

    /**
     * Click handler for the layout's buttons, dispatched by view id.
     */
    public void myActions(View v)
    {
        switch (v.getId())
        {
            case R.id.flash_button:
                initFlash(false, 0);
                break;
            case R.id.button_capture:
                if (safeToTakePicture) {
                    progressdesign.showCustomDialog("Capture Photo..");
                    mCameraView.takePicture(new CameraGLSurfaceView.TakePictureCallback()
                    {
                        @Override
                        public void takePictureOK(final Bitmap bmp)
                        {
                            // Blocks further captures while this result is saved; it is set back
                            // to true once the result is handled, a null bitmap included.
                            safeToTakePicture = false;
                            if (bmp != null) {
                                // After saving, the method waits 1.5 seconds, then sends the saved
                                // file's path back as the "path" extra with RESULT_OK and
                                // finishes.
                                setFinalBitmapImage(bmp);
                                String path = ImageUtil.saveBitmap(bmp);
                                bmp.recycle();
                                Intent intent = new Intent();
                                try {
                                    Thread.sleep(1500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                intent.putExtra("path", path);
                                progressdesign.dismissCustomDialog();
                                setResult(RESULT_OK, intent);
                                safeToTakePicture = true;
                                finish();
                            } else {
                                progressdesign.dismissCustomDialog();
                                safeToTakePicture = true;
                                showText("Take picture failed!");
                            }
                        }
                    }, null, mCurrentConfig, 1.0f, true);
                } else {
                    showText("Not ready to take picture!");
                }
                break;
            case R.id.button_filter:
                // Toggles the filter panel, closes the adjust panel and hides the bottom bar while
                // a panel is open.
                resetfilter(isFilter);
                resetadjust(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            case R.id.button_adjust:
                resetadjust(isSmooth);
                resetfilter(false);
                bottom_ly.setVisibility(View.GONE);
                break;
            case R.id.home_button:
                finish();
                break;
            case R.id.fit_button:
                //fit full view
                shouldFit = !shouldFit;
                mCameraView.setFitFullView(shouldFit);
                break;
            case R.id.img_switch_camera:
                mCameraView.switchCamera();
                if (mCameraView.isCameraBackForward())
                    flashButton.setVisibility(View.VISIBLE);
                else
                    flashButton.setVisibility(View.GONE);
                break;
            case R.id.close_adjust:
                // Both close buttons hide both panels and slide the bottom bar back in; resetting
                // also sets both toggle flags back to true, so the next press of either button
                // opens its panel.
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            case R.id.close_filter:
                resetadjust(false);
                resetfilter(false);
                bottom_ly.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_horizontal_in));
                bottom_ly.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    RelativeLayout bottom_ly;
    LinearLayout mbutton_filter, mbutton_adjust;

    /**
     * The condition assigns the argument to isSmooth before testing it: passing true shows the
     * panel and leaves isSmooth false, and passing false hides it and sets isSmooth true. Called
     * with isSmooth itself, it toggles, so two presses open and then close the panel.
     */
    private void resetadjust(Boolean checkadjust) {
        if (isSmooth = checkadjust) {
            isSmooth = false;
            mlayout_adjust.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.translate_horizontal_in));
            mlayout_adjust.setVisibility(View.VISIBLE);
        } else {
            isSmooth = true;
            mlayout_adjust.setVisibility(View.GONE);
        }
    }

    /**
     * Works like resetadjust for the filter panel and isFilter: true shows the panel and clears
     * the flag, false hides it and sets the flag.
     */
    private void resetfilter(Boolean checkfilter) {
        if (isFilter = checkfilter) {
            isFilter = false;
            mlayout_filter.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.translate_horizontal_in));
            mlayout_filter.setVisibility(View.VISIBLE);
        } else {
            isFilter = true;
            mlayout_filter.setVisibility(View.GONE);
        }
    }

    /**
     * The mode comes from flashIndex alone, which then moves on modulo 3: the call from
     * LoadAllData sets auto, and taps then give on, off, auto and so on.
     */
    public void initFlash(boolean isdefault, int index) {
        String[] flashTexts = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF};
        int[] flashImages = {R.drawable.ic_flash_auto_black_24dp, R.drawable.ic_flash_on_black_24dp, R.drawable.ic_flash_off_black_24dp};
        flashButton.setImageResource(flashImages[flashIndex]);
        mCameraView.setFlashLightMode(flashTexts[flashIndex]);
        Log.e("inchaalah", String.valueOf(flashIndex));
        flashIndex++;
        flashIndex = flashIndex % 3;
    }

    public void init() {

        hl_fx = findViewById(R.id.hl_fx);
        beautyhbar = findViewById(R.id.bar_smooth);
        brightbar = findViewById(R.id.bar_bright);
        mlayout_adjust = findViewById(R.id.layout_adjust);
        mIcon_adjust = findViewById(R.id.icon_adjust);
        mbutton_adjust = findViewById(R.id.button_adjust);
        mlayout_filter = findViewById(R.id.layout_filter);
        mIcon_filter = findViewById(R.id.icon_filter);
        mbutton_filter = findViewById(R.id.button_filter);
        bottom_ly = findViewById(R.id.bottomly);
        flashButton = findViewById(R.id.flash_button);

        // Below Lollipop, the filter and adjust buttons are hidden, so only plain capture, flash
        // and camera switching stay available.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            mbutton_filter.setVisibility(View.GONE);
            mbutton_adjust.setVisibility(View.GONE);
        }

        // The asset lists are read in the background; fxAdapter and lookupFilterArray are set only
        // when this task completes.
        new LoadAllData().execute();

        try {
            CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        } catch (UnsatisfiedLinkError e) {
            Toast.makeText(context, "camera frame loader not supported for your device", Toast.LENGTH_LONG).show();
            finish();
            MainActivity.startNormalCamera(context, aisCommon);
        }
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes lookupFilterArray, while the adapter shows fxArray,
                // so the two asset folders are matched item by item. Position 0 means no lookup
                // filter, and positions past the lookup list only show a toast.
                fxAdapter.setSel(position);
                if (position < lookupFilterArray.length) {
                    if (position != 0) {
                        // For example, a lookup file named in the list at position 3 becomes
                        // "@adjust lut <lookupimgpath>/<that name>", followed by the current
                        // beauty part.
                        mLookupConfig = "@adjust lut " + getResources().getString(R.string.lookupimgpath)  +"/" + lookupFilterArray[position];
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mLookupConfig = "";
                        mCurrentConfig = mBeautyConfig;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                } else {
                    Toast.makeText(getInstance(), "Problem for loading the filter " + position, Toast.LENGTH_SHORT).show();
                }
            }
        });

        beautyhbar.setOnSeekChangeListener(new OnSeekChangeListener()
        {
            // Records whether the latest seek came from the user, so that only user-driven changes
            // rebuild the config when tracking stops.
            boolean mfromuser;
            @Override
            public void onSeeking(SeekParams seekParams) {
                mfromuser = seekParams.fromUser;
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (mfromuser) {
                    if (seekBar.getProgress() != 0) {
                        // Progress 5 gives "@beautify face 0.5 900 900 ", joined after the lookup
                        // part with a space; progress 0 drops smoothing and keeps only the lookup
                        // part.
                        mBeautyConfig = "@beautify face " + 0.1 * seekBar.getProgress() + " 900 900 ";
                        mCurrentConfig = mLookupConfig + " " + mBeautyConfig;
                    } else {
                        mBeautyConfig = "";
                        mCurrentConfig = mLookupConfig ;
                    }
                    mCameraView.setFilterWithConfig(mCurrentConfig);
                }
            }
        });
    }



    /**
     * Wraps one untitled dialog with a transparent background. The dialog and its message view are
     * stored in the activity's fields, so there is one loading dialog per activity.
     */
    public class CustomProgressDialog {
        public CustomProgressDialog(Context context)
        {
            alertDialog = new Dialog(context);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.loading_progress);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // showCustomDialog writes into this view, so the constructor must run before any
            // message is shown.
            mDialogMessage = alertDialog.findViewById(R.id.messageDialog);
        }
        public void showCustomDialog(String message)
        {
            mDialogMessage.setText(message);
            alertDialog.show();
        }
        public void dismissCustomDialog()
        {
            alertDialog.dismiss();
        }
        public boolean isShownCustomDialog()
        {
            return alertDialog.isShowing();
        }
    }

    Dialog alertDialog;

    /**
     * Lists the effect and lookup asset folders off the UI thread, then fills the horizontal
     * filter list and applies the first flash mode on the UI thread.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void>
    {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupFilterArray = getAssets().list(getString(R.string.lookupimgpath));
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread, so the adapter can be attached to hl_fx here; the adapter
            // loads its thumbnails from the effect folder set by setpath.
            fxAdapter = new FxAdapter(getInstance());
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            hl_fx.setAdapter(fxAdapter);
            initFlash(true, 2);
        }
    }

}
