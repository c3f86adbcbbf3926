/*
 * Describes the history table of the Picture content provider, with its URI, column names and sort
 * order. It is also a bean for one lookup record: row id, word id, catalog id, word, image bytes,
 * dictionary and lookup date. Unlike FavoriteItem it has no empty constructor, so every record is
 * built with all seven values.
 */
package vn.com.welvorio.picture.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class HistoryItem implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://vn.com.welvorio.provider.Picture/history");

	/**
	 * Newest lookups come first, and two rows with the same lookup_date fall back to the higher
	 * _id first.
	 */
	public static final String DEFAULT_SORT_ORDER = "lookup_date DESC, _id DESC";

    public static final String WORD = "word";

    public static final String DICTIONARY = "dictionary";

    public static final String DATE = "lookup_date";
    
    public static final String WORD_ID = "word_id";
    
    public static final String IMAGE = "image";
    
    public static final String CATALO_ID = "id_catalo";

	private int mId;
	private int mWordId,mcataloId;
	private byte[] mimage;
	
	private String mWord;
	private String mDictionary;
	/**
	 * Kept as the string passed in; nothing here parses or checks its format.
	 */
	private String mDate;

	public HistoryItem(int id, int word_id, int catalo_id ,String word, byte[] image, String dictionary,String lookup_date) {

		this.setWordId(word_id);
		this.setCataloId(catalo_id);
		this.setWord(word);
		this.setImage(image);
		this.setDictionary(dictionary);
		this.setDate(lookup_date);
		this.setId(id);
		
	}
	
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setWord(String word) {
		mWord = word;
	}

    public void setWordId(int wordId) {
        mWordId = wordId;
    }

	public String getWord() {
		return mWord;
	}

	public String getDictionary() {
		return mDictionary;
	}

	public void setDictionary(String dictionary) {
		this.mDictionary = dictionary;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

	public String getDate() {
		return mDate;
	}

	public int getWordId() {
		return mWordId;
	}
	
	public int getCataloId() {
		return mcataloId;
	}

	public void setCataloId(int cataloid) {
		this.mcataloId = cataloid;
	}
	
	public byte[] getImage()
	{
		return this.mimage;
	}
	
	public void setImage(byte[] image)
	{
		this.mimage=image;
	}
}
