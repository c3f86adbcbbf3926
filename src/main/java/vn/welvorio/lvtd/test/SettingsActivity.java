/*
 * Edits settings held in static fields shared with LVTDTESTActivity: the delay, pitch and rate
 * here, and the auto-next flag and question count there. The controls are filled from the stored
 * values, and the labels follow every change at once. Only OK writes the values back and applies
 * pitch and rate to the shared text-to-speech engine. Seek bars hold whole steps: the delay bar
 * counts seconds from 1, and the pitch and rate bars count tenths from 0.1.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Settings of the test: auto next and its delay, the number of questions (not for dialogue),
 * pitch and speech rate of the reading with a spoken demo. OK keeps them, cancel drops them.
 */
public class SettingsActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener {

	/** Delay of the auto next in ms, 1 to 10 seconds. */
	public static int time = 2000;
	/** Set by OK when the number of questions changed, so the test starts again with it. */
	public static boolean ischange = false;
	/** Set by the test while the kind is dialogue, whose number of questions is fixed. */
	public static boolean isdialogue = false;
	public static float pitch = 1.0f, speechrate = 1.0f;

	private CheckBox cb_autonext;
	private TextView tv_time, tv_pitch, tv_speechrate;
	private SeekBar sb_time, sb_pitch, sb_speechrate;
	private EditText et_number, et_demo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_layout);
		// Cleared on every opening, so a change from an earlier visit is not reported again.
		ischange = false;

		cb_autonext = (CheckBox) findViewById(R.id.cb_autonext);
		tv_time = (TextView) findViewById(R.id.tv_time);
		sb_time = (SeekBar) findViewById(R.id.sb_time);
		et_number = (EditText) findViewById(R.id.et_number_questions);
		tv_pitch = (TextView) findViewById(R.id.tv_pitch);
		sb_pitch = (SeekBar) findViewById(R.id.sb_pitch);
		tv_speechrate = (TextView) findViewById(R.id.tv_speechrate);
		sb_speechrate = (SeekBar) findViewById(R.id.sb_speechrate);
		et_demo = (EditText) findViewById(R.id.et_demo);

		sb_time.setMax(9);
		sb_pitch.setMax(19);
		sb_speechrate.setMax(19);
		sb_time.setOnSeekBarChangeListener(this);
		sb_pitch.setOnSeekBarChangeListener(this);
		sb_speechrate.setOnSeekBarChangeListener(this);

		// In dialogue mode the count cannot be edited, and OK keeps the current one.
		findViewById(R.id.tv_setnumberquestion).setEnabled(!isdialogue);
		et_number.setEnabled(!isdialogue);

		findViewById(R.id.bt_pronounc).setOnClickListener(this);
		findViewById(R.id.bt_default).setOnClickListener(this);
		findViewById(R.id.bt_OK).setOnClickListener(this);
		findViewById(R.id.bt_cancel).setOnClickListener(this);

		show(LVTDTESTActivity.auto_next, time, LVTDTESTActivity.number_question_set, pitch, speechrate);
	}

	private void show(boolean auto, int t, int number, float p, float r) {
		cb_autonext.setChecked(auto);
		// Maps values onto bar steps: 2000 ms gives step 1, pitch 1.0 gives round(10) - 1 = 9, and
		// 0.5 gives step 4, which toValue reads back as 0.5.
		sb_time.setProgress(t / 1000 - 1);
		et_number.setText(String.valueOf(number));
		sb_pitch.setProgress(Math.round(p * 10) - 1);
		sb_speechrate.setProgress(Math.round(r * 10) - 1);
		// The labels are set here as well, since setting a bar to the value it already holds fires
		// no change callback.
		showLabels();
	}

	private void showLabels() {
		tv_time.setText(getString(R.string.timechange) + ": " + (sb_time.getProgress() + 1) + " "
				+ getString(R.string.seconds));
		tv_pitch.setText(getString(R.string.pitch) + ": " + toValue(sb_pitch));
		tv_speechrate.setText(getString(R.string.speech) + ": " + toValue(sb_speechrate));
	}

	/** Progress 0..19 stands for 0.1..2.0, where 1.0 is the normal pitch or rate. */
	private float toValue(SeekBar sb) {
		return (sb.getProgress() + 1) / 10f;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs both for user drags and for setProgress from show, keeping the labels in step with
		// the bars.
		showLabels();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onClick(View v) {
		if (v.getId() == R.id.bt_pronounc) {
			// The demo speaks with the bars' unsaved values; LVTDTESTActivity.tts must already
			// exist.
			LVTDTESTActivity.tts.setPitch(toValue(sb_pitch));
			LVTDTESTActivity.tts.setSpeechRate(toValue(sb_speechrate));
			LVTDTESTActivity.tts.speak(et_demo.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		} else if (v.getId() == R.id.bt_default) {
			// Only the controls change here; nothing is stored until OK.
			show(true, 2000, 10, 1.0f, 1.0f);
		} else if (v.getId() == R.id.bt_OK) {
			int number = LVTDTESTActivity.number_question_set;
			if (!isdialogue) {
				try {
					number = Integer.parseInt(et_number.getText().toString().trim());
				} catch (NumberFormatException e) {
					// Text that is not a number becomes 0, which the range check below refuses.
					number = 0;
				}
				// The count must lie from 1 to number_min; otherwise a message shows and the
				// screen stays open with nothing saved.
				if (number < 1 || number > LVTDTESTActivity.number_min) {
					Toast.makeText(this, getString(R.string.enternumber), Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// With 10 stored, entering 15 makes ischange true; entering 10 again leaves it false.
			ischange = number != LVTDTESTActivity.number_question_set;
			LVTDTESTActivity.number_question_set = number;
			LVTDTESTActivity.auto_next = cb_autonext.isChecked();
			// Step 4 on the delay bar stores 5000 ms.
			time = (sb_time.getProgress() + 1) * 1000;
			pitch = toValue(sb_pitch);
			speechrate = toValue(sb_speechrate);
			LVTDTESTActivity.tts.setPitch(pitch);
			LVTDTESTActivity.tts.setSpeechRate(speechrate);
			LVTDTESTActivity.resumfromsetting = true;
			finish();
		} else if (v.getId() == R.id.bt_cancel) {
			// Restores the saved pitch and rate, which the demo button may have changed on the
			// shared engine.
			LVTDTESTActivity.tts.setPitch(pitch);
			LVTDTESTActivity.tts.setSpeechRate(speechrate);
			finish();
		}
	}
}
