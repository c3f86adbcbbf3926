/*
 * Shows the lessons of one talk as a list and opens a lesson's detail screen when its row is
 * tapped. onCreate opens EngineTalk, queries the lessons of talk 1 into a cursor, binds that
 * cursor to the list through the inner adapter and closes the engine, while the cursor stays open
 * until onDestroy. Each row decrypts the title_a and title_b blobs and formats them through Util.
 * A tap starts DetailActivity with the lesson id, both titles and the talk id. name() reads the
 * cursor once more to join all titles into contenta and contentb.
 */
package vn.welvorio.lvtd.talk;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class LessionActivity extends Activity {

	private ListView mListview;
	private EngineTalk mEngine;
	private Cursor mData;
	private TextView mTitle;
	/**
	 * Talk whose lessons are listed; onCreate always sets it to 1, and each row's click passes it
	 * on as "id_talk".
	 */
	int id_talk = 1;
	/**
	 * Filled only by name(): every decrypted title_a, each followed by ". ".
	 */
	String contenta = "";
	String contentb ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lession_activity);
		mListview = (ListView) findViewById(R.id.lession_listview);
		mTitle = (TextView) findViewById(R.id.lession_title);
		// The engine stays open only for the query; the cursor it returns is still read after
		// Close() by the adapter and name().
		mEngine = new EngineTalk();
		mEngine.Open();
		this.getIntent().getExtras();
		id_talk = 1;		
		String name_talk = getString(R.string.menu_talk);
		mTitle.setText(name_talk);
		// get data
		mData = mEngine.GetAllLessionByTalk(id_talk);
		// The adapter is set before the null check so that a null cursor still shows its single
		// "no data" row.
		mListview.setAdapter(new mAdapter());
		if (mData != null) {
			name();
		}
		mEngine.Close();
	}

	/**
	 * Moves the cursor from its current position to the end and appends each decrypted title with
	 * ". ", so titles "A" and "B" give "A. B. ". The adapter calls moveToPosition for every row,
	 * so leaving the cursor at its end does not change what the rows show.
	 */
	public void name() {
		while (mData.moveToNext()) {
			String name_a = new String(Util.decrypt_grammar(mData.getBlob(mData
					.getColumnIndex("title_a"))));
			contenta = contenta + name_a+". ";
			String name_b = new String(
					Util.decrypt_grammar(mData.getBlob(mData
							.getColumnIndex("title_b"))));
			contentb = contentb + name_b +". "; 
		}
		System.out.println(contenta);
		System.out.println(contentb);
	}
	
	@Override
	protected void onDestroy() {
		if (mData != null)
			mData.close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false before reaching super.onKeyDown, so the superclass does not handle
		// Back here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// With no cursor the count is 1, so getView draws exactly one placeholder row.
			return mData == null ? 1 : mData.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_lession, null);
			}
			TextView namea = (TextView) view
					.findViewById(R.id.item_lession_name);
			TextView nameb = (TextView) view
					.findViewById(R.id.item_lession_name_b);
			ImageView imv_more = (ImageView) view
					.findViewById(R.id.imageView1);
			if (mData != null) {
				// Rows can be drawn in any order, so the shared cursor is moved to this row's
				// position on every call before it is read.
				mData.moveToPosition(position);
				final int id_lession = mData.getInt(mData
						.getColumnIndex("title_id"));				 
				final String name_a = new String(Util.decrypt_grammar(mData.getBlob(mData
						.getColumnIndex("title_a"))));
				final String name_b = new String(
						Util.decrypt_grammar(mData.getBlob(mData
								.getColumnIndex("title_b"))));
				String[] namea_1 = Util
						.handleStringItem(new String(
								Util.decrypt_grammar(mData
										.getBlob(mData
												.getColumnIndex("title_a")))));
				// Util.slen is read right after each handleStringItem call and used as the number
				// of pieces: with 1 the first piece is shown as it is, otherwise conString joins
				// len pieces.
				int len_a = Util.slen;
				if (len_a == 1) {
					namea.setText(namea_1[0]);
				} else {
					namea.setText(Util.conString(namea_1,
							len_a, 1));
				}
				String[] nameb_1 = Util
						.handleStringItem(new String(
								Util.decrypt_grammar(mData
										.getBlob(mData
												.getColumnIndex("title_b")))));
				int len_b = Util.slen;
				if (len_b == 1) {
					nameb.setText(nameb_1[0]);
				} else {
					nameb.setText(Util.conString(nameb_1,
							len_b, 1));
				}
				// Even rows are white and odd rows use the lesson color; both branches set a
				// background, so a recycled view never keeps its old one.
				if (position % 2 == 0) {
					 view.setBackgroundColor(android.graphics.Color.WHITE);
				} else {
					view.setBackgroundResource(R.color.background_lession_item);
				}
				// The listener captures this row's final values, and a recycled view gets a new
				// listener carrying its new row's data.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LessionActivity.this,
								DetailActivity.class);
						intent.putExtra("id_lession", id_lession);
						intent.putExtra("name_lession_a", name_a);
						intent.putExtra("name_lession_b", name_b);
						intent.putExtra("id_talk", id_talk);
						startActivity(intent);
					}
				});
			} else {
				// The placeholder row hides the first title and the arrow icon and clears the
				// background.
				namea.setVisibility(View.GONE);
				nameb.setText(getString(R.string.no_data));
				imv_more.setVisibility(View.GONE);
				view.setBackgroundDrawable(null);
			}
			return view;
		}

	}

}
