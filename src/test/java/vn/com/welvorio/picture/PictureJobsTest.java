/*
 * Robolectric tests that drive the app's screens against a sample database which SampleData builds
 * under external storage before each test. Small helpers lay views out at 480x1280, gather
 * TextView texts, find list rows, send taps and pump the main looper until a condition holds. Work
 * started on other threads only reports back through main-looper tasks, so tests call waitFor or
 * settle before they check results. State is shared through the AppConfig singleton and the
 * database file, which image() and statistics() read directly to check what the screens stored.
 */
package vn.com.welvorio.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import standin.VendorServer;
import vn.com.welvorio.picture.Activity.AboutActivity;
import vn.com.welvorio.picture.Activity.CataloActivity;
import vn.com.welvorio.picture.Activity.FavoriteActivity;
import vn.com.welvorio.picture.Activity.MenuActivity;
import vn.com.welvorio.picture.Activity.PictureSettingActivity;
import vn.com.welvorio.picture.Activity.PictureToWordActivity;
import vn.com.welvorio.picture.Activity.RegisterActivity;
import vn.com.welvorio.picture.Activity.SplashScreenPicture;
import vn.com.welvorio.picture.Activity.StatisticActivity;
import vn.com.welvorio.picture.Activity.WordToPictureActivity;
import vn.com.welvorio.picture.Activity.detail_dictionary;
import vn.com.welvorio.picture.Activity.listtestActivity;
import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.com.welvorio.welvorio_ipack.SampleData;

/**
 * The jobs of the Picture dictionary on data/picture-eng-vie.sql, one test each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureJobsTest {
	/**
	 * The built database file, opened directly by image(), statistics() and
	 * statisticsShowEachGroup.
	 */
	private File mDb;

	@Before
	public void setUp() throws Exception {
		// The file that SampleData.build returns is kept so the direct queries open the same
		// database the app uses.
		mDb = SampleData.build("picture-eng-vie",
				new File(Environment.getExternalStorageDirectory(), "welvorio/picture/eng-vie.db"));
		AppConfig.initializeConfig(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() {
		// The splash installs its own handler in front of the one set before.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	/**
	 * Lists only create their row views during layout, so texts() and row() see nothing until this
	 * runs. Tests call it again after every change that alters a list.
	 */
	static void layout(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 1280);
	}

	/** Texts of the TextViews with this id under v, in screen order, after a layout. */
	static List<String> texts(View v, int id) {
		// Only attached views are visited, so rows scrolled off or not yet laid out never appear.
		// Children are walked depth-first in child order.
		List<String> out = new ArrayList<String>();
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
			}
		}
		return out;
	}

	/** The row under list whose TextView id shows text. */
	static View row(ViewGroup list, int id, String text) {
		// Only direct children are searched, and the first whose subtree shows the text wins. No
		// match throws AssertionError, which fails the test.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i), id).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Up to 500 rounds of running main-looper tasks and sleeping 10 ms, about 5 s in all. Results
	 * from background threads arrive as posted tasks, so the idle call is what lets them land. The
	 * final assert fails the test if the condition never held.
	 */
	static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.get(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.get());
	}

	/** Waits until the worker behind the "please wait" dialog is done. */
	static void settle() throws InterruptedException {
		// Dialogs that were shown and then dismissed count as done, so only a ProgressDialog still
		// showing holds this up.
		waitFor(() -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof android.app.ProgressDialog && dialog.isShowing()));
	}

	static Class<?> classOf(Intent i) {
		try {
			// Resolving the component's class name lets tests compare with the expected activity
			// class.
			return Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static Intent started(Activity a) {
		// Each call consumes one started intent and returns null once none are left, so intents
		// must be read in the order they were started.
		return shadowOf(a).getNextStartedActivity();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, and dispatched to the view itself so its own
		// touch handling sees a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps the first character of a DetailsView line whose field has the given indent level. */
	static void tapLine(DetailsView dv, int line, int level) {
		TextPaint p = new TextPaint();
		// The paint is rebuilt at the configured text size times scaledDensity, so h (ascent to
		// descent) gives the line height that this tap assumes.
		p.setTextSize(AppConfig.getInstance().OptionTextSize.getValue()
				* dv.getResources().getDisplayMetrics().scaledDensity);
		float h = -p.ascent() + p.descent();
		// x: 0.75 text sizes of indent per level, then h + 2 further in. y: the middle of the
		// given line. For example, at 20 px and level 2 the indent is 30 px.
		tap(dv, dv.getPaddingLeft() + (int) (level * p.getTextSize() * 0.75) + h + 2,
				dv.getPaddingTop() + line * h + h / 2);
	}

	private detail_dictionary openCatalogue(int id) {
		detail_dictionary d = Robolectric.buildActivity(detail_dictionary.class,
				new Intent(RuntimeEnvironment.getApplication(), detail_dictionary.class).putExtra("id_catalo", id))
				.setup().get();
		// Laid out at once so the picture list has rows to click.
		layout(d.getWindow().getDecorView());
		return d;
	}

	/** Taps a picture row and waits for its entry in the details dialog. */
	private DetailsView openDetails(detail_dictionary d, String word) throws InterruptedException {
		row((ListView) d.findViewById(R.id.listView_dictionary), R.id.item_dictionary_title, word).performClick();
		Dialog dialog = null;
		// The last matching dialog is kept, so when several details dialogs are open the newest
		// one is used.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown.findViewById(R.id.detail_dialog_details) != null) {
				dialog = shown;
			}
		}
		// The first layout gives the view a size while it loads; the second, after loading and the
		// wait dialog are done, places the lines that tapLine aims at.
		layout(dialog.getWindow().getDecorView());
		final DetailsView dv = (DetailsView) dialog.findViewById(R.id.detail_dialog_details);
		waitFor(() -> dv.getItem() != null);
		settle();
		layout(dialog.getWindow().getDecorView());
		return dv;
	}

	@Test
	public void registrationAndTrialFromSplash() {
		ActivityController<SplashScreenPicture> splash = Robolectric.buildActivity(SplashScreenPicture.class).setup();
		// The splash asks for registration with startActivityForResult; the same intent is handed
		// back below as the result.
		Intent reg = shadowOf(splash.get()).getNextStartedActivityForResult().intent;
		assertEquals(RegisterActivity.class, classOf(reg));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, reg).setup().get();
		assertEquals(AppConfig.getInstance().getImei(), ((TextView) r.findViewById(R.id.tv_imei)).getText().toString());

		((EditText) r.findViewById(R.id.et_code)).setText("ABCDEFGHIJKLMNOP");
		// A code of the right look that does not validate must be rejected with the
		// invalid-content message.
		r.findViewById(R.id.b_enter_code).performClick();
		assertEquals(r.getString(R.string.register_invalid_content), message());

		// The get-license button switches the ViewSwitcher to its second page, the product-code
		// form.
		r.findViewById(R.id.b_get_license).performClick();
		assertEquals(1, ((ViewSwitcher) r.findViewById(R.id.vs_switcher)).getDisplayedChild());
		((EditText) r.findViewById(R.id.ed_product_code)).setText("12a");
		// A product code containing a letter is rejected before any SMS is sent.
		r.findViewById(R.id.b_send_sms).performClick();
		assertEquals(r.getString(R.string.register_product_code_error), message());
		((EditText) r.findViewById(R.id.ed_product_code)).setText("123");
		r.findViewById(R.id.b_send_sms).performClick();
		// A valid code is sent by SMS as a fixed prefix, the code, '@' and the IMEI, and sending
		// is then disabled so it cannot be sent twice.
		assertEquals("TDMAEVK 123@" + AppConfig.getInstance().getImei(),
				shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		assertFalse(r.findViewById(R.id.b_send_sms).isEnabled());

		// Choosing the trial returns RESULT_OK, stores the trial allowance and leaves the license
		// empty.
		r.findViewById(R.id.b_try).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		assertEquals(1024 * 1024 * 1024 / 8, AppConfig.getInstance().TrialTimeLeft.getValue());
		assertTrue(AppConfig.getInstance().OptionLicense.getValue().isEmpty());

		// Passing the result back to the splash makes it continue to the menu.
		shadowOf(splash.get()).receiveResult(reg, Activity.RESULT_OK, null);
		assertEquals(MenuActivity.class, classOf(started(splash.get())));
	}

	@Test
	public void splashLeavesUncaughtErrorsReported() throws Exception {
		final List<Throwable> reported = new ArrayList<Throwable>();
		// This handler is set before the splash installs its own; the worker's exception must
		// still reach it exactly once.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> reported.add(ex));
		Robolectric.buildActivity(SplashScreenPicture.class).setup();
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		});
		worker.start();
		worker.join();
		assertEquals(1, reported.size());
	}

	@Test
	public void menuOpensEachPart() {
		MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
		int[] ids = { R.id.main_dictionary, R.id.main_word_to_pic, R.id.main_pic_to_word, R.id.main_statistics,
				R.id.main_about };
		// Parallel to ids: both test buttons open listtestActivity, and only the flag extra tells
		// them apart.
		Class<?>[] screens = { CataloActivity.class, listtestActivity.class, listtestActivity.class,
				StatisticActivity.class, AboutActivity.class };
		for (int i = 0; i < ids.length; i++) {
			m.findViewById(ids[i]).performClick();
			Intent intent = started(m);
			assertEquals(screens[i], classOf(intent));
			if (i == 1 || i == 2) {
				// Word-to-picture (index 1) must send flag 0 and picture-to-word (index 2) flag 1.
				assertEquals(i - 1, intent.getIntExtra("flag", -1));
			}
		}
		// Exit finishes the menu itself instead of starting another screen.
		m.findViewById(R.id.main_exit).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void catalogueGroupsSearchAndButtons() {
		CataloActivity c = Robolectric.buildActivity(CataloActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.expandable_catalo);
		layout(c.getWindow().getDecorView());
		// Only the Animals group shows children at first; the third child text is empty because
		// that row shows no name.
		assertEquals(Arrays.asList("Animals", "Food"), texts(list, R.id.row_name_group));
		assertEquals(Arrays.asList("Farm animals", "Pets", ""), texts(list, R.id.row_name_child));

		((EditText) c.findViewById(R.id.edit_search_text)).setText("Fru");
		// Typing "Fru" filters the groups and expands Food, which holds Fruit, without any click
		// on the group.
		layout(c.getWindow().getDecorView());
		assertTrue(((android.widget.ExpandableListView) list).isGroupExpanded(1));
		row(list, R.id.row_name_child, "Fruit").performClick();
		Intent detail = started(c);
		assertEquals(detail_dictionary.class, classOf(detail));
		// The Fruit row opens the pictures screen with its catalogue id, 3.
		assertEquals(3, detail.getIntExtra("id_catalo", 0));

		c.findViewById(R.id.catalo_favorite).performClick();
		assertEquals(FavoriteActivity.class, classOf(started(c)));
		c.findViewById(R.id.catalo_about).performClick();
		assertEquals(AboutActivity.class, classOf(started(c)));
		// Home starts the menu and finishes the catalogue.
		c.findViewById(R.id.catalo_home).performClick();
		assertEquals(MenuActivity.class, classOf(started(c)));
		assertTrue(c.isFinishing());
	}

	@Test
	public void catalogueRowAfterFooterScrolledOff() {
		CataloActivity c = Robolectric.buildActivity(CataloActivity.class).setup().get();
		ListView list = (ListView) c.findViewById(R.id.expandable_catalo);
		((android.widget.ExpandableListView) list).expandGroup(1);
		// With both groups expanded the rows are Animals, its two children, its footer, Food and
		// Fruit, so child 4 is the Food group row.
		layout(c.getWindow().getDecorView());
		// A list one group row high: Animals' footer leaves before Fruit comes in, in its view.
		int h = list.getChildAt(4).getHeight();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, h);
		// Scrolling 10 px at a time, at most 1000 px, until Fruit is laid out. The view it gets
		// can be the one the footer freed, and the assertion checks that it shows no background.
		for (int i = 0; i < 100 && !texts(list, R.id.row_name_child).contains("Fruit"); i++) {
			list.scrollListBy(10);
		}
		assertNull(row(list, R.id.row_name_child, "Fruit").getBackground());
	}

	@Test
	public void picturesOfCatalogueIndexAndSearch() {
		detail_dictionary d = openCatalogue(1);
		ListView list = (ListView) d.findViewById(R.id.listView_dictionary);
		// Catalogue 1 lists its pictures alphabetically, with the Vietnamese text under each word.
		assertEquals(Arrays.asList("cow", "duck", "goat", "hen", "pig"), texts(list, R.id.item_dictionary_title));
		assertEquals("con vịt", texts(list, R.id.item_dictionary_des).get(1));

		// Position 3 of the letter index is "D", which a dialog shows while the list changes.
		shadowOf((ListView) d.findViewById(R.id.listView_searchanpa)).performItemClick(3);
		assertEquals("D", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_anpa_name).get(0));
		// The letter search runs from a posted task, so the clock is advanced past its delay
		// before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		layout(d.getWindow().getDecorView());
		// The letter lists dog, which is not in catalogue 1, so this search is not limited to the
		// opened catalogue.
		assertEquals(Arrays.asList("dog", "duck"), texts(list, R.id.item_dictionary_title));

		// A capitalised word finds the same rows as the word in lower case.
		EditText search = (EditText) d.findViewById(R.id.edit_search_detail);
		search.setText("Grape");
		d.onEditorAction(search, EditorInfo.IME_ACTION_DONE, null);
		// The list then starts at grape and runs on alphabetically.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		layout(d.getWindow().getDecorView());
		assertEquals(Arrays.asList("grape", "hen", "lemon", "pig", "rabbit"), texts(list, R.id.item_dictionary_title));
	}

	@Test
	public void twoQuickSearchesLeaveNoWaitDialog() {
		detail_dictionary d = openCatalogue(1);
		EditText search = (EditText) d.findViewById(R.id.edit_search_detail);
		// Two searches issued before either has run must not leave a wait dialog open once both
		// are done.
		search.setText("duck");
		d.onEditorAction(search, EditorInfo.IME_ACTION_DONE, null);
		search.setText("pig");
		d.onEditorAction(search, EditorInfo.IME_ACTION_DONE, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(ShadowDialog.getShownDialogs().stream()
				.noneMatch(dialog -> dialog instanceof android.app.ProgressDialog && dialog.isShowing()));
	}

	@Test
	public void detailsDialogVoiceSpeechAndLookups() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Any data source reports empty media info, so every player can be prepared and started.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo());
		// Shadows are recorded in creation order, so index 0 is the player made for cow's voice.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		detail_dictionary d = openCatalogue(1);

		// cow has a recorded voice, hen has none and is spoken.
		assertEquals("cow", openDetails(d, "cow").getItem().getWord());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		DetailsView dv = openDetails(d, "hen");
		assertEquals("hen", shadowOf(AppConfig.getInstance().getTts()).getLastSpokenText());
		// Field 4 of hen's entry holds its translation.
		assertEquals("con gà mái", dv.getItem().getFields().get(4).getValue());

		// Line 4 is hen's example, "duck eggs are big.", whose first word is a cross-reference.
		tapLine(dv, 4, 2);
		waitFor(() -> "duck".equals(dv.getItem().getWord()));
		settle();
		// duck's example begins with the plain word "Hen": the user picks the dictionary.
		layout(dv.getRootView());
		// The same line of duck's entry now holds a word that is not a cross-reference, so the tap
		// shows a chooser instead of opening an entry.
		tapLine(dv, 4, 2);
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(Arrays.asList("Picture dictionary", d.getString(R.string.english_pronunc)),
				Arrays.asList(shadowOf(pick).getItems()).stream().map(Object::toString)
						.collect(java.util.stream.Collectors.toList()));
		// Choosing the picture dictionary looks the word up there and loads hen into the same
		// view.
		shadowOf(pick).clickOnItem(0);
		waitFor(() -> "hen".equals(dv.getItem().getWord()));
	}

	@Test
	public void favouritesAddFilterEditAndDelete() throws Exception {
		detail_dictionary d = openCatalogue(1);
		openDetails(d, "hen");
		// The favourite button of the details dialog opens a note dialog; adding saves the note,
		// which then shows under hen in the catalogue list.
		ShadowDialog.getLatestDialog().findViewById(R.id.detail_dialog_favorite).performClick();
		Dialog fav = ShadowDialog.getLatestDialog();
		((EditText) fav.findViewById(R.id.note_favorite)).setText("farm bird");
		fav.findViewById(R.id.add_favorite).performClick();
		layout(d.getWindow().getDecorView());
		assertEquals("farm bird", texts(row((ListView) d.findViewById(R.id.listView_dictionary),
				R.id.item_dictionary_title, "hen"), R.id.item_dictionary_note).get(0));

		// A second favourite is stored directly through the engine, with cow's picture read from
		// the database.
		new FavoriteEgine(d).put(new FavoriteItem(1, 4, 1, "cow", image(4), "eng-vie.db", "milk"));
		FavoriteActivity f = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		GridView grid = (GridView) f.findViewById(R.id.gridView_favorite);
		layout(f.getWindow().getDecorView());
		// The favourites grid shows cow before hen even though hen was added first.
		assertEquals(Arrays.asList("cow", "hen"), texts(grid, R.id.text_item_searchdialog));
		EditText filter = (EditText) f.findViewById(R.id.edit_search_favorite_content);
		// The filter matches the typed text against the words, so "he" leaves only hen.
		filter.setText("he");
		layout(f.getWindow().getDecorView());
		assertEquals(Arrays.asList("hen"), texts(grid, R.id.text_item_searchdialog));
		// Clearing the filter restores both items before the grid is laid out again.
		filter.setText("");

		layout(f.getWindow().getDecorView());
		// Clicking a favourite reopens the note dialog with its saved note; saving replaces that
		// note and leaves cow's unchanged.
		row(grid, R.id.text_item_searchdialog, "hen").performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		assertEquals("farm bird", ((EditText) note.findViewById(R.id.note_favorite)).getText().toString());
		((EditText) note.findViewById(R.id.note_favorite)).setText("lays eggs");
		note.findViewById(R.id.add_favorite).performClick();
		layout(f.getWindow().getDecorView());
		assertEquals(Arrays.asList("milk", "lays eggs"), texts(grid, R.id.favorite_item_note));

		// This flag switches the grid into a mode where clicking an item removes it, so clicking
		// cow leaves only hen.
		f.findViewById(R.id.favorite_content_flag).performClick();
		layout(f.getWindow().getDecorView());
		row(grid, R.id.text_item_searchdialog, "cow").performClick();
		layout(f.getWindow().getDecorView());
		assertEquals(Arrays.asList("hen"), texts(grid, R.id.text_item_searchdialog));
	}

	@Test
	public void historyRecordedFilteredAndReopened() throws Exception {
		detail_dictionary d = openCatalogue(1);
		openDetails(d, "duck");
		// The clock moves on one second between the two opens, so the history entries get
		// different times and a fixed order.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 1000);
		openDetails(d, "hen");
		// Each details view is recorded in history; the test waits until both entries are stored.
		waitFor(() -> new vn.com.welvorio.picture.engine.HistoryEngine(d).count() == 2);

		d.findViewById(R.id.detail_dic_history).performClick();
		Dialog history = ShadowDialog.getLatestDialog();
		GridView grid = (GridView) history.findViewById(R.id.gridView_history_dialog);
		layout(history.getWindow().getDecorView());
		// History lists the newest entry first.
		assertEquals(Arrays.asList("hen", "duck"), texts(grid, R.id.text_item_searchdialog));
		((EditText) history.findViewById(R.id.word_history_dialog)).setText("du");
		// Typing "du" filters the history down to duck.
		layout(history.getWindow().getDecorView());
		assertEquals(Arrays.asList("duck"), texts(grid, R.id.text_item_searchdialog));

		// Clicking a history item opens the details dialog again for that word.
		shadowOf(grid).performItemClick(0);
		DetailsView dv = (DetailsView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_dialog_details);
		waitFor(() -> dv.getItem() != null && "duck".equals(dv.getItem().getWord()));
	}

	@Test
	public void testListAndWordToPictureScoring() {
		// Flag 0 makes the list open word-to-picture tests.
		listtestActivity l = Robolectric.buildActivity(listtestActivity.class,
				new Intent().putExtra("flag", 0)).setup().get();
		ListView list = (ListView) l.findViewById(R.id.test_listview);
		layout(l.getWindow().getDecorView());
		assertEquals(Arrays.asList("Farm animals", "Fruit"), texts(list, R.id.text_item_test));
		row(list, R.id.text_item_test, "Fruit").performClick();
		Intent test = started(l);
		assertEquals(WordToPictureActivity.class, classOf(test));
		// The Fruit row opens its test with id 3.
		assertEquals(3, test.getIntExtra("id_test", 0));

		WordToPictureActivity w = Robolectric.buildActivity(WordToPictureActivity.class, test).setup().get();
		int[] answers = { R.id.test_answer1, R.id.test_answer2, R.id.test_answer3, R.id.test_answer4 };
		String word = ((TextView) w.findViewById(R.id.testdictionary_word)).getText().toString();
		int right = -1;
		// The right picture is the one whose content description equals the word asked.
		for (int i = 0; i < 4; i++) {
			if (word.equals(w.findViewById(answers[i]).getContentDescription())) {
				right = i;
			}
		}
		// Answering shows the details dialog for the word asked.
		w.findViewById(answers[right]).performClick();
		DetailsView dv = (DetailsView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_test_details);
		assertEquals(word, dv.getItem().getWord());
		// Only the first answer to a question counts.
		w.findViewById(answers[(right + 1) % 4]).performClick();
		assertEquals(w.getString(R.string.test_score) + " 1", ((TextView) w.findViewById(R.id.status_mark)).getText());
		// parentcatalo row 2 now stores the score of 1.
		assertEquals(1, statistics(2));

		// Next moves to question 2 of 4.
		ShadowDialog.getLatestDialog().findViewById(R.id.test_next).performClick();
		assertEquals(w.getString(R.string.test_question) + " 2/4", ((TextView) w.findViewById(R.id.test_count)).getText());
		word = ((TextView) w.findViewById(R.id.testdictionary_word)).getText().toString();
		// Answer 0 is wrong unless it carries the word, in which case answer 1 is.
		int wrong = word.equals(w.findViewById(answers[0]).getContentDescription()) ? 1 : 0;
		w.findViewById(answers[wrong]).performClick();
		// A wrong answer leaves both the shown and the stored score at 1.
		assertEquals(w.getString(R.string.test_score) + " 1", ((TextView) w.findViewById(R.id.status_mark)).getText());
		assertEquals(1, statistics(2));
		layout(w.getWindow().getDecorView());
		// Both questions answered now show in the learnt grid.
		assertEquals(2, ((GridView) w.findViewById(R.id.gridView_learnt)).getChildCount());
	}

	private byte[] image(int wordId) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// The id is an int, so concatenating it into the query needs no quoting.
		android.database.Cursor c = db.rawQuery("SELECT image FROM dictionary WHERE word_id=" + wordId, null);
		c.moveToFirst();
		byte[] image = c.getBlob(0);
		c.close();
		db.close();
		return image;
	}

	private int statistics(int group) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mDb.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Reads the score stored for one group row of parentcatalo, which the test screens update.
		android.database.Cursor c = db.rawQuery("SELECT statistics FROM parentcatalo WHERE id=?",
				new String[] { String.valueOf(group) });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		db.close();
		return n;
	}

	@Test
	public void pictureToWordMarksAnswer() {
		PictureToWordActivity p = Robolectric.buildActivity(PictureToWordActivity.class,
				new Intent().putExtra("id_test", 1)).setup().get();
		// Catalogue 1 holds five pictures, so the picture-to-word test has five questions.
		assertEquals(p.getString(R.string.test_question) + " 1/5",
				((TextView) p.findViewById(R.id.pictoword_test_count)).getText());
		// The first answer is always chosen, whether it is right or not.
		p.findViewById(R.id.pictoword_ans1).performClick();
		int[] answers = { R.id.pictoword_ans1, R.id.pictoword_ans2, R.id.pictoword_ans3, R.id.pictoword_ans4 };
		int[] marks = { R.id.ictoword_ans1_correct, R.id.ictoword_ans2_correct, R.id.ictoword_ans3_correct,
				R.id.ictoword_ans4_correct };
		int right = -1;
		// After an answer, the right choice is the one whose mark is visible and shows the correct
		// icon.
		for (int i = 0; i < 4; i++) {
			ImageView mark = (ImageView) p.findViewById(marks[i]);
			if (mark.getVisibility() == View.VISIBLE
					&& shadowOf(mark.getDrawable()).getCreatedFromResId() == R.drawable.correct_icon) {
				right = i;
			}
		}
		String word = ((TextView) p.findViewById(answers[right])).getText().toString();
		DetailsView dv = (DetailsView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_test_details);
		assertEquals(word, dv.getItem().getWord());
		// The score is 1 only if the first answer was the right one, and the stored statistics
		// must agree.
		assertEquals(p.getString(R.string.test_score) + " " + (right == 0 ? 1 : 0),
				((TextView) p.findViewById(R.id.pictoword_status_mark)).getText());
		assertEquals(right == 0 ? 1 : 0, statistics(1));
	}

	@Test
	public void statisticsShowEachGroup() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(mDb.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// A score written directly into group 1 must show as progress for Animals, while Food
		// stays at 0 %.
		db.execSQL("UPDATE parentcatalo SET statistics=30 WHERE id=1");
		db.close();
		StatisticActivity s = Robolectric.buildActivity(StatisticActivity.class).setup().get();
		ListView list = (ListView) s.findViewById(R.id.statistics_listview);
		layout(s.getWindow().getDecorView());
		assertEquals(Arrays.asList("Animals", "Food"), texts(list, R.id.item_statistic_name));
		assertEquals(Arrays.asList("Progress 2 %", "Progress 0 %"), texts(list, R.id.item_statistic_progress));
	}

	@Test
	public void statisticsDrawAPictureAlreadyAtItsSize() {
		// The sample pictures are 48x36, the size a screen height of 116 scales them to.
		AppConfig.getInstance().height.setValue(116);
		// The height setting is applied before the screen is built.
		StatisticActivity s = Robolectric.buildActivity(StatisticActivity.class).setup().get();
		View root = s.getWindow().getDecorView();
		layout(root);
		// Drawing the whole window runs the code that loads and scales the pictures.
		root.draw(new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(480, 1280, android.graphics.Bitmap.Config.ARGB_8888)));
		ImageView image = (ImageView) row((ListView) s.findViewById(R.id.statistics_listview),
				R.id.item_statistic_name, "Animals").findViewById(R.id.item_statistic_image);
		// The drawable keeps the picture's own width of 48, so no scaling changed it.
		assertEquals(48, image.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void settingsTextSize() {
		PictureSettingActivity s = Robolectric.buildActivity(PictureSettingActivity.class).setup().get();
		s.findPreference("text_size").performClick(s.getPreferenceScreen());
		android.widget.SeekBar size = (android.widget.SeekBar) ShadowDialog.getLatestDialog()
				.findViewById(R.id.sb_textsize);
		// Moving the seek bar saves the option at once, with no confirm button: progress 4 stores
		// a text size of 20.
		size.setProgress(4);
		assertEquals(20, (int) AppConfig.getInstance().OptionTextSize.getValue());
	}

	@Test
	public void settingsAndStatusBar() {
		PictureSettingActivity s = Robolectric.buildActivity(PictureSettingActivity.class).setup().get();
		CheckBoxPreference bar = (CheckBoxPreference) s.findPreference("show_status_bar");
		// The status bar option is on by default, and the IMEI preference shows the device IMEI as
		// its summary.
		assertTrue(bar.isChecked());
		assertEquals(AppConfig.getInstance().getImei(), s.findPreference("imei").getSummary());
		// Clicking the checkbox turns the stored option off.
		bar.performClick(s.getPreferenceScreen());
		assertFalse(AppConfig.getInstance().OptionShowStatusBar.getValue());
		// The about preference opens a dialog showing the product name.
		s.findPreference("about").performClick(s.getPreferenceScreen());
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_product_name).get(0)
				.startsWith("Sample Dictionary"));
		Preference volume = s.findPreference("media_volume");
		// The media volume preference opens a dialog of its own.
		volume.performClick(s.getPreferenceScreen());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Intents the settings screen started are drained so that the checks below see only
		// intents started after this point.
		while (started(s) != null) {
		}
		// Without the status bar the pictures screen opens full screen, and opens again with its
		// catalogue when the option changes.
		ActivityController<detail_dictionary> d = Robolectric.buildActivity(detail_dictionary.class,
				new Intent().putExtra("id_catalo", 2)).setup();
		// With the option off the pictures screen opens with the full-screen flag and starts
		// nothing.
		assertTrue((d.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNull(started(d.get()));
		AppConfig.getInstance().OptionShowStatusBar.setValue(true);
		// Stopping and starting again after the option changes makes the screen start itself anew,
		// keeping catalogue 2 in the intent.
		d.pause().stop().start();
		assertEquals(2, started(d.get()).getIntExtra("id_catalo", 0));
	}

	@Test
	public void aboutChecksForUpdate() throws Exception {
		File served = new File(RuntimeEnvironment.getApplication().getFilesDir(), "served");
		// The file sits under served/update, the path the update check requests through the proxy.
		new File(served, "update").mkdirs();
		FileOutputStream out = new FileOutputStream(new File(served, "update/WelvoRioIPackNewVersion.txt"));
		out.write("v99#A newer pack is out.#http://download.dictionary-data.example/pack.apk".getBytes("UTF-8"));
		out.close();
		// Port 0 lets the server take any free port; useAsProxy routes the app's HTTP requests to
		// it.
		VendorServer server = VendorServer.start(served, 0);
		server.useAsProxy();
		try {
			AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
			a.findViewById(R.id.about_check_update).performClick();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			// The dialog shows the text between the two '#' marks of the served line.
			assertEquals("A newer pack is out.", message());
		} finally {
			// The proxy properties are cleared even on failure, so later tests make no requests
			// through the stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}
}
