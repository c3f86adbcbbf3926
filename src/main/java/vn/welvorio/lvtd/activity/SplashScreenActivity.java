package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import vn.welvorio.lvtd_eve_full.R;

/**
 * The MTD dictionary's splash: after the delay it opens the registration screen, which lets a
 * licensed or trial user into the dictionary, and leaves the back stack.
 */
public class SplashScreenActivity extends Activity {

	public static final int SPLASH_SCREEN_DELAYED = 2000;
	public static final int HANDLER_MSG_WAIT = 1;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(getApplicationContext(),
					RegisterActivityAll.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash);
		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WAIT,
				SPLASH_SCREEN_DELAYED);
	}
}
