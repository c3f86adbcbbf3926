/*
 * Makes sure the database file exists before SQLiteOpenHelper opens it, by copying the asset of
 * the same name into the app's database folder once; the empty onCreate and onUpgrade leave the
 * copied tables as they are.
 */
package vn.welvorio.lvtd.test.engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the app's own copy of the practice database. The prebuilt file ships in the assets and
 * is copied into the app's database folder the first time the helper is made.
 */
public class DataBaseHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "test.db";

	public DataBaseHelper(Context context)
	{
		super(context, DB_NAME, null, 1);
		File dbFile = context.getDatabasePath(DB_NAME);
		// The copy happens only when the file is missing, so a newer asset never replaces an
		// existing copy.
		if (!dbFile.exists())
		{
			try
			{
				copyDataBase(context, dbFile);
			}
			catch (IOException e)
			{
				// A half-written file is removed so the next construction copies again.
				dbFile.delete();
				throw new RuntimeException("Couldn't copy database '" + DB_NAME + "'", e);
			}
		}
	}

	private void copyDataBase(Context context, File dbFile) throws IOException
	{
		// The database folder may not exist yet on a fresh install.
		dbFile.getParentFile().mkdirs();
		InputStream in = context.getAssets().open(DB_NAME);
		OutputStream out = new FileOutputStream(dbFile);
		byte[] buffer = new byte[8192];
		int length;
		while ((length = in.read(buffer)) > 0)
		{
			out.write(buffer, 0, length);
		}
		out.close();
		in.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
