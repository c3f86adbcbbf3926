/*
 * Checks the app-level rules of the MTD screens under Robolectric, against dictionary fixtures
 * that MtdData installs. It covers the trial counter, exact and nearest word lookup in Engine, and
 * the capped history with its back and forward cursor in HistoryEngine. It also covers one row per
 * entry in FavoriteEgine, the dictionary list and its saved choice in Library, and the talk-file
 * check that runs when MtdActivity starts. Options and counters live on the shared MtdData.app()
 * context, so each test sets the values it depends on before building the objects that read them.
 */
package vn.welvorio.lvtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import vn.welvorio.lvtd.engine.Engine;
import vn.welvorio.lvtd.engine.FavoriteEgine;
import vn.welvorio.lvtd.engine.HistoryEngine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd.library.Library;
import vn.welvorio.lvtd.model.FavoriteItem;
import vn.welvorio.lvtd.model.HistoryItem;
import vn.welvorio.lvtd_eve_full.R;

/** The rules the MTD jobs rest on: trial counter, lookups, history, favourites, library, data check. */
@RunWith(RobolectricTestRunner.class)
public class MtdRulesTest {

	@Test
	public void theLastTrialIsUsedThenTheTryButtonsHide() {
		// The counter is written directly, so the try button is set up with the label ending in "
		// 1)"; after the click the stored value reads back as 1.
		MtdData.app().TrialTimeLeft.setValue(8);
		Activity register = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
		Button tryButton = register.findViewById(R.id.b_try_b);
		assertTrue(tryButton.getText().toString().endsWith(" 1)"));
		tryButton.performClick();
		assertEquals(1, MtdData.app().TrialTimeLeft.getValue());
		// The screen is built again so that its setup reads the stored counter afresh, and this
		// time both try buttons come out GONE.
		register = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
		assertEquals(Button.GONE, register.findViewById(R.id.a_try_a).getVisibility());
		assertEquals(Button.GONE, register.findViewById(R.id.b_try_b).getVisibility());
	}

	@Test
	public void exactLookupIgnoresCaseAndNearestFindsTheNextWord() throws Exception {
		// install puts the fixture dictionary files where Library looks for them, so
		// getDictionaryFrom can open path(0) and path(1).
		MtdData.install();
		Library library = MtdData.app().getLibrary();
		Engine engine = new Engine();
		// A new Engine with no dictionary open reports zero words.
		assertEquals(0, engine.getWordCount());
		assertTrue(engine.openDictionary(library.getDictionaryFrom(MtdData.path(0))));
		assertEquals(13, engine.getWordCount());
		// Exact lookup ignores case, so "Cat" finds id 4; "cats" has no exact entry and gives -1,
		// while nearest lookup returns 5, the entry that follows in sort order.
		assertEquals(4, engine.getIdOfWord("Cat"));
		assertEquals(9, engine.getIdOfWord("i"));
		assertEquals(-1, engine.getIdOfWord("cats"));
		assertEquals(5, engine.getNearestId("cats"));
		assertEquals(6, engine.getNearestId("go"));
		// A key that sorts after every entry gives the last id, 13, which equals the word count.
		assertEquals(13, engine.getNearestId("zzzzz"));
		assertEquals("quả táo", engine.getItemById(1).getFields().get(4).getValue());

		// Opening a second dictionary on the same Engine switches lookups to its list. Case
		// folding covers accented letters ("ĂN" finds id 1), and nearest lookup of "an" also lands
		// on id 1.
		assertTrue(engine.openDictionary(library.getDictionaryFrom(MtdData.path(1))));
		assertEquals(1, engine.getIdOfWord("ăn"));
		assertEquals(1, engine.getIdOfWord("ĂN"));
		assertEquals(1, engine.getNearestId("an"));
		assertEquals(10, engine.getNearestId("sưa"));
		assertEquals(8, engine.getNearestId("nu"));
	}

	/**
	 * Collects the "word" column of every row in cursor order, then closes the cursor, so each
	 * call needs a fresh cursor.
	 */
	private static List<String> words(Cursor c) {
		List<String> l = new ArrayList<String>();
		while (c.moveToNext())
			l.add(c.getString(c.getColumnIndex("word")));
		c.close();
		return l;
	}

	@Test
	public void historyIsNewestFirstFiltersAndDropsTheOldestPastTheLimit() {
		Context c = MtdData.app();
		// The limit is a shared app option and is set before the engine is built. With it at 2,
		// the four adds leave three rows, and dog, the oldest, is the only row dropped.
		MtdData.app().OptionMaxHistoryItem.setValue(2);
		HistoryEngine history = new HistoryEngine(c);
		String[] w = { "dog", "apple", "milk", "cat" };
		for (int i = 0; i < w.length; i++)
			history.add(new HistoryItem(w[i], i + 1, "/d/eng-vie.db", "2026-01-0" + (i + 1) + " 10:00:00"));
		// the oldest goes once the count is past the limit
		assertEquals(3, history.count());
		// Date order is newest first by lookup_date, which the adds set to days 01 to 04.
		assertEquals("[cat, milk, apple]", words(history.getAllSortByDate()).toString());
		// An explicit "raw_word,word ASC" order gives the same list as getAllSortByAlpha.
		assertEquals("[apple, cat, milk]", words(history.getItemsBySelection(null, null, "raw_word,word ASC")).toString());
		assertEquals("[apple, cat, milk]", words(history.getAllSortByAlpha()).toString());
		// The selection and its arguments go straight into the query, so the LIKE on raw_word with
		// "%il%" matches only milk.
		assertEquals("[milk]", words(history.getItemsBySelection("raw_word LIKE ?", new String[] { "%il%" }, null)).toString());
		// lookup_date keeps the text given at add time, so "%01-04%" picks the row added fourth,
		// cat.
		assertEquals("[cat]", words(history.getItemsBySelection("lookup_date LIKE ?", new String[] { "%01-04%" }, null)).toString());

		// back from the newest, then forward again
		assertFalse(history.canForward());
		// The cursor starts at the newest entry, cat, so the first backward gives milk. Backward
		// returns null once it is past apple, and forward then walks back to cat before returning
		// null.
		assertEquals("milk", history.backward().getWord());
		assertEquals("apple", history.backward().getWord());
		assertNull(history.backward());
		assertEquals("milk", history.forward().getWord());
		assertEquals("cat", history.forward().getWord());
		assertNull(history.forward());
	}

	@Test
	public void aSentenceOfOneWordCountsOneWord() {
		assertEquals(1, vn.welvorio.lvtd_eve.Util.countWord("word"));
		assertEquals(3, vn.welvorio.lvtd_eve.Util.countWord(" I like  milk "));
	}

	@Test
	public void aFavouriteAddedTwiceIsOneRowAndRemovesByWord() {
		// Rows are told apart by dictionary path and id. The second put of Milk in vie-eng.db adds
		// no row, while the same id 5 in vie-vie.db is a row of its own, which gives a count of 2.
		FavoriteEgine favorites = new FavoriteEgine(MtdData.app());
		favorites.put(new FavoriteItem("Milk", 5, "/d/vie-eng.db", ""));
		favorites.put(new FavoriteItem("Milk", 5, "/d/vie-eng.db", "note"));
		favorites.put(new FavoriteItem("milk", 5, "/d/vie-vie.db", ""));
		assertEquals(2, favorites.count());
		assertTrue(favorites.isFavorite("/d/vie-eng.db", 5));
		// LIKE on raw_word matches "Milk" and "milk" alike, which gives 2 rows.
		Cursor c = favorites.getItemsBySelection("raw_word LIKE ?", new String[] { "mil%" });
		assertEquals(2, c.getCount());
		c.close();
		// Removal by path and id leaves the same id in the other dictionary in place.
		favorites.removeItem("/d/vie-eng.db", 5);
		assertFalse(favorites.isFavorite("/d/vie-eng.db", 5));
		assertTrue(favorites.isFavorite("/d/vie-vie.db", 5));
	}

	@Test
	public void libraryFindsTheDictionariesKeepsTheChoiceAndSkipsOtherFiles() throws Exception {
		MtdData.install();
		Library library = MtdData.app().getLibrary();
		List<String> names = new ArrayList<String>();
		for (DictionaryFile df : library.getAllDictionaries())
			names.add(df.getFileName());
		// grammar.db, talk.db and dict_commonly.db have no info row
		assertEquals("[eng-vie.db, vie-eng.db, vie-vie.db]", names.toString());
		// getTitle takes a language code and returns the title for that language.
		assertEquals("Anh - Việt", library.getAllDictionaries().get(0).getTitle("vi"));

		// The deselection and the current choice are stored. A new Library over the same context
		// reads them back through synchronize: 2 of 3 selected and no current dictionary.
		// setSelectAll then makes path(0) current.
		library.setSelected(library.getAllDictionaries().get(0), false);
		library.setCurrentDictionary(library.getAllDictionaries().get(0));
		Library again = new Library(MtdData.app());
		again.synchronize();
		assertEquals(2, again.getAllSelectedDictionaries().size());
		assertNull(again.getCurrentDictionary());
		again.setSelectAll();
		assertEquals(MtdData.path(0), again.getCurrentDictionary().getPath());
	}

	@Test
	public void theTalkTabChecksTheTalkFile() throws Exception {
		// Index 4 of mSaveDataMtd is the talk file; installing and then deleting it makes
		// MtdActivity start without it.
		assertTrue(Library.mSaveDataMtd[4].endsWith("/talk.db"));
		MtdData.install(4);
		MtdData.file(4).delete();
		MtdActivity mtd = Robolectric.buildActivity(MtdActivity.class).setup().get();
		// Starting the screen shows an alert with the canh_bao_wifi message. The shadow is reset
		// after dismissing it, so the next null check sees only dialogs shown afterwards.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mtd.getString(R.string.canh_bao_wifi), org.robolectric.Shadows.shadowOf(first).getMessage().toString());
		first.dismiss();
		ShadowAlertDialog.reset();
		// funtionMtd takes one flag per entry. With only the first three set it returns true and
		// shows no dialog. With only index 4 set, the talk entry, it returns false because talk.db
		// is gone.
		assertTrue(mtd.funtionMtd(new boolean[] { true, true, true, false, false, false }));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(mtd.funtionMtd(new boolean[] { false, false, false, false, true, false }));
	}
}
