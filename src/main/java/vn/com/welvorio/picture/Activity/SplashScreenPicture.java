/*
 * Startup screen that loads AppConfig, records the screen size when in portrait, then routes by
 * license state. With a valid stored key it waits two seconds through mHandler and opens
 * MenuActivity; otherwise it starts RegisterActivity for a result. onActivityResult opens the menu
 * only on RESULT_OK and finishes the splash in every case. StatisticActivity reads the stored
 * height to scale its images.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.lic.License;

public class SplashScreenPicture extends Activity {

	public static final int SPLASH_SCREEN_DELAYED = 2000;
	public static final int HANDLER_MSG_WAIT = 1;
	
	private final static int I_REGISTER = 0;

	/**
	 * Reached after the delay set in onCreate; finishing the splash keeps Back from returning to
	 * it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(getApplicationContext(),
					MenuActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run first, since every later AppConfig.getInstance() call here reads the loaded
		// config.
		AppConfig.initializeConfig(this);
		
		// uncaught exceptions go on to the handler set before, which reports them
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				previous.uncaughtException(thread, ex);
			}
		});
		
		setContentView(R.layout.screen_splash_picture);
		// Size is stored only when width is less than height, so height holds the longer side; in
		// landscape or square the stored values are not updated here.
		if(getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT){
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			AppConfig.getInstance().height.setValue(displaymetrics.heightPixels);
			AppConfig.getInstance().width.setValue(displaymetrics.widthPixels);
		}
		
		// Without a valid picture key the registration screen opens instead, and its result
		// decides in onActivityResult.
		License lic = new License(this);
		if (lic.checkLicense(AppConfig.getInstance().OptionLicense.getValue()) == License.REG_SUCCESSFUL) {
			mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WAIT,
					SPLASH_SCREEN_DELAYED);
		} else {
			startActivityForResult(new Intent(this, RegisterActivity.class), I_REGISTER);
		}
		
	}
	
	/**
	 * Derives orientation from display size: equal sides give square, a narrower width gives
	 * portrait, otherwise landscape, e.g. 720x1280 is portrait.
	 */
	public int getScreenOrientation()
	{
	    Display display = getWindowManager().getDefaultDisplay();
	    int orientation = Configuration.ORIENTATION_UNDEFINED;
	    if(display.getWidth()==display.getHeight()){
	        orientation = Configuration.ORIENTATION_SQUARE;
	    } else{ 
	        if(display.getWidth() < display.getHeight()){
	            orientation = Configuration.ORIENTATION_PORTRAIT;
	        }else { 
	             orientation = Configuration.ORIENTATION_LANDSCAPE;
	        }
	    }
	    return orientation;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == I_REGISTER){
			if(resultCode == Activity.RESULT_OK){
				Intent intent = new Intent(getApplicationContext(),
						MenuActivity.class);
				startActivity(intent);
				
			}
		}
		
		// Runs for every request code and result, so leaving registration without RESULT_OK ends
		// with the splash finished and no menu shown.
		finish();
	}
}
