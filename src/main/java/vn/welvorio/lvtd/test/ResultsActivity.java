/*
 * Shows the outcome of one finished test: a list of the user's answers, the right-answer count, a
 * score out of 10, and a button whose label and action depend on that score. Questions, answers,
 * correctness flags, counts and the LVTDTESTActivity instance all arrive as intent extras. Tapping
 * a row opens a dialog with the question, the correct answer and the user's answer, which can be
 * read aloud through the text-to-speech engine held statically by LVTDTESTActivity. It also writes
 * static state other screens share: MenuActivity.isenable on every result, and, only while
 * LVTDTESTActivity.pass_reset is set, the current level and four score-band counters.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

import vn.welvorio.lvtd.test.util.ResultsAdapter;
import vn.welvorio.lvtd.test.util.Util;

public class ResultsActivity extends Activity implements TextToSpeech.OnInitListener{

	private static final int MNU_HOMES = 5;
	private Menu menu;
	private Button bt_continue_again;
	private Dialog alert;
	private ImageView imv;
	private int screenHeight;
	/**
	 * Score-band counters for below 5, 5 to under 6.5, 6.5 to under 8, and 8 or more; being
	 * static, they keep their counts across instances for the life of the process.
	 */
	public static int s_0_49 = 0;
	public static int s_5_64 = 0;
	public static int s_65_79 = 0;
	public static int s_8_100 = 0;
	/**
	 * A score of 8 or more advances the level only while LVTDTESTActivity.current_level is below
	 * this value.
	 */
	public static int count_level = 0;
	/**
	 * The test screen passed in the intent; the result button and menu call it to advance, reset
	 * or close.
	 */
	private LVTDTESTActivity test;

	/**
	 * The volume keys adjust the music stream once a press, on the down event, and are consumed;
	 * every other key goes to the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result;
		int keyCode = event.getKeyCode();
		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			result = true;
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			result=true;
			break;
		default:
			result= super.dispatchKeyEvent(event);
		}
		return result;
	}

	@Override
	public void onCreate(Bundle creState) {
		super.onCreate(creState);
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// A negative request code means no result is delivered back to this activity for this
		// check.
		startActivityForResult(checkIntent, -1);

		setContentView(R.layout.results_layout);
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ListView mList = (ListView) findViewById(R.id.lv_results);
		// These arrays are parallel and indexed by question position; the list adapter and the
		// answer dialog both rely on that.
		final String[] youranswer = getIntent().getStringArrayExtra("results");
		final String[] questions = getIntent().getStringArrayExtra("question");
		final String[] answer = getIntent().getStringArrayExtra("answer");
		final boolean[] results = getIntent().getBooleanArrayExtra("results_right");
		test = (LVTDTESTActivity) getIntent().getParcelableExtra("test");

		mList.setAdapter(new ResultsAdapter(this, youranswer, results));

		TextView tv_level = (TextView) findViewById(R.id.tv_level);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		TextView tv_score = (TextView) findViewById(R.id.tv_score);

		tv_level.setText(LVTDTESTActivity.string_level);

		int right = getIntent().getIntExtra("right", 0);
		int sum = getIntent().getIntExtra("sum", 0);

		tv_right.setText(getString(R.string.right) + " " + right + "/" + sum);

		// Worked example: 7 right out of 9 gives 7.777..., shown as "7.78" by the "#.##" pattern;
		// 8 out of 10 gives 8.0, shown as "8".
		float score = 10.0f*right/(sum*1.0f);

		DecimalFormat df =new DecimalFormat("#.##");
		tv_score.setText(getString(R.string.yourscore)+": "+df.format(score));
		bt_continue_again = (Button) findViewById(R.id.bt_continue_again);

		// Three outcomes: pass below the top level (continue), pass at or above it (finished), or
		// anything under 8 (try again).
		if(score>=8 && LVTDTESTActivity.current_level < count_level){
			bt_continue_again.setText(R.string.continuos);
			bt_continue_again.setTextColor(Color.GREEN);
			if(LVTDTESTActivity.pass_reset)
				LVTDTESTActivity.current_level++;
			Toast.makeText(getApplicationContext(),getString(R.string.passed),Toast.LENGTH_LONG).show();
			MenuActivity.isenable = true;
			bt_continue_again.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.startAnimation(Util.GetFlashAnimation());
					finish();
					// This screen is finished first, then the test screen moves on to the next
					// level.
					test.up_level();
				}
			});
		}
		else if(score>= 8 && LVTDTESTActivity.current_level >= count_level){
			bt_continue_again.setText(R.string.finished);
			bt_continue_again.setTextColor(Color.RED);
			Toast.makeText(this, getApplication().getString(R.string.highestpassed), Toast.LENGTH_LONG).show();
			MenuActivity.isenable = false;
			bt_continue_again.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.startAnimation(Util.GetFlashAnimation());
					finish();
					test.finish();
				}
			});
		}
		else{
			bt_continue_again.setText(R.string.tryagain);
			bt_continue_again.setTextColor(Color.YELLOW);
			Toast.makeText(getApplicationContext(),getString(R.string.failed),Toast.LENGTH_LONG).show();
			MenuActivity.isenable = true;
			bt_continue_again.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					v.startAnimation(Util.GetFlashAnimation());
					finish();
					// pos_kind 3 is the only case that passes true to reset.
					if(LVTDTESTActivity.pos_kind == 3)
						test.reset(true);
					else
						test.reset(false);
				}
			});
		}

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose question entry is null open no dialog.
				if(questions[position]!=null)
					ResultsActivity.this.showAnswerDialog( questions[position], answer[position], youranswer[position],position+1);

			}

		});

		// Each score lands in exactly one band: 4.9 counts in the first, 6.5 in the third, and 8
		// skips the third test and reaches the else branch.
		if(LVTDTESTActivity.pass_reset){
			if(score < 5)
				s_0_49++;
			if(score >= 5 && score < 6.5)
				s_5_64++;
			if(score >= 6.5 && score < 8)
				s_65_79++;
			else if(score>= 8)
				s_8_100++;
		}

		LinearLayout ll_header = (LinearLayout) findViewById(R.id.ll_header_result);
		// Header minimum height follows the display height in pixels: up to 400 gives 30, 401 to
		// 480 gives 40, taller gives 60.
		if(screenHeight<=400){
			ll_header.setMinimumHeight(30);
		}else if(screenHeight>400 && screenHeight<=480){
			ll_header.setMinimumHeight(40);
		}else
			ll_header.setMinimumHeight(60);

	}

	/**
	 * Builds a new cancelable dialog for one question; pos is the 1-based number shown before the
	 * question text.
	 */
	private void showAnswerDialog(String question, String answer,	final String youranswer, int pos) {

		FrameLayout fl =new FrameLayout(this);
		LayoutInflater  inflater	=getLayoutInflater();
		View rl = inflater.inflate(R.layout.test_dialog_layout,fl,false);
		alert = new Dialog(this,R.style.Theme_CustomDialog);
		alert.setCancelable(true);
		alert.setContentView(rl);


		TextView tv_title = (TextView) rl.findViewById(R.id.txtTitle);
		tv_title.setText(getString(R.string.results));
		tv_title.setTextColor(Color.RED);
		TextView tv_number = (TextView) rl.findViewById(R.id.tv_a);
		tv_number.setText(pos+". ");

		final TextView tv_question = (TextView) rl.findViewById(R.id.txtContent);
		tv_question.setTextColor(Color.BLUE);
		tv_question.setText(question);

		final TextView tv_answer = (TextView) rl.findViewById(R.id.tv_answer);
		tv_answer.setTextColor(Color.BLUE);
		tv_answer.setText(" "+answer);

		final TextView tv_youranswer = (TextView) rl.findViewById(R.id.tv_youranswer);
		if(youranswer !=null)
			tv_youranswer.setText(" "+youranswer);
		else
			tv_youranswer.setText(getString(R.string.notselected));
		// The user's answer is green only when it equals the correct answer text; a null answer
		// compares unequal and shows red.
		if(answer.equals(youranswer))
			tv_youranswer.setTextColor(0xFF00CC00);
		else
			tv_youranswer.setTextColor(Color.RED);

		imv = (ImageView) rl.findViewById(R.id.imav_audio);

		imv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The first utterance flushes anything still queued, then the answer and the
				// user's answer are queued after it.
				LVTDTESTActivity.tts.speak(tv_question.getText().toString(), TextToSpeech.QUEUE_FLUSH,  null);
				LVTDTESTActivity.tts.speak("Answer:"+tv_answer.getText(), TextToSpeech.QUEUE_ADD,  null);
				if(youranswer!=null)
					LVTDTESTActivity.tts.speak("Your answer: "+tv_youranswer.getText(), TextToSpeech.QUEUE_ADD,  null);
				else
					LVTDTESTActivity.tts.speak("Your answer: Not selected.", TextToSpeech.QUEUE_ADD,  null);
			}
		});

		ImageButton ibtn_close = (ImageButton) rl.findViewById(R.id.imageButtonClose);
		ibtn_close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancelling also fires the cancel listener below, so speech is stopped on both
				// the close button and a back press.
				alert.cancel();
				LVTDTESTActivity.tts.stop();
			}
		});

		alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				LVTDTESTActivity.tts.stop();

			}
		});

		alert.show();
	}

	/**
	 * On engine failure, hides the audio icon of the most recently built answer dialog and shows a
	 * toast.
	 */
	public void onInit(int status) {
		if(status != TextToSpeech.SUCCESS){
			imv.setVisibility(View.INVISIBLE);
			Toast.makeText(	getApplicationContext(), getString(R.string.not_audio), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			// Clearing pass_reset means a later result screen neither raises the level nor counts
			// its score unless the flag is set again.
			LVTDTESTActivity.resumfromsetting = false;
			LVTDTESTActivity.pass_reset = false;
			result = false;
		}else{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;

		// Item ids 1 and 3 match the cases handled in onOptionsItemSelected.
		this.menu.add(0, 1, 0,getResources().getString(R.string.mainmenu));
		this.menu.add(0, 3, 0,getResources().getString(R.string.statisticalscores));
		return super.onCreateOptionsMenu(this.menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case 4:{

			this.finish();
			test.up_level();
			break;
		}
		case 1:{

			this.finish();
			// Main menu closes both this screen and the test screen.
			test.finish();
			break;
		}

		case 3:{
			Intent intent = new Intent(this, ScoreActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}
}
