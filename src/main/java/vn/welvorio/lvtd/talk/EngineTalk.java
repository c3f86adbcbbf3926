/*
 * Opens the talk database file from external storage and runs read-only queries on its talk, title
 * and detail tables, returning the raw cursors. Any query that throws, including one made while
 * mDatabase is null, prints the stack trace and returns null.
 */
package vn.welvorio.lvtd.talk;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import vn.welvorio.lvtd.grammar.engine.BaseDatabase;

public class EngineTalk extends BaseDatabase {

	@Override
	public void Open() {
		// When storage is unreadable or the file is missing, Open leaves mDatabase as it was.
		if (IsDatabaseFileExisted()) {
			// This flag skips the localized collator setup, so the file does not need Android's
			// locale metadata table.
			mDatabase = SQLiteDatabase.openDatabase(GetDatabasePath(), null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	@Override
	public void Close() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

	private String GetDatabasePath() {
		final File root = Environment.getExternalStorageDirectory();

		// A null path stands for unreadable storage and makes IsDatabaseFileExisted return false.
		if (root.canRead()) {
			return (root.getAbsolutePath() + "/welvorio/data/talk.db");
		} else {
			return null;
		}
	}

	private boolean IsDatabaseFileExisted() {
		String path = GetDatabasePath();
		if (path == null) {
			return false;
		} else {
			File file = new File(path);
			return file.exists();
		}
	}

	public Cursor GetAllLessionByTalk(int idTalk) {
		Cursor cursor = null;
		try {

			// idTalk is an int, so the concatenated SQL gets only digits from it.
			String str = "select title_id, talk_id, title_a, title_b from title where talk_id = " + idTalk;
			cursor = mDatabase.rawQuery(str, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor GetDetailByIdLession(int idLession){
		Cursor cursor = null;
		try {
			// The column order matters, because DetailActivity reads content_a and content_b by
			// indexes 2 and 3.
			String str= "select detail_id, title_id, content_a, content_b from detail where title_id = "+idLession;
			cursor =mDatabase.rawQuery(str, null);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	return cursor;
	}
	
	public Cursor GetAllTalk() {
		Cursor cursor = null;
		try {
			String str = "select talk_id, name_a, name_b from talk";
			cursor = mDatabase.rawQuery(str, null);

		} catch (Exception e) {
			e.printStackTrace();
		}		
		return cursor;
	}
	
	public Cursor GetTalk(int id) {
		Cursor cursor = null;
		try {
			String str = "select talk_id, name_a, name_b from talk where talk_id = "+id;
			cursor = mDatabase.rawQuery(str, null);

		} catch (Exception e) {
			e.printStackTrace();
		}		
		return cursor;
	}

}
