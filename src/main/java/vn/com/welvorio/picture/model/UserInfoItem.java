/*
 * Names the user table of the Picture content provider and holds one user's settings as four
 * integers: font, size, pronounce and volume. The constructor takes only those four, so the row id
 * stays 0 until setId is called.
 */
package vn.com.welvorio.picture.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class UserInfoItem implements BaseColumns {
	public static final Uri CONTENT_URI = Uri.parse("content://vn.com.welvorio.provider.Picture/user");

	public static final String FONT = "font";
	
	public static final String SIZE = "size";
	
	public static final String PRONOUNCE = "pronounce";
	
	public static final String VOLUME = "volume";
	
	/**
	 * Column name only; no field of the bean is set from it.
	 */
	public static final String USER_ID = "user_id";

	private int mId;

	private int mfont;

	private int msize;
	
	private int mpronounce;
	private int mvolume;

	public UserInfoItem(int font,int size,int pronounce,int volume) {
		this.setFont(font);
		this.setSize(size);
		this.setPronounce(pronounce);		
		this.setVolume(volume);
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public void setFont(int font) {
		this.mfont = font;
	}

	public int getFont() {
		return mfont ;
	}

	public void setSize(int size) {
		this.msize = size;
	}

	public int getSize() {
		return msize;
	}

	public int getPronounce() {
		return mpronounce;
	}

	public void setPronounce(int pronounce) {
		this.mpronounce = pronounce;
	}
	
	public int getVolume() {
		return mvolume;
	}

	public void setVolume(int volume) {
		this.mvolume = volume;
	}
}
