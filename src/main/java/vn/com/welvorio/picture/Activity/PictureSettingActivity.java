/*
 * Shows the app's settings screen from the preferences XML and ties each entry to values kept in
 * the AppConfig singleton. onCreate looks up every preference, seeds values from AppConfig and
 * registers this activity as the change or click listener. It also starts the text-to-speech data
 * check, whose result later updates the sound entry. Clicks either open the about dialog through
 * the showDialog and onCreateDialog pair, hand off to DialogManager, or build a text size dialog
 * that writes the new size to AppConfig as the bar moves.
 */
package vn.com.welvorio.picture.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.DialogManager;
import vn.com.welvorio.picture.R;

/**
 * Story Setting Activity
 */
public class PictureSettingActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	/**
	 * These fields are filled once in onCreate, and the listener methods identify the sender by
	 * comparing references against them.
	 */
	@SuppressWarnings("deprecation")
	private CheckBoxPreference mShowStatusBar;
	@SuppressWarnings("deprecation")
	private Preference mImei;
	@SuppressWarnings("deprecation")
	private Preference mLicense;
	@SuppressWarnings("deprecation")
	private Preference mAbout;
	@SuppressWarnings("deprecation")
	private Preference mVolume;
	@SuppressWarnings("deprecation")
	private Preference mInstallSound;
	@SuppressWarnings("deprecation")
	private Preference mtextsize;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private final int DLG_ABOUT = 0;
	private final int DLG_VOLUME = 1;
	/**
	 * Request code sent with the TTS check intent and matched in onActivityResult.
	 */
	private final static int CODE_CHECK_TTS = 1;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The XML must be loaded before any findPreference call, and every key used below must
		// exist in it or the calls that follow throw a NullPointerException.
		addPreferencesFromResource(R.xml.preferences);
		/* Set ShowStatusBar Preference */
		mShowStatusBar = (CheckBoxPreference) getPreferenceManager()
				.findPreference("show_status_bar");
		// The checkbox is seeded from AppConfig, so it reflects the app option rather than only
		// its own stored state.
		mShowStatusBar.setChecked(AppConfig.getInstance().OptionShowStatusBar
				.getValue());
		mShowStatusBar.setOnPreferenceChangeListener(this);

		/* Set Imei Preference */
		mImei = getPreferenceManager().findPreference("imei");
		mImei.setSummary(AppConfig.getInstance().getImei());

		/* Set License Preference */
		mLicense = getPreferenceManager()
				.findPreference("license");
		// The summary shows the stored license value.
		mLicense.setSummary(AppConfig.getInstance().OptionLicense.getValue());
		mLicense.setOnPreferenceChangeListener(this);
		
		/* Set About Preference */
		mAbout = getPreferenceManager().findPreference("about");
		mAbout.setOnPreferenceClickListener(this);

		/* Set Volume Preference */
		mVolume = getPreferenceManager().findPreference(
				"media_volume");
		mVolume.setOnPreferenceClickListener(this);

		/* Set Sound Preference */
		mInstallSound = getPreferenceManager().findPreference(
				"sound_reminder");
		mInstallSound.setOnPreferenceClickListener(this);

		/* Set Text Size Preference */
		mtextsize = getPreferenceManager().findPreference(
				"text_size");
		mtextsize.setOnPreferenceClickListener(this);
		
		/*
		 * Começa o Activity com checagem da existência dos dados para TTS
		 */
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The check runs asynchronously, and its answer arrives in onActivityResult under
		// CODE_CHECK_TTS.
		startActivityForResult(checkIntent, CODE_CHECK_TTS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			/*
			 * Resposta do Activity de checagem dos dados do TTS
			 */
			case CODE_CHECK_TTS:
				// When voice data is present, the entry is disabled so its click cannot reach the
				// install dialog. Otherwise it stays clickable with a not-installed summary.
				if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
					//Dados instalados......
					mInstallSound.setEnabled(false);
					mInstallSound.setSummary(getString(R.string.settings_installed));
				} else {
					//Dados não existem......
					mInstallSound.setSummary(getString(R.string.settings_not_installed));
				}
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		/* Check changed ShowStatusBar Preference */
		if (preference == mShowStatusBar) {
			// For a CheckBoxPreference the new value is a Boolean, so this cast holds only for the
			// status bar entry.
			boolean b = (Boolean) newValue;
			AppConfig.getInstance().OptionShowStatusBar.setValue(b);
		}
	
		// Returning true accepts every change, so the framework also stores the value.
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is created before it is configured, so the setters below act on the
		// AlertDialog itself rather than on the builder.
		AlertDialog dlg = builder.create();
		View view;
		switch (id) {
		case DLG_ABOUT:
			view = this.getLayoutInflater().inflate(R.layout.dialog_about, null);
			dlg.setIcon(android.R.drawable.ic_dialog_info);
			dlg.setView(view);
			dlg.setTitle(getString(R.string.settings_gioithieu));
			TextView tv = (TextView)view.findViewById(R.id.tv_product_name);
			tv.setText(Html.fromHtml("Sample Dictionary 1.0" + 
									 "Copyright ©2010 by Example Software Corporation.<br />" + 
									 "All rights reserved.<br />" + 
									 "Visit <a href=\"http://www.dictionary.example\">http://www.dictionary.example</a><br />" + 
									 "<b>Support:</b> " + "support@dictionary.example<br />" + 
									 "<b>Address:</b> " + "1 Example Street, Sample City<br />" + 
									 "<b>Tel:</b> " + "(+00 0) 00000000"));
			// LinkMovementMethod makes the anchor in the HTML text clickable.
			tv.setMovementMethod(new LinkMovementMethod());
			break;
		default:
			// Any other id falls back to the framework, which returns no dialog.
			return super.onCreateDialog(id);
	  }

		return dlg;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference == mAbout) {
			showDialog(DLG_ABOUT);
		} else if (preference == mVolume) {
			DialogManager dlg = new DialogManager(this);
			dlg.showVolumeDialog();
		} else if (preference == mInstallSound) {
			DialogManager dlg = new DialogManager(this);
			dlg.showCheckSoundDialog();
		} else if (preference == mtextsize) {
			showtextsize();
		}
		// Returning false lets the framework's own click handling for the preference go ahead.
		return false;
	}

	public void showtextsize() {
		AlertDialog textSizeDialog = new AlertDialog.Builder(this).create();
		textSizeDialog.setTitle(R.string.dialog_textsize);
		
		View textSizeView = getLayoutInflater().inflate(R.layout.dialog_textsize, null);
		
		textSizeDialog.setView(textSizeView);
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// Both buttons share a listener that does nothing, so either one only closes the dialog.
		textSizeDialog.setButton(this.getString(R.string.ok), listener);
		textSizeDialog.setButton2(this.getString(R.string.cancel), listener);
		SeekBar sb_textsize = (SeekBar) textSizeView.findViewById(R.id.sb_textsize);
		// Text size range is 16..30, the bar holds the offset from 16
		sb_textsize.setMax(14);
		final TextView sb_textsize_title = (TextView) textSizeView.findViewById(R.id.sb_textsize_title);
		sb_textsize_title.setText(getString(R.string.dialog_textsize) + ": "
				+ AppConfig.getInstance().OptionTextSize.getValue());
		// The bar position is the stored size minus 16. For example, a size of 22 puts the bar at
		// 6.
		sb_textsize.setProgress(AppConfig.getInstance().OptionTextSize.getValue()
				- 16);
		sb_textsize
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each change is saved at once as the position plus 16, so the bar's end
						// positions 0 and 14 store 16 and 30.
						AppConfig.getInstance().OptionTextSize
								.setValue(progress + 16);
						sb_textsize_title.setText(getString(R.string.dialog_textsize)
								+ ": " + (progress + 16));
					}
				});
		textSizeDialog.show();
	}
}
