package vn.welvorio.lvtd.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import vn.welvorio.lvtd.engine.FavoriteEgine;
import vn.welvorio.lvtd.grammar.quickaction.ActionItemGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer;
import vn.welvorio.lvtd_eve_full.R;

/**
 * "Your vocabulary": the saved words, filtered by the typed text; a word opens its details, and
 * the menu deletes words through DeleteActivity.
 */
public class FavoriteActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener {

	private static final int MNU_DELETE = 1;

	private FavoriteEgine mFavoriteEngine;
	private ListView mListWords;
	private String mSearchText;
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		LayoutInflater inflater = getLayoutInflater();
		inflater.inflate(R.layout.content_search, contentLayout);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.favorite_title_tuvungcuaban);

		findViewById(R.id.select_dictionary_spinner).setVisibility(View.INVISIBLE);
		findViewById(R.id.ib_library).setVisibility(View.INVISIBLE);
		findViewById(R.id.ib_translating).setVisibility(View.INVISIBLE);
		findViewById(R.id.imv_capture).setVisibility(View.GONE);
		findViewById(R.id.ib_menu).setOnClickListener(this);
		((EditText) findViewById(R.id.search_phrase)).addTextChangedListener(this);

		mListWords = (ListView) findViewById(R.id.word_list);
		mListWords.setOnItemClickListener(this);
		mFavoriteEngine = new FavoriteEgine(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		reload();
	}

	private void reload() {
		String selection = null;
		String[] selectionArgs = null;
		if (mSearchText != null && !mSearchText.equals("")) {
			selection = "raw_word LIKE ?";
			selectionArgs = new String[] { "%" + mSearchText + "%" };
		}
		Cursor c = mFavoriteEngine.getItemsBySelection(selection, selectionArgs);
		mListWords.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, c,
				new String[] { "word" }, new int[] { android.R.id.text1 }));
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = c;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		mCursor.moveToPosition(position);
		Intent i = new Intent(this, DetailsActivity.class);
		i.putExtra("lookup_id", mCursor.getInt(mCursor.getColumnIndex("word_id")));
		i.putExtra("lookup_dictionary", mCursor.getString(mCursor.getColumnIndex("dictionary")));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ib_menu) {
			QuickActionGrammer quickaction = new QuickActionGrammer(getApplicationContext());
			quickaction.addActionItem(new ActionItemGrammer(MNU_DELETE, getString(R.string.favorite_delete)));
			quickaction.setOnActionItemClickListener(new QuickActionGrammer.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickActionGrammer source, int pos, int actionId) {
					if (actionId == MNU_DELETE) {
						if (mListWords.getCount() > 0) {
							Intent iDelete = new Intent(FavoriteActivity.this, DeleteActivity.class);
							iDelete.putExtra("what", "favorite");
							iDelete.putExtra("filter", mSearchText);
							startActivity(iDelete);
						} else {
							Toast.makeText(getBaseContext(), getString(R.string.no_item), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			quickaction.show(v);
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		mSearchText = s.toString().trim();
		reload();
	}

	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onDestroy() {
		if (mCursor != null) {
			mCursor.close();
		}
		super.onDestroy();
	}
}
