/*
 * Keeps two lists of dictionary files, on the card and on the phone, which synchronize fills by
 * scanning folders. Selection and the current dictionary come from two preference strings.
 * Selection is stored negatively, as a newline-separated list of unselected paths, so any
 * dictionary that was found and is not listed counts as selected. The current dictionary is stored
 * as a path and is returned only while it is still selected. All state is guarded by the instance
 * lock, and the list getters hand out copies.
 */
package vn.welvorio.lvtd.library;

import android.content.Context;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd.grammar.StringPrefs;
import vn.welvorio.lvtd_eve.App;

/**
 * The dictionaries found in the data folders, which of them are selected for use and which one
 * is current. The preferences keep the dictionaries taken out of use (so a newly downloaded one
 * is in use) and the current dictionary. The MTD library reads the App's card and phone folders;
 * another sub-app names its own folder.
 */
public class Library {

	/**
	 * The six data files of the MTD dictionary, by index: eng-vie, vie-eng, vie-vie, grammar,
	 * talk, dict_commonly. The talk tab checks index 4.
	 */
	public static String mLinkDataMtd[] = { "http://download.dictionary-data.example/mobile/MTD_MOBILE_DATA/eng-vie_new.db",
			"http://download.dictionary-data.example/mobile/MTD_EBOOK_SONY/data/vie-eng.db",
			"http://download.dictionary-data.example/mobile/MTD_EBOOK_SONY/data/vie-vie.db",
			"http://download.dictionary-data.example/mobile/my-lg-apps/data/grammar.db",
			"http://download.dictionary-data.example/mobile/MTD_MOBILE_DATA/talk.db",
			"http://download.dictionary-data.example/mobile/my-lg-apps/data/dict_commonly.db" };
	/**
	 * Same six entries, at the same indexes as mLinkDataMtd.
	 */
	public static String mSaveDataMtd[] = { "/welvorio/data/eng-vie.db", "/welvorio/data/vie-eng.db",
			"/welvorio/data/vie-vie.db", "/welvorio/data/grammar.db", "/welvorio/data/talk.db",
			"/welvorio/data/dict_commonly.db" };
	public static int[] lenght = { 40247296, 14385152, 10682368, 7628800, 950272, 5114880 };

	/**
	 * The Alt names of the dictionaries the library screen offers, in the order it lists them.
	 */
	public String[] listAnpla = { "ev", "ve", "vv" };

	private final Context mContext;
	private final String mFolder;
	private final StringPrefs mUnselected;
	private final StringPrefs mCurrent;

	private List<DictionaryFile> mOnCard = new LinkedList<DictionaryFile>();
	private List<DictionaryFile> mOnPhone = new LinkedList<DictionaryFile>();

	/**
	 * The MTD library: the App's card folder and its phone folder.
	 */
	public Library(Context context) {
		this(context, null);
	}

	/**
	 * A library over one folder only; its selection is kept apart from the MTD one.
	 */
	public Library(Context context, String folder) {
		mContext = context;
		mFolder = folder;
		// A folder library gets its own preference names; folder "/sdcard/x" gives
		// "unselected_dicts@/sdcard/x", so its choices never mix with the MTD ones.
		String suffix = folder == null ? "" : "@" + folder;
		mUnselected = new StringPrefs(context, "unselected_dicts" + suffix, "");
		mCurrent = new StringPrefs(context, "current_dict" + suffix, "");
	}

	/**
	 * Scans the folders again for *.db files that are dictionaries (they have an "info" row).
	 */
	public synchronized void synchronize() {
		// Until this runs, both lists are empty and every getter returns nothing; it must be
		// called again after files are added or removed.
		if (mFolder != null) {
			mOnCard = scan(mFolder);
			mOnPhone = new LinkedList<DictionaryFile>();
		} else {
			// Without a folder, the context must be the App object, or this cast fails.
			App app = (App) mContext;
			mOnCard = scan(app.getSDDataPath());
			mOnPhone = scan(app.getPhoneDataPath());
		}
	}

	private List<DictionaryFile> scan(String folder) {
		List<DictionaryFile> list = new LinkedList<DictionaryFile>();
		File[] files = new File(folder).listFiles();
		// listFiles gives null for a missing or unreadable folder, which yields an empty list
		// instead of a crash.
		if (files == null) {
			return list;
		}
		// Sorting by path keeps the listing order the same from one scan to the next.
		Arrays.sort(files);
		for (File file : files) {
			if (file.isFile() && file.getName().endsWith(".db")) {
				// DbFile.obtains returns null for a file it does not take as a dictionary; such
				// files are skipped.
				DictionaryFile df = DbFile.obtains(file);
				if (df != null) {
					list.add(df);
				}
			}
		}
		return list;
	}

	public synchronized List<DictionaryFile> getDictionaryOnMemoryCard() {
		// A copy, so callers may change it without touching the library's state.
		return new LinkedList<DictionaryFile>(mOnCard);
	}

	public synchronized List<DictionaryFile> getDictionaryOnPhone() {
		return new LinkedList<DictionaryFile>(mOnPhone);
	}

	public synchronized List<DictionaryFile> getAllDictionaries() {
		List<DictionaryFile> all = new LinkedList<DictionaryFile>(mOnCard);
		all.addAll(mOnPhone);
		return all;
	}

	public synchronized List<DictionaryFile> getAllSelectedDictionaries() {
		List<DictionaryFile> list = new LinkedList<DictionaryFile>();
		// These nested synchronized calls do not deadlock, because Java monitors are reentrant.
		for (DictionaryFile df : getAllDictionaries()) {
			if (isSelected(df)) {
				list.add(df);
			}
		}
		return list;
	}

	/**
	 * The dictionary at this path, from the folders or else read from the file itself; null if
	 * it is not a dictionary.
	 */
	public synchronized DictionaryFile getDictionaryFrom(String path) {
		if (path == null) {
			return null;
		}
		for (DictionaryFile df : getAllDictionaries()) {
			if (path.equals(df.getPath())) {
				return df;
			}
		}
		File file = new File(path);
		// A file outside the scanned folders still yields a dictionary here, but isSelected
		// reports false for it.
		return file.isFile() ? DbFile.obtains(file) : null;
	}

	private List<String> unselectedPaths() {
		List<String> paths = new LinkedList<String>();
		// An empty preference splits into one empty string, which the length check drops, so no
		// paths result.
		for (String p : mUnselected.getValue().split("\n")) {
			if (p.length() > 0) {
				paths.add(p);
			}
		}
		return paths;
	}

	private void saveUnselected(List<String> paths) {
		StringBuilder sb = new StringBuilder();
		for (String p : paths) {
			sb.append(p).append('\n');
		}
		mUnselected.setValue(sb.toString());
	}

	/**
	 * True for a dictionary found in the folders and not taken out of use.
	 */
	public synchronized boolean isSelected(String path) {
		// The unselected list is checked first. A path not in it still counts only if the last
		// scan found it, so a deleted file is not selected.
		if (path == null || unselectedPaths().contains(path)) {
			return false;
		}
		for (DictionaryFile df : getAllDictionaries()) {
			if (path.equals(df.getPath())) {
				return true;
			}
		}
		return false;
	}

	public boolean isSelected(DictionaryFile dict) {
		return dict != null && isSelected(dict.getPath());
	}

	public synchronized void setSelected(DictionaryFile dict, boolean selected) {
		List<String> paths = unselectedPaths();
		// Removing before adding keeps each path at most once. With [a, b] stored, deselecting b
		// leaves [a, b] and selecting a leaves [b]. dict must not be null.
		paths.remove(dict.getPath());
		if (!selected) {
			paths.add(dict.getPath());
		}
		saveUnselected(paths);
	}

	public synchronized void setSelectAll() {
		// An empty unselected list makes every scanned dictionary selected.
		saveUnselected(new LinkedList<String>());
	}

	/**
	 * The current dictionary while it is still selected, else null.
	 */
	public synchronized DictionaryFile getCurrentDictionary() {
		String path = mCurrent.getValue();
		// A deselected current dictionary gives null, but its path stays stored, so selecting it
		// again makes it current again.
		for (DictionaryFile df : getAllSelectedDictionaries()) {
			if (df.getPath().equals(path)) {
				return df;
			}
		}
		return null;
	}

	public synchronized void setCurrentDictionary(DictionaryFile dict) {
		mCurrent.setValue(dict == null ? "" : dict.getPath());
	}
}
