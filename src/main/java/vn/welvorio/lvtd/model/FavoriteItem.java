/*
 * Names the favorites table of the MTD words database for content resolver calls, and carries one
 * of its rows as a plain value object built by the caller.
 */
package vn.welvorio.lvtd.model;

import android.net.Uri;
import android.provider.BaseColumns;

import vn.welvorio.lvtd_eve.Util;

/**
 * A word of "your vocabulary": the content URI of the favorites table and one row of it.
 */
public class FavoriteItem implements BaseColumns {
	/**
	 * WordsProvider picks the database from the MTD authority and the table from the first path
	 * segment, here "favorites".
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + WordsProvider.AUTHORITY_MTD + "/favorites");

	/**
	 * WordsProvider uses this when a query gives no order: rows sort by raw_word, then by word.
	 */
	public static final String DEFAULT_SORT_ORDER = "raw_word, word ASC";

	private int mWordId;
	private String mWord;
	private String mDictionary;
	private String mNote;

	public FavoriteItem(String word, int wordId, String dictionary, String note) {
		mWord = word;
		mWordId = wordId;
		mDictionary = dictionary;
		mNote = note;
	}

	public String getWord() {
		return mWord;
	}

	/**
	 * The word without Vietnamese tones, in lower case, as the lists sort it.
	 */
	public String getRawWord() {
		return Util.rawString(mWord).toLowerCase();
	}

	public int getWordId() {
		return mWordId;
	}

	public String getDictionary() {
		return mDictionary;
	}

	public String getNote() {
		return mNote;
	}
}
