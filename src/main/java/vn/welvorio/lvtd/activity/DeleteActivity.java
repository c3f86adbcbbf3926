package vn.welvorio.lvtd.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.welvorio.lvtd.engine.FavoriteEgine;
import vn.welvorio.lvtd.engine.HistoryEngine;
import vn.welvorio.lvtd_eve_full.R;

/**
 * Deletes chosen rows of the history ("what" = "history") or of the vocabulary (any other
 * "what"): the rows the calling list showed, from its extras "dictionary", "filter" and "sort".
 */
public class DeleteActivity extends BaseActivity {

	private boolean mHistory;
	private HistoryEngine mHistoryEngine;
	private FavoriteEgine mFavoriteEngine;
	private ListView mList;
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.content_delete, contentLayout);

		mHistory = "history".equals(getIntent().getStringExtra("what"));
		((TextView) findViewById(R.id.tv_title)).setText(mHistory ? R.string.history_title_lichsutratu
				: R.string.favorite_title_tuvungcuaban);

		String dictionary = getIntent().getStringExtra("dictionary");
		String filter = getIntent().getStringExtra("filter");
		String selection = "";
		List<String> args = new ArrayList<String>();
		if (dictionary != null) {
			selection = "dictionary=?";
			args.add(dictionary);
		}
		if (filter != null && !filter.equals("")) {
			if (selection.length() > 0)
				selection += " AND ";
			String searchText = "%" + filter + "%";
			if (mHistory) {
				selection += "(raw_word LIKE ? OR lookup_date LIKE ?)";
				args.add(searchText);
				args.add(searchText);
			} else {
				selection += "raw_word LIKE ?";
				args.add(searchText);
			}
		}
		String[] selectionArgs = args.isEmpty() ? null : args.toArray(new String[args.size()]);

		if (mHistory) {
			mHistoryEngine = new HistoryEngine(this);
			mCursor = mHistoryEngine.getItemsBySelection(selection, selectionArgs, getIntent().getStringExtra("sort"));
		} else {
			mFavoriteEngine = new FavoriteEgine(this);
			mCursor = mFavoriteEngine.getItemsBySelection(selection, selectionArgs);
		}

		mList = (ListView) findViewById(R.id.lv_delete);
		mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mList.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_multiple_choice,
				mCursor, new String[] { "word" }, new int[] { android.R.id.text1 }));
		if (mCursor.getCount() == 0) {
			findViewById(R.id.tv_delete_empty).setVisibility(View.VISIBLE);
			mList.setVisibility(View.GONE);
		}

		findViewById(R.id.b_delete_all).setOnClickListener(this);
		findViewById(R.id.b_delete).setOnClickListener(this);
		findViewById(R.id.b_delete_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.b_delete_all) {
			for (int i = 0; i < mList.getCount(); i++) {
				mList.setItemChecked(i, true);
			}
		} else if (v.getId() == R.id.b_delete) {
			long[] ids = mList.getCheckedItemIds();
			if (mHistory) {
				mHistoryEngine.removeItemsById(ids);
			} else {
				mFavoriteEngine.removeItemsById(ids);
			}
			finish();
		} else if (v.getId() == R.id.b_delete_cancel) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		mCursor.close();
		super.onDestroy();
	}
}
