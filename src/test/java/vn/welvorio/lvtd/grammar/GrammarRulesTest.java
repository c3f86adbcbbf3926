/*
 * Robolectric tests that put the grammar sample database in external storage and then drive
 * ExerciseActivity, LVTDGRAMMARActivity and ListLessonActivity through intents, taps, clicks and
 * editor actions, checking the shown text, span colours, toasts and started intents. The exercise
 * tests pass their text in the "ex" extra, so they do not read the database. The search and
 * no-data tests do read it. The static helpers colour and type are shared by the exercise tests.
 * Util.chiaCau and Util.handleStringItem are called directly. This Util returns arrays exactly as
 * long as their content.
 */
package vn.welvorio.lvtd.grammar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import vn.com.welvorio.welvorio_ipack.SampleData;
import vn.welvorio.lvtd.grammar.util.Util;

/** The rules the grammar jobs rest on: checking answers, splitting sentences, the lesson search. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GrammarRulesTest {
	/**
	 * The file SampleData.build returns, kept so a test can delete it to reach the no-data path.
	 */
	private File mDb;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each test starts with the file in place even after an earlier
		// test deleted it.
		mDb = SampleData.build("grammar",
				new File(Environment.getExternalStorageDirectory(), "welvorio/data/grammar.db"));
	}

	/** The colour of the first character of word, or 0. */
	static int colour(TextView tv, String word) {
		// indexOf finds the first occurrence only, which is why the tests pass longer strings such
		// as "were (was)" and "were (are)" to tell apart the two "were" in one result text.
		int at = tv.getText().toString().indexOf(word);
		ForegroundColorSpan[] spans = ((Spanned) tv.getText()).getSpans(at, at + 1, ForegroundColorSpan.class);
		// When several colour spans cover the character, the last one getSpans returns decides.
		return spans.length == 0 ? 0 : spans[spans.length - 1].getForegroundColor();
	}

	/**
	 * Opens the answer dialog of the blank whose shown text starts with blank, fills the answer
	 * box and confirms. It relies on the dialog opened by the tap being the latest one.
	 */
	static void type(TextView tv, String blank, String answer) {
		GrammarJobsTest.tap(tv, tv.getText().toString().indexOf(blank));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.exercise_editText_answer)).setText(answer);
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void resultChecksChosenAndTypedAnswers() {
		// A starred item in a choice is the right one and is not shown. After "@" come the
		// accepted typed answers, and the text before "@" is the blank shown until something is
		// typed.
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("title_ex", "Check.txt").putExtra("id", 99)
				.putExtra("ex", "She <*goes|go> home. He <*was|were> out. It <aaaa|@|isn't|is not> mine. "
						+ "We <bbbb|@|are> here. Then <cccc|@|he is> late.");
		ExerciseActivity ex = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
		TextView tv = (TextView) ex.findViewById(R.id.tv_ex);
		// Row 1 of the popup for "<*was|were>" is "were", so this picks the wrong item on purpose.
		GrammarJobsTest.tap(tv, tv.getText().toString().indexOf("was"));
		((View) GrammarJobsTest.popupRows().get(1).getParent()).performClick();
		type(tv, "aaaa", "Is Not.");
		type(tv, "bbbb", "were");
		type(tv, "cccc", "he's");

		ex.findViewById(R.id.btn_Result).performClick();
		// Each choice or blank is replaced by what was picked or typed, and a wrong one is
		// followed by the right answer in parentheses. The typed final mark stays in the text ("Is
		// Not.") even though checking ignores it.
		assertEquals("She goes home. He were (was) out. It Is Not. mine. We were (are) here. Then he's late. ",
				tv.getText().toString());
		int green = 0xff10a405, red = 0xffff0000;
		// An untouched choice counts as its first item; here that is the right one.
		assertEquals(green, colour(tv, "goes"));
		assertEquals(red, colour(tv, "were (was)"));
		// The correction in parentheses takes green while the wrong answer before it takes red.
		assertEquals(green, colour(tv, "(was)"));
		// A typed answer is compared lower-cased, contracted and without its final mark.
		assertEquals(green, colour(tv, "Is Not."));
		assertEquals(red, colour(tv, "were (are)"));
		// "he's" matches "he is" only after contraction, so this checks that step of the
		// comparison.
		assertEquals(green, colour(tv, "he's"));
	}

	@Test
	public void aRetypedHashItemCountsAsRight() {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("title_ex", "Hash.txt").putExtra("id", 98)
				.putExtra("ex", "Rewrite <He is a Doctor|@|#> now.");
		ExerciseActivity ex = Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
		TextView tv = (TextView) ex.findViewById(R.id.tv_ex);
		type(tv, "He is", "He is a doctor");
		ex.findViewById(R.id.btn_Result).performClick();
		assertEquals(0xff10a405, colour(tv, "He is a doctor"));
	}

	@Test
	public void sentencesAreSplitAtTheirMarks() {
		// Pieces end after ".", "?" or "!" with one space added, so "Two?Three!" still gives "Two?
		// ". Unmarked trailing text keeps its leading space as " tail".
		assertArrayEquals(new String[] { "One. ", "Two? ", "Three! ", " tail" }, Util.chiaCau("One. Two?Three! tail"));
		assertArrayEquals(new String[] { "no mark" }, Util.chiaCau("no mark"));
		String twelve = "";
		for (int i = 1; i <= 12; i++) {
			twelve += "S" + i + ". ";
		}
		// The input is trimmed, yet the last piece still ends in ". ", and twelve sentences give
		// exactly twelve pieces.
		String[] cau = Util.chiaCau(twelve.trim());
		assertEquals(12, cau.length);
		assertEquals("S12. ", cau[11]);

		// The output is the text before "<", each "|"-separated item including "@", then the rest
		// after ">".
		assertArrayEquals(new String[] { "I", "____", "@", "am", " a boy. " }, Util.handleStringItem("I <____|@|am> a boy. "));
		// With nothing before "<" the first entry is null, and the trailing "." gets no space
		// added.
		assertArrayEquals(new String[] { null, "x", "." }, Util.handleStringItem("<x>."));
		assertArrayEquals(new String[] { "Read it. " }, Util.handleStringItem("Read it. "));
	}

	@Test
	public void lessonSearch() {
		LVTDGRAMMARActivity levels = Robolectric.buildActivity(LVTDGRAMMARActivity.class).setup().get();
		EditText box = (EditText) levels.findViewById(R.id.editText_seach1);
		// A keyword made only of special characters is refused with a toast, and no activity is
		// started.
		box.setText(" @#$%&*-+()!':;/? ");
		levels.findViewById(R.id.btn_search).performClick();
		assertEquals("Please enter keyword!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(levels).getNextStartedActivity());

		// Special characters are dropped; only the chosen level is searched.
		box.setText("(Past)");
		// The keyboard search action must behave like the search button.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowOf(levels).getNextStartedActivity();
		assertEquals("Past", search.getStringExtra("keyword"));
		// The started intent is replayed into ListLessonActivity, which shows the results under
		// the "Search results" path.
		ListLessonActivity found = Robolectric.buildActivity(ListLessonActivity.class, search).setup().get();
		assertEquals("Search results", ((TextView) found.findViewById(R.id.txt_path)).getText().toString());
		ListView list = (ListView) found.findViewById(R.id.lv_lesson);
		assertEquals(Arrays.asList("2 Past simple"), GrammarJobsTest.rows(list, R.id.child_title));

		EditText box2 = (EditText) found.findViewById(R.id.editText_search2);
		// The results screen has its own search box. A miss empties the list and shows "Not
		// found", and a later hit fills the same list again, in lesson order.
		box2.setText("passive");
		found.findViewById(R.id.btn_search).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("Not found", ShadowToast.getTextOfLatestToast());
		box2.setText("simple");
		found.findViewById(R.id.btn_search).performClick();
		assertEquals(Arrays.asList("1 Present simple", "2 Past simple"), GrammarJobsTest.rows(list, R.id.child_title));
	}

	@Test
	public void withoutDataTheLevelsShowNoDataAndBackCloses() {
		// Deleting the database makes the level list show a single "No data" row. "Show all" then
		// only toasts, and Back is consumed and finishes the activity.
		mDb.delete();
		LVTDGRAMMARActivity levels = Robolectric.buildActivity(LVTDGRAMMARActivity.class).setup().get();
		ListView list = (ListView) levels.findViewById(R.id.lv_topic_lesson);
		assertEquals(Arrays.asList("No data"), GrammarJobsTest.rows(list, R.id.txt_topic));
		levels.findViewById(R.id.btn_showall).performClick();
		assertEquals("No data", ShadowToast.getTextOfLatestToast());
		assertTrue(levels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(levels.isFinishing());
	}
}
