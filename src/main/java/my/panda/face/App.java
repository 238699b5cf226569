/*
 * Initializes the mobile ads SDK when the application process starts, using the app id kept in
 * string resources.
 */
package my.panda.face;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.MobileAds;

public class App extends MultiDexApplication
{
	@Override
    public void onCreate() {
		super.onCreate();
		MobileAds.initialize(this, getString(R.string.adAppId) );
	}

	
}
