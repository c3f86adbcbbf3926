/*
 * Builds the practice database from data/test.sql, opens it read-only, and walks every level of
 * the four question tables. Grammar, vocabulary and idiom have levels 1 to 3 with at least ten
 * questions each; dialogue has levels 1 to 6 with exactly three rows each. Each row's four answer
 * blobs, at columns 3 to 6, go through Util.decrypt. Exactly one of them must start with "*".
 */
package vn.welvorio.lvtd.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vn.com.welvorio.welvorio_ipack.SampleData;
import vn.welvorio.lvtd.test.util.Util;

/**
 * Builds the practice database from data/test.sql. Run with -Dpractice.asset=true to rewrite the
 * asset the app ships (src/main/assets/test.db) from it.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeDataTest {

	@Test
	public void everyLevelHoldsAFullTestWithOneRightAnswerEach() throws Exception {
		// Boolean.getBoolean reads a JVM system property. The asset path is relative, so it
		// resolves against the working directory the tests run in.
		File out = Boolean.getBoolean("practice.asset") ? new File("src/main/assets/test.db")
				: new File(RuntimeEnvironment.getApplication().getCacheDir(), "test.db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SampleData.build("test", out).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		String[] kinds = { "grammar", "vocabulary", "idiom", "dialogue" };
		for (int k = 0; k < 4; k++) {
			for (int level = 1; level <= (k == 3 ? 6 : 3); level++) {
				// A null column list selects every column, so the answer blobs are reached by
				// index, which depends on the table's column order.
				Cursor c = db.query(kinds[k], null, "level=?", new String[] { "" + level }, null, null, "_question_id");
				// A test draws 10 different questions; dialogue levels reuse the order of level 1.
				assertTrue(k == 3 ? c.getCount() == 3 : c.getCount() >= 10);
				while (c.moveToNext()) {
					int stars = 0;
					for (int i = 3; i <= 6; i++)
						stars += new String(Util.decrypt(c.getBlob(i))).startsWith("*") ? 1 : 0;
					assertEquals(1, stars);
				}
				c.close();
			}
		}
		db.close();
	}
}
