/*
 * Names the MTD history table for content resolver calls and carries one looked-up word as a plain
 * value object. getRawWord strips and lowers the word the same way FavoriteItem does.
 */
package vn.welvorio.lvtd.model;

import android.net.Uri;
import android.provider.BaseColumns;

import vn.welvorio.lvtd_eve.Util;

/**
 * One looked-up word: the content URI of the history table and one row of it. lookup_date is
 * written "yyyy-MM-dd HH:mm:ss".
 */
public class HistoryItem implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://" + WordsProvider.AUTHORITY_MTD + "/history");

	/**
	 * Newest lookup first.
	 */
	public static final String DEFAULT_SORT_ORDER = "_id DESC";

	private int mWordId;
	private String mWord;
	private String mDictionary;
	private String mDate;

	public HistoryItem(String word, int wordId, String dictionary, String lookupDate) {
		mWord = word;
		mWordId = wordId;
		mDictionary = dictionary;
		mDate = lookupDate;
	}

	public String getWord() {
		return mWord;
	}

	public String getRawWord() {
		return Util.rawString(mWord).toLowerCase();
	}

	public int getWordId() {
		return mWordId;
	}

	public String getDictionary() {
		return mDictionary;
	}

	public String getDate() {
		return mDate;
	}
}
