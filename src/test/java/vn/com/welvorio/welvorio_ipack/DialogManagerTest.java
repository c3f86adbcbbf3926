/*
 * Opens a real MyLGDemoActivity and drives two settings dialogs through their widgets, reading the
 * effect from the App options and from system services. ShadowAlertDialog supplies the dialog just
 * shown. The volume dialog comes from the DialogManager in vn.welvorio.lvtd_eve, and the sound
 * dialog from the one in vn.com.welvorio.picture.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.DialogManager;

/** The one DialogManager's two settings dialogs: media volume and the text-to-speech reminder. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
	@Test
	public void theVolumeSliderKeepsTheOptionAndSetsTheMediaStream() {
		Activity activity = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		App app = (App) activity.getApplication();
		new DialogManager(activity).showVolumeDialog();
		SeekBar volume = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sb_volume);
		// A fresh app opens the slider at 50.
		assertEquals(50, volume.getProgress());
		// Moving the slider to 100 is enough for the dialog to store the option and to set the
		// music stream to its maximum, both checked below.
		volume.setProgress(100);
		assertEquals(100, app.OptionMediaVolume.getValue());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void theSoundDialogOffersTheInstallAndKeepsTheReminderChoice() {
		Activity activity = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		App app = (App) activity.getApplication();
		// The class is written out in full because its simple name clashes with the imported
		// DialogManager.
		new vn.com.welvorio.picture.DialogManager(activity).showCheckSoundDialog();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		CheckBox remind = (CheckBox) ask.findViewById(R.id.cb_remind_later);
		// The reminder box starts checked; unchecking it before accepting must turn the reminder
		// option off.
		assertTrue(remind.isChecked());
		remind.setChecked(false);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs work posted by the click, so the install intent is started
		// and recorded before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		assertFalse(app.OptionShowTTSReminder.getValue());
	}
}
