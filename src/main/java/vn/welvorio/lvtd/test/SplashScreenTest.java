/*
 * Routes app start for the practice tests: onCreate queues a delayed message, the handler checks
 * the stored practice key through License and either opens MenuActivity and finishes, or starts
 * RegisterActivity for a result, which onActivityResult turns into the menu or an exit.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import vn.welvorio.lvtd.test.lic.License;

/**
 * Splash of the practice tests. After the delay it opens the menu when the practice key is valid,
 * otherwise the registration screen, whose RESULT_OK (a key or a trial) opens the menu.
 */
public class SplashScreenTest extends Activity {

	/**
	 * Milliseconds before the handler runs; the handler ignores the message's what value.
	 */
	public static final int SPLASH_SCREEN_DELAYED = 2000;
	public static final int HANDLER_MSG_WAIT = 1;

	private final static int I_REGISTER = 0;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may start
	 * activities.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			License lic = new License(getApp());
			if (lic.checkLicense(getApp().OptionLicensePractice.getValue()) == License.REG_SUCCESSFUL) {
				Intent intent = new Intent(getApplicationContext(),
						MenuActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						RegisterActivity.class);
				// The splash stays open beneath so it can receive the registration result.
				startActivityForResult(intent, I_REGISTER);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash_test);

		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WAIT,
				SPLASH_SCREEN_DELAYED);
	}

	/**
	 * Works only while the application class declared for the app is vn.welvorio.lvtd_eve.App;
	 * otherwise the cast throws.
	 */
	public vn.welvorio.lvtd_eve.App getApp() {
		return (vn.welvorio.lvtd_eve.App) getApplication();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The menu opens only when request 0 returns RESULT_OK. The splash finishes in every case.
		if(requestCode == I_REGISTER){
			if(resultCode == Activity.RESULT_OK){
				Intent intent = new Intent(getApplicationContext(),
						MenuActivity.class);
				startActivity(intent);
			}
		}

		finish();
	}
}
