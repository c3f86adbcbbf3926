/*
 * Drives the Practice screens under Robolectric the way a user would, from SplashScreenTest
 * through RegisterActivity's trial button to MenuActivity, LVTDTESTActivity, ResultsActivity,
 * ScoreActivity and SettingsActivity. Robolectric only records each start, so every next screen is
 * built by hand from the intent popped off the screen before it. Timed steps advance only when the
 * helpers idle the paused main looper. The activities keep much of their state in static fields,
 * so resetStatics restores known values before each test. Private fields such as the right option
 * and the sound pools are reached by reflection.
 */
package vn.welvorio.lvtd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Practice jobs from the pack's splash, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
	/**
	 * Option row ids in answer order, so option n, counted 1..4 as rightOption counts, is
	 * OPTIONS[n - 1].
	 */
	private static final int[] OPTIONS = { R.id.ll_a, R.id.ll_b, R.id.ll_c, R.id.ll_d };

	/**
	 * Kept by openRegister so openMenu can hand the registration's result back to this same splash
	 * instance, together with the exact intent the splash started.
	 */
	private SplashScreenTest splash;
	private Intent registerIntent;

	@Before
	public void resetStatics() {
		// Static fields keep their values from one test to the next, so every test starts from ten
		// questions, level 1, a 2000 ms delay, auto-next on and all four score bands at zero.
		// Tests that change these first rely on this reset afterwards.
		MenuActivity.isenable = false;
		LVTDTESTActivity.auto_next = true;
		LVTDTESTActivity.resumfromsetting = false;
		LVTDTESTActivity.pass_reset = true;
		LVTDTESTActivity.pos_kind = -1;
		LVTDTESTActivity.number_question_set = 10;
		LVTDTESTActivity.current_level = 1;
		SettingsActivity.time = 2000;
		SettingsActivity.ischange = false;
		SettingsActivity.isdialogue = false;
		ResultsActivity.s_0_49 = ResultsActivity.s_5_64 = ResultsActivity.s_65_79 = ResultsActivity.s_8_100 = 0;
	}

	// ---- helpers: the way a user goes from the splash ----

	private static void idle(long ms) {
		// Posted and delayed main-thread work runs only when the looper is idled. idle(0) runs
		// what is due now, and idle(2000) also runs what falls due within two seconds of fake
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// performClick runs the listener at once. idle(0) then runs what the listener posted
		// without a delay, but it leaves delayed steps such as the answer animation pending.
		idle(0);
	}

	/** The next started activity that has a screen of this app (skips the TTS data check). */
	private static Intent started(Activity a, Class<?> cls) {
		Intent i;
		// Intents pop in start order. One with no component, such as the implicit TTS data check,
		// is dropped and the loop looks at the next. The first explicit intent must be cls, or the
		// assertion fails rather than skipping on.
		while ((i = shadowOf(a).getNextStartedActivity()) != null) {
			if (i.getComponent() != null) {
				assertEquals(cls.getName(), i.getComponent().getClassName());
				return i;
			}
		}
		throw new AssertionError("nothing started");
	}

	private static vn.welvorio.lvtd_eve.App app() {
		return (vn.welvorio.lvtd_eve.App) RuntimeEnvironment.getApplication();
	}

	/** The splash with no valid practice key opens the registration for a result. */
	private RegisterActivity openRegister() {
		splash = Robolectric.buildActivity(SplashScreenTest.class).setup().get();
		// The splash decides only after its delay has run on the looper. It then starts
		// RegisterActivity for a result, which the next line pops.
		idle(SplashScreenTest.SPLASH_SCREEN_DELAYED);
		ShadowActivity.IntentForResult r = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), r.intent.getComponent().getClassName());
		// receiveResult matches a result to its request by this intent, so the same object must be
		// handed back later.
		registerIntent = r.intent;
		return Robolectric.buildActivity(RegisterActivity.class, r.intent).setup().get();
	}

	/** Splash, registration, one trial, menu. */
	private ActivityController<MenuActivity> openMenu() {
		RegisterActivity reg = openRegister();
		click(reg, R.id.b_try);
		// The trial ends the registration with a result code. Delivering that code to the splash
		// is what makes the splash start MenuActivity.
		shadowOf(splash).receiveResult(registerIntent, shadowOf(reg).getResultCode(), null);
		// setup() runs create, start and resume, so the menu has its views and its onResume state
		// before any click.
		return Robolectric.buildActivity(MenuActivity.class, started(splash, MenuActivity.class)).setup();
	}

	private ActivityController<LVTDTESTActivity> newTest() {
		MenuActivity menu = openMenu().get();
		click(menu, R.id.b_newtest);
		ActivityController<LVTDTESTActivity> c = Robolectric.buildActivity(LVTDTESTActivity.class,
				started(menu, LVTDTESTActivity.class)).setup();
		// Runs the work the test screen posted while starting, before callers read its counter and
		// question.
		idle(0);
		return c;
	}

	/** 1..4: the option that begins with '*' in the database. */
	private static int right(LVTDTESTActivity t) {
		// rightOption is private, so it is read by reflection. It is 1-based, hence every use as
		// OPTIONS[right - 1].
		return (Integer) ReflectionHelpers.getField(t, "rightOption");
	}

	private static int background(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the background came from, which is how
		// the green, red and blue marks are told apart.
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	// ---- jobs ----

	@Test
	public void registrationShowsDeviceAndTriesAndTheTrialOpensTheMenu() {
		RegisterActivity reg = openRegister();
		assertEquals(app().getImei(), text(reg, R.id.tv_imei));
		// The trial button ends with the number of tries left, which is 10 on a fresh counter.
		assertTrue(text(reg, R.id.b_try).endsWith("(" + reg.getString(R.string.register_left) + " 10)"));

		click(reg, R.id.b_try);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertTrue(reg.isFinishing());
		// 1 << 27 is 8 to the 9th. By the rule in the trial counter test below, where 64 shows 2
		// tries and 8 shows 1, that leaves 9 tries after the 10 shown.
		assertEquals(1 << 27, app().TrialTimeLeftPractice.getValue());

		shadowOf(splash).receiveResult(registerIntent, Activity.RESULT_OK, null);
		started(splash, MenuActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void registrationSwitchesPagesAndRequestsAKeyBySms() {
		RegisterActivity reg = openRegister();
		ViewSwitcher vs = (ViewSwitcher) reg.findViewById(R.id.vs_switcher);
		click(reg, R.id.b_get_license);
		assertEquals(1, vs.getDisplayedChild());
		((EditText) reg.findViewById(R.id.ed_product_code)).setText("12345");
		click(reg, R.id.b_send_sms);
		// ShadowSmsManager records the last text message instead of sending it. The text is a
		// fixed prefix, the product code, '@' and the device IMEI.
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("+15550100000", sms.getDestinationAddress());
		assertEquals("TDMAEVK 12345@" + app().getImei(), sms.getText());
		assertFalse(reg.findViewById(R.id.b_send_sms).isEnabled());
		click(reg, R.id.b_enter_license);
		assertEquals(0, vs.getDisplayedChild());
	}

	@Test
	public void menuStartsANewTestThenContinuesItAndShowsScores() {
		ActivityController<MenuActivity> c = openMenu();
		MenuActivity menu = c.get();
		// Continue is not clickable before any test has run. It becomes clickable only after an
		// LVTDTESTActivity has run while the menu was paused.
		assertFalse(menu.findViewById(R.id.b_continuetest).isClickable());
		click(menu, R.id.b_newtest);
		assertTrue(started(menu, LVTDTESTActivity.class).getBooleanExtra("random", false));
		c.pause();
		// The started intent is not launched. A plain test screen is built and idled instead,
		// which is enough for the menu to allow continuing on its next resume.
		Robolectric.buildActivity(LVTDTESTActivity.class).setup();
		idle(0);

		c.resume();
		assertTrue(menu.findViewById(R.id.b_continuetest).isClickable());
		click(menu, R.id.b_continuetest);
		Intent cont = started(menu, LVTDTESTActivity.class);
		// Continue passes level 0 and kind 0 instead of the random flag that New test sets.
		assertEquals(0, cont.getIntExtra("level", -1));
		assertEquals(0, cont.getIntExtra("kind", -1));

		// The button with id b_setting opens ScoreActivity, not the settings.
		click(menu, R.id.b_setting);
		started(menu, ScoreActivity.class);
	}

	@Test
	public void anAnswerTurnsGreenOrRedWithItsSoundAndTheRightOneShows() {
		LVTDTESTActivity t = newTest().get();
		assertEquals("1/10:", text(t, R.id.text_number_questions));
		Object success = ReflectionHelpers.getField(t, "soundtrue");
		Object lose = ReflectionHelpers.getField(t, "soundfault");
		// Giving the two private sounds ids 1 and 2 lets each playback record show which one
		// played. Both are read back from the pool of soundtrue's shadow, so the test relies on
		// both sounds playing through that one pool.
		ReflectionHelpers.setField(success, "soundId", 1);
		ReflectionHelpers.setField(lose, "soundId", 2);
		List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(
				shadowOf((SoundPool) ReflectionHelpers.getField(success, "soundPool")), "playedSounds");

		int right = right(t);
		// right % 4 + 1 always picks another option: right 4 gives 1, and right 2 gives 3.
		int wrong = right % 4 + 1;
		click(t, OPTIONS[wrong - 1]);
		assertEquals(R.drawable.bg_red, background(t, OPTIONS[wrong - 1]));
		assertEquals(2, played.get(played.size() - 1).soundId);
		// The wrong pick turns red at once. The right option turns green only after a delay of
		// less than a second.
		idle(1000);
		assertEquals(R.drawable.bg_green, background(t, OPTIONS[right - 1]));

		// Idling a further SettingsActivity.time, which is 2000 ms here, brings the next question.
		idle(SettingsActivity.time);
		assertEquals("2/10:", text(t, R.id.text_number_questions));
		// This click is made without idling, so the green mark and the success sound are checked
		// before the delayed move to the next question can run.
		t.findViewById(OPTIONS[right(t) - 1]).performClick();
		assertEquals(R.drawable.bg_green, background(t, OPTIONS[right(t) - 1]));
		assertEquals(1, played.get(played.size() - 1).soundId);
	}

	@Test
	public void theActionBarRevealsResetsSkipsAndTriesAgain() {
		LVTDTESTActivity t = newTest().get();
		String first = text(t, R.id.tv_question);
		// Show answer marks the right option green and makes the options unclickable, yet the
		// screen still moves on after the delay.
		click(t, R.id.btn_answer);
		assertEquals(R.drawable.bg_green, background(t, OPTIONS[right(t) - 1]));
		assertFalse(t.findViewById(R.id.ll_a).isClickable());
		idle(SettingsActivity.time);
		assertEquals("2/10:", text(t, R.id.text_number_questions));
		click(t, R.id.btn_next);
		assertEquals("3/10:", text(t, R.id.text_number_questions));
		// Try again returns to question 1 with the same question text, so the question order is
		// kept rather than drawn again.
		click(t, R.id.btn_tryagain);
		assertEquals("1/10:", text(t, R.id.text_number_questions));
		assertEquals(first, text(t, R.id.tv_question));
		click(t, R.id.btn_next);
		click(t, R.id.btn_reset);
		assertEquals("1/10:", text(t, R.id.text_number_questions));
	}

	@Test
	public void skipAndAgainDropTheNextAndTheMarkStillPending() {
		// Skip and Again come within the delays: an idle here would play the answer's 2 s animation.
		LVTDTESTActivity t = newTest().get();
		t.findViewById(OPTIONS[right(t) - 1]).performClick();
		// Next comes right after the click, before the delayed move runs. That pending move must
		// be dropped, so the idle reaches only 2/10 and not 3/10.
		click(t, R.id.btn_next);
		idle(SettingsActivity.time);
		assertEquals("2/10:", text(t, R.id.text_number_questions));
		// OPTIONS[right % 4] is the option after the right one, wrapping from 4 to 1, so this is a
		// wrong answer. Next again drops its pending steps.
		t.findViewById(OPTIONS[right(t) % 4]).performClick();
		click(t, R.id.btn_next);
		idle(SettingsActivity.time);
		assertEquals("3/10:", text(t, R.id.text_number_questions));
		// No late mark reaches question 3: its right option still has the plain blue background.
		assertEquals(R.drawable.bg_button_blue, background(t, OPTIONS[right(t) - 1]));
		t.findViewById(OPTIONS[right(t) - 1]).performClick();
		// Try again inside the delay also drops the pending move, so the idle leaves the counter
		// at 1/10 rather than 2/10.
		click(t, R.id.btn_tryagain);
		idle(SettingsActivity.time);
		assertEquals("1/10:", text(t, R.id.text_number_questions));
	}

	@Test
	public void aTestAsksAtMostTheQuestionsItsLevelHolds() {
		// Asking for 11 questions at a level that holds 10 gives 10, the smaller number.
		LVTDTESTActivity.number_question_set = 11;
		LVTDTESTActivity t = newTest().get();
		assertEquals("1/10:", text(t, R.id.text_number_questions));
		// Each right answer followed by the delay moves on. After the tenth, the results screen
		// starts with sum and right both 10.
		for (int i = 0; i < 10; i++) {
			t.findViewById(OPTIONS[right(t) - 1]).performClick();
			idle(SettingsActivity.time);
		}
		Intent results = started(t, ResultsActivity.class);
		assertEquals(10, results.getIntExtra("sum", 0));
		assertEquals(10, results.getIntExtra("right", 0));
	}

	@Test
	public void theQuestionIsReadAloudAndItsTextHidden() {
		LVTDTESTActivity t = newTest().get();
		String question = text(t, R.id.tv_question).trim();
		click(t, R.id.btn_audio);
		List<String> spoken = shadowOf(LVTDTESTActivity.tts).getSpokenTextList();
		// The spoken list ends with the question and then the four options. So the question is
		// fifth from the end, and option D, with 'D:' and two tabs, is last.
		assertEquals(question, spoken.get(spoken.size() - 5));
		assertEquals("D:\t\t" + text(t, R.id.btn_answer_d), spoken.get(spoken.size() - 1));

		// Hiding replaces the texts with the placeholders 'Question' and 'A', and a second toggle
		// brings the real texts back.
		click(t, R.id.togbtn_hideshow);
		assertEquals("Question", text(t, R.id.tv_question));
		assertEquals("A", text(t, R.id.btn_answer_a));
		click(t, R.id.togbtn_hideshow);
		assertEquals(question, text(t, R.id.tv_question).trim());
	}

	@Test
	public void theFourKindsAndTheirLevelsComeFromThePracticeDatabase() {
		LVTDTESTActivity t = newTest().get();
		Spinner kind = (Spinner) t.findViewById(R.id.spinner_kind);
		Spinner level = (Spinner) t.findViewById(R.id.spinner_leve);
		assertEquals(4, kind.getCount());
		assertEquals("Dialogue", kind.getItemAtPosition(3));

		kind.setSelection(3);
		idle(0);
		// The Dialogue kind has 6 levels, and its first level holds 3 dialogues, so the counter
		// reads 1/3 instead of 1/10.
		assertEquals(6, level.getCount());
		assertEquals("1/3:", text(t, R.id.text_number_questions));
		assertEquals("A: How are you today? B: ___", text(t, R.id.tv_question).trim());
		level.setSelection(1);
		idle(0);
		// string_level is the static name of the level now chosen.
		assertEquals("Dialogue 2", LVTDTESTActivity.string_level);
		assertEquals("A: Can I help you? B: ___", text(t, R.id.tv_question).trim());

		kind.setSelection(2);
		idle(0);
		level.setSelection(2);
		idle(0);
		assertEquals("Advanced", LVTDTESTActivity.string_level);
		// cursor holds the rows of the chosen level: 10 for the third level of kind 2.
		assertEquals(10, t.cursor.getCount());
		assertEquals("1/10:", text(t, R.id.text_number_questions));
	}

	@Test
	public void aDialogueLevelWithMoreDialoguesThanTheFirstIsAskedToItsEnd() {
		LVTDTESTActivity t = newTest().get();
		((SQLiteDatabase) ReflectionHelpers.getField(t, "myDataBase")).execSQL("INSERT INTO dialogue"
				+ " (level, question, answer_a, answer_b, answer_c, answer_d) SELECT level, question,"
				+ " answer_a, answer_b, answer_c, answer_d FROM dialogue WHERE _question_id = 6");
		((Spinner) t.findViewById(R.id.spinner_kind)).setSelection(3);
		idle(0);
		((Spinner) t.findViewById(R.id.spinner_leve)).setSelection(1);
		idle(0);
		// The row inserted above copies row 6 with its level. It lifts the second Dialogue level
		// from 3 to 4 questions, and three clicks on Next then reach it as 4/4.
		assertEquals("1/4:", text(t, R.id.text_number_questions));
		for (int i = 0; i < 3; i++)
			click(t, R.id.btn_next);
		assertEquals("4/4:", text(t, R.id.text_number_questions));
		assertEquals("A: Do you have it in red? B: ___", text(t, R.id.tv_question).trim());
	}

	@Test
	public void aPassedTestShowsItsScoreOpensARowAndMovesUpALevel() {
		LVTDTESTActivity t = newTest().get();
		String first = text(t, R.id.tv_question).trim();
		for (int i = 0; i < 10; i++) {
			t.findViewById(OPTIONS[right(t) - 1]).performClick();
			idle(SettingsActivity.time);
		}
		ResultsActivity res = Robolectric.buildActivity(ResultsActivity.class, started(t, ResultsActivity.class))
				.setup().get();
		// 10 right answers out of 10 show a score of 10 and the continue label, and add one to
		// s_8_100.
		assertEquals(res.getString(R.string.yourscore) + ": 10", text(res, R.id.tv_score));
		assertEquals(res.getString(R.string.continuos), text(res, R.id.bt_continue_again));
		assertEquals(1, ResultsActivity.s_8_100);

		ListView list = (ListView) res.findViewById(R.id.lv_results);
		// Clicking the first result row opens a dialog holding that row's question, which was the
		// first question asked.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(first, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtContent)).getText());

		// Continue finishes the results screen, and the test screen moves up to Intermediate,
		// starting again at 1/10.
		click(res, R.id.bt_continue_again);
		idle(0);
		assertTrue(res.isFinishing());
		assertEquals(t.getString(R.string.intermediate), LVTDTESTActivity.string_level);
		assertEquals("1/10:", text(t, R.id.text_number_questions));
	}

	@Test
	public void scoresShowEachBandAndReset() {
		MenuActivity menu = openMenu().get();
		ResultsActivity.s_0_49 = 1;
		ResultsActivity.s_8_100 = 3;
		click(menu, R.id.b_setting);
		ScoreActivity s = Robolectric.buildActivity(ScoreActivity.class, started(menu, ScoreActivity.class)).setup().get();
		String times = " " + s.getString(R.string.times);
		// One score in the lowest band and three in the highest give 1/4 = 25% and 3/4 = 75%, and
		// an empty band shows 0%.
		assertEquals("1" + times, text(s, R.id.tv_count1));
		assertEquals("25%", text(s, R.id.tv_percen1));
		assertEquals("0%", text(s, R.id.tv_percen2));
		assertEquals("75%", text(s, R.id.tv_percen4));
		assertEquals(1, ((android.view.ViewGroup) s.findViewById(R.id.pie_container)).getChildCount());

		// Menu item 1 resets the counts: band 4 then shows 0 times and s_8_100 is 0.
		shadowOf(s).clickMenuItem(1);
		assertEquals("0" + times, text(s, R.id.tv_count4));
		assertEquals(0, ResultsActivity.s_8_100);
	}

	@Test
	public void settingsChangeTheCountTheDelayAndTheVoice() {
		ActivityController<LVTDTESTActivity> c = newTest();
		LVTDTESTActivity t = c.get();
		click(t, R.id.btn_setting);
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, started(t, SettingsActivity.class))
				.setup().get();
		((EditText) s.findViewById(R.id.et_number_questions)).setText("5");
		((SeekBar) s.findViewById(R.id.sb_time)).setProgress(2);
		// Progress p stands for p + 1 seconds: progress 2 shows 3, and OK stores 3000 ms, while
		// progress 0 gives 1000 ms further down.
		assertEquals(s.getString(R.string.timechange) + ": 3 " + s.getString(R.string.seconds), text(s, R.id.tv_time));
		// Clicking the checkbox turns auto-next off, since resetStatics had turned it on.
		click(s, R.id.cb_autonext);
		click(s, R.id.bt_pronounc);
		assertEquals(text(s, R.id.et_demo), shadowOf(LVTDTESTActivity.tts).getLastSpokenText());
		click(s, R.id.bt_OK);
		assertTrue(s.isFinishing());
		assertEquals(3000, SettingsActivity.time);
		assertFalse(LVTDTESTActivity.auto_next);

		c.pause().resume();
		idle(0);
		// The return after the change restarts the test with 5 questions, and with auto-next off
		// the btn_nextauto button shows.
		assertEquals("1/5:", text(t, R.id.text_number_questions));
		assertEquals(View.VISIBLE, t.findViewById(R.id.btn_nextauto).getVisibility());

		// Only the return from that change starts again: a later return keeps the dialogue's place.
		((Spinner) t.findViewById(R.id.spinner_kind)).setSelection(3);
		idle(0);
		click(t, R.id.btn_next);
		c.pause().resume();
		idle(0);
		assertEquals("2/3:", text(t, R.id.text_number_questions));
		assertEquals("A: What's your name? B: ___", text(t, R.id.tv_question).trim());
	}

	@Test
	public void aVolumeKeyPressMovesTheVolumeOneStep() {
		MenuActivity menu = openMenu().get();
		AudioManager am = (AudioManager) menu.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		// Key down followed by key up raises the music volume once, from 3 to 4, not twice.
		assertEquals(4, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	// ---- rules ----

	private ResultsActivity results(int right, int sum) {
		// Builds the results screen straight from an intent with empty arrays of length sum, so
		// only right and sum count. Building the screen is what updates the band counts and
		// current_level.
		Intent i = new Intent().putExtra("results", new String[sum]).putExtra("question", new String[sum])
				.putExtra("answer", new String[sum]).putExtra("results_right", new boolean[sum])
				.putExtra("right", right).putExtra("sum", sum);
		return Robolectric.buildActivity(ResultsActivity.class, i).setup().get();
	}

	@Test
	public void theScoreBandsAndThePassMark() {
		// With count_level 3, a pass at level 3 shows Finished instead of Continue.
		ResultsActivity.count_level = 3;
		ResultsActivity pass = results(8, 10);
		assertEquals(pass.getString(R.string.continuos), text(pass, R.id.bt_continue_again));
		// 8 of 10 is a pass and moves current_level from 1 to 2.
		assertEquals(2, LVTDTESTActivity.current_level);
		LVTDTESTActivity.current_level = 3;
		assertEquals(pass.getString(R.string.finished), text(results(8, 10), R.id.bt_continue_again));
		// 79 of 100 is not a pass, so the pass mark lies between 79% and 80%.
		assertEquals(pass.getString(R.string.tryagain), text(results(79, 100), R.id.bt_continue_again));
		results(13, 20);
		results(64, 100);
		results(5, 10);
		results(49, 100);
		// Bands by percent: 80 twice in s_8_100, then 79 and 65 (13 of 20) in s_65_79, then 64 and
		// 50 in s_5_64, then 49 in s_0_49. The band edges therefore fall at 49/50, 64/65 and
		// 79/80.
		assertEquals(2, ResultsActivity.s_8_100);
		assertEquals(2, ResultsActivity.s_65_79);
		assertEquals(2, ResultsActivity.s_5_64);
		assertEquals(1, ResultsActivity.s_0_49);
	}

	@Test
	public void theTrialCounterIsPracticesOwnAndDividesByEightUntilNoTryIsLeft() {
		app().TrialTimeLeftPractice.setValue(64);
		// A try used in RegisterActivityAll must leave Practice's counter at 64, which still shows
		// 2 tries.
		click(Robolectric.buildActivity(vn.welvorio.lvtd.activity.RegisterActivityAll.class).setup().get(),
				vn.welvorio.lvtd_eve_full.R.id.a_try_a);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// 64 is 8 squared and shows as 2 tries. Each trial divides by 8, from 64 to 8 to 1, and at
		// 1 the trial button is gone.
		assertTrue(text(reg, R.id.b_try).endsWith(" 2)"));
		click(reg, R.id.b_try);
		assertEquals(8, app().TrialTimeLeftPractice.getValue());
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertTrue(text(reg, R.id.b_try).endsWith(" 1)"));
		click(reg, R.id.b_try);
		assertEquals(1, app().TrialTimeLeftPractice.getValue());
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		assertEquals(View.GONE, reg.findViewById(R.id.b_try).getVisibility());
	}

	@Test
	public void aRefusedKeyIsNotKeptAndTheSplashStillAsksForOne() {
		app().OptionLicensePractice.setValue("ABCD1234EFGH5678IJK");
		RegisterActivity reg = openRegister();
		((EditText) reg.findViewById(R.id.et_code)).setText("abcd1234efgh5678ijk");
		// The typed key differs from the stored value only in case. It is refused with an alert,
		// the screen stays open and the stored value is unchanged.
		click(reg, R.id.b_enter_code);
		assertEquals(reg.getString(R.string.register_invalid_content),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(reg.isFinishing());
		assertEquals("ABCD1234EFGH5678IJK", app().OptionLicensePractice.getValue());
	}

	@Test
	public void aProductCodeMustBeDigits() {
		// Cleared first so that the final null check proves neither bad code sent anything.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// An empty code and a code with a letter both get the same error alert.
		for (String code : new String[] { "", "12a" }) {
			((EditText) reg.findViewById(R.id.ed_product_code)).setText(code);
			click(reg, R.id.b_send_sms);
			assertEquals(reg.getString(R.string.register_product_code_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void theQuestionCountChangesOnlyToAValidNewNumber() {
		// SettingsActivity speaks through this static tts, and no test screen has made one in this
		// test.
		LVTDTESTActivity.tts = new android.speech.tts.TextToSpeech(app(), status -> { });
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// 0, 101 and a non-number are each refused with a toast, and the screen stays open.
		for (String bad : new String[] { "0", "101", "x" }) {
			((EditText) s.findViewById(R.id.et_number_questions)).setText(bad);
			click(s, R.id.bt_OK);
			assertEquals(s.getString(R.string.enternumber), ShadowToast.getTextOfLatestToast());
			assertFalse(s.isFinishing());
		}
		((EditText) s.findViewById(R.id.et_number_questions)).setText("10");
		((SeekBar) s.findViewById(R.id.sb_time)).setProgress(0);
		click(s, R.id.bt_OK);
		// Entering the count already set, 10, is no change, so ischange stays false, and progress
		// 0 still stores 1000 ms.
		assertFalse(SettingsActivity.ischange);
		assertEquals(1000, SettingsActivity.time);

		SettingsActivity.isdialogue = true;
		s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// In dialogue mode the count field is disabled, and OK leaves the question count
		// unchanged.
		assertFalse(s.findViewById(R.id.et_number_questions).isEnabled());
		click(s, R.id.bt_OK);
		assertFalse(SettingsActivity.ischange);
		assertEquals(10, LVTDTESTActivity.number_question_set);
	}
}
