/*
 * Runs the app's storage engines and helpers under Robolectric, one rule per test. Each test
 * builds a fresh HistoryEngine, FavoriteEgine, UserInfoEngine or Engine over the test application
 * and checks the result through that engine's public calls. Util and ScaleBitmap are checked as
 * plain functions. setUp must run before any engine is built, because the history test reads and
 * changes an AppConfig option.
 */
package vn.com.welvorio.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import vn.com.welvorio.picture.engine.Engine;
import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.com.welvorio.picture.engine.HistoryEngine;
import vn.com.welvorio.picture.engine.ScaleBitmap;
import vn.com.welvorio.picture.engine.UserInfoEngine;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.model.HistoryItem;
import vn.com.welvorio.picture.model.UserInfoItem;
import vn.com.welvorio.welvorio_ipack.SampleData;

/**
 * The rules the favourite, history, settings and catalogue jobs rest on, through the engines, the
 * provider and Util.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {

	@Before
	public void setUp() {
		// Every test reaches AppConfig.getInstance(), directly or through an engine, so the config
		// is initialised against the test application before each one.
		AppConfig.initializeConfig(RuntimeEnvironment.getApplication());
	}

	/**
	 * Moves the clock to 10:00 on the given day, then adds a history row for word id `id` in
	 * "eng-vie.db". The month argument is one-based while GregorianCalendar counts from zero,
	 * hence month - 1, so (2024, 2, 1) means 1 February 2024.
	 */
	private static void lookUpOn(HistoryEngine history, int year, int month, int day, int id, String word) {
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(year, month - 1, day, 10, 0).getTimeInMillis());
		history.add(new HistoryItem(1, id, 1, word, new byte[] { 1 }, "eng-vie.db", null));
	}

	@Test
	public void historyIsOrderedAndTrimmedByDate() {
		// With the cap at 2, four lookups of three words leave two rows. cow (31 Jan) is dropped,
		// and hen's second lookup on 3 Feb puts it ahead of pig (2 Feb).
		AppConfig.getInstance().OptionMaxHistoryItem.setValue(2);
		HistoryEngine history = new HistoryEngine(RuntimeEnvironment.getApplication());
		lookUpOn(history, 2024, 1, 31, 4, "cow");
		lookUpOn(history, 2024, 2, 1, 9, "hen");
		lookUpOn(history, 2024, 2, 2, 11, "pig");
		// Looking a word up again moves it to the top and trims nothing.
		lookUpOn(history, 2024, 2, 3, 9, "hen");

		// Rows come back newest first, so reading the "word" column in cursor order yields the
		// expected list; the cursor is closed once it is read.
		Cursor c = history.getAllSortByDate();
		List<String> words = new ArrayList<String>();
		while (c.moveToNext()) {
			words.add(c.getString(c.getColumnIndex("word")));
		}
		c.close();
		assertEquals(Arrays.asList("hen", "pig"), words);
	}

	@Test
	public void favouriteAddedTwiceIsUpdated() {
		FavoriteEgine favorites = new FavoriteEgine(RuntimeEnvironment.getApplication());
		// The first two puts share word id 9 and the file "eng-vie.db", so the second replaces the
		// note instead of adding a row. The third names another file and makes its own entry,
		// giving a count of 2 and the later note for eng-vie.
		favorites.put(new FavoriteItem(1, 9, 1, "hen", new byte[] { 1 }, "eng-vie.db", "farm bird"));
		favorites.put(new FavoriteItem(1, 9, 1, "hen", new byte[] { 1 }, "eng-vie.db", "lays eggs"));
		favorites.put(new FavoriteItem(1, 9, 1, "hen", new byte[] { 1 }, "other.db", "other dictionary"));
		assertEquals(2, favorites.count());
		assertEquals("lays eggs", favorites.getnote(9, "eng-vie.db"));
	}

	@Test
	public void rawTextDropsVietnameseMarks() {
		// Lookups compare raw_word with the raw, lowercased text typed.
		assertEquals("an qua duong", Util.rawString("Ăn quả đường").toLowerCase());
	}

	@Test
	public void removingNoFavouritesKeepsThemAll() {
		FavoriteEgine favorites = new FavoriteEgine(RuntimeEnvironment.getApplication());
		favorites.put(new FavoriteItem(1, 9, 1, "hen", new byte[] { 1 }, "eng-vie.db", "farm bird"));
		favorites.put(new FavoriteItem(1, 4, 1, "cow", new byte[] { 1 }, "eng-vie.db", "milk"));
		// An empty id array must delete nothing, so both favourites remain.
		favorites.removeItemsById(new long[0]);
		assertEquals(2, favorites.count());
	}

	@Test
	public void removingNoHistoryKeepsItAll() {
		HistoryEngine history = new HistoryEngine(RuntimeEnvironment.getApplication());
		lookUpOn(history, 2024, 2, 1, 9, "hen");
		lookUpOn(history, 2024, 2, 2, 4, "cow");
		// As with favourites, an empty id array leaves both history rows in place.
		history.removeItemsById(new long[0]);
		assertEquals(2, history.count());
	}

	@Test
	public void userSettingsAreSavedWithTheirVolume() {
		UserInfoEngine settings = new UserInfoEngine(RuntimeEnvironment.getApplication());
		// The second and fourth constructor arguments come back as the size (20) and the volume
		// (80).
		settings.add(new UserInfoItem(1, 20, 1, 80));
		assertEquals(20, settings.getUserInfo().getSize());
		assertEquals(80, settings.getUserInfo().getVolume());
	}

	@Test
	public void userSettingsSurviveANewEngine() {
		// The settings are written through one engine and read through a second, so they must be
		// persisted and not only held in the engine object.
		new UserInfoEngine(RuntimeEnvironment.getApplication()).add(new UserInfoItem(1, 20, 1, 80));
		assertEquals(20, new UserInfoEngine(RuntimeEnvironment.getApplication()).getUserInfo().getSize());
	}

	@Test
	public void parentCatalogueWithoutCataloguesHasNoImage() throws Exception {
		// SampleData.build creates the dictionary file under external storage at
		// welvorio/picture/eng-vie.db. The raw insert adds a parent catalogue with id 3, and with
		// no catalogues under it getImageParentCatalo(3) must return null.
		File db = SampleData.build("picture-eng-vie",
				new File(Environment.getExternalStorageDirectory(), "welvorio/picture/eng-vie.db"));
		SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		sql.execSQL("INSERT INTO parentcatalo VALUES (3, 'Drinks', 0)");
		sql.close();
		assertNull(new Engine().getImageParentCatalo(3));
	}

	@Test
	public void countWordCountsEachWord() {
		// Leading, trailing and doubled spaces add no words: " the  red hen " counts 3, and a
		// single word counts 1.
		assertEquals(3, Util.countWord(" the  red hen "));
		assertEquals(1, Util.countWord("hen"));
	}

	@Test
	public void bitmapKeptAtItsSizeIsNotRecycled() {
		// copy(..., false) gives an immutable 40x20 bitmap. Whatever getResizedBitmap returns for
		// -1 and true must not be recycled.
		Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, false);
		assertFalse(ScaleBitmap.getResizedBitmap(picture, -1, true).isRecycled());
	}
}
