/*
 * Robolectric tests of the talk tab on a sample talk database. setUp sets the static
 * MtdActivity.tabIndex so that MtdActivity opens on the talk tab, and tearDown puts it back
 * because a static value outlives the test. openTalkTab and openFirstLesson chain the screens
 * MtdActivity, LessionActivity and DetailActivity. Each next activity is built by hand from the
 * intent the previous one produced. The remaining tests call the lvtd_eve Util parsers directly.
 * Those parsers leave counts in the static fields slen and socau. A last test checks that
 * LinkTouchMovementMethod passes a tap to a TouchableSpan once.
 */
package vn.welvorio.lvtd.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import vn.welvorio.lvtd.activity.MtdActivity;
import vn.welvorio.lvtd.grammar.GrammarJobsTest;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

/** The talk tab of MtdActivity on data/talk.sql: the lesson list and a lesson, and the rules under them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkTest {
	private File mDb;

	@Before
	public void setUp() throws Exception {
		mDb = vn.com.welvorio.welvorio_ipack.SampleData.build("talk",
				new File(Environment.getExternalStorageDirectory(), "welvorio/data/talk.db"), 950272);
		// Index 2 is expected to be the tab tagged "talk", which openTalkTab asserts.
		MtdActivity.tabIndex = 2;
	}

	@After
	public void tearDown() {
		MtdActivity.tabIndex = 0;
	}

	/** The lesson list the talk tab shows (Robolectric's TabHost keeps the tab's intent). */
	static LessionActivity openTalkTab() {
		MtdActivity mtd = Robolectric.buildActivity(MtdActivity.class).setup().get();
		TabHost tabs = (TabHost) mtd.findViewById(R.id.tabhost);
		assertEquals("talk", tabs.getCurrentTabTag());
		// The content intent is read from the current tab spec's shadow. Building LessionActivity
		// from that same intent gives it whatever extras the tab set.
		Intent content = shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(LessionActivity.class.getName(), content.getComponent().getClassName());
		return Robolectric.buildActivity(LessionActivity.class, content).setup().get();
	}

	/** The first lesson of the talk tab, opened from its row. */
	static DetailActivity openFirstLesson() {
		LessionActivity lessons = openTalkTab();
		ListView list = (ListView) lessons.findViewById(R.id.lession_listview);
		// A fresh row made with a null convertView is clicked outside the list, so the lesson must
		// be opened by a listener on the row view itself. getNextStartedActivity then takes that
		// intent.
		list.getAdapter().getView(0, null, list).performClick();
		return Robolectric.buildActivity(DetailActivity.class,
				shadowOf(lessons).getNextStartedActivity()).setup().get();
	}

	static TextView row(ListView list, int row, int id) {
		// Builds a new row view on each call, so reading or clicking it leaves the list's own rows
		// untouched.
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
	}

	@Test
	public void lessonListOfTalkOne() {
		LessionActivity lessons = openTalkTab();
		ListView list = (ListView) lessons.findViewById(R.id.lession_listview);
		assertEquals("Talk", ((TextView) lessons.findViewById(R.id.lession_title)).getText().toString());
		assertEquals(2, list.getAdapter().getCount());
		TextView a = row(list, 0, R.id.item_lession_name);
		// The raw name "Greeting <friends|colleagues>" is shown with its first option and a
		// trailing space. The underline runs from 9 to 16: "Greeting " is 9 characters and
		// "friends" adds 7.
		assertEquals("Greeting friends ", a.getText().toString());
		UnderlineSpan[] u = ((Spanned) a.getText()).getSpans(0, a.length(), UnderlineSpan.class);
		assertEquals(9, ((Spanned) a.getText()).getSpanStart(u[0]));
		assertEquals(16, ((Spanned) a.getText()).getSpanEnd(u[0]));
		assertTrue(row(list, 0, R.id.item_lession_name_b).getText().toString().startsWith("Ch"));
		assertEquals("At the restaurant", row(list, 1, R.id.item_lession_name).getText().toString());

		list.getAdapter().getView(0, null, list).performClick();
		Intent open = shadowOf(lessons).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("id_lession", 0));
		assertEquals(1, open.getIntExtra("id_talk", 0));
		// The intent carries the raw markup, not the shown text, so the detail screen can still
		// offer the options.
		assertEquals("Greeting <friends|colleagues>", open.getStringExtra("name_lession_a"));

		mDb.delete();
		// Built without an intent, after deletion, the list shows one placeholder row with "No
		// data" in the second text and the name hidden.
		LessionActivity empty = Robolectric.buildActivity(LessionActivity.class).setup().get();
		ListView none = (ListView) empty.findViewById(R.id.lession_listview);
		assertEquals(1, none.getAdapter().getCount());
		assertEquals("No data", row(none, 0, R.id.item_lession_name_b).getText().toString());
		assertEquals(View.GONE, row(none, 0, R.id.item_lession_name).getVisibility());
	}

	@Test
	public void lessonOptionsChangeBothTextsAndAreRead() {
		DetailActivity detail = openFirstLesson();
		assertEquals("Greeting friends ", ((TextView) detail.findViewById(R.id.detail_titlea)).getText().toString());
		ListView lines = (ListView) detail.findViewById(R.id.detail_listview);
		// The ListView lays out its children only when the main looper runs; before that
		// getChildAt(0) has nothing to return.
		shadowOf(Looper.getMainLooper()).idle();
		View first = lines.getChildAt(0);
		TextView a = (TextView) first.findViewById(R.id.item_detail_a);
		TextView b = (TextView) first.findViewById(R.id.item_detail_b);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("Hello Tom. How are you? ", a.getText().toString());
		assertTrue(b.getText().toString().contains(" Tom. "));

		// The first line offers three options at "Tom". Picking row 1 swaps the name in text A and
		// in text B alike, so one choice index drives both texts.
		GrammarJobsTest.tap(a, a.getText().toString().indexOf("Tom"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(vn.welvorio.lvtd.grammar.R.id.tracks);
		assertEquals(3, tracks.getChildCount());
		tracks.getChildAt(1).performClick();
		assertEquals("Hello Anna. How are you? ", a.getText().toString());
		assertTrue(b.getText().toString().contains(" Anna. "));

		// Without text-to-speech the button does nothing; with it, it reads text A.
		View read = first.findViewById(R.id.item_detail_pronunc);
		assertEquals(View.VISIBLE, read.getVisibility());
		// The speech engine is looked up on the App when the button is clicked, so setting it
		// afterwards makes the second click read text A.
		read.performClick();
		TextToSpeech tts = new TextToSpeech(detail, null);
		((App) detail.getApplication()).setTts(tts);
		read.performClick();
		assertEquals("Hello Anna. How are you? ", shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void theTitleKeepsItsOptionsOnceSpeechIsReady() {
		DetailActivity detail = openFirstLesson();
		// Reporting speech as ready must not drop the title's options: the title still offers two,
		// and row 1 changes both title texts.
		detail.onInit(TextToSpeech.SUCCESS);
		TextView a = (TextView) detail.findViewById(R.id.detail_titlea);
		TextView b = (TextView) detail.findViewById(R.id.detail_titleb);
		GrammarJobsTest.tap(a, a.getText().toString().indexOf("friends"));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(vn.welvorio.lvtd.grammar.R.id.tracks);
		assertEquals(2, tracks.getChildCount());
		tracks.getChildAt(1).performClick();
		assertEquals("Greeting colleagues ", a.getText().toString());
		assertEquals("Chào đồng nghiệp ", b.getText().toString());
	}

	@Test
	public void optionMarkupAndSentences() {
		// Plain text is the first and last entry, and the options come between them. Unlike the
		// grammar parser, the trailing space of "rice. " is dropped. slen is left at the entry
		// count.
		assertArrayEquals(new String[] { "I", "eat", "drink", "rice." }, Util.handleStringItem("I <eat|drink> rice. "));
		assertEquals(4, Util.slen);
		// With nothing around the options, both ends are null.
		assertArrayEquals(new String[] { null, "Yes", "No", null }, Util.handleStringItem("<Yes|No>"));
		assertArrayEquals(new String[] { "No options" }, Util.handleStringItem("No options"));
		SpannableString shown = Util.conString(new String[] { "I", "eat", "drink", "rice." }, 4, 2);
		assertEquals("I drink rice. ", shown.toString());
		UnderlineSpan u = shown.getSpans(0, shown.length(), UnderlineSpan.class)[0];
		assertEquals("drink", shown.subSequence(shown.getSpanStart(u), shown.getSpanEnd(u)).toString());

		// The option markup stays inside its sentence. cau[4] is null while socau is 4, so the
		// array is longer than its content and callers must loop to socau, not to cau.length.
		String[] cau = Util.chiaCau("Hello <Tom|Anna>. How are you? Fine! Bye");
		assertEquals(4, Util.socau);
		assertEquals("Hello <Tom|Anna>. ", cau[0]);
		assertEquals("How are you? ", cau[1]);
		assertEquals("Fine! ", cau[2]);
		assertEquals(" Bye", cau[3]);
		assertNull(cau[4]);
	}

	@Test
	public void aTextOfElevenSentencesIsSplit() {
		// Eleven sentences set socau to 11, and the last one still gets its trailing space.
		String[] cau = Util.chiaCau("One. Two. Three. Four. Five. Six. Seven. Eight. Nine. Ten. Eleven.");
		assertEquals(11, Util.socau);
		assertEquals("Eleven. ", cau[10]);
	}

	@Test
	public void aTapTouchesTheSpanOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TextView tv = new TextView(activity);
		final int[] touches = { 0 };
		SpannableString text = new SpannableString("pick one here");
		// The span covers offsets 5 to 8, the word "one", and counts each onTouch call it
		// receives. updateDrawState is empty, so no styling is applied.
		text.setSpan(new TouchableSpan() {
			@Override
			public boolean onTouch(View widget, MotionEvent event) {
				touches[0]++;
				return true;
			}

			@Override
			public void updateDrawState(TextPaint ds) {
			}
		}, 5, 8, 0);
		tv.setText(text);
		tv.setMovementMethod(new LinkTouchMovementMethod());
		activity.setContentView(tv);
		// Running the looper lays out the TextView; getLayout is needed below to turn offsets into
		// coordinates.
		shadowOf(Looper.getMainLooper()).idle();
		// Offset 6 is the "n" inside the span, and y is half the first line's height, both shifted
		// by the view's padding.
		float x = tv.getLayout().getPrimaryHorizontal(6) + tv.getTotalPaddingLeft();
		float y = tv.getLayout().getLineBottom(0) / 2 + tv.getTotalPaddingTop();
		long now = SystemClock.uptimeMillis();
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, y, 0));
		// Down and move alone must not count a touch; only the up event does.
		assertEquals(0, touches[0]);
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(1, touches[0]);
		// A tap outside the span touches nothing.
		float off = tv.getLayout().getPrimaryHorizontal(11) + tv.getTotalPaddingLeft();
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_DOWN, off, y, 0));
		tv.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, off, y, 0));
		assertEquals(1, touches[0]);
	}
}
