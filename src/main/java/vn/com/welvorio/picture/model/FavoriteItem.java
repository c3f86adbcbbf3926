/*
 * Describes the favorites table of the Picture content provider through its content URI, column
 * names and default order. It is also a mutable bean for one saved favorite, holding a row id,
 * word id, catalog id, word, image bytes, dictionary and note. BaseColumns supplies the _ID and
 * _COUNT column names alongside these.
 */
package vn.com.welvorio.picture.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class FavoriteItem implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://vn.com.welvorio.provider.Picture/favorites");

	/**
	 * Sorts by catalog id and then by word. ASC applies only to word, and id_catalo takes the SQL
	 * default, which is also ascending.
	 */
	public static final String DEFAULT_SORT_ORDER = "id_catalo, word ASC";

    public static final String WORD = "word";

    public static final String DICTIONARY = "dictionary";

    public static final String NOTE = "note";
    
    public static final String WORD_ID = "word_id";
    
    public static final String CATALO_ID = "id_catalo";
    
    public static final String IMAGE = "image";
    


	private int mId;
	private int mWordId;
	private int mcataloId;
	private byte[] mimage;
	

	private String mWord;
	private String mDictionary;
	private String mNote;

	public FavoriteItem() {
	}

	/**
	 * Arguments run id, wordId, cataloId, word, image, dictionary, note. The image is kept as the
	 * given array, not a copy.
	 */
	public FavoriteItem(int id,int wordId, int cataloId,String word, byte[] image, String dictionary, String note) {
		this.setWordId(wordId);
		this.setWord(word);
		this.setDictionary(dictionary);
		this.setNote(note);
		this.setCataloId(cataloId);
		this.setImage(image);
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

	public void setNote(String note) {
		this.mNote = note;
	}

	public String getNote() {
		return mNote;
	}

	public int getWordId() {
		return mWordId;
	}

	public int getCataloId() {
		return mcataloId;
	}

	public void setCataloId(int Cataloid) {
		this.mcataloId = Cataloid;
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
