/*
 * Supplies four localized kind names to a spinner by overriding getItem and getCount of
 * LevelsSpinnerAdapter with its own list.
 */
package vn.welvorio.lvtd.test.util;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd.test.R;

/**
 * The kinds of test, in the order of LVTDTESTActivity.kinds: grammar, vocabulary, idiom,
 * dialogue. Its rows are drawn as LevelsSpinnerAdapter draws them.
 */
public class KindSpinnerAdapter extends LevelsSpinnerAdapter {
	/**
	 * The list position is the kind index, so reordering the adds changes which kind each position
	 * selects.
	 */
	private List<String> mChoices = new LinkedList<String>();

	public KindSpinnerAdapter(Context context) {
		super(context, false);

		mChoices.add(context.getString(R.string.grammar));
		mChoices.add(context.getString(R.string.vocabulary));
		mChoices.add(context.getString(R.string.idiom));
		mChoices.add(context.getString(R.string.dialogue));
	}

	@Override
	public String getItem(int position) {
		// Positions outside 0-3 throw IndexOutOfBoundsException.
		return mChoices.get(position);
	}

	@Override
	public int getCount() {
		return mChoices.size();
	}
}
