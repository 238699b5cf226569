/*
 * Shared base for the app's activities. onCreate binds the activity as context, builds the common
 * helper and preference store, and fetches the shared image loader, so subclasses must call it
 * before using those fields. Bitmaps handed between screens live in static slots with static
 * getters and setters, so any activity can read what another wrote. Ad helpers build the
 * non-personalized request extras and record which banner type and native-ad holder to use.
 */
package my.panda.face.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDelegate;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import my.panda.face.Preferences.AISPreference;
import my.panda.face.constants.Constants;
import my.panda.face.libs.AISCommon;
import my.panda.face.libs.BackgroundActivity;

public abstract class BaseActivity extends BackgroundActivity {
	protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
	protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
	public Activity context;
	public AISCommon aisCommon;
	public ImageLoader imageLoader;
	public DisplayImageOptions options= Constants.options;
	public DisplayImageOptions optionsadapter= Constants.optionsadapter;
	public AISPreference aisPreference;
	static Intent intent;
	public static final int CAMERA_REQUEST_CODE = 31;
	protected static Bitmap retrievedBmpFromLiveCamera;
	static Bitmap finalBitmapImage;
	public static final String IMAGEPATH = "imageuri";

	private static FrameLayout mNativeFrameLayout;

	private static final String ADMOB_AD_UNIT_ID_NATIVE = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Holds BANNER or BANNER_NATIVE as passed to checkForConsent; being static, the last caller's
	 * choice applies to every activity.
	 */
	public static int mTypeBanner;
	public static final int BANNER = 0;
	public static final int BANNER_NATIVE = 1;


	/**
	 * Written by the crop screen just before it opens the editor, so it holds the most recently
	 * saved crop.
	 */
	public static Bitmap getFinalCropedImage() {
		return finalCropedImage;
	}

	static Bitmap finalCropedImage;



	public static String getOriginalPath(String path) {
		if (path.contains("content"))
			return path;
		else
			return "file://" + path;

	}


	public static void setFinalCropedImage(Bitmap finalCropedImage) {
		BaseActivity.finalCropedImage = finalCropedImage;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets AppCompat inflate vector drawables referenced from resources in this activity's
		// views.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
		context= this;
		aisCommon=new AISCommon(context );
		// Constructing the preference store also resets its static context and folder to this
		// activity.
		aisPreference=new AISPreference(context);
		imageLoader = ImageLoader.getInstance();
	}

	public Activity getContext() {
		return context;
	}





	public static void setFinalBitmapImage(Bitmap bitmapImage) {
		finalBitmapImage = bitmapImage;
	}
	public static Bitmap getFinalBitmapImage() {
		return finalBitmapImage;
	}


	public static Bundle getNonPersonalizedAdsBundle() {
		Bundle extras = new Bundle();
		// The ads SDK reads "npa" set to "1" as a request for non-personalized ads.
		extras.putString("npa", "1");
		return extras;
	}


	public void checkForConsent(Context context, int bannerType,FrameLayout adMobNativeHolder) {
		// Only stores the banner type and native holder in static fields; no request is made here.
		mTypeBanner=bannerType;
	mNativeFrameLayout = adMobNativeHolder;


	}



}
