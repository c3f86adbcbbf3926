/*
 * Shows the preference screen defined in R.xml.preferences and links some of its entries to
 * options held by App. The status-bar checkbox writes straight into App. The device-id and licence
 * entries display stored values. The about, volume and sound-reminder entries open dialogs. On
 * creation the screen also starts the platform's text-to-speech data check; its answer only
 * changes the sound-reminder entry's summary and enabled state.
 */
package vn.welvorio.lvtd.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.DialogManager;
import vn.welvorio.lvtd_eve_full.R;

public class SettingsActivity extends PreferenceActivity
	implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Matched in onActivityResult to recognise the answer to the voice-data check.
     */
    private static final int CODE_CHECK_TTS = 1;

    private static final String OPT_LICENSE = "license";

    private CheckBoxPreference mShowStatusBar;
    private Preference mImei;
    private Preference mLicense;
    private Preference mAbout;
    private Preference mVolume;
    private Preference mInstallSound;

    /**
     * Passed to showDialog and recognised in onCreateDialog.
     */
    private final int DLG_ABOUT = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

        mShowStatusBar = (CheckBoxPreference) getPreferenceManager()
                .findPreference("show_status_bar");
        // The checkbox starts from App's option value, so it shows the setting SearchActivity
        // actually reads.
        mShowStatusBar.setChecked(getApp().OptionShowStatusBar.getValue());
        mShowStatusBar.setOnPreferenceChangeListener(this);

        mImei = getPreferenceManager()
                .findPreference("imei");
        mImei.setSummary(getApp().getImei());

        // input licence
        mLicense = (Preference)getPreferenceManager()
                .findPreference(OPT_LICENSE);
        // The summary is set only here, when the screen is created.
        mLicense.setSummary(getApp().OptionLicenseMtd.getValue());
        mLicense.setOnPreferenceChangeListener(this);

        mAbout = getPreferenceManager()
                .findPreference("about");
        mAbout.setOnPreferenceClickListener(this);

        mVolume = getPreferenceManager()
                .findPreference("media_volume");
        mVolume.setOnPreferenceClickListener(this);

        mInstallSound = getPreferenceManager()
                .findPreference("sound_reminder");
        mInstallSound.setOnPreferenceClickListener(this);

        // the text size item of the shared preferences is the Picture dictionary's
        getPreferenceScreen().removePreference(findPreference("text_size"));

        // Kiêm tra playback có còn sử dụng được không?
        try {
            Intent checkIntent = new Intent();
            checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            // Any failure to start the check, such as no activity handling the action, is caught
            // and printed, and the reminder entry is left unchanged.
            startActivityForResult(checkIntent, CODE_CHECK_TTS);
        } catch (Exception e) {
            e.printStackTrace(); // Just in case
        }
    }

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case CODE_CHECK_TTS:
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // TTS data is installed
                    mInstallSound.setEnabled(false);
                    mInstallSound.setSummary(getString(R.string.settings_installed));
                } else {
                    mInstallSound.setSummary(getString(R.string.settings_not_installed));
                }
                break;

            default:
                // do nothing
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Only the status-bar value is copied into App, where SearchActivity.onStart compares it
		// to decide whether to restart. Returning true lets every change be saved by the
		// preference itself.
		if (preference == mShowStatusBar) {
			boolean b = (Boolean)newValue;
            getApp().OptionShowStatusBar.setValue(b);
        }
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// An AlertDialog is built for every id; for ids other than DLG_ABOUT it is discarded and
		// the superclass result is returned.
		final AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
        AlertDialog dialog = builder.create();
        Dialog result = dialog;
		switch (id) {
		case DLG_ABOUT:
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_about, null);
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setView(dialogView);
			dialog.setTitle(getString(R.string.settings_gioithieu));

            TextView text = (TextView)dialogView.findViewById(R.id.tv_product_name);
			try {
				// The version name comes from the package manager; if the package lookup fails,
				// the text stays unset. LinkMovementMethod below makes the HTML link clickable.
				text.setText(Html.fromHtml(getString(R.string.app_name) + " "
                        + getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "<br/>"
                        + "Copyright ©2011 by Example Dictionary Company.<br />"
                        + "All rights reserved.<br />"
                        + "Visit <a href=\"http://www.dictionary-maker.example\">http://www.dictionary-maker.example</a><br />"
                        + "<b>Support:</b> support@dictionary-maker.example<br />"
                        + "<b>Address:</b> 1 Sample Street, Sample District, Sample City<br />"
                        + "<b>Tel:</b> (+00 0) 00000000"));

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
            text.setMovementMethod(new LinkMovementMethod());
            break;
		default:
			result = super.onCreateDialog(id);
		}
		return result;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
        if (preference == mAbout) {
            // show about dialog
            showDialog(DLG_ABOUT);
        } else if (preference == mVolume) {
            // show setting volume dialog
            DialogManager dlg = new DialogManager(this);
            dlg.showVolumeDialog();
        } else if (preference == mInstallSound) {
            // show check sound dialog
            DialogManager dlg = new DialogManager(this);
            dlg.showCheckSoundDialog();
        }
		// Returning false leaves the preference's default click handling in place after the dialog
		// is shown.
		return false;
	}

	public App getApp() {
		return (App)getApplication();
	}

}
