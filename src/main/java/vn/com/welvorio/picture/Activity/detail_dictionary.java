/*
 * Shows the picture entries of one catalogue, picked by the "id_catalo" intent extra, as a list of
 * thumbnails with their word, meaning and any saved favourite note, and lets the user narrow that
 * list with a letter column or a typed search. Tapping a row plays its voice clip or speaks the
 * word. It also opens a dialog in which a worker thread loads the full entry behind a progress
 * dialog, and the same loaders serve words picked inside the entry text through the OnTextSelected
 * callbacks. Favourite and history dialogs store and reuse 80 by 80 JPEG thumbnails through their
 * engines. mDataDictionary is the one cursor every list source replaces and the row adapter reads,
 * imageItem is the picture every dialog acts on, and mIsWaiting ties each loader thread to
 * onDismiss.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.Util;
import vn.com.welvorio.picture.engine.Engine;
import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.com.welvorio.picture.engine.HistoryEngine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd.library.Library;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.model.HistoryItem;
import vn.com.welvorio.picture.model.ImageItem;
import vn.com.welvorio.picture.model.WordItem;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.com.welvorio.picture.ui.DetailsView.OnTextSelected;

public class detail_dictionary extends Activity implements OnClickListener, OnTextSelected, OnDismissListener,
		OnEditorActionListener {
	private static final String DEBUG_TAG = null;
	/**
	 * Milliseconds loadNearest waits before it runs its search on the handler.
	 */
	private static final int DELAY_GET_NEAREST = 500;

	private Dialog mCurrentDialog;
	private DetailsView mDetailsView;
	ListView listdictionary, listsearchanpa;
	EditText search;
	Button cancle, bar_search;
	private static final int MNU_HOMES = 4;
	private ImageButton btn_home, btn_setting, btn_history, btn_favorite;
	/**
	 * The letters shown in the side list; a tapped position indexes this array both for the popup
	 * text and for the search by name, so the adapter and the click handler must agree on it.
	 */
	private String[] mDatasearchAnpa = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private FavoriteEgine mfavoriteengine;

	/**
	 * Cursor behind the six-cell search grid; it is filled once, by a search for "a", the first
	 * time that dialog opens, and kept afterwards.
	 */
	private Cursor mSearchDictionary;

	protected Typeface mDefaultTypeface;
	/**
	 * Set in onCreate from the status-bar option; onStart compares it with the option again to
	 * decide whether to restart.
	 */
	protected boolean mFullScreenFlag;
	/**
	 * True while a detail lookup's progress dialog is up; the loader threads only write to the
	 * details view while it holds, and onDismiss clears it.
	 */
	private boolean mIsWaiting;
	private mlistAdapter madapterdictionary;
	/**
	 * The cursor the main list shows. Letter taps, text search, the search grid and the history
	 * dialog each replace it and then notify madapterdictionary, which reads it directly by
	 * position.
	 */
	private Cursor mDataDictionary;
	/**
	 * The picture currently open in the detail dialog; the voice button, the favourite dialogs and
	 * addToHistory all read it, so it must be set before any of them runs.
	 */
	private ImageItem imageItem;
	private Engine mEngine;
	private DictionaryFile dictfile;
	private GridView mgridview;
	private Dialog dialog_detail, dialog_favorite;
	private Handler mHandler = new Handler();
	/**
	 * Latest pending search runnable; loadNearest and the letter list both overwrite it, and
	 * loadNearest's runnables compare themselves with it to tell whether they were superseded.
	 */
	private Runnable mRunnableLoadNearest;
	TextView textfavorite;
	private HistoryEngine mHistoryEngine;
	/**
	 * History cursor shared by the history dialog, its adapter and searchhistory; history_action
	 * closes the previous one before fetching a new one.
	 */
	private Cursor history_dictionary;

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Volume keys always change the music stream, whatever has focus, once per press on its down
	 * event, and both their events are consumed so the default handling never sees them.
	 * FLAG_SHOW_UI shows the system volume bar.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {

		int keyCode = event.getKeyCode();
		AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
						AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
						AudioManager.FLAG_SHOW_UI);
			return true;
		default:

			return super.dispatchKeyEvent(event);
		}
	}

	/**
	 * Scales to 20 percent of the configured screen height and keeps the aspect ratio. For a 400
	 * by 300 bitmap on a 1000 px height, the proportion is 0.75, the height 200 and the width 200
	 * / 0.75 = 266.
	 */
	public Bitmap getBimapbysize(Bitmap bitmap) {
		float proportion = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		int height = (int) (AppConfig.getInstance().height.getValue() * 0.20d);
		return Bitmap.createScaledBitmap(bitmap, (int) (height / proportion), height, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen when the status bar is not to be shown; onStart compares the two.
		mFullScreenFlag = !AppConfig.getInstance().OptionShowStatusBar.getValue();
		if (mFullScreenFlag) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.detail_dictionary);
		
		listdictionary = (ListView) findViewById(R.id.listView_dictionary);
		listsearchanpa = (ListView) findViewById(R.id.listView_searchanpa);
		search = (EditText) findViewById(R.id.edit_search_detail);
		bar_search = (Button) findViewById(R.id.button_search_bar_detail);
		cancle = (Button) findViewById(R.id.button_search_cancle_detail);
		bar_search.setOnClickListener(this);
		cancle.setOnClickListener(this);
		search.setOnEditorActionListener(this);
		mfavoriteengine = new FavoriteEgine(this);
		mHistoryEngine = new HistoryEngine(this);
		btn_favorite = (ImageButton) findViewById(R.id.detail_dic_favorite);
		btn_history = (ImageButton) findViewById(R.id.detail_dic_history);
		btn_home = (ImageButton) findViewById(R.id.detail_dic_home);
		btn_setting = (ImageButton) findViewById(R.id.detail_dic_setting);
		btn_favorite.setOnClickListener(this);
		// The history button has its own listener; the other three buttons route through onClick
		// below.
		btn_history.setOnClickListener(history_action);
		btn_home.setOnClickListener(this);
		btn_setting.setOnClickListener(this);
		loaddata();
	}

	/**
	 * Opens the current dictionary, or else the first one in the library. With no dictionaries at
	 * all, dictfile stays null and the engine is never opened. The intent must carry extras,
	 * because the catalogue id is read from them unchecked.
	 */
	public void loaddata() {
		mEngine = new Engine();

		if (AppConfig.getInstance().getLibrary().getCurrentDictionary() == null) {
			if (AppConfig.getInstance().getLibrary().getAllDictionaries().size() > 0) {
				dictfile = AppConfig.getInstance().getLibrary().getAllDictionaries().get(0);
				mEngine.opendb(dictfile);
			}
		} else {
			dictfile = AppConfig.getInstance().getLibrary().getCurrentDictionary();
			mEngine.opendb(dictfile);
		}

		int id_catalo = getIntent().getExtras().getInt("id_catalo");
		// The rows of this cursor supply the word, meaning, image, voice, word_id and id_catalo
		// columns that the row adapter and its click handler read.
		mDataDictionary = mEngine.getallImageDictionary(id_catalo);
		madapterdictionary = new mlistAdapter();
		listsearchanpa.setAdapter(new mAdapterSearchAnpa());
		listdictionary.setAdapter(madapterdictionary);
		listsearchanpa.setOnItemClickListener(searchanpaAction);

	}

	@Override
	public void onClick(View v) {
		// The bar button only clears the text and resets its icon; it does not reload the list.
		if (v.getId() == R.id.button_search_bar_detail) {
			search.setText("");
			bar_search.setBackgroundResource(R.drawable.search_button_none);

		} else if (v.getId() == R.id.button_search_cancle_detail) {
			// The cancel-id button runs the search for the typed text, the same path as the
			// keyboard's Done action in onEditorAction; an empty box does nothing.
			if (search.getText().length() > 0) {
				bar_search.setBackgroundResource(R.drawable.search_button_cancel);
				loadNearest(search.getText().toString());
			}
		} else if (v.getId() == R.id.detail_dic_favorite) {
			Intent favorite = new Intent(this, FavoriteActivity.class);
			favorite.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			favorite.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(favorite);
		} else if (v.getId() == R.id.detail_dic_home) {
			Intent home = new Intent(this, MenuActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
		} else if (v.getId() == R.id.detail_dic_setting) {
			Intent setting = new Intent(this, PictureSettingActivity.class);
			setting.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(setting);
		}

	}

	/**
	 * Writes the clip to a temp file in the cache directory and lets a MediaPlayer read it through
	 * an open descriptor. prepare() blocks until the player is ready, and any IO error is printed
	 * and no sound plays.
	 */
	private void playMp3(byte[] mp3SoundByteArray) {
		try {
			// create temp file that will hold byte array
			File tempMp3 = File.createTempFile("voice", "mp3", getCacheDir());
			tempMp3.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tempMp3);
			fos.write(mp3SoundByteArray);
			fos.close();

			MediaPlayer mediaPlayer = new MediaPlayer();

			// play from the file descriptor of the temp file
			FileInputStream fis = new FileInputStream(tempMp3);
			tempMp3.delete();
			mediaPlayer.setDataSource(fis.getFD());

			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Fixes the size at 83 percent of the configured width and 30 percent of the height, ignoring
	 * the bitmap's own ratio; a 720 by 1280 screen gives 597 by 384.
	 */
	public Bitmap getBimapDialog(Bitmap bitmap) {
		int width, height;
		width = (int) (AppConfig.getInstance().width.getValue() * 0.83d);
		height = (int) (AppConfig.getInstance().height.getValue() * 0.3d);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Same ratio-keeping scaling as getBimapbysize, but at 31.25 percent of the height: a 400 by
	 * 300 bitmap on a 1000 px height becomes 416 by 312.
	 */
	public Bitmap getBimap(Bitmap bitmap) {
		float proportion = (float) bitmap.getHeight() / (float) bitmap.getWidth();
		int height = (int) (AppConfig.getInstance().height.getValue() * 0.3125);
		return Bitmap.createScaledBitmap(bitmap, (int) (height / proportion), height, true);
	}

	/**
	 * Row adapter over mDataDictionary. Its count follows whatever cursor that field currently
	 * holds, so callers swap the cursor and then call notifyDataSetChanged.
	 */
	public class mlistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDataDictionary.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_dictionary, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_dictionary);
			TextView title = (TextView) convertView.findViewById(R.id.item_dictionary_title);
			TextView note = (TextView) convertView.findViewById(R.id.item_dictionary_note);
			TextView des = (TextView) convertView.findViewById(R.id.item_dictionary_des);
			LinearLayout linear = (LinearLayout) convertView.findViewById(R.id.linearLayout_favorite);
			try {
				// The cursor is shared across rows, so every row must move it to its own position
				// before reading any column.
				mDataDictionary.moveToPosition(position);
				// The meaning is passed through the engine's fillString with 40, and a saved note
				// below with 15, before being shown.
				des.setText(mEngine.fillString(
						mDataDictionary.getString(mDataDictionary.getColumnIndex("meaning")), 40));
				title.setText(mDataDictionary.getString(mDataDictionary.getColumnIndex("word")));
				byte[] outImageread = mDataDictionary.getBlob(mDataDictionary.getColumnIndex("image"));
				Bitmap bitmap = BitmapFactory.decodeByteArray(outImageread, 0, outImageread.length);
				// The view keeps the scaled copy; the decoded original is released at once to save
				// memory, unless it already had the size and so is the one shown.
				Bitmap scaled = getBimapbysize(bitmap);
				image.setImageBitmap(scaled);
				if (scaled != bitmap)
					bitmap.recycle();
				bitmap = null;

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The cursor has since been moved by other rows being drawn, so the tap
						// moves it back before building the item.
						mDataDictionary.moveToPosition(position);

						ImageItem item = new ImageItem(
								mDataDictionary.getInt(mDataDictionary.getColumnIndex("word_id")),
								mDataDictionary.getString(mDataDictionary.getColumnIndex("word")),
								mDataDictionary.getBlob(mDataDictionary.getColumnIndex("voice")),
								mDataDictionary.getBlob(mDataDictionary.getColumnIndex("image")),
								mDataDictionary.getInt(mDataDictionary.getColumnIndex("id_catalo")));

						showDetailview(item);
						// A stored voice blob is played as MP3. Without one, the word is spoken in
						// English by the shared TextToSpeech, and nothing is heard if that engine
						// is absent.
						if (mDataDictionary
								.getBlob(mDataDictionary.getColumnIndex("voice")) != null) {
							byte[] outVoice = mDataDictionary
									.getBlob(mDataDictionary.getColumnIndex("voice"));
							playMp3(outVoice);
						} else {
							if (AppConfig.getInstance().getTts() != null) {
								TextToSpeech tts = AppConfig.getInstance().getTts();
								tts.setLanguage(new Locale("en"));
								tts.speak(
										mDataDictionary.getString(
												mDataDictionary.getColumnIndex("word")),
										TextToSpeech.QUEUE_FLUSH, null);
							}
						}
					}
				});
				// Favourite notes are stored per word id under the "eng-vie.db" name; an empty
				// string means no note and hides the note strip.
				String savedNote = mfavoriteengine.getnote(
						mDataDictionary.getInt(mDataDictionary.getColumnIndex("word_id")),
						"eng-vie.db");
				if (!savedNote.equals("")) {
					linear.setVisibility(View.VISIBLE);

					note.setText(mEngine.fillString(savedNote, 15));
				} else {
					linear.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				System.out.println("dsdsd**" + ex.toString());
			}

			return convertView;
		}

	}

	/**
	 * A tap on a letter shows that letter in a popup, then 200 ms later replaces the list with the
	 * words searched by that letter and closes the popup. Assigning mRunnableLoadNearest here also
	 * makes any pending loadNearest runnable skip its search.
	 */
	public OnItemClickListener searchanpaAction = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			final Dialog showanpa = new Dialog(detail_dictionary.this);
			showanpa.setTitle("");
			showanpa.requestWindowFeature(Window.FEATURE_NO_TITLE);
			showanpa.setContentView(R.layout.dialog_anpa);
			showanpa.setCancelable(true);
			TextView anpa = (TextView) showanpa.findViewById(R.id.dialog_anpa_name);
			anpa.setText(mDatasearchAnpa[position]);
			showanpa.show();
			mRunnableLoadNearest = new Runnable() {

				@Override
				public void run() {
					try {
						mDataDictionary = mEngine.searchDictionarybyName(mDatasearchAnpa[position]);
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								madapterdictionary.notifyDataSetChanged();
								listdictionary.invalidateViews();
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					showanpa.dismiss();

				}
			};
			mHandler.postDelayed(mRunnableLoadNearest, 200);

		}
	};

	/**
	 * Adapter for the letter column; one row per entry of mDatasearchAnpa, in the same order.
	 */
	public class mAdapterSearchAnpa extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatasearchAnpa.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_searchanpa, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.searchanpa_name);
			name.setText(mDatasearchAnpa[position]);

			return convertView;
		}

	}

	@SuppressWarnings("deprecation")
	public void showDetailview(ImageItem item) {
		try {
			imageItem = item;
			byte[] outImageread = imageItem.getImage();
			Bitmap bitmap = BitmapFactory.decodeByteArray(outImageread, 0, outImageread.length);
			dialog_detail = new Dialog(this);
			dialog_detail.setTitle("");
			dialog_detail.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_detail.setContentView(R.layout.detail_dialog);
			dialog_detail.setCancelable(true);
			dialog_detail.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			ImageView image = (ImageView) dialog_detail.findViewById(R.id.detail_dialog_image);
			ImageView favorite = (ImageView) dialog_detail.findViewById(R.id.detail_dialog_favorite);
			ImageButton voice = (ImageButton) dialog_detail.findViewById(R.id.detail_dialog_voice);
			image.setImageBitmap(getBimap(bitmap));

			voice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The picture's own clip wins. Otherwise TTS speaks the word of the entry
					// loaded into mDetailsView, not the picture's name, so nothing is said
					// sensibly until that load has finished.
					if (imageItem.getVoice() != null) {
						byte[] outVoice = imageItem.getVoice();
						playMp3(outVoice);
					} else {
						if (AppConfig.getInstance().getTts() != null) {
							TextToSpeech tts = AppConfig.getInstance().getTts();
							WordItem item = mDetailsView.getItem();
							tts.setLanguage(new Locale("en"));
							tts.speak(item.getWord(), TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				}
			});

			favorite.setOnClickListener(favorite_detail);
			mDetailsView = (DetailsView) dialog_detail.findViewById(R.id.detail_dialog_details);
			showDetailsExt(dictfile, imageItem.getId());
			System.gc();
			dialog_detail.show();
		} catch (Exception ex) {
			Log.d("show noi dung", ex.toString());
		}
	}

	/**
	 * Opens the favourite dialog for the current picture, showing its name; with no picture
	 * selected it does nothing.
	 */
	public OnClickListener favorite_detail = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (imageItem != null) {
				dialog_favorite = new Dialog(detail_dictionary.this);
				dialog_favorite.setTitle("");
				dialog_favorite.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_favorite.setContentView(R.layout.favorite_dialog);
				dialog_favorite.setCancelable(true);
				dialog_favorite.setVolumeControlStream(AudioManager.STREAM_MUSIC);

				Button addfavorite = (Button) dialog_favorite.findViewById(R.id.add_favorite);
				addfavorite.setOnClickListener(favorite_action);
				textfavorite = (TextView) dialog_favorite.findViewById(R.id.word_favorite);
				textfavorite.setText(imageItem.getName());
				dialog_favorite.show();
			}
		}
	};

	/**
	 * Saves the current picture as a favourite with an 80 by 80, quality 100 JPEG thumbnail and
	 * the typed note. It then refreshes the list so the note appears on its row through getnote.
	 */
	public OnClickListener favorite_action = new OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView note = (TextView) dialog_favorite.findViewById(R.id.note_favorite);
			byte[] outImageread = imageItem.getImage();
			Bitmap bitmap = BitmapFactory.decodeByteArray(outImageread, 0, outImageread.length);
			bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			FavoriteItem item = new FavoriteItem(1, imageItem.getId(), imageItem.getIdcatalo(), imageItem.getName(),
					byteArray, "eng-vie.db", note.getText().toString());
			mfavoriteengine.put(item);
			bitmap.recycle();
			bitmap = null;
			System.gc();
			dialog_favorite.hide();
			madapterdictionary.notifyDataSetChanged();
		}
	};

	/**
	 * Opens the grid search dialog. Picking a cell loads that word's picture, switches the main
	 * list to the picture's catalogue and opens its detail dialog. Done in its text box goes to
	 * onEditorAction, which searches the main list rather than this grid.
	 */
	public OnClickListener search_action = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Dialog dialog_search = new Dialog(detail_dictionary.this);
			dialog_search.setTitle("");
			dialog_search.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_search.setContentView(R.layout.search_dialog);
			dialog_search.setCancelable(true);
			mgridview = (GridView) dialog_search.findViewById(R.id.gridView_search_dialog);
			if (mSearchDictionary == null) {
				mSearchDictionary = mEngine.searchDictionary("a");
			}
			mgridview.setAdapter(madaptersearch);
			EditText searchtext = (EditText) dialog_search.findViewById(R.id.word_search_dialog);
			searchtext.setOnEditorActionListener(detail_dictionary.this);

			mgridview.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					mSearchDictionary.moveToPosition(position);
					imageItem = mEngine.getimagebyit(
							mSearchDictionary.getInt(mSearchDictionary.getColumnIndex("word_id")));
					if (mEngine != null) {

						mDataDictionary = mEngine.getallImageDictionary(imageItem.getIdcatalo());
					}
					madapterdictionary.notifyDataSetChanged();
					showDetailview(imageItem);
					dialog_search.cancel();
				}
			});

			dialog_search.show();
		}
	};
	/**
	 * Always reports six cells. A cell whose row does not exist in mSearchDictionary throws inside
	 * the try and is shown blank.
	 */
	private BaseAdapter madaptersearch = new BaseAdapter() {

		@Override
		public int getCount() {
			return 6;
		}

		@Override
		public Object getItem(int position) {
			mSearchDictionary.moveToPosition(position);
			return mEngine.getimagebyit(
					mSearchDictionary.getInt(mSearchDictionary.getColumnIndex("word_id")));
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are inflated afresh for every cell rather than reused, and each image is
			// fetched again through getimagebyit by word id.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_dictionary, null);
			ImageView image = (ImageView) retval.findViewById(R.id.image_item_searchdialog);
			TextView text = (TextView) retval.findViewById(R.id.text_item_searchdialog);
			try {
				mSearchDictionary.moveToPosition(position);

				ImageItem item = mEngine.getimagebyit(
						mSearchDictionary.getInt(mSearchDictionary.getColumnIndex("word_id")));
				byte[] outImageread = item.getImage();
				Bitmap bitmap = BitmapFactory.decodeByteArray(outImageread, 0, outImageread.length);
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
				image.setImageBitmap(scaled);
				// A bitmap that already has the size comes back itself and stays in use.
				if (scaled != bitmap)
					bitmap.recycle();
				bitmap = null;
				System.gc();
				text.setText(item.getName());
			} catch (Exception e) {
			}
			return retval;
		}

	};

	/**
	 * Opens the history grid, newest first. The previous history cursor is closed and stopped
	 * being managed before a new one is fetched, so only one is open at a time.
	 */
	public OnClickListener history_action = new OnClickListener() {

		@Override
		public void onClick(View v) {
			final Dialog dialog_history = new Dialog(detail_dictionary.this);
			dialog_history.setTitle("");
			dialog_history.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog_history.setContentView(R.layout.history_dialog);
			dialog_history.setCancelable(true);
			if (history_dictionary != null) {
				history_dictionary.close();
				stopManagingCursor(history_dictionary);
			}
			history_dictionary = mHistoryEngine.getAllSortByDate();
			// Managing the cursor ties it to the activity's lifecycle.
			startManagingCursor(history_dictionary);
			GridView history = (GridView) dialog_history.findViewById(R.id.gridView_history_dialog);
			history.setAdapter(HistoryAdapter);
			dialog_history.show();
			history.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// A history entry becomes an ImageItem with no voice, so its voice button
					// always falls back to text to speech.
					HistoryItem item = mEngine.gethistory(history_dictionary, position);
					imageItem = new ImageItem(item.getWordId(), item.getWord(), null, item.getImage(), item.getCataloId());
					dialog_history.cancel();
					showDetailview(imageItem);
					// The main list switches to the picked word's catalogue and scrolls to its
					// top, and the history cursor is closed because the dialog is gone.
					mDataDictionary = mEngine.getallImageDictionary(imageItem.getIdcatalo());
					madapterdictionary.notifyDataSetChanged();
					listdictionary.setSelection(0);
					history_dictionary.close();
					stopManagingCursor(history_dictionary);
				}
			});
			final EditText texthistory = (EditText) dialog_history.findViewById(R.id.word_history_dialog);
			final Button bar = (Button) dialog_history.findViewById(R.id.word_history_bar_detail);
			Button cancle = (Button) dialog_history.findViewById(R.id.word_history_cancle_detail);

			bar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					texthistory.setText("");
					bar.setBackgroundResource(R.drawable.search_button_none);
				}
			});
			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					texthistory.setText("");
					bar.setBackgroundResource(R.drawable.search_button_none);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(texthistory.getWindowToken(), 0);
				}
			});
			texthistory.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every edit re-queries the history through searchhistory; the bar icon only
					// changes to cancel while there is text.
					searchhistory(s.toString());
					if (s.length() > 0) {
						bar.setBackgroundResource(R.drawable.search_button_cancel);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

				}

			});
		}
	};

	/**
	 * Speaks the word of the entry now shown in mDetailsView, when text to speech is available.
	 */
	public OnClickListener voice_action = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppConfig.getInstance().getTts() != null) {
				TextToSpeech tts = AppConfig.getInstance().getTts();
				WordItem item = mDetailsView.getItem();
				tts.setLanguage(new Locale("en"));
				tts.speak(item.getWord(), TextToSpeech.QUEUE_FLUSH, null);
			}
		}
	};
	/**
	 * Grid adapter over history_dictionary; each cell's thumbnail is scaled to 110 by 130 and
	 * labelled with the stored word.
	 */
	private BaseAdapter HistoryAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			return history_dictionary.getCount();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_dictionary, null);
			ImageView image = (ImageView) retval.findViewById(R.id.image_item_searchdialog);
			TextView text = (TextView) retval.findViewById(R.id.text_item_searchdialog);
			try {
				HistoryItem item = mEngine.gethistory(history_dictionary, position);
				byte[] bitlob = item.getImage();
				Bitmap bitmap = BitmapFactory.decodeByteArray(bitlob, 0, bitlob.length);
				image.setImageBitmap(Bitmap.createScaledBitmap(bitmap, 110, 130, true));
				bitmap.recycle();
				bitmap = null;
				System.gc();
				text.setText(item.getWord());
			} catch (Exception ex) {

			}
			return retval;
		}

	};

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mDetailsView.getItem() == null) {
			finish();
		}
		// After a lookup the detail text scrolls back to its top; clearing the flag here stops any
		// later worker from writing into the view.
		if (mIsWaiting) {
			((ScrollView) mDetailsView.getParent()).scrollTo(0, 0);
			mDetailsView.requestLayout();
			mDetailsView.invalidate();
		}
		mIsWaiting = false;
	}

	public Library getLibrary() {
		return AppConfig.getInstance().getLibrary();
	}

	@Override
	public void processHighlight(String word) {
		Log.i(DEBUG_TAG, "Process highlight word: " + word);

		WordItem wItem = mDetailsView.getItem();
		DictionaryFile file = AppConfig.getInstance().getLibrary().getDictionaryFrom(wItem.getDictionary());

		showDetailsExt(file, word);
	}

	@Override
	public void processWord(String word) {
		Log.i(DEBUG_TAG, "Process word: " + word);
		if (word == null || word.equals("")) {
			return;
		}

		AlertDialog alert = this.getExtraActionDialog(Util.extractWords(word));
		alert.show();

	}

	@Override
	public void processPhrase(String phrase) {
		Log.i(DEBUG_TAG, "Process phrase: " + phrase);
		if (phrase == null || phrase.equals("")) {
			return;
		}
		AlertDialog alert = this.getExtraActionDialog(phrase);
		alert.show();
	}

	/**
	 * Lists the selected dictionaries by title in the app language, plus a last pronounce item
	 * when text to speech exists. Choosing a dictionary looks the words up there; the extra item
	 * speaks only the first word. With two dictionaries and TTS, indexes 0 and 1 look up and 2
	 * speaks.
	 */
	public AlertDialog getExtraActionDialog(final String[] words) {

		List<DictionaryFile> selectedList = this.getLibrary().getAllSelectedDictionaries();

		String[] items;

		if (AppConfig.getInstance().getTts() != null) {
			items = new String[selectedList.size() + 1];
			items[items.length - 1] = getString(R.string.english_pronunc);
		} else {
			items = new String[selectedList.size()];
		}

		for (int i = 0; i < selectedList.size(); i++) {
			items[i] = selectedList.get(i).getTitle(AppConfig.getInstance().getLanguage());
		}

		return new AlertDialog.Builder(this).setTitle(getString(R.string.complete_action))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which < selectedList.size()) {
							showDetailsExt(selectedList.get(which), words);
						} else {
							AppConfig.getInstance().getTts().setLanguage(new Locale("en"));
							AppConfig.getInstance().getTts().speak(words[0], TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				}).create();
	}

	// For phrase
	public AlertDialog getExtraActionDialog(String phrase) {
		List<DictionaryFile> selectedList = this.getLibrary().getAllSelectedDictionaries();
		final String sPhrase = phrase;
		String[] items;

		if (AppConfig.getInstance().getTts() != null) {
			items = new String[selectedList.size() + 1];
			items[items.length - 1] = getString(R.string.english_pronunc);
		} else {
			items = new String[selectedList.size()];
		}

		for (int i = 0; i < selectedList.size(); i++) {
			items[i] = selectedList.get(i).getTitle(AppConfig.getInstance().getLanguage());
		}

		return new AlertDialog.Builder(this).setTitle(getString(R.string.complete_action))
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which < selectedList.size()) {
							showDetailsExt(selectedList.get(which), sPhrase);
						} else {
							AppConfig.getInstance().getTts().setLanguage(new Locale("en"));
							AppConfig.getInstance().getTts().speak(sPhrase, TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				}).create();
	}

	/**
	 * Loads an entry by id on a worker thread while a progress dialog waits. Nothing is loaded
	 * when the engine's database is closed or the id is not positive, and the dialog is dismissed
	 * in every case, which triggers onDismiss.
	 */
	private void showDetailsExt(DictionaryFile file, int id) {
		Log.i(DEBUG_TAG, "Show details with id: " + id);
		mCurrentDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
		mCurrentDialog.setOnDismissListener(this);
		mIsWaiting = true;

		final int wordId = id;
		Thread t = new Thread() {
			@Override
			public void run() {
				if (mEngine.mDb.isOpen() && wordId > 0) {
					WordItem item = mEngine.getItemById(wordId);
					if (mIsWaiting) {
						mDetailsView.setItem(item);
						// The history entry is made from imageItem, the picture, and not from the
						// word item just loaded.
						addToHistory(imageItem);
					}
				}
				mCurrentDialog.dismiss();
			}
		};
		t.start();
	}

	/**
	 * Opens the given dictionary, resolves the word to an id and shows that entry, tagged with the
	 * dictionary path. An unknown word, with id 0 or below, leaves the view unchanged, and
	 * onDismiss may then finish the activity.
	 */
	private void showDetailsExt(final DictionaryFile file, final String word) {
		mCurrentDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
		mCurrentDialog.setOnDismissListener(this);
		mIsWaiting = true;

		Thread t = new Thread() {
			@Override
			public void run() {

				if (mEngine.openDictionary(file)) {
					int id = mEngine.getIdOfWord(word);
					if (id > 0) {
						WordItem item = mEngine.getItemById(id);
						item.setDictionary(file.getPath());
						if (mIsWaiting) {
							mDetailsView.setItem(item);
							addToHistory(imageItem);
						}
					}
				}
				mCurrentDialog.dismiss();
			}
		};
		t.start();
	}

	/**
	 * Words are joined with single spaces and tried from the whole run down to the first word
	 * alone. For {"take", "off", "now"} the tries are "take off now", "take off", then "take", and
	 * the first one found is shown. Clearing mIsWaiting ends the search early.
	 */
	private void showDetailsExt(final DictionaryFile file, final String[] words) {
		mCurrentDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
		mCurrentDialog.setOnDismissListener(this);
		mIsWaiting = true;

		Thread t = new Thread() {
			public void run() {
				if (mEngine.openDictionary(file)) {
					// Try the longest leading run of words first, then shorter ones
					for (int i = words.length; mIsWaiting && (i >= 1); i--) {
						String tryWord = "";
						for (int j = 0; mIsWaiting && (j < i); j++) {
							tryWord += words[j] + " ";
						}
						tryWord = tryWord.trim();

						int wordId = mEngine.getIdOfWord(tryWord);

						if (wordId > 0) {
							WordItem item = mEngine.getItemById(wordId);
							item.setDictionary(file.getPath());
							if (mIsWaiting) {
								mDetailsView.setItem(item);
								addToHistory(imageItem);
							}
							break;
						}
					}
				}
				mCurrentDialog.dismiss();
			};
		};
		t.start();
	}

	/**
	 * Records the picture being shown, not the looked-up word, with an 80 by 80 JPEG thumbnail and
	 * the date as yyyy-MM-dd HH:mm:ss.SSS text. Any failure, such as a missing image, is ignored
	 * and adds no entry. Called from worker threads.
	 */
	private void addToHistory(ImageItem item) {
		try {
			Date date = new Date(System.currentTimeMillis());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			String lookupDate = sdf.format(date);

			byte[] outImageread = item.getImage();
			Bitmap bitmap = BitmapFactory.decodeByteArray(outImageread, 0, outImageread.length);
			bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			byte[] byteArray = stream.toByteArray();
			HistoryItem hItem = new HistoryItem(1, item.getId(), item.getIdcatalo(), item.getName(), byteArray,
					"eng-vie.db", lookupDate);

			bitmap.recycle();
			bitmap = null;
			System.gc();

			mHistoryEngine.add(hItem);
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// When the flag equals the status-bar option, a fresh instance starts with this one's
		// catalogue and, when a word is loaded, its word id and dictionary path, and this one
		// finishes.
		if (mFullScreenFlag == AppConfig.getInstance().OptionShowStatusBar.getValue()) {
			// Copies this intent's extras, so the catalogue id survives the restart.
			Intent i = new Intent(this, this.getClass());
			i.putExtras(getIntent());
			if (mDetailsView != null && mDetailsView.getItem() != null) {
				i.putExtra("lookup_id", mDetailsView.getItem().getWordId());
				i.putExtra("lookup_dictionary", mEngine.getDictionaryFile().getPath());
			}

			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action starts a search, and only for non-empty text, through the same
		// delayed loadNearest as the cancel-id button.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (v.getText().length() > 0) {
				bar_search.setBackgroundResource(R.drawable.search_button_cancel);
				loadNearest(v.getText().toString());
			}
		}

		// Returning false leaves the editor's default Done handling in place.
		return false;
	}

	/**
	 * Each call replaces mRunnableLoadNearest, so among queued runnables only the latest one runs
	 * the search; older ones only dismiss their own progress dialog. A search also needs an engine
	 * holding at least one word.
	 */
	private void loadNearest(String phrase) {
		mCurrentDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
		final Dialog waitDialog = mCurrentDialog;

		final String word = phrase;
		mRunnableLoadNearest = new Runnable() {

			@Override
			public void run() {
				// A runnable that is no longer the latest, or an engine without words, skips the
				// search but still closes its own wait dialog.
				if (mRunnableLoadNearest == this && mEngine != null && mEngine.getWordCount() > 0) {
					mDataDictionary = mEngine.searchDictionary(word);
					madapterdictionary.notifyDataSetChanged();

					listdictionary.invalidateViews();
				}
				waitDialog.dismiss();
			}
		};
		mHandler.postDelayed(mRunnableLoadNearest, DELAY_GET_NEAREST);
	}

	/**
	 * Rebuilds the history cursor for the history dialog's filter. With text, rows must match the
	 * current dictionary's file name when one is known and contain the text anywhere: "cat"
	 * becomes "%cat%" and matches "scatter". Results are sorted newest date first, then highest
	 * id. Empty text returns all history sorted by date, with no dictionary filter.
	 */
	private void searchhistory(String phrase) {

		String selection = "";
		if (dictfile != null && dictfile.getFileName() != null) {
			selection = HistoryItem.DICTIONARY + "=\"" + dictfile.getFileName() + "\"";
		}
		startManagingCursor(history_dictionary);
		if (phrase != null && !phrase.equals("")) {
			if (selection.length() > 0) {
				selection += " AND ";
			}
			selection += HistoryItem.WORD + " LIKE ?";
			final String searchText = "%" + phrase + "%";
			// The text goes in as a bound argument rather than being spliced into the selection,
			// so quotes typed by the user cannot break the query.
			String[] selectionArgs = { searchText };

			history_dictionary = mHistoryEngine.getItemsBySelection(selection, selectionArgs,
					HistoryItem.DATE + " DESC, " + HistoryItem._ID + " DESC");
		} else {
			history_dictionary = mHistoryEngine.getAllSortByDate();
		}

		HistoryAdapter.notifyDataSetChanged();
	}

}
