/*
 * Drives the Grammar sub-app end to end under Robolectric. setUp writes grammar.db and
 * dict_commonly.db from SampleData into external storage, and each test starts at the splash
 * screen. Each test idles the main looper past the splash delay, then follows the intent each
 * screen starts into the next. Helpers read list rows through the adapters, tap characters of the
 * laid-out exercise text to open the choice popup or the answer dialog, and read the popup's rows.
 * CommonlyWordsActivity.mTts is static and shared across tests, so setUp clears it and tests that
 * need speech assign a TextToSpeech themselves.
 */
package vn.welvorio.lvtd.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vn.com.welvorio.picture.model.WordField;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.com.welvorio.welvorio_ipack.SampleData;

/**
 * The jobs of the Grammar sub-app on data/grammar.sql and data/dict_commonly.sql, one test each,
 * each starting at SplashScreenGrammer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrammarJobsTest {

	@Before
	public void setUp() throws Exception {
		// The fixture files are rebuilt before every test, so a test that deletes a file or
		// empties a table does not change the next test's data.
		File data = new File(Environment.getExternalStorageDirectory(), "welvorio/data");
		SampleData.build("grammar", new File(data, "grammar.db"));
		SampleData.build("dict_commonly", new File(data, "dict_commonly.db"));
		// mTts is static, so a speaker left over from an earlier test would make the speaker icons
		// visible and the audio buttons speak in the next test.
		CommonlyWordsActivity.mTts = null;
	}

	/** Splash, then the level screen it opens after its delay. */
	static LVTDGRAMMARActivity openLevels() {
		// Right after setup no activity has been started. Only after 2000 ms of looper time does
		// the splash start the level screen and finish itself.
		SplashScreenGrammer splash = Robolectric.buildActivity(SplashScreenGrammer.class).setup().get();
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		return (LVTDGRAMMARActivity) start(next, LVTDGRAMMARActivity.class);
	}

	/** Starts the screen an intent names, after checking the name. */
	static Activity start(Intent intent, Class<? extends Activity> screen) {
		// The class name is checked before building, so a wrong intent fails as a name mismatch
		// rather than as a cast error.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static List<String> rows(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		// Each row is bound fresh through getView with no recycled view, so the test reads what
		// the adapter binds for every position, whether or not the row is on screen.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return out;
	}

	static Intent clickRow(Activity a, int listId, int row) {
		ListView list = (ListView) a.findViewById(listId);
		// The row view returned by getView is clicked, not the ListView item, so the click
		// listener bound on the row runs. The result is the intent it started, or null if none was
		// started.
		list.getAdapter().getView(row, null, list).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Splash, Elementary, topic Tenses, lesson 1, its exercise. */
	static ExerciseActivity openExercise() {
		LVTDGRAMMARActivity levels = openLevels();
		Activity lessons = start(clickRow(levels, R.id.lv_topic_lesson, 0), ListLessonActivity.class);
		Activity lesson = start(clickRow(lessons, R.id.lv_lesson, 0), LessonActivity.class);
		lesson.findViewById(R.id.btn_Exercise).performClick();
		return (ExerciseActivity) start(shadowOf(lesson).getNextStartedActivity(), ExerciseActivity.class);
	}

	/** A tap (down, then up) on the character at offset in a laid-out TextView. */
	public static void tap(TextView tv, int offset) {
		// Idling first lets the text be laid out, so getLayout has the line metrics used below.
		shadowOf(Looper.getMainLooper()).idle();
		Layout layout = tv.getLayout();
		int line = layout.getLineForOffset(offset);
		// The tap point is 2 px right of the character's start, at the vertical middle of its
		// line, shifted by the view's padding because layout coordinates start inside it. For
		// example, a character starting at x 40 with 8 px of padding is tapped at x 50.
		float x = layout.getPrimaryHorizontal(offset) + 2 + tv.getTotalPaddingLeft();
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2 + tv.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		// The up event comes 50 ms after the down at the same point, so the pair is a tap rather
		// than a long press or a drag.
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static List<TextView> popupRows() {
		// This is the latest popup the app showed. Its tracks group holds one child per choice,
		// and each child has a tv_title.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.tracks);
		List<TextView> out = new ArrayList<TextView>();
		for (int i = 0; i < tracks.getChildCount(); i++) {
			out.add((TextView) tracks.getChildAt(i).findViewById(R.id.tv_title));
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void levelsListTheirTopics() {
		LVTDGRAMMARActivity levels = openLevels();
		ListView list = (ListView) levels.findViewById(R.id.lv_topic_lesson);
		// The Elementary topics are listed first. btn_adv rebinds the same list with the Advanced
		// topics and turns tv_advanced yellow.
		assertEquals(Arrays.asList("Tenses", "Nouns"), rows(list, R.id.txt_topic));

		levels.findViewById(R.id.btn_adv).performClick();
		assertEquals(Arrays.asList("Inversion", "Subjunctive"), rows(list, R.id.txt_topic));
		assertEquals(Color.rgb(255, 255, 0), ((TextView) levels.findViewById(R.id.tv_advanced)).getCurrentTextColor());
		// The topic intent carries the row position, the level, the topic, and a path built as "
		// level > topic" with a leading space.
		Intent topic = clickRow(levels, R.id.lv_topic_lesson, 1);
		assertEquals(ListLessonActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(1, topic.getIntExtra("pos", -1));
		assertEquals("Advanced", topic.getStringExtra("level1"));
		assertEquals("Subjunctive", topic.getStringExtra("topic"));
		assertEquals(" Advanced > Subjunctive", topic.getStringExtra("path"));

		// With VocabularyIdiom emptied, the vocabulary list shows a single "No data" row with its
		// child icon GONE.
		LVTDGRAMMARActivity.myDataBase.delete("VocabularyIdiom", null, null);
		levels.findViewById(R.id.btn_voc).performClick();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("No data", ((TextView) row.findViewById(R.id.txt_topic)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.child_icon).getVisibility());
	}

	@Test
	public void lessonsOfATopicAndOfALevel() {
		LVTDGRAMMARActivity levels = openLevels();
		Activity topic = start(clickRow(levels, R.id.lv_topic_lesson, 0), ListLessonActivity.class);
		// A topic lists its numbered lessons followed by the topic test. Show all lists every
		// lesson of the level in order, under the path "Elementary >" with no leading space.
		assertEquals(" Elementary > Tenses", text(topic, R.id.txt_path));
		assertEquals(Arrays.asList("1 Present simple", "2 Past simple", "Tenses test"),
				rows((ListView) topic.findViewById(R.id.lv_lesson), R.id.child_title));

		levels.findViewById(R.id.btn_showall).performClick();
		Activity all = start(shadowOf(levels).getNextStartedActivity(), ListLessonActivity.class);
		assertEquals("Elementary >", text(all, R.id.txt_path));
		assertEquals(Arrays.asList("1 Present simple", "2 Past simple", "Tenses test", "3 Plural nouns"),
				rows((ListView) all.findViewById(R.id.lv_lesson), R.id.child_title));

		// After switching to Intermediate, options menu item 1 opens the lesson list of that
		// level.
		levels.findViewById(R.id.btn_int).performClick();
		shadowOf(levels).clickMenuItem(1);
		Activity menu = start(shadowOf(levels).getNextStartedActivity(), ListLessonActivity.class);
		assertEquals(Arrays.asList("1 First conditional", "2 The passive"),
				rows((ListView) menu.findViewById(R.id.lv_lesson), R.id.child_title));

	}

	@Test
	public void readALesson() {
		LVTDGRAMMARActivity levels = openLevels();
		Activity lessons = start(clickRow(levels, R.id.lv_topic_lesson, 0), ListLessonActivity.class);
		Activity lesson = start(clickRow(lessons, R.id.lv_lesson, 1), LessonActivity.class);
		WebView web = (WebView) lesson.findViewById(R.id.webvie);
		// The lesson body is loaded as HTML with the asset folder as its base URL, so relative
		// references resolve to bundled assets.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Past simple</h3>"));
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

		lesson.findViewById(R.id.btn_Exercise).performClick();
		Intent ex = shadowOf(lesson).getNextStartedActivity();
		assertEquals(ExerciseActivity.class.getName(), ex.getComponent().getClassName());
		// The exercise intent carries the file name as title_ex, the exercise text in its raw
		// <a|b|c> choice markup as ex, and the lesson id.
		assertEquals("Past simple exercise.txt", ex.getStringExtra("title_ex"));
		assertTrue(ex.getStringExtra("ex").startsWith("Yesterday I <went|*go|goes> home."));
		assertEquals(2, ex.getIntExtra("id", 0));

		// A lesson whose name does not start with 1-9 opens its exercise alone.
		Intent alone = clickRow(lessons, R.id.lv_lesson, 2);
		// Row 2, "Tenses test", goes straight to ExerciseActivity, and its ex holds both sentences
		// of the test.
		assertEquals(ExerciseActivity.class.getName(), alone.getComponent().getClassName());
		assertEquals("He <*was|were|be> tired. We <*were|was|are> late.", alone.getStringExtra("ex"));
	}

	@Test
	public void doAnExercise() {
		ExerciseActivity ex = openExercise();
		TextView tv = (TextView) ex.findViewById(R.id.tv_ex);
		// The title drops the .txt suffix. Each choice shows one of its items, and each typed gap
		// shows as ____.
		assertEquals("Present simple exercise", text(ex, R.id.tv_title_ex));
		assertEquals("She goes to school every day. I ____ a student. My brother ____ at home. Read the sentences again. ",
				tv.getText().toString());

		// A choice: the popup lists the items, picking one changes the sentence.
		tap(tv, tv.getText().toString().indexOf("goes"));
		// Tapping "goes" opens a popup of its three items. The click goes to the track row that
		// holds the title, and picking "go" rewrites the sentence.
		List<TextView> items = popupRows();
		assertEquals(3, items.size());
		assertEquals("go", items.get(1).getText().toString());
		((View) items.get(1).getParent()).performClick();
		assertTrue(tv.getText().toString().startsWith("She go to school every day."));

		// A typed answer: an empty one is refused, then it takes the answer.
		tap(tv, tv.getText().toString().indexOf("____"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_ok).performClick();
		assertEquals("Please enter your answer!", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.exercise_editText_answer)).setText("am ");
		dialog.findViewById(R.id.btn_ok).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(tv.getText().toString().contains("I am a student."));

		// Result judges the text: a wrong choice is followed by the right one in brackets, a right
		// answer stays as it is, and an unanswered gap shows the expected answer in brackets.
		// Answer shows the expected text, with alternatives joined by " / ". MyAnswer puts back
		// the user's own text.
		ex.findViewById(R.id.btn_Result).performClick();
		assertEquals("She go (goes) to school every day. I am a student. My brother ____ (is not) at home. Read the sentences again. ",
				tv.getText().toString());
		ex.findViewById(R.id.btn_Answer).performClick();
		assertEquals("She goes to school every day. I am a student. My brother is not / isn't at home. Read the sentences again. ",
				tv.getText().toString());
		ex.findViewById(R.id.btn_MyAnswer).performClick();
		assertEquals("She go to school every day. I am a student. My brother ____ at home. Read the sentences again. ",
				tv.getText().toString());
	}

	@Test
	public void saveLoadAndLeaveAnExercise() throws Exception {
		ExerciseActivity ex = openExercise();
		TextView tv = (TextView) ex.findViewById(R.id.tv_ex);
		// Load before any save only shows a toast.
		ex.findViewById(R.id.btn_Load).performClick();
		assertEquals("This exercise hasn't been saved yet!", ShadowToast.getTextOfLatestToast());

		tap(tv, tv.getText().toString().indexOf("goes"));
		((View) popupRows().get(2).getParent()).performClick();
		// Save writes an HTML file under welvorio/lv_grammar named after the exercise title, with
		// each chosen answer in a blue, bold, italic, underlined span.
		ex.findViewById(R.id.btn_Save).performClick();
		File html = new File(Environment.getExternalStorageDirectory(), "welvorio/lv_grammar/practice_Present simple exercise.html");
		String saved = new String(Files.readAllBytes(html.toPath()), "UTF-8");
		assertTrue(saved.contains("Present simple exercise"));
		assertTrue(saved, saved.contains("She <span style=\"color:#0000FF;\"><b><i><u>going</u></b></i></span> to school"));

		// A new activity from the same intent starts from the default text; Load then restores the
		// saved choice "going".
		ExerciseActivity again = (ExerciseActivity) start(ex.getIntent(), ExerciseActivity.class);
		TextView tv2 = (TextView) again.findViewById(R.id.tv_ex);
		assertTrue(tv2.getText().toString().startsWith("She goes "));
		again.findViewById(R.id.btn_Load).performClick();
		assertTrue(tv2.getText().toString().startsWith("She going to school every day."));

		// Back with an unsaved change asks first; Cancel closes without saving.
		tap(tv2, tv2.getText().toString().indexOf("going"));
		((View) popupRows().get(1).getParent()).performClick();
		// onKeyDown consumes Back. With a change made since the last save, it shows the save
		// prompt instead of finishing, and Cancel then finishes without saving.
		assertTrue(again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(again.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("Do you want to save your answers?", ((TextView) ask.findViewById(R.id.txtTitle)).getText().toString());
		ask.findViewById(R.id.btn_cancel).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void typedAndChosenAnswersOutliveASecondSaveAndLoad() {
		ExerciseActivity ex = openExercise();
		TextView tv = (TextView) ex.findViewById(R.id.tv_ex);
		tap(tv, tv.getText().toString().indexOf("goes"));
		((View) popupRows().get(1).getParent()).performClick();
		// The two gaps get "am" and then "is"; each tap lands on the first ____ still left in the
		// text.
		for (String answer : new String[] { "am", "is" }) {
			tap(tv, tv.getText().toString().indexOf("____"));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.exercise_editText_answer)).setText(answer);
			dialog.findViewById(R.id.btn_ok).performClick();
		}
		ex.findViewById(R.id.btn_Save).performClick();
		ex.findViewById(R.id.btn_Result).performClick();
		// The judged text from the first save is kept, so it can be compared after two further
		// load-and-save rounds that must leave both typed and chosen answers unchanged.
		String judged = tv.getText().toString();
		for (int round = 0; round < 2; round++) {
			ex = (ExerciseActivity) start(ex.getIntent(), ExerciseActivity.class);
			tv = (TextView) ex.findViewById(R.id.tv_ex);
			ex.findViewById(R.id.btn_Load).performClick();
			assertEquals("She go to school every day. I am a student. My brother is at home. Read the sentences again. ",
					tv.getText().toString());
			ex.findViewById(R.id.btn_Save).performClick();
		}
		ex.findViewById(R.id.btn_Result).performClick();
		assertEquals(judged, tv.getText().toString());
	}

	@Test
	public void theOlderLessonListOpensEachRowWithItsOwnTopic() {
		// In the older GrammarActivity, menu item 1 shows its lesson list. Row 2 is bound after
		// row 0 to check that a later getView does not change the topic that row 0 opens.
		GrammarActivity grammar = Robolectric.buildActivity(GrammarActivity.class).setup().get();
		shadowOf(grammar).clickMenuItem(1);
		ListView list = (ListView) grammar.findViewById(vn.welvorio.lvtd_eve_full.R.id.lv_lesson);
		View first = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(2, null, list);
		first.performClick();
		assertEquals("Tenses", shadowOf(grammar).getNextStartedActivity().getStringExtra("topic"));
	}

	@Test
	public void backOnTheOlderTopicListClosesIt() {
		GrammarActivity grammar = Robolectric.buildActivity(GrammarActivity.class).setup().get();
		// Back on the older topic list finishes the activity.
		grammar.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(grammar.isFinishing());
	}

	@Test
	public void commonlyUsedWords() {
		LVTDGRAMMARActivity levels = openLevels();
		// With vocabulary selected, Show all opens CommonlyWordsActivity rather than a lesson
		// list.
		levels.findViewById(R.id.btn_voc).performClick();
		levels.findViewById(R.id.btn_showall).performClick();
		CommonlyWordsActivity words = (CommonlyWordsActivity) start(shadowOf(levels).getNextStartedActivity(),
				CommonlyWordsActivity.class);
		assertEquals("3000 commonly used words", text(words, R.id.commonly_txt_path));
		ListView list = (ListView) words.findViewById(R.id.commonly_lv_lesson);
		// The fixture holds 12 words in alphabetical order. Until speech is ready, each row's
		// speaker icon is INVISIBLE.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals(Arrays.asList("about", "after", "again"), rows(list, R.id.word_entry).subList(0, 3));
		View row = list.getAdapter().getView(3, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_pronunc).getVisibility());

		// The speaker: once text-to-speech answers, each row has one and it says the row's word.
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));
		// The screen starts the TTS data check for a result. A pass result makes it create mTts,
		// and onInit with SUCCESS, with English available, makes every row's speaker visible; row
		// 3's speaker then speaks "answer".
		Intent check = shadowOf(words).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		shadowOf(words).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		shadowOf(CommonlyWordsActivity.mTts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		row = list.getAdapter().getView(3, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pronunc).getVisibility());
		row.findViewById(R.id.iv_pronunc).performClick();
		assertEquals("answer", shadowOf(CommonlyWordsActivity.mTts).getLastSpokenText());

		// Typing jumps to the first word that starts with the text.
		EditText box = (EditText) words.findViewById(R.id.commonly_btn_edittext_search2);
		assertEquals(0, list.getFirstVisiblePosition());
		// The jump runs after a delay, so the looper is idled for 500 ms. "bet" moves the first
		// visible row past 0 so that later words come into view.
		box.setText("bet");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertTrue(list.getLastVisiblePosition() >= 8);

		// Enter on an exact word opens it.
		box.setText("busy");
		// Done on an exact match opens its detail, with word_id 12 for "busy" in the fixture.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent detail = shadowOf(words).getNextStartedActivity();
		assertEquals(DetailCommonlyWord.class.getName(), detail.getComponent().getClassName());
		assertEquals(12, detail.getIntExtra("word_id", 0));
	}

	@Test
	public void wordDetails() {
		LVTDGRAMMARActivity levels = openLevels();
		levels.findViewById(R.id.btn_voc).performClick();
		levels.findViewById(R.id.btn_showall).performClick();
		Activity words = start(shadowOf(levels).getNextStartedActivity(), CommonlyWordsActivity.class);
		ListView list = (ListView) words.findViewById(R.id.commonly_lv_lesson);
		// performItemClick at position 1 goes through the list's item listener and opens the
		// detail of "after".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		DetailCommonlyWord detail = (DetailCommonlyWord) start(shadowOf(words).getNextStartedActivity(),
				DetailCommonlyWord.class);
		assertEquals("after", text(detail, R.id.commonly_tv_vocabul));
		DetailsView view = (DetailsView) detail.findViewById(R.id.commonly_dv_details);
		List<String> fields = new ArrayList<String>();
		// The word's fields come from the decrypted commonly entry as typed WordFields, and two
		// are checked by type and value.
		for (WordField f : view.getItem().getFields()) {
			fields.add(f.getType() + " " + f.getValue());
		}
		assertTrue(fields.toString(), fields.contains("PartOfSpeech preposition"));
		assertTrue(fields.toString(), fields.contains("Example After lunch we walk."));
		shadowOf(Looper.getMainLooper()).idle();
		// After layout the details view has a height above zero, so it has been measured with its
		// content.
		assertTrue(view.getHeight() > 0);

		// The speaker says nothing without text-to-speech, and the word with it.
		detail.findViewById(R.id.commonly_ib_audio).performClick();
		// With mTts null the first click speaks nothing. Once a TextToSpeech is assigned, the same
		// button speaks the shown word.
		CommonlyWordsActivity.mTts = new TextToSpeech(detail, null);
		detail.findViewById(R.id.commonly_ib_audio).performClick();
		assertEquals("after", shadowOf(CommonlyWordsActivity.mTts).getLastSpokenText());
	}

	@Test
	public void anUnknownWordOpensAnEmptyDetail() {
		// An id that is not in the fixture gives an empty word, and the speaker then says nothing.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCommonlyWord.class).putExtra("word_id", 99);
		DetailCommonlyWord detail = Robolectric.buildActivity(DetailCommonlyWord.class, intent).setup().get();
		assertEquals("", text(detail, R.id.commonly_tv_vocabul));
		CommonlyWordsActivity.mTts = new TextToSpeech(detail, null);
		detail.findViewById(R.id.commonly_ib_audio).performClick();
		assertNull(shadowOf(CommonlyWordsActivity.mTts).getLastSpokenText());
	}

	@Test
	public void withoutTheirFileTheWordsShowNothing() {
		// With the file deleted, the list has no rows and the detail shows an empty word instead
		// of the screens failing to start.
		new File(Environment.getExternalStorageDirectory(), "welvorio/data/dict_commonly.db").delete();
		CommonlyWordsActivity words = Robolectric.buildActivity(CommonlyWordsActivity.class).setup().get();
		assertEquals(0, ((ListView) words.findViewById(R.id.commonly_lv_lesson)).getAdapter().getCount());
		Intent intent = new Intent(words, DetailCommonlyWord.class).putExtra("word_id", 1);
		DetailCommonlyWord detail = Robolectric.buildActivity(DetailCommonlyWord.class, intent).setup().get();
		assertEquals("", text(detail, R.id.commonly_tv_vocabul));
	}
}
