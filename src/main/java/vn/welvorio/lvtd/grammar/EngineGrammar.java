/*
 * Opens a grammar SQLite file from external storage and serves cursors for topics, lesson titles
 * and lesson files. Each level is given as the name of the table to query. Open only opens when
 * the file exists. Each query catches its exceptions, prints them and returns null instead of a
 * cursor, and callers own and must close the cursors returned.
 */
package vn.welvorio.lvtd.grammar;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

import vn.welvorio.lvtd.grammar.engine.BaseDatabase;

public class EngineGrammar extends BaseDatabase{
	
	@Override
	public void Open() {
		if (this.IsDatabaseFileExisted()) {
			mDatabase = SQLiteDatabase
					.openDatabase(this.GetDatabasePath(), null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}
	
	/**
	 * Can be called when Open opened nothing, since it checks for null and for an already closed
	 * database.
	 */
	@Override
	public void Close() {
		if(mDatabase != null) {
			if (mDatabase.isOpen()) {
				mDatabase.close();
			}
		}
	}
	
	/**
	 * Returns null when external storage cannot be read, which IsDatabaseFileExisted treats as a
	 * missing file.
	 */
	private String GetDatabasePath() {
		File root = Environment.getExternalStorageDirectory();
		return root.canRead() ? root.getAbsolutePath() + "/welvorio/data/grammar.db" : null;
	}
	
	// check file exist
	private boolean IsDatabaseFileExisted() {
		String path = GetDatabasePath();
		if (path == null) {
			return false;
		} else {
			File file = new File(path);
			return file.exists();
		}
	}
	
	public Cursor GetAllTopicByLevel(String level) {
		Cursor cursor = null;
		String selectTopicSQL;
		try {
			// level is joined into the SQL text because a table name cannot be bound as a query
			// argument.
			selectTopicSQL = "select topic from " + level;
			cursor = mDatabase.rawQuery(selectTopicSQL, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor GetLessonTitleByTopic(String level, String topic, String keyword) {
		Cursor cursor = null;
		String selectLessonSQL;
		String[] selectionArgs = null;
		try {
			// Every branch returns only rows whose lesson starts with a digit from 1 to 9. A
			// keyword takes the place of the topic filter and matches anywhere in the lesson:
			// "tense" becomes "%tense%", which matches "2. Present tense".
			if (keyword == null) {
				if (topic != null) {
					selectLessonSQL = "select lesson_id, topic, lesson from " + level
							+ " where topic = ?"
							+ " AND (lesson like '1%' OR lesson like '2%' OR lesson like '3%' OR lesson like '4%' OR lesson like '5%' OR lesson like '6%' OR lesson like '7%' OR lesson like '8%' OR lesson like '9%')";
					selectionArgs = new String[] { topic };
				} else {
					selectLessonSQL = "select lesson_id, topic, lesson from " + level
							+ " where lesson like '1%' OR lesson like '2%' OR lesson like '3%' OR lesson like '4%' OR lesson like '5%' OR lesson like '6%' OR lesson like '7%' OR lesson like '8%' OR lesson like '9%'";
				}
			} else {
				selectLessonSQL = "select lesson_id, topic, lesson from " + level
						+ " where lesson like ?"
						+ " AND (lesson like '1%' OR lesson like '2%' OR lesson like '3%' OR lesson like '4%' OR lesson like '5%' OR lesson like '6%' OR lesson like '7%' OR lesson like '8%' OR lesson like '9%')";
				selectionArgs = new String[] { "%" + keyword + "%" };
			}
			cursor = mDatabase.rawQuery(selectLessonSQL, selectionArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	public Cursor GetLessonDetailByLessonID(String level, int lessonID) {
		Cursor cursor = null;
		String selectLessonByLessonSQL;
		try {
			// lessonID is an int, so it is appended directly. The cursor holds the file column for
			// that lesson, or no rows when none matches.
			selectLessonByLessonSQL = "select file from " + level
					+ " where lesson_id = " + lessonID;
			cursor = mDatabase.rawQuery(selectLessonByLessonSQL, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

}
