/*
 * Base for one dictionary file. Its info, file name and path are never set here, so a subclass
 * must fill them and open the database. getTitle falls back from the requested language to any
 * title, and then to the file name.
 */
package vn.welvorio.lvtd.library;

import android.database.sqlite.SQLiteDatabase;

/**
 * One dictionary on the card or in the phone: its info and where it lies. Subclasses open it.
 */
public abstract class DictionaryFile {
	protected DictionaryInfo mInfo;
	protected String mFileName;
	protected String mPath;

	public DictionaryInfo getDictionaryInfo() {
		return mInfo;
	}

	public String getPath() {
		return mPath;
	}

	public String getFileName() {
		return mFileName;
	}

	/**
	 * The title in the given language, else the first title the file has, else the file name.
	 */
	public String getTitle(String lang) {
		String title = null;
		if (mInfo != null && mInfo.Title != null) {
			title = mInfo.Title.get(lang);
			if (title == null && !mInfo.Title.isEmpty()) {
				// With no title for lang, the first value the Dictionary's enumeration yields is
				// used; for lang "fr" and a title only under "en", the "en" title is returned.
				title = mInfo.Title.elements().nextElement();
			}
		}
		return title != null ? title : mFileName;
	}

	public abstract SQLiteDatabase openDb();
}
