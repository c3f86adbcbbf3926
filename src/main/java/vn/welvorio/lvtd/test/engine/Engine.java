/*
 * Wraps a SQLite question database kept at a fixed path on external storage. Open runs only when
 * that file exists, so mDatabase can stay null. The query methods return cursors with seven
 * columns, filtered by level, and the caller owns each cursor.
 */
package vn.welvorio.lvtd.test.engine;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;

public class Engine extends BaseDatabase
{

	public void Open()
	{
		if (IsDatabaseFileExisted())
			mDatabase = SQLiteDatabase.openDatabase(GetDatabasePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	public void Close()
	{
		if (mDatabase != null && mDatabase.isOpen())
			mDatabase.close();
	}

	private String GetDatabasePath()
	{
		File sdcard = Environment.getExternalStorageDirectory();
		// A null path is treated as a missing file by IsDatabaseFileExisted, so Open skips
		// opening.
		if (sdcard.canRead())
			return sdcard.getAbsolutePath() + "/welvorio/data/test.db";
		return null;
	}

	public boolean IsDatabaseFileExisted()
	{
		boolean flag = false;
		String path = GetDatabasePath();
		if (path == null)
			return flag;
		File f = new File(path);
		flag = f.exists();
		return flag;
	}
	
	public Cursor GetAllTestByLevel(int level)
	{
		// The level is an int joined into the SQL, so only digits reach the query text.
		String query = "select question_id, level, question, answer_a, answer_b, answer_c, answer_d from test where level = " + level;
		return mDatabase.rawQuery(query, null);
	}
	
	public Cursor GetAllTestByKind(int kind, int level)
	{
		String query="select question_id, level, question, answer_a, answer_b, answer_c, answer_d from grammar where level = " + level;
		// Kinds 1, 2 and 3 pick the vocabulary, idiom and dialogue tables. Kind 0 or any other
		// value, such as 5, keeps the grammar table.
		if(kind == 0)
			query="select question_id, level, question, answer_a, answer_b, answer_c, answer_d from grammar where level = " + level;
		if(kind == 1 )
			query = "select question_id, level, question, answer_a, answer_b, answer_c, answer_d from vocabulary where level = " + level;
		if(kind == 2 )
			query = "select question_id, level, question, answer_a, answer_b, answer_c, answer_d from idiom where level = " + level;
		else if(kind == 3 )
			query = "select question_id, level, question, answer_a, answer_b, answer_c, answer_d from dialogue where level = " + level;
		
		return mDatabase.rawQuery(query, null);
	}
}
