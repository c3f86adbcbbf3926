/*
 * Base for SQLite access. Subclasses open and close mDatabase through Open and Close, and the
 * query helpers run raw SQL only while it is open. Results are either a Cursor the caller must
 * close, or a single value taken from the first row.
 */
package vn.welvorio.lvtd.grammar.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class BaseDatabase {

	public abstract void Open();

	public abstract void Close();

	protected SQLiteDatabase mDatabase;

	public Cursor GetData(String query) {
		Cursor cursor = null;

		// Returns null when the database is not open, so callers must check for null before
		// reading the cursor.
		if ((mDatabase != null) && (mDatabase.isOpen())) {
			cursor = mDatabase.rawQuery(query, null);
		}

		return cursor;
	}

	public int GetIntValue(String query, int collumn) {
		int value;

		if ((mDatabase == null) || !mDatabase.isOpen()) {
			value = -1;
		} else {
			// -1 is returned both when the database is closed and when there is no row, so it
			// cannot be told apart from a stored -1.
			value = -1;
			Cursor cursor = mDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				value = cursor.getInt(collumn);
			}
			// The cursor is closed here, since only the first row's column is needed.
			cursor.close();
		}

		return value;
	}

	public String GetStrValue(String query, int collumn) {
		String value;

		if ((mDatabase == null) || !mDatabase.isOpen()) {
			value = null;
		} else {
			value = null;
			Cursor cursor = mDatabase.rawQuery(query, null);
			if (cursor.moveToFirst()) {
				value = cursor.getString(collumn);
			}
			cursor.close();
		}

		return value;
	}
}
