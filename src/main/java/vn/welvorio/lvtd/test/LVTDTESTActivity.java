/*
 * Runs a multiple-choice English test: choosing a kind and a level in the two spinners queries
 * that table of the SQLite database, and reset followed by handle picks a question order and shows
 * one question with four decrypted answers. A tap on an answer goes through showResults, which
 * scores it, colours the choices and plays a sound. Then next, tapped or posted on the handler
 * when auto_next is set, shows the following question until t_number have been shown, and results
 * passes the collected arrays to ResultsActivity. The counters and result arrays are shared by
 * these methods and exist only after reset has sized them to t_number. Static fields carry
 * settings between this screen, SettingsActivity and the other screens.
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import vn.welvorio.lvtd.test.engine.DataBaseHelper;
import vn.welvorio.lvtd.test.sound.Audio;
import vn.welvorio.lvtd.test.sound.Sound;
import vn.welvorio.lvtd.test.util.KindSpinnerAdapter;
import vn.welvorio.lvtd.test.util.LevelsSpinnerAdapter;
import vn.welvorio.lvtd.test.util.Util;

/**
 * Implements Parcelable so that results can put the activity itself into the ResultsActivity
 * intent; see CREATOR and writeToParcel.
 */
public class LVTDTESTActivity extends Activity implements
		OnItemSelectedListener, OnInitListener, Parcelable {
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    boolean result;

	    int keyCode = event.getKeyCode();
	    AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    switch (keyCode) {
	        // Volume keys change the music stream, which also carries the sound effects here, once
	        // a press on the down event, and are consumed by returning true. All other keys, back
	        // included, go on to onKeyDown.
	        case KeyEvent.KEYCODE_VOLUME_UP:

	            if (event.getAction() == KeyEvent.ACTION_DOWN)
		            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
		                                        AudioManager.ADJUST_RAISE,
		                                        AudioManager.FLAG_SHOW_UI);
	            result = true;
	        break;
	        case KeyEvent.KEYCODE_VOLUME_DOWN:

	            if (event.getAction() == KeyEvent.ACTION_DOWN)
		            audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
		                                        AudioManager.ADJUST_LOWER,
		                                        AudioManager.FLAG_SHOW_UI);
	            result = true;
	        break;
	        default:
	            result = super.dispatchKeyEvent(event);
	        break;
	    }
	    return result;   
	}
	public static TextToSpeech tts;
	/**
	 * Level position from the starting intent, applied on the first level-spinner selection and
	 * then cleared to 0.
	 */
	private int level;
	/**
	 * Texts of the current question's four answers, with the leading * marker removed from the
	 * right one.
	 */
	private String[] answer;
	private TextView question, answer_a, answer_b, answer_c, answer_d;
	private SQLiteDatabase myDataBase;
	private DataBaseHelper myDbHelper;
	/**
	 * Screen width and height in pixels, read in onCreate and used for star targets and layout
	 * sizing.
	 */
	private int x, y;
	/**
	 * Cursor row positions in the order questions are asked; handle reads the entry at j_number.
	 */
	private long[] questionOrder;
	/**
	 * Sixteen star end points just outside the screen, five above, three on each side and five
	 * below; e.g. on a 480x800 screen the top middle one is (240, -150).
	 */
	private int[][] animationCoords;
	private Animation anim_2;
	private LinearLayout btn_answer, btn_reset, btn_again, btn_skip,
			btn_setting;
	private LinearLayout questionLayout, selectedLayout, answerLayoutA,
			answerLayoutB, answerLayoutC, answerLayoutD;
	private ImageView[] iview = new ImageView[20];
	public Cursor cursor = null;
	private String[] kinds = { "grammar", "vocabulary", "idiom", "dialogue" };
	/**
	 * Set once the current question has been answered right or revealed after a wrong tap, so
	 * r_number counts at most one right answer per question even if answers are unlocked again in
	 * onResume; next and reset clear it.
	 */
	private boolean clicked = false, isRight;
	/**
	 * When isnext is false, the next handle call draws a fresh random questionOrder; reset(true)
	 * and next keep the current one.
	 */
	private boolean isnext = false, show_hide = true;
	private Spinner s_level, s_kind;
	private Runnable mchangeBackground;
	public static String string_level;
	public int pos_level = -1;
	private Button next, btn_audio, togb_hideshow;
	private LinearLayout ll_header,ll_action;
	private TextView tv_number;
	private Audio audio;
	private Sound soundfault, soundtrue;
	/**
	 * rightOption is 1 to 4 for A to D, r_number counts right answers, i_number is the number
	 * shown in the counter, and j_number is how many questions handle has drawn, so j_number - 1
	 * indexes the current one.
	 */
	private int rightOption = 0, kind = 0, r_number = 0, i_number = 1, j_number = 0;
	private Runnable resetBackgroundTask;
	private Handler mHandler = new Handler();
	private static LVTDTESTActivity instance;
/**
 * Posted after the settings delay to move on automatically when auto_next is set.
 */
private Runnable mLaunchTask = new Runnable() {
		
		public void run() {			
			next();	
		}
	};
	/**
	 * Posted 1000 ms after a wrong tap: records the question as wrong, blocks later scoring and
	 * marks the right answer green.
	 */
	private Runnable mwaitTask = new Runnable() {
		
		public void run() {			
			results_right[j_number-1] = false;
			clicked = true;
			if(rightOption==1)answerLayoutA.setBackgroundResource(R.drawable.bg_green);
			if(rightOption==2)answerLayoutB.setBackgroundResource(R.drawable.bg_green);
			if(rightOption==3)answerLayoutC.setBackgroundResource(R.drawable.bg_green);
			if(rightOption==4)answerLayoutD.setBackgroundResource(R.drawable.bg_green);


		}
	};
	/**
	 * createFromParcel ignores the parcel and returns the instance stored in onCreate; newArray
	 * returns null.
	 */
	public static final Parcelable.Creator<LVTDTESTActivity> CREATOR = new Parcelable.Creator<LVTDTESTActivity>() {
		public LVTDTESTActivity createFromParcel(Parcel in) {
			return instance;
		}
		public LVTDTESTActivity[] newArray(int size) {
			return null;
		}
	};

	/**
	 * One entry per question, indexed by j_number - 1: question text, chosen answer, right answer
	 * and whether it was answered right.
	 */
	private String[] results_question;
	private String[] results_select;
	private String[] results_answer;
	private boolean[] results_right;
	public static boolean auto_next = true, resumfromsetting = false, pass_reset = true;
	/**
	 * t_number is the number of questions in the current run; number_question_set is the cap taken
	 * from settings for non-dialogue kinds.
	 */
	public static int pos_kind = -1, t_number = 2, number_question_set = 10,
			number_min = 100, current_level = 1, current_kind = 1;
private Timer myTimer;	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myDbHelper = new DataBaseHelper(this);
		myDataBase = myDbHelper.getWritableDatabase();
		// Asks the TTS engine to check its voice data; because the request code is negative, no
		// result is delivered back to this activity.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, -1);	
		setContentView(R.layout.content_layout);
		Display display = getWindowManager().getDefaultDisplay();
		Point pt = new Point();
		display.getSize(pt);
		x = pt.x;
		y = pt.y;
		// Built after the size is known because every point depends on x and y.
		animationCoords = new int[][] {{-50, -50}, {x / 4, -100}, {x / 2, -150},
			{x * 3 / 4, -100}, {x + 50, -50}, {-100, y / 4},
			{x + 100, y / 4}, {-150, y / 2}, {x + 150, y / 2},
			{-100, y * 3 / 4}, {x + 100, y * 3 / 4}, {-50, y + 50},
			{x / 4, y + 100}, {x / 2, y + 150}, {x * 3 / 4, y + 100},
			{x + 50, y + 50}};
		
		audio = new Audio(this);
	soundfault = audio.newSound("snd_lose.wav");
	soundtrue = audio.newSound("snd_success.wav");
		
		s_level = (Spinner) findViewById(R.id.spinner_leve);
		s_level.setAdapter(new LevelsSpinnerAdapter(getApplicationContext(),
				false));
		s_level.setOnItemSelectedListener(this);
		s_kind = (Spinner) findViewById(R.id.spinner_kind);
		s_kind.setAdapter(new KindSpinnerAdapter(getApplicationContext()));
		s_kind.setOnItemSelectedListener(this);
		btn_audio = (Button) findViewById(R.id.btn_audio);
		togb_hideshow = (Button) findViewById(R.id.togbtn_hideshow);
		tv_number = (TextView) findViewById(R.id.text_number_questions);
		ll_header = (LinearLayout) findViewById(R.id.ll_header);
		question = (TextView) findViewById(R.id.tv_question);
		answer_a = (TextView) findViewById(R.id.btn_answer_a);
		answer_b = (TextView) findViewById(R.id.btn_answer_b);
		answer_c = (TextView) findViewById(R.id.btn_answer_c);
		answer_d = (TextView) findViewById(R.id.btn_answer_d);
		question.setTextSize(20f);
		answer_a.setTextSize(20f);
		answer_b.setTextSize(20f);
		answer_c.setTextSize(20f);
		answer_d.setTextSize(20f);
		questionLayout = (LinearLayout) findViewById(R.id.linearLayout_q);
		answerLayoutA = (LinearLayout) findViewById(R.id.ll_a);
		answerLayoutB = (LinearLayout) findViewById(R.id.ll_b);
		answerLayoutC = (LinearLayout) findViewById(R.id.ll_c);
		answerLayoutD = (LinearLayout) findViewById(R.id.ll_d);
		// Each of the four answer listeners scores the tap first, so rightOption and the result
		// arrays refer to the current question, then stores that answer's text as the choice and,
		// with auto_next, moves on after the settings delay.
		answerLayoutA.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showResults(1, answerLayoutA);
				results_select[j_number-1] = answer[0];
				if ( auto_next) 
				mHandler.postDelayed(mLaunchTask, SettingsActivity.time);
			}
		});
		answerLayoutB.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showResults(2, answerLayoutB);
				results_select[j_number-1] = answer[1];
				if ( auto_next ) 
				mHandler.postDelayed(mLaunchTask, SettingsActivity.time);
			}
		});
		answerLayoutC.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showResults(3, answerLayoutC);
				results_select[j_number-1] = answer[2];
				if (auto_next ) 
				mHandler.postDelayed(mLaunchTask, SettingsActivity.time);
			}
		});
		answerLayoutD.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showResults(4, answerLayoutD);
				results_select[j_number-1] = answer[3];
				if ( auto_next )
				mHandler.postDelayed(mLaunchTask, SettingsActivity.time);
					
			}
		});
		next = (Button) findViewById(R.id.btn_nextauto);
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		// The manual next button is only needed when automatic advance is off; onResume repeats
		// this after settings change.
		if (auto_next)
			next.setVisibility(View.GONE);
		else
			next.setVisibility(View.VISIBLE);
		ll_action = (LinearLayout) findViewById(R.id.ll_action);
		btn_answer = (LinearLayout) findViewById(R.id.btn_answer);
		btn_reset = (LinearLayout) findViewById(R.id.btn_reset);
		btn_skip = (LinearLayout) findViewById(R.id.btn_next);
		btn_again = (LinearLayout) findViewById(R.id.btn_tryagain);
		btn_setting = (LinearLayout) findViewById(R.id.btn_setting);
		// Reveals the right answer without scoring it and locks all four choices.
		btn_answer.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (rightOption == 1) {
					answerLayoutA
							.setBackgroundResource(R.drawable.bg_green);
				}
				if (rightOption == 2) {
					answerLayoutB
							.setBackgroundResource(R.drawable.bg_green);
				}
				if (rightOption == 3) {
					answerLayoutC
							.setBackgroundResource(R.drawable.bg_green);
				}
				if (rightOption == 4) {
					answerLayoutD
							.setBackgroundResource(R.drawable.bg_green);
				}
				answerLayoutA.setClickable(false);
				answerLayoutB.setClickable(false);
				answerLayoutC.setClickable(false);
				answerLayoutD.setClickable(false);
				if (auto_next) {
					mHandler.postDelayed(mLaunchTask , SettingsActivity.time);
				}
			}
		});
		btn_reset.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Dialogue keeps its fixed order, while other kinds get a new random draw.
				if (pos_kind == 3) reset(true);else reset(false);
			}
		});

		btn_skip.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				next();
					}
		});

		btn_again.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Always keeps isnext true, so handle reuses questionOrder and the same questions
				// come back in the same order.
				reset(true);
			}
		});
		btn_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						SettingsActivity.class);
				startActivity(i);
				// Stops speech before leaving for settings; onResume handles the return.
				tts.stop();
			}
		});
		tts = new TextToSpeech(getApplicationContext(), this);
		// Sets the voice locale right after construction, before onInit has reported whether the
		// engine started.
		tts.setLanguage(new Locale("en", "IN"));
		myTimer = new Timer();
		// Kept for CREATOR, which hands this object back when the results intent is read.
		instance = this;
		level = getIntent().getIntExtra("level", 0);
		kind = getIntent().getIntExtra("kind", -1);
		// With no kind in the intent, the kind dropdown is opened so the user picks one.
		if (kind >= 0) {
			s_kind.setSelection(kind);
		} else {
			s_kind.performClick();
		}
		LinearLayout ll_spinner = (LinearLayout)findViewById(R.id.linearLayout7);
		// Picks minimum sizes by screen height: up to 400 px a 30 px header, up to 480 px a 40 px
		// header, and above that larger buttons, spinners and header.
		if(y<=400){
			ll_header.setMinimumHeight(30);	
		}
		else if(y>400&&y<=480){
			ll_header.setMinimumHeight(40);	

		}	
		else{
			btn_answer.setMinimumHeight(50);
			btn_reset.setMinimumHeight(50);
			btn_skip.setMinimumHeight(50);
			btn_again.setMinimumHeight(50);
			btn_setting.setMinimumHeight(50);
			questionLayout.setMinimumHeight(100);
			answerLayoutA.setMinimumHeight(50);
			answerLayoutB.setMinimumHeight(50);
			answerLayoutC.setMinimumHeight(50);
			answerLayoutD.setMinimumHeight(50);
			s_level.setMinimumHeight(40);
			s_kind.setMinimumHeight(40);
			btn_audio.setMinimumHeight(25);
			btn_audio.setMinimumWidth(30);
			togb_hideshow.setMinimumHeight(25);
			togb_hideshow.setMinimumWidth(30);
			next.setMinimumHeight(25);
			next.setMinimumWidth(30);
			ll_header.setMinimumHeight(60);
			ll_spinner.setPadding(0,10,0,10);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (resumfromsetting) {
			if (auto_next)
				next.setVisibility(View.GONE);
			else
				next.setVisibility(View.VISIBLE);
			// A settings change restarts the test with the new question count, once. Otherwise the
			// answers are unlocked again after the visit to settings.
			if (cursor != null && SettingsActivity.ischange) {
				SettingsActivity.ischange = false;
				// E.g. 15 questions set but only 12 rows for the level gives a 12-question run.
				t_number = Math.min(number_question_set, cursor.getCount());
				reset(false);
			}
		else{
			answerLayoutA.setClickable(true);
			answerLayoutB.setClickable(true);
			answerLayoutC.setClickable(true);
			answerLayoutD.setClickable(true);}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Shows the question at questionOrder[j_number] and advances j_number; cursor must be set and
	 * the result arrays sized, which reset does before calling it.
	 */
	public void handle() {
		answerLayoutA
				.setBackgroundResource(R.drawable.bg_button_blue);
		answerLayoutB
				.setBackgroundResource(R.drawable.bg_button_blue);
		answerLayoutC
				.setBackgroundResource(R.drawable.bg_button_blue);
		answerLayoutD
				.setBackgroundResource(R.drawable.bg_button_blue);
		answerLayoutA.setClickable(true);
		answerLayoutB.setClickable(true);
		answerLayoutC.setClickable(true);
		answerLayoutD.setClickable(true);

		/* translate */
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate);
		question.startAnimation(anim_2);
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate);
		answer_a.startAnimation(anim_2);
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate);
		answer_b.startAnimation(anim_2);
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate);
		answer_c.startAnimation(anim_2);
		anim_2 = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.translate);
		answer_d.startAnimation(anim_2);
	
		if(!isnext){
				Random rd = new Random();
				int l = 0;
				questionOrder = new long[t_number];
				for (int j = 0; j < t_number; j++)
				questionOrder[j] = -1;
				// Draws t_number distinct row positions; t_number is at most the cursor's row
				// count. Slot l is still -1 when checked, so it never matches r.
				while (l < t_number) {
				int r = rd.nextInt(cursor.getCount());
				boolean isNew = true;
				// Compares r with slots 0 to l; e.g. with {4, 9, -1, ...} and r = 9 the draw is
				// repeated.
				for (int k = 0; k <= l; k++) {
				if (questionOrder[k] == r) {
				isNew = false;
				break;
				}
			}
				if (isNew) {
				questionOrder[l] = r;
				l++;
			}
		}
	}
		// The query columns are _question_id, level, question and answer_a to answer_d, so blob 2
		// is the question and blobs 3 to 6 are the answers.
		cursor.moveToPosition((int) questionOrder[j_number]);
		j_number++;
		answer = new String[4];
		for (int i = 0; i < 4; i++) {
			// The answer whose decrypted, trimmed text starts with * is the right one; its 1-based
			// index becomes rightOption and its text is saved as the right answer.
			if (new String(Util.decrypt(cursor.getBlob(i + 3))).trim()
					.startsWith("*")) {
				answer[i] = new String(Util.decrypt(cursor.getBlob(i + 3)))
						.substring(1);
				rightOption = i + 1;
				results_answer[j_number-1] = answer[i];
			} else {
				answer[i] = new String(Util.decrypt(cursor.getBlob(i + 3)));
			}
		}
		results_question[j_number-1] = new String(Util.decrypt(cursor.getBlob(2)));
		hide_show();
		// The listener is replaced for each question so it reads the current texts: the question
		// with "..." turned into ".", then each option queued after it.
		btn_audio.setOnClickListener(new OnClickListener() {
   			public void onClick(View arg0) {
				tts.speak(results_question[j_number-1].replace("...", "."), TextToSpeech.QUEUE_FLUSH, null);
				tts.speak("A:\t\t"+answer[0],TextToSpeech.QUEUE_ADD, null);
				tts.speak("B:\t\t"+answer[1],TextToSpeech.QUEUE_ADD, null);
				tts.speak("C:\t\t"+answer[2],TextToSpeech.QUEUE_ADD, null);
				tts.speak("D:\t\t"+answer[3],TextToSpeech.QUEUE_ADD, null);
			}
		});
		// Flips between showing the texts and showing only the placeholders Question and A to D.
		togb_hideshow.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				show_hide = !show_hide;
				hide_show();
			}
		});
	}

	/**
	 * Reads results_question at j_number - 1, so it must run after handle has advanced j_number.
	 */
	public void hide_show() {
		if (show_hide) {
			question.setGravity(Gravity.LEFT);
			question.setText("\t" + results_question[j_number-1]);
			answer_a.setText(answer[0]);
			answer_b.setText(answer[1]);
			answer_c.setText(answer[2]);
			answer_d.setText(answer[3]);
		} else {
			questionLayout.setGravity(Gravity.CENTER);
			question.setText("Question");
			answer_a.setText("A");
			answer_b.setText("B");
			answer_c.setText("C");
			answer_d.setText("D");
		}
	}

	/**
	 * r is the 1-based option tapped and ll its layout; every call ends by locking all four
	 * answers so one question takes one tap.
	 */
	public void showResults(int r, LinearLayout ll) {
		selectedLayout = ll;
		// Wrong tap: red on the chosen answer, then mwaitTask reveals the right one a second
		// later.
		if (rightOption != r) {
			isRight = false;
			selectedLayout.setBackgroundResource(R.drawable.bg_red);
			soundfault.play();
			mHandler.postDelayed(mwaitTask, 1000);
		}
		else {
			soundtrue.play();
			isRight = true;
			selectedLayout.setBackgroundResource(R.drawable.bg_green);
			results_right[j_number-1] = true;
			// Only the first right answer on a question raises r_number.
			if (!clicked) {
				r_number++;
				clicked = true;
			}
			Random rd = new Random();
			int[] lc = new int[2];
			ll.getLocationInWindow(lc);
			// Launches 20 stars, each spinning three turns while sliding over 2 seconds from the
			// top centre of the chosen answer to a random point of animationCoords.
			for (int i = 0; i < 20; i++) {
				iview[i] = new ImageView(getApplicationContext());
				iview[i].setBackgroundResource(android.R.drawable.star_on);
				AnimationSet animSet = new AnimationSet(true);
				RotateAnimation ranim = new RotateAnimation(0, 1080,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f,
						RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				ranim.setDuration(2000);
				ranim.setInterpolator(new DecelerateInterpolator());
				animSet.addAnimation(ranim);
				int[] coord = animationCoords[rd.nextInt(16)];
				TranslateAnimation anim = new TranslateAnimation(
						TranslateAnimation.ABSOLUTE, lc[0]
								+ ll.getWidth() / 2, TranslateAnimation.ABSOLUTE,
						coord[0], TranslateAnimation.ABSOLUTE, lc[1],
						TranslateAnimation.ABSOLUTE, coord[1]);
				anim.setInterpolator(new DecelerateInterpolator());
				anim.setDuration(2000);
				animSet.addAnimation(anim);
				iview[i].startAnimation(animSet);
				addContentView(iview[i], new LayoutParams(
						LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT));
				// Hidden after its animation starts, the star is drawn only while the animation
				// runs.
				iview[i].setVisibility(View.INVISIBLE);
			}
		}
		answerLayoutA.setClickable(false);
		answerLayoutB.setClickable(false);
		answerLayoutC.setClickable(false);
		answerLayoutD.setClickable(false);
	}
	/**
	 * Selecting a different position fires onItemSelected, which reloads the questions for that
	 * level.
	 */
	public void up_level() {
		s_level.setSelection(current_level - 1);
	}
	/**
	 * Handles both spinners: the kind spinner switches the level list and the dialogue flag, and
	 * the level spinner loads that level's rows and restarts the test.
	 */
	public void onItemSelected(AdapterView<?> adapterView, View arg1,
			int position, long id) {
		Spinner spinner = (Spinner) adapterView;
		if (spinner.getId() == s_kind.getId()) {
			// Dialogue uses a level list built with true and has six levels in results; the other
			// kinds have three.
			if (position == 3) { // is dialogue
				s_level.setAdapter(new LevelsSpinnerAdapter(
						getApplicationContext(), true));
				ResultsActivity.count_level = 6;
				SettingsActivity.isdialogue = true;
				cursor = myDataBase.query(kinds[position], new String[] {
						"_question_id", "level",
						"question", "answer_a",
						"answer_b", "answer_c",
						"answer_d" }, "level=1", null, null, null, null);
				t_number = cursor.getCount();
				questionOrder = new long[t_number];
				for (int i = 0; i < t_number; i++) {
					cursor.moveToPosition(i);
					// E.g. a row with _question_id 7 maps to position 6.
					questionOrder[i] = cursor.getInt(0) - 1; // get col 0 (number of question)
				}
			} else {
				s_level.setAdapter(new LevelsSpinnerAdapter(
						getApplicationContext(), false));
				ResultsActivity.count_level = 3;
				SettingsActivity.isdialogue = false;
			}
			current_kind = position;
			pos_kind = position;
		}
		if (spinner.getId() == s_level.getId()) {
			// The intent value is used directly as the spinner position, and only once.
			if (level > 0) {
				s_level.setSelection(getIntent().getIntExtra("level", 0));
				level = 0;
			}
			string_level = s_level.getItemAtPosition(position).toString();

			// Spinner position 0 queries level=1, position 1 level=2, and so on, in the table of
			// the current kind.
			cursor = myDataBase.query(kinds[pos_kind], new String[] {
					"_question_id", "level",
					"question", "answer_a",
					"answer_b", "answer_c",
					"answer_d" }, "level="
					+ (position + 1), null, null, null, null);
			current_level = position + 1;
			pos_level = position;
			if (pos_kind == 3) { // is dialogue
				// All rows of the chosen level are asked in database order.
				t_number = cursor.getCount();
				questionOrder = new long[t_number];
				for (int i = 0; i < t_number; i++)
					questionOrder[i] = i;
				reset(true);
				tv_number.setText(i_number + "/" + t_number + ":");
			} else {
				// Other kinds ask at most number_question_set questions, drawn at random by
				// reset(false).
				t_number = Math.min(number_question_set, cursor.getCount());
				reset(false);
				tv_number.setText(i_number + "/" + t_number + ":");
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * is_next true reuses questionOrder, while false makes handle draw a new one; either way the
	 * run restarts from the first question with empty results.
	 */
	public void reset(boolean is_next) {
		i_number = 0;
		r_number = 0;
		isnext = is_next;
		j_number = 0;
		tts.stop();
		// Drops a pending auto-next or mwaitTask from the previous question so it cannot act on
		// the new one.
		mHandler.removeCallbacksAndMessages(null);
		this.results_select = new String[t_number];
		this.results_question = new String[t_number];
		this.results_answer = new String[t_number];
		this.results_right = new boolean[t_number];
		myTimer.cancel();
		handle();
		// Shows 1/t_number, since i_number is still 0 here, then sets i_number to 1 for the
		// question handle has just shown.
		tv_number.setText(i_number + 1 + "/" + t_number + ":");
		i_number = 1;
		clicked = false;
		MenuActivity.isenable = true;
		current_level = pos_level+1;
		pass_reset = true;
	}
	/**
	 * Advances to the next question or, after the last one, locks the answers and opens the
	 * results screen.
	 */
	public void next() {
		mHandler.removeCallbacksAndMessages(null);
		// E.g. with t_number 10, the tenth question shown sets i_number to 10, so the next call
		// goes to results with j_number 10.
		if (i_number != t_number && j_number < t_number) {
			isnext = true;
			myTimer.cancel();
			handle();
			i_number++;
			tv_number.setText(i_number + "/" + t_number + ":");
			clicked = false;
		} else {
			answerLayoutA.setClickable(false);
			answerLayoutB.setClickable(false);
			answerLayoutC.setClickable(false);
			answerLayoutD.setClickable(false);
			tv_number.setText(i_number + "/" + t_number + ":");
			results(j_number);
		}
		tts.stop();
	}

	/**
	 * Copies only the first j_number entries, so the arrays passed on match the questions actually
	 * shown.
	 */
	public void results(int j_number) {
		tts.stop();
		Intent i = new Intent(this, ResultsActivity.class);
		String[] results_select2 = new String[j_number];
		String[] results_answer2 = new String[j_number];
		String[] results_question2 = new String[j_number];
		boolean[] results_right2 = new boolean[j_number];
		for (int j = 0; j < j_number; j++) {
			results_select2[j] = results_select[j];
			results_answer2[j] = results_answer[j];
			results_question2[j] = results_question[j];
			results_right2[j] = results_right[j];
		}
		i.putExtra("results", results_select2);
		i.putExtra("question", results_question2);
		i.putExtra("answer", results_answer2);
		i.putExtra("right", r_number);
		i.putExtra("sum", j_number);
		i.putExtra("results_right", results_right2);
		// Passes this activity as a Parcelable, which writes nothing and is read back through
		// CREATOR as the stored instance.
		i.putExtra("test", this);
		MenuActivity.isenable = true;
		startActivity(i);
	}

	/**
	 * Back closes the database and helper and stops speech before finishing; returning false here
	 * does not stop the finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { // back button
			myDataBase.close();
			myDbHelper.close();
			tts.stop();
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Creates a new Timer each time because a Timer cancelled by reset or next cannot schedule
	 * again; timerMethod runs at once and then every 450 ms.
	 */
	protected void timeshowResul() {
		myTimer = new Timer();
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				timerMethod();
			}
		}, 0, 450);
	}
	/**
	 * Timer tasks run off the UI thread, so the colour change is posted with runOnUiThread: the
	 * chosen answer shows green or red, then the select background 400 ms later.
	 */
	private void timerMethod() {
		resetBackgroundTask = new Runnable() {
			public void run() {
				selectedLayout.setBackgroundResource(R.drawable.btn_select);
			}
		};
		mchangeBackground = new Runnable() {
			public void run() {
				if (isRight) {
					selectedLayout.setBackgroundResource(R.drawable.bg_green);
				}
				else {
					selectedLayout.setBackgroundResource(R.drawable.bg_red);
				}
				mHandler = new Handler();
				mHandler.postDelayed(resetBackgroundTask, 400);
			}
		};
		runOnUiThread(mchangeBackground);
	}
	/**
	 * When the speech engine fails to start, hides the read-aloud and hide/show buttons and tells
	 * the user.
	 */
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS) {
			togb_hideshow.setVisibility(View.INVISIBLE);
			btn_audio.setVisibility(View.INVISIBLE);
			Toast.makeText(getApplicationContext(), getString(R.string.not_audio), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes nothing; CREATOR returns the stored instance instead of rebuilding from the parcel.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
	}
/**
 * Stops speech in progress when the screen is left, e.g. for results or settings.
 */
@Override
protected void onPause() {
	if (tts != null)
		if (tts.isSpeaking())
			tts.stop();
	super.onPause();
}
}
