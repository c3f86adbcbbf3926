/*
 * Shows a two-level category browser from the dictionary database: parent categories are list
 * groups, and each group's child rows show a category name and a scaled picture, followed by one
 * empty footer row. onCreate opens the database in an Engine, loads the parent cursor and only
 * then builds the adapter, whose expand-state array is sized from that cursor's count. The adapter
 * moves the shared parent cursor to the requested group on each call and queries that group's
 * children afresh. Typing in the search field looks up a category id and expands and scrolls to
 * the matching group, and a child tap opens detail_dictionary with that child's id.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.engine.Engine;
import vn.welvorio.lvtd.library.DictionaryFile;

public class CataloActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	private ExpandableListView expandlist;
	/**
	 * mDataParentCatalo holds one row per group with id and name columns, and its position is
	 * moved by every adapter call and by the search scan; mDataCatalo lives only for the building
	 * of one child view.
	 */
	private Cursor mDataParentCatalo, mDataCatalo;
	private Engine mEngine;
	private EditText mSearchEdit;
	/**
	 * Request code for the text-to-speech data check started in onCreate.
	 */
	private static final int CODE_CHECK_TTS = 0;
	private static final int MNU_HOMES = 4;

	private ImageButton btn_about, btn_favorite, btn_home, btn_setting;
	private TextToSpeech mTts;

	Button bar_search, cancle;


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Volume keys always change the music stream and show the system volume UI, once per press on
	 * its down event, and both their events are consumed here. Every other key goes to the default
	 * dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean res = true;

		int keyCode = event.getKeyCode();
		AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		default: {
			res = super.dispatchKeyEvent(event);
			break;
		}
		}

		return res;
	}

	/**
	 * Keeps the aspect ratio and scales to a height of 11% of the AppConfig height value: with a
	 * height value of 800, y is 88, and a 200-wide, 100-high picture gives pro 0.5 and x 176.
	 */
	public Bitmap getBimapbysize(Bitmap bitmap) {
		float pro = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		int y = (int) (AppConfig.getInstance().height.getValue() * 0.11);
		int x = (int) (y / pro);
		return Bitmap.createScaledBitmap(bitmap, x, y, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.content_catalo);
		mEngine = new Engine();
		// Uses the current dictionary if one is set, otherwise the first selected one; with
		// neither, no database is opened before the queries below.
		if (AppConfig.getInstance().getLibrary().getCurrentDictionary() == null) {
			if (AppConfig.getInstance().getLibrary()
					.getAllSelectedDictionaries().size() > 0) {
				DictionaryFile dictfile = AppConfig
						.getInstance().getLibrary()
						.getAllSelectedDictionaries().get(0);
				mEngine.opendb(dictfile);
			}
		} else {
			DictionaryFile dictfile = AppConfig.getInstance().getLibrary()
					.getCurrentDictionary();
			mEngine.opendb(dictfile);
		}

		// Must come before the adapter is built, because madapterexpand sizes its expand-state
		// array from this cursor's count.
		mDataParentCatalo = mEngine.getAllParentCatalo();

		expandlist = (ExpandableListView) findViewById(R.id.expandable_catalo);

		expandlist.setAdapter(new madapterexpand());

		// Asks the platform's text-to-speech engine to check its voice data, tagging the request
		// with CODE_CHECK_TTS.
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, CODE_CHECK_TTS);

		btn_about = (ImageButton) this.findViewById(R.id.catalo_about);
		btn_favorite = (ImageButton) this.findViewById(R.id.catalo_favorite);
		btn_home = (ImageButton) this.findViewById(R.id.catalo_home);
		btn_setting = (ImageButton) this.findViewById(R.id.catalo_setting);
		mSearchEdit = (EditText) findViewById(R.id.edit_search_text);

		bar_search = (Button) findViewById(R.id.button_search_bar_category);
		cancle = (Button) findViewById(R.id.button_search_cacle_category);
		this.bar_search.setOnClickListener(this);
		this.cancle.setOnClickListener(this);
		mSearchEdit.addTextChangedListener(this);

		this.btn_about.setOnClickListener(this);
		this.btn_favorite.setOnClickListener(this);
		this.btn_home.setOnClickListener(this);
		this.btn_setting.setOnClickListener(this);

		// Opens the first group at start; the list calls onGroupExpanded, so the adapter records
		// the group as open and draws it that way.
		expandlist.expandGroup(0);
		
		
		
	}
	

	private void playMp3(byte[] mp3SoundByteArray) {
		try {
			File tempMp3 = File.createTempFile("kurchina",
					"wav", getCacheDir());
			tempMp3.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(mp3SoundByteArray);
			fos.close();

			MediaPlayer mediaPlayer = new MediaPlayer();

			FileInputStream fis = new FileInputStream(tempMp3);
			tempMp3.delete();
			mediaPlayer.setDataSource(fis.getFD());

			mediaPlayer.prepare();
			mediaPlayer.start();

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}



	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Empty text returns without touching the list or the button look.
		if (s.length() > 0) {
			bar_search.setBackgroundResource(R.drawable.search_button_cancel);

			// The full text is looked up on every change, and the result is compared with the id
			// column of each parent row in turn.
			int id = mEngine.findIdcatalobyName(s.toString());

			// find the group whose id matches the searched category
			int i = 0;
			while (i < mDataParentCatalo.getCount()) {
				if (mDataParentCatalo.moveToPosition(i)
						&& id == mDataParentCatalo.getInt(mDataParentCatalo
								.getColumnIndex("id"))) {
					break;
				}
				i++;
			}
			// No match leaves i equal to the count and returns, and a match on the first group
			// also returns, so search never changes the first group. Example: a match on row 3
			// expands group 3 and scrolls it to the top.
			if (i == 0 || i == mDataParentCatalo.getCount())
				return;
			else {
				expandlist.expandGroup(i);
				expandlist.setSelectedGroup(i);

			}
		} else {
			return;
		}

	}

	@Override
	public void onClick(View v) {
		// Favorites and About open on top of this screen, while Home replaces it by finishing this
		// activity; the settings button is consumed with no action.
		if (v.getId() == R.id.catalo_favorite) {
			Intent favorite = new Intent(this, FavoriteActivity.class);
			startActivity(favorite);
			return;
		}
		if (v.getId() == R.id.catalo_home) {
			Intent home = new Intent(this, MenuActivity.class);
			startActivity(home);
			this.finish();
			return;
		}
		if (v.getId() == R.id.catalo_about) {
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			return;
		}
		if (v.getId() == R.id.catalo_setting) {

			return;
		}
		if (v.getId() == R.id.button_search_bar_category) {
			// Clearing the text fires onTextChanged with empty text, which returns at once, so
			// only the button look is reset here.
			mSearchEdit.setText("");
			bar_search.setBackgroundResource(R.drawable.search_button_none);
			return;
		}
		// Does the same as the search button and also hides the soft keyboard from the search
		// field's window.
		if (v.getId() == R.id.button_search_cacle_category) {
			mSearchEdit.setText("");
			bar_search.setBackgroundResource(R.drawable.search_button_none);
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(mSearchEdit.getWindowToken(),
					0);
			return;
		}
	}

	private class madapterexpand extends BaseExpandableListAdapter {

		/**
		 * One flag per group, indexed by group position: 1 while open, 0 while closed;
		 * getGroupView reads it to choose the arrow and footer background.
		 */
		private int[] statelist = new int[mDataParentCatalo.getCount()];

		/**
		 * Observers are never registered, so notifyDataSetChanged on this adapter reaches no view;
		 * rows change only when the list redraws them.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {

		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			this.statelist[groupPosition] = 1;
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			this.statelist[groupPosition] = 0;
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.group_row,
						null);
			}

			TextView group_name = (TextView) convertView
					.findViewById(R.id.row_name_group);
			ImageView state = (ImageView) convertView
					.findViewById(R.id.state_group_row);
			LinearLayout footer = (LinearLayout) convertView
					.findViewById(R.id.footer_group_row);

			// Moves the shared cursor to this group before reading its name, since other adapter
			// calls and the search scan may have left it elsewhere.
			mDataParentCatalo.moveToPosition(groupPosition);

			// The name goes through mEngine.fillString with 26 before display.
			group_name
					.setText(mEngine.fillString(
							mDataParentCatalo.getString(mDataParentCatalo
									.getColumnIndex("name")), 26));

			// An open group drops its footer background because its last child row, the footer,
			// draws background_group instead; a closed group draws it itself.
			if (statelist[groupPosition] > 0) {
				state.setBackgroundResource(R.drawable.hidden_expandlist);
				footer.setBackgroundDrawable(null);
			} else {
				state.setBackgroundResource(R.drawable.view_expandlist);
				footer.setBackgroundResource(R.drawable.background_group);
			}

			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids and combined ids are all 0, which hasStableIds returning false permits.
			return 0;
		}

		@Override
		public int getGroupCount() {
			return mDataParentCatalo.getCount();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			return 0;
		}

		@Override
		public long getCombinedChildId(long groupId, long childId) {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// one extra row closes each group as a footer
			mDataParentCatalo.moveToPosition(groupPosition);
			// Queries the group's child categories just to count them, so the footer sits at
			// position length. Example: 5 categories give 6 rows, 0 to 4 filled and 5 the footer.
			return mEngine.getallcatalo(
					mDataParentCatalo.getInt(mDataParentCatalo
							.getColumnIndex("id"))).length + 1;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.child_row,
						null);
			}

			// getChildrenCount re-runs the count query and moves the parent cursor, so the cursor
			// is moved back to this group just below.
			if (childPosition < getChildrenCount(groupPosition) - 1) {
				// A row recycled from a footer drops the footer background.
				convertView.setBackgroundDrawable(null);
				TextView child_name = (TextView) convertView
						.findViewById(R.id.row_name_child);
				ImageView child_image = (ImageView) convertView
						.findViewById(R.id.row_image_child);
				mDataParentCatalo.moveToPosition(groupPosition);
				// Re-queries the children on each child view and replaces mDataCatalo, which is
				// closed once read. Its rows are expected to match the length counted in
				// getChildrenCount.
				mDataCatalo = mEngine.getallcatalobyparent(mDataParentCatalo
						.getInt(mDataParentCatalo.getColumnIndex("id")));
				mDataCatalo.moveToPosition(childPosition);

				child_name.setText(mDataCatalo.getString(mDataCatalo
						.getColumnIndex("name")));

				byte[] bitlob = mDataCatalo.getBlob(mDataCatalo
						.getColumnIndex("image"));

				// inSampleSize 1 decodes at full size, inPurgeable lets the system reclaim the
				// decoded pixels, and the 64 KB array is scratch space for this decode.
				BitmapFactory.Options opttion = new BitmapFactory.Options();
				opttion.inPurgeable = true;
				opttion.inSampleSize = 1;
				opttion.inTempStorage = new byte[64 * 1024];
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitlob, 0,
						bitlob.length, opttion);
				Bitmap scaled = getBimapbysize(bitmap);
				child_image.setImageBitmap(scaled);
				// A bitmap that already has the size comes back itself and stays in use.
				if (scaled != bitmap)
					bitmap.recycle();
				System.gc();

				// The id is copied into a final int before the cursor closes, so the click
				// listener keeps the value rather than the cursor.
				final int idcatalo = mDataCatalo.getInt(mDataCatalo
						.getColumnIndex("id"));
				mDataCatalo.close();

				// Opens detail_dictionary with the category id under the id_catalo extra.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						Bundle send = new Bundle();
						send.putInt("id_catalo", idcatalo);
						Intent i = new Intent(CataloActivity.this,
								detail_dictionary.class);
						i.putExtras(send);
						startActivity(i);
					}
				});
			} else {
				// Footer row: blanks the text and both images and drops the click listener, so a
				// recycled category row shows nothing and opens nothing here.
				convertView
						.setBackgroundResource(R.drawable.background_group);

				ImageView next_child = (ImageView) convertView
						.findViewById(R.id.next_child_row);
				TextView child_name = (TextView) convertView
						.findViewById(R.id.row_name_child);
				ImageView child_image = (ImageView) convertView
						.findViewById(R.id.row_image_child);
				
				
				child_name.setText("");
				child_image.setImageBitmap(null);
				next_child.setImageBitmap(null);
				convertView.setOnClickListener(null);			}
			return convertView;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Child ids are their positions within the group.
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		
	}
}
