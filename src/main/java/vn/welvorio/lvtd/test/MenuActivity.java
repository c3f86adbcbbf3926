/*
 * Main menu of the test screens: buttons start a new random test, continue the last test or open
 * scores, and a quit button is hidden. The continue button's clickability and background follow
 * the static isenable flag, which is saved to and restored from the instance state bundle. Because
 * the flag is static, any code that sets it changes what this menu shows. The buttons slide in
 * with an animation on create and again on every resume. Volume keys change the music volume
 * directly instead of reaching the superclass.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

public class MenuActivity extends Activity implements View.OnClickListener {
	private Button newtest;
	private Button score;
	private Button continuetest;
	private Button quit;
	private Animation anim_2;
	private static final int MNU_HOMES = 4;
	/**
	 * Static, so the value is shared by every instance and survives this activity being recreated
	 * within the same process.
	 */
	public static boolean isenable = false;
  
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean result = true;
		AudioManager mgr = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		// Volume keys adjust STREAM_MUSIC once a press, on the down event, and are consumed here.
		// All other keys go to the superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default:
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);
		Point p = new Point();
		// The display size in pixels is used only to choose the button minimum height below.
		getWindowManager().getDefaultDisplay().getSize(p);
		
		newtest = (Button) findViewById(R.id.b_newtest);
		newtest.setOnClickListener(this);

		score = (Button) findViewById(R.id.b_setting);
		score.setOnClickListener(this);

		continuetest = (Button) findViewById(R.id.b_continuetest);
		continuetest.setOnClickListener(this);
		// onResume runs after onCreate and sets the disabled background to bg_button_pressed2, so
		// that background is the one shown.
		continuetest.setClickable(isenable);
		if (isenable) {
			continuetest.setBackgroundResource(R.drawable.menu_selector);
		} else {
			continuetest.setBackgroundResource(R.drawable.bg_button_pressed);
		}

		quit = (Button) findViewById(R.id.b_quit);
		quit.setVisibility(View.GONE);
		quit.setOnClickListener(this);
		
		// The test holds only when p.y > 480: an 800 px display gets a minimum height of 50, while
		// a 480 px display does not.
		if (p.y > 400 && (p.y <= 400||p.y>480)) {
			newtest.setMinimumHeight(50);
			score.setMinimumHeight(50);
			continuetest.setMinimumHeight(50);
			quit.setMinimumHeight(50);
		}
		
		menu_in();
	}
	
	/**
	 * True only when the package manager names an installer package; a null or empty name, or any
	 * exception, gives false.
	 */
	public boolean isStoreVersion() {
	    try {
	        final String installer = this.getPackageManager().getInstallerPackageName(this.getPackageName());
	        // A manually installed application may be null.
	        return !TextUtils.isEmpty(installer); 
	      }
	      catch (Throwable e) {
	         return false;
	      }
	   }

	@Override
	protected void onResume() {
		super.onResume();
		menu_in();
		continuetest.setClickable(isenable);
		if (isenable) {
			continuetest.setBackgroundResource(R.drawable.menu_selector);
		} else {
			continuetest.setBackgroundResource(R.drawable.bg_button_pressed2);
		}
	}

	public void menu_in(){
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_menu);
		newtest.startAnimation(anim_2);
		continuetest.startAnimation(anim_2);
		score.startAnimation(anim_2);
		quit.startAnimation(anim_2);
	}
	/**
	 * Slides out the quit, score and new test buttons; the continue button is not animated here.
	 */
	public void menu_out(){
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_menu2);
		quit.startAnimation(anim_2);
		score.startAnimation(anim_2);
		newtest.startAnimation(anim_2);
	}


	/**
	 * Saved so the flag comes back if the process is recreated; a bundle without the key gives
	 * false on restore.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isenable", isenable);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isenable = savedInstanceState.getBoolean("isenable");
	}

	@Override
	public void onClick(View v) {
		// The checks are separate ifs, but a view matches at most one button.
		if (v == newtest) {
			Intent i = new Intent(getApplicationContext(), LVTDTESTActivity.class);
			i.putExtra("random", true);
			startActivity(i);
		}
		if (v == continuetest) {
			Intent i = new Intent(getApplicationContext(), LVTDTESTActivity.class);
			// Continues one level below LVTDTESTActivity.current_level, so a current_level of 3
			// sends level 2, with the current kind.
			i.putExtra("level", LVTDTESTActivity.current_level - 1);
			i.putExtra("kind", LVTDTESTActivity.current_kind);
			startActivity(i);
		}
		if (v == score) {
			Intent i = new Intent(getApplicationContext(), ScoreActivity.class);
			startActivity(i);
		}
		if (v == quit) {
			finish();
		}
	}
	/**
	 * Builds an error dialog from a custom layout; it closes through its close button or, being
	 * cancelable, through Back.
	 */
	private void showdialog(){
		FrameLayout fl = new FrameLayout(this);
		LayoutInflater inflater = getLayoutInflater();
		View rl;
		rl = inflater.inflate(R.layout.dialognotdata_layout, fl, false);
   
		final Dialog alert = new Dialog(MenuActivity.this, R.style.Theme_CustomDialog);
		alert.setCancelable(true);
		alert.setContentView(rl);
		TextView tv_title = (TextView) rl.findViewById(R.id.txtTitle);
		tv_title.setText("Error");
		tv_title.setTextColor(Color.RED);
		ImageButton ibtn_close = (ImageButton) rl.findViewById(R.id.imageButtonClose);
		ibtn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});
		TextView tv_test = (TextView) rl.findViewById(R.id.txtContent1);
		tv_test.setText("Data of program is not found!\nPlease download data at:");
		
		TextView tv_a = (TextView) rl.findViewById(R.id.tv_a);
		tv_a.setText(getResources().getString(R.string.link));
		
		TextView tv_2 = (TextView) rl.findViewById(R.id.txtContent2);
		tv_2.setText("Then copy it into folder sdcard/welvorio/data/");
		
		alert.show();	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
