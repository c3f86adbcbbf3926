/*
 * Opens a lesson database file in external storage and queries lessons from a table chosen by
 * level. Open sets mDatabase only if the file exists. The three GetFileBy methods call rawQuery on
 * mDatabase directly, so Open must succeed before they are called. Each of them returns a cursor
 * with the same six columns.
 */
package vn.welvorio.lvtd.grammar.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class Engine extends BaseDatabase {
	@Override
	public void Open() {
		// If the file is missing or storage can't be read, mDatabase is left as it was, which is
		// null on a fresh Engine.
		if (IsDatabaseFileExisted()) {
			mDatabase = SQLiteDatabase.openDatabase(GetDatabasePath(), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	@Override
	public void Close() {
		if ((mDatabase != null) && (mDatabase.isOpen())) {
			mDatabase.close();
		}
	}

	private String GetDatabasePath() {
		String path = null;

		File root = Environment.getExternalStorageDirectory();
		// Returns null when the storage root can't be read. IsDatabaseFileExisted treats that null
		// as a missing file.
		if (root.canRead()) {
			path = root.getAbsolutePath() + "/welvorio/data/grammar.db";
		}

		return path;
	}

	private boolean IsDatabaseFileExisted() {
		boolean exists;

		String path = GetDatabasePath();

		if (path == null) {
			exists = false;
		} else {
			File file = new File(path);
			exists = file.exists();
		}

		return exists;
	}

	public Cursor GetFileByLevel(String level) {
		// level is joined into the SQL as the table name, so it must be a table name, not user
		// text.
		String query = "select lesson_id, topic, lesson, file, title_exercises, exercises from "
				+ level;
		return mDatabase.rawQuery(query, null);
	}

	public Cursor GetFileByTopic(String level, String topic) {
		String query = "select lesson_id, topic, lesson, file, title_exercises, exercises from "
				+ level + " where topic=?";
		return mDatabase.rawQuery(query, new String[] { String.valueOf(topic) });
	}

	public Cursor GetFileBySeach(String level, String words) {
		String query = "select lesson_id, topic, lesson, file, title_exercises, exercises from "
				+ level + " where lesson like ?";
		// Binds the words inside % wildcards, so "tense" matches any lesson whose title contains
		// "tense".
		return mDatabase.rawQuery(query, new String[] { "%" + words + "%" });
	}
}
