/*
 * Builds a DictionaryFile from an SQLite dictionary file by reading the metadata row of its info
 * table, and reopens that file on demand. The title column holds per-language text between <lang>
 * and </lang> tags, and only languages the app lists are kept.
 */
package vn.welvorio.lvtd.library;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Dictionary;
import java.util.Hashtable;

import vn.welvorio.lvtd_eve.App;

class DbFile extends DictionaryFile {

	private DbFile() {
	}

	/**
	 * Returns null when the info table has no row or an SQLException occurs; the finally block
	 * closes the cursor and the database however the method exits.
	 */
	public static DictionaryFile obtains(File file) {
		DictionaryFile df = null;
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			if (db != null) {
				c = db.rawQuery("SELECT * FROM info", null);
				if (c.moveToFirst()) {
					String id = c.getString(c.getColumnIndex("id"));
					String title_text = c.getString(c.getColumnIndex("title"));
					Dictionary<String, String> title = parseTitle(title_text);
					String alt = c.getString(c.getColumnIndex("alt"));
					String src = c.getString(c.getColumnIndex("src"));
					String dst = c.getString(c.getColumnIndex("dst"));
					int count = c.getInt(c.getColumnIndex("count"));

					DictionaryInfo info = new DictionaryInfo(id, title, alt, src, dst, count);

					df = new DbFile();
					df.mInfo = info;
					df.mFileName = file.getName();
					df.mPath = file.getPath();

				} else {
					wrongFormat(file);
				}

			}
		} catch (SQLException ex) {
			wrongFormat(file);
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
		return df;
	}

	private static String getTitle(String langcode, String src) {
		String s = null;
		String tagSt = "<" + langcode + ">";
		String tagEn = "</" + langcode + ">";

		// The closing tag is searched from the start of src, so <en>Dict</en> with langcode en
		// yields Dict.
		int i = src.indexOf(tagSt);
		if (i >= 0) {
			int j = src.indexOf(tagEn);
			if (j >= 0) {
				s = src.substring(i+tagSt.length(), j);
			}
		}

		return s;
	}

	private static Dictionary<String, String> parseTitle(String src) {
		Dictionary<String, String> dict = new Hashtable<String, String>();
		for (String lang : App.getLanguageAvailables()) {
			String title = getTitle(lang, src);
			if (title != null) {
				dict.put(lang, title);
			}
		}
		return dict;
	}

	private static void wrongFormat(File file) {

	}

	@Override
	public SQLiteDatabase openDb() {
		return SQLiteDatabase.openDatabase(getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}
}
