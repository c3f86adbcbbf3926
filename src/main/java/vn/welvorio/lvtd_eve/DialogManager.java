/*
 * Extends the grammar DialogManager with two dialogs built on the same activity: a volume slider
 * that writes the media stream and OptionMediaVolume as it moves, and a text-to-speech install
 * prompt whose check box is stored when it closes.
 */
package vn.welvorio.lvtd_eve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import vn.welvorio.lvtd_eve_full.R;

/**
 * The grammar DialogManager (showQuestionBox and the other boxes) plus the two settings dialogs
 * of the dictionaries: the media volume and the reminder to install text-to-speech data.
 */
public class DialogManager extends vn.welvorio.lvtd.grammar.DialogManager
{
	/**
	 * Kept here to reach the App, the layout inflater and system services.
	 */
	private final Activity myActivity;

	public DialogManager(Activity activity)
	{
		super(activity);
		myActivity = activity;
	}

	/**
	 * A slider for OptionMediaVolume (0-100); each move sets the media stream, which speech uses.
	 */
	public final void showVolumeDialog()
	{
		final App app = (App) myActivity.getApplication();
		final AudioManager audio = (AudioManager) myActivity.getSystemService(Context.AUDIO_SERVICE);
		View view = myActivity.getLayoutInflater().inflate(R.layout.dialog_volume, null);
		SeekBar volume = (SeekBar) view.findViewById(R.id.sb_volume);
		volume.setMax(100);
		// The progress is set before the listener is attached, so opening the dialog neither saves
		// nor changes the volume.
		volume.setProgress(app.OptionMediaVolume.getValue());
		volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				// Every move is saved, whether it comes from the user or not.
				app.OptionMediaVolume.setValue(progress);
				int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Scales 0-100 to the stream's steps with integer division: with a maximum of 15,
				// progress 50 gives 7 and progress 6 gives 0.
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress * max / 100, 0);
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
			}
		});
		// The OK button only closes the dialog; changes already applied stay.
		new AlertDialog.Builder(myActivity)
		.setTitle(R.string.settings_volume)
		.setView(view)
		.setPositiveButton(R.string.ok, null)
		.show();
	}

	/**
	 * Asks to install the text-to-speech data; the check box keeps OptionShowTTSReminder, which
	 * decides whether the dictionary asks again at start.
	 */
	public final void showCheckSoundDialog()
	{
		final App app = (App) myActivity.getApplication();
		View view = myActivity.getLayoutInflater().inflate(R.layout.dialog_ask_for_sound, null);
		final CheckBox remind = (CheckBox) view.findViewById(R.id.cb_remind_later);
		remind.setChecked(app.OptionShowTTSReminder.getValue());
		AlertDialog dialog = new AlertDialog.Builder(myActivity)
		.setTitle(R.string.nosound_data_title)
		.setView(view)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				try
				{
					// When nothing handles the install intent, the exception is caught and printed
					// and the dialog still closes.
					myActivity.startActivity(new Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		})
		.setNegativeButton(R.string.no, null)
		.create();
		// Runs however the dialog closes, by yes, no or back, so the check box is always saved.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			public void onDismiss(DialogInterface dialog)
			{
				app.OptionShowTTSReminder.setValue(remind.isChecked());
			}
		});
		dialog.show();
	}
}
