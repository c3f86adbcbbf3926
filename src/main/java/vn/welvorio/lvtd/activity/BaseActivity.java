package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.DialogManager;
import vn.welvorio.lvtd_eve_full.R;

/**
 * The frame of the dictionary screens: a title above the view group content_layout, which each
 * screen fills. The window is full screen unless the status bar option is on; mFullScreenFlag
 * tells which, so a screen can see the option change. With exit enabled the options menu offers
 * to leave the dictionary.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	private static final int MNU_EXIT = 100;

	protected boolean mFullScreenFlag;

	private boolean mExitEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFullScreenFlag = !getApp().OptionShowStatusBar.getValue();
		if (mFullScreenFlag) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.base_layout);
	}

	public void onClick(View v) {
	}

	protected void setExitEnabled(boolean enabled) {
		mExitEnabled = enabled;
	}

	public App getApp() {
		return (App) getApplication();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mExitEnabled) {
			menu.add(Menu.NONE, MNU_EXIT, Menu.NONE, getString(R.string.menu_exit));
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MNU_EXIT) {
			DialogManager dlg = new DialogManager(this);
			dlg.showQuestionBox(getString(R.string.exit), getString(R.string.exit_msg),
					getString(R.string.yes), new Runnable() {
						@Override
						public void run() {
							// Inside the tab host the whole dictionary closes.
							if (getParent() != null) {
								getParent().finish();
							}
							finish();
						}
					}, getString(R.string.no), null, null, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
