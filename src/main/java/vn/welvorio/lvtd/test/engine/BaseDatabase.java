package vn.welvorio.lvtd.test.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Subclasses open and close mDatabase. The helpers here run raw SQL against it and read only the
 * first row.
 */
abstract public class BaseDatabase
{

	protected SQLiteDatabase mDatabase;

	public Cursor GetData(String query)
	{
		// Returns null when no database is open, so callers must check for it.
		if (mDatabase == null || !mDatabase.isOpen())
			return null;

		return mDatabase.rawQuery(query, null);
	}

	abstract public void Open();

	/*
	 * close database
	 */
	abstract public void Close();

	public int GetIntValue(String query, int column)
	{
		// Stays -1 when no database is open or the query returns no rows.
		int value = -1;

		if (mDatabase != null && mDatabase.isOpen())
		{
			Cursor cursor = mDatabase.rawQuery(query, null);
			if (cursor.moveToFirst())
			{
				value = cursor.getInt(column);
			}
			cursor.close();
		}
		return value;
	}

	public String GetStrValue(String query, int column)
	{
		// Stays null when no database is open or the query returns no rows.
		String value = null;

		if (mDatabase != null && mDatabase.isOpen())
		{
			Cursor cursor = mDatabase.rawQuery(query, null);
			if (cursor.moveToFirst())
			{
				value = cursor.getString(column);
			}
			cursor.close();
		}
		return value;
	}
}
