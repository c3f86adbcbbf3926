/*
 * Serves both dictionaries from one provider: the URI authority chooses the database file, and the
 * first path segment chooses the table. Helpers are created per authority on first use and then
 * cached, so onCreate opens nothing. Every query registers its cursor for change notices, and
 * every insert, delete or update sends one on the same URI, so open cursors reload.
 */
package vn.welvorio.lvtd.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.HashMap;

/**
 * The favourite words and the lookup history of the MTD dictionary (authority AUTHORITY_MTD) and
 * of the Picture dictionary (AUTHORITY_PICTURE), each in its own database with the tables
 * "favorites" and "history", and the "user" settings table. Selections, arguments and sort orders
 * go through to SQLite as given; a query without a sort order gets the table's default order of
 * that dictionary (none for "user").
 */
public class WordsProvider extends ContentProvider {
	public static final String AUTHORITY_MTD = "vn.welvorio.lvtd.provider.Mtd";
	public static final String AUTHORITY_PICTURE = "vn.com.welvorio.provider.Picture";

	private static final String TABLE_FAVORITES = "favorites";
	private static final String TABLE_HISTORY = "history";
	private static final String TABLE_USER = "user";

	/**
	 * One helper per authority, filled lazily by getDb under the instance lock.
	 */
	private final HashMap<String, WordsDatabase> mDatabases = new HashMap<String, WordsDatabase>();

	private static class WordsDatabase extends SQLiteOpenHelper {
		WordsDatabase(Context context, String name) {
			// At version 1, onCreate below builds all three tables the first time the database
			// file is created.
			super(context, name, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "dictionary TEXT, note TEXT, raw_word TEXT, word TEXT, word_id INTEGER, "
					+ "id_catalo INTEGER, image BLOB)");
			db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "dictionary TEXT, raw_word TEXT, word TEXT, word_id INTEGER, lookup_date TEXT, "
					+ "id_catalo INTEGER, image BLOB)");
			db.execSQL("CREATE TABLE " + TABLE_USER + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "font INTEGER, pronounce INTEGER, size INTEGER, volume INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private synchronized SQLiteDatabase getDb(Uri uri) {
		String authority = uri.getAuthority();
		WordsDatabase helper = mDatabases.get(authority);
		if (helper == null) {
			// Any authority other than the Picture one gets the MTD file, mtd_words.db.
			String name = AUTHORITY_PICTURE.equals(authority) ? "picture_words.db" : "mtd_words.db";
			helper = new WordsDatabase(getContext(), name);
			mDatabases.put(authority, helper);
		}
		return helper.getWritableDatabase();
	}

	private static String getTable(Uri uri) {
		// Only the first segment counts; a URI with no path gives "" and is refused like any
		// unknown table.
		String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
		if (!table.equals(TABLE_FAVORITES) && !table.equals(TABLE_HISTORY) && !table.equals(TABLE_USER)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	private static String getDefaultSortOrder(Uri uri, String table) {
		boolean picture = AUTHORITY_PICTURE.equals(uri.getAuthority());
		// The user table has no default order, so SQLite returns its rows in no set order.
		if (table.equals(TABLE_USER)) {
			return null;
		}
		if (table.equals(TABLE_HISTORY)) {
			return picture ? vn.com.welvorio.picture.model.HistoryItem.DEFAULT_SORT_ORDER : HistoryItem.DEFAULT_SORT_ORDER;
		}
		return picture ? vn.com.welvorio.picture.model.FavoriteItem.DEFAULT_SORT_ORDER : FavoriteItem.DEFAULT_SORT_ORDER;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = getTable(uri);
		if (sortOrder == null) {
			sortOrder = getDefaultSortOrder(uri, table);
		}
		Cursor c = getDb(uri).query(table, projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to this URI, so a notifyChange from insert, delete or update lets it
		// reload.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// For the MTD history URI this gives
		// "vnd.android.cursor.dir/vnd.vn.welvorio.lvtd.provider.Mtd.history".
		return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + "." + getTable(uri);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = getDb(uri).insert(getTable(uri), null, values);
		// SQLite insert returns -1 on failure, for instance for empty values, since no null-column
		// hack is given; then null is returned and no change is notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = getDb(uri).delete(getTable(uri), selection, selectionArgs);
		// Observers are notified even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = getDb(uri).update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
