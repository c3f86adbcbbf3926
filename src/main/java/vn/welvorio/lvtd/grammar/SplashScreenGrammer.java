package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class SplashScreenGrammer extends Activity {

	public static final int SPLASH_SCREEN_DELAYED = 2000;
	public static final int HANDLER_MSG_WAIT = 1;

	/**
	 * Fires once after the splash delay, opens the grammar levels and removes the splash from the
	 * back stack.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(getApplicationContext(),
					LVTDGRAMMARActivity.class);
			startActivity(intent);
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_splash_grammer);
		mHandler.sendEmptyMessageDelayed(HANDLER_MSG_WAIT,
				SPLASH_SCREEN_DELAYED);
	}
}
