/*
 * Lists the library's selected dictionaries for a spinner, optionally led by a null entry shown as
 * the dictionary_all string; lookups match files by path, and both row views show the title in the
 * app language.
 */
package vn.welvorio.lvtd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve_full.R;

/**
 * The selected dictionaries of the library by title. With the "all" entry, position 0 stands
 * for every dictionary and holds no file.
 */
public class DictionarySpinnerAdapter extends ArrayAdapter<DictionaryFile> {

	private final boolean mWithAll;
	private final String mLanguage;

	public DictionarySpinnerAdapter(Context context, boolean withAllEntry) {
		super(context, android.R.layout.simple_spinner_item);
		App app = (App) context.getApplicationContext();
		mWithAll = withAllEntry;
		// Language and list are read once here; later locale or selection changes need a new
		// adapter.
		mLanguage = app.getLanguage();
		List<DictionaryFile> list = app.getLibrary().getAllSelectedDictionaries();
		if (mWithAll) {
			// With the all entry, every file position is shifted up by one.
			add(null);
		}
		addAll(list);
	}

	/**
	 * The position of the dictionary with the same path, or -1.
	 */
	public int indexOf(DictionaryFile file) {
		// Matching is by path, so another DictionaryFile object for the same file is found; the
		// null entry is skipped, so a null argument gives -1 even when that entry is present.
		if (file == null) {
			return -1;
		}
		for (int i = 0; i < getCount(); i++) {
			DictionaryFile f = getItem(i);
			if (f != null && f.getPath().equals(file.getPath())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getPosition(DictionaryFile file) {
		// Makes ArrayAdapter.getPosition use the path match instead of equals.
		return indexOf(file);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setTitle(convertView, parent, android.R.layout.simple_spinner_item, position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setTitle(convertView, parent, android.R.layout.simple_spinner_dropdown_item, position);
	}

	private View setTitle(View v, ViewGroup parent, int layout, int position) {
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		DictionaryFile f = getItem(position);
		((TextView) v).setText(f == null ? getContext().getString(R.string.dictionary_all) : f.getTitle(mLanguage));
		return v;
	}
}
