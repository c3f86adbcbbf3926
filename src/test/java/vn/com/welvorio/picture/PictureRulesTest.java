package vn.com.welvorio.picture;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.com.welvorio.picture.engine.HistoryEngine;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.model.HistoryItem;

/**
 * The rules the favourite and history jobs rest on, through the engines and the provider.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureRulesTest {

	@Before
	public void setUp() {
		AppConfig.initializeConfig(RuntimeEnvironment.getApplication());
	}

	private static void lookUpOn(HistoryEngine history, int year, int month, int day, int id, String word) {
		SystemClock.setCurrentTimeMillis(new GregorianCalendar(year, month - 1, day, 10, 0).getTimeInMillis());
		history.add(new HistoryItem(1, id, 1, word, new byte[] { 1 }, "eng-vie.db", null));
	}

	@Test
	public void historyIsOrderedAndTrimmedByDate() {
		AppConfig.getInstance().OptionMaxHistoryItem.setValue(2);
		HistoryEngine history = new HistoryEngine(RuntimeEnvironment.getApplication());
		lookUpOn(history, 2024, 1, 31, 4, "cow");
		lookUpOn(history, 2024, 2, 1, 9, "hen");
		lookUpOn(history, 2024, 2, 2, 11, "pig");
		// Looking a word up again moves it to the top and trims nothing.
		lookUpOn(history, 2024, 2, 3, 9, "hen");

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
}
