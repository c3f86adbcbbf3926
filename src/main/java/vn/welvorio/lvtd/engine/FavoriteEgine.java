/*
 * Keeps a list of favorite dictionary words in the content provider at FavoriteItem.CONTENT_URI,
 * with the columns dictionary, word_id, word, raw_word and note. Each method makes one or two
 * ContentResolver calls against that single URI, and the only state is the resolver taken from the
 * Context at construction. A row is addressed either by its provider key _id or by the pair of
 * dictionary and word_id, and put uses that pair to choose between insert and update. Methods that
 * return a Cursor leave it open for the caller to close.
 */
package vn.welvorio.lvtd.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.security.InvalidParameterException;

import vn.welvorio.lvtd.model.FavoriteItem;

public class FavoriteEgine {
	private ContentResolver mResolver;
	private static String DEBUG_TAG = "[FavoriteEngine]";

	public FavoriteEgine(Context context) {
		mResolver = context.getContentResolver();
	}

	/**
	 * add new a favorite word, update existed one.
	 */
	public void put(FavoriteItem item) {
		if (item == null) {
			throw new InvalidParameterException();
		}
		Log.i(DEBUG_TAG,"Put to favorite word: "+item.getWord()+" dictionary: "+item.getDictionary());

		// The dictionary is bound through the ? placeholder while word_id is written into the SQL
		// text in double quotes; the update below reuses the same where and whereArgs, so it
		// targets exactly the rows counted here.
		String where = "dictionary" + "=?" + " AND "
				+ "word_id" + "=\"" + item.getWordId() + "\"";
		String[] whereArgs = { String.valueOf(item.getDictionary()) };

		Cursor c = mResolver.query(FavoriteItem.CONTENT_URI, null, where, whereArgs,
				null);
		// A null cursor means no answer from the provider, and then nothing is written, so the
		// item is dropped without notice.
		if (c != null) {
			int dbCount = c.getCount();
			c.close();

			ContentValues values = new ContentValues();
			values.put("dictionary", item.getDictionary());
			values.put("note", item.getNote());
			values.put("raw_word", item.getRawWord());
			values.put("word", item.getWord());
			values.put("word_id", item.getWordId());

			// Any nonzero count, including several matching rows, takes the update branch, which
			// rewrites every matching row with these same values.
			if (dbCount == 0) {// not a favorite word, then insert it
				mResolver.insert(FavoriteItem.CONTENT_URI, values);
			} else {
				mResolver.update(FavoriteItem.CONTENT_URI, values, where, whereArgs);
			}
		}
	}

	public boolean isFavorite(String dictName, int id) {
		boolean result;
		// word_id is compared as a number written into the text while the dictionary is bound;
		// String.valueOf turns a null dictName into the text "null". Only row existence matters,
		// so only _id is projected.
		String selection = "dictionary" + "=?" + " AND " + "word_id" + "=" + id;
		Cursor c = mResolver.query(FavoriteItem.CONTENT_URI,
				new String[] { "_id" }, selection,
				new String[] { String.valueOf(dictName) }, null);
		if (c.getCount() != 0) {
			result = true;
		} else {
			result = false;
		}
		c.close();
		return result;
	}

	public void removeItemById(int id) {
		String where = "_id" + "=" + id;
		mResolver.delete(FavoriteItem.CONTENT_URI, where, null);
	}

	public void removeItem(String dictionary, int wordId) {
		String where = "dictionary" + "=?" + " AND " + "word_id" + "=" + wordId;
		mResolver.delete(FavoriteItem.CONTENT_URI, where,
				new String[] { String.valueOf(dictionary) });
	}

	public int count() {
		// The aggregate expression serves both as the projection and as the column name looked up
		// below, because SQLite names the result column after the expression text.
		String projection = "COUNT(" + "_id" + ")";
		Cursor c = mResolver.query(FavoriteItem.CONTENT_URI,
				new String[] { projection }, null, null, null);
		int count = 0;
		// A null cursor yields 0 instead of an error.
		if (c != null) {
			c.moveToFirst();
			count = c.getInt(c.getColumnIndex(projection));
			c.close();
		}
		return count;
	}

	/**
	 * Remove an array of favorite items by their Ids.
	 */
	public void removeItemsById(long[] ids) {
		if (ids == null) {
			throw new InvalidParameterException();
		}

		StringBuffer where = new StringBuffer();

		// For ids {4, 9, 12} this loop writes two "_id=? OR " terms and the block below adds the
		// final "_id=?", giving "_id=? OR _id=? OR _id=?" with the args "4", "9", "12" in the same
		// order.
		for (int i = 0; i < ids.length - 1; i++) {// don't append 'OR' with the
													// last id
			where.append("_id").append("=? OR ");
		}
		if (ids.length > 0) {// if item count > 0, then append last
								// id to complete the where string
			where.append("_id").append("=?");
		}

		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}

		// An empty array leaves the clause empty, so no delete is sent at all.
		if (ids.length > 0) {
			mResolver.delete(FavoriteItem.CONTENT_URI, where.toString(), args);
		}
	}

	public void removeAll() {
		// No selection is passed, so the provider gets no row filter.
		mResolver.delete(FavoriteItem.CONTENT_URI, null, null);
	}

	public Cursor getItemsBySelection(String selection, String[] selectionArgs) {
		String[] projection = { "_id",
				"word_id", "word", "dictionary" };

		return mResolver.query(FavoriteItem.CONTENT_URI, projection,
				selection, selectionArgs, null);
	}

	public Cursor getAll() {
		String[] projection = { "_id", "word" };

		return mResolver.query(FavoriteItem.CONTENT_URI, projection, null,
				null, null);
	}
}
