/*
 * Lets the user look up words in the current dictionary. Typing in the search box scrolls the word
 * list to the nearest entry after a short pause, the editor action opens an exact match, and
 * tapping a row opens that word's details screen. loadMyData chooses a dictionary from the library
 * held by App and opens it into the Engine, and each openDictionary call rebuilds the list adapter
 * from that Engine. Text-to-speech is created only after the platform's voice-data check answers
 * in onActivityResult; onInit then reloads the dictionary so the speaker icons and the speech
 * language follow the dictionary's source language.
 */
package vn.welvorio.lvtd.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Locale;

import vn.welvorio.lvtd.engine.Engine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd.ocr.CaptureActivity;
import vn.welvorio.lvtd.grammar.quickaction.ActionItemGrammer;
import vn.welvorio.lvtd.grammar.quickaction.QuickActionGrammer;
import vn.welvorio.lvtd.ui.DictionarySpinnerAdapter;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.DialogManager;
import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class SearchActivity extends BaseActivity implements TextWatcher,
			AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
			TextToSpeech.OnInitListener, TextView.OnEditorActionListener {

	/**
	 * Request codes that let onActivityResult tell the voice-data check apart from a return from
	 * the library screen.
	 */
	private static final String DEBUG_TAG = "[SearchActivity]";
    private static final int CODE_CHECK_TTS = 1;
    private static final int CODE_LIBRARY = 2;

	/**
	 * Milliseconds a typed phrase must stay unchanged before the list jumps to it; each keystroke
	 * starts a new wait.
	 */
	private static final int DELAY_GET_NEAREST = 500;
	
	private Engine mEngine;
    private TextToSpeech mTts;

	private EditText mSearchPhrase;
	private ListView mListWords;
	private Spinner mChangeDictionary;
	private ImageButton mGoToLibary;
	private ImageButton mGoToTranslating;
	/**
	 * Intent of the last word opened, kept so the last-word menu entries can reopen it; null until
	 * a word has been opened.
	 */
	private Intent mDetailsIntent;

	/**
	 * The handler is created on the UI thread, so posted lookups run on the main thread and may
	 * move mListWords. mRunnableLoadNearest holds only the latest posted lookup.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnableLoadNearest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup contentLayout = (ViewGroup)findViewById(R.id.content_layout);
		LayoutInflater inflater= getLayoutInflater();
		inflater.inflate(R.layout.content_search, contentLayout);

		// The keyboard stays hidden when the screen opens, so the word list is visible first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Tìm kiếm
		mSearchPhrase = (EditText) findViewById(R.id.search_phrase);
		// Every edit reaches onTextChanged, which schedules a nearest-word lookup.
		mSearchPhrase.addTextChangedListener(this);
		mSearchPhrase.setOnEditorActionListener(this);

		// Danh sách từ khóa
		mListWords = (ListView) findViewById(R.id.word_list);

		// Chuyển sang thư viện
		mGoToLibary = (ImageButton) findViewById(R.id.ib_library);
		// Clicks on the library, translating and menu buttons all go to onClick below, which first
		// passes the view to the base class.
		mGoToLibary.setOnClickListener(this);
		mGoToTranslating = (ImageButton)findViewById(R.id.ib_translating);
		mGoToTranslating.setOnClickListener(this);

		setExitEnabled(true);
		// The Engine must exist before loadMyData runs, because openDictionary opens files into
		// it.
		mEngine = new Engine();
		Log.i(DEBUG_TAG, "Set listener.");

		// Thay đổi từ điển
		mChangeDictionary = (Spinner) findViewById(R.id.select_dictionary_spinner);
		mChangeDictionary.setOnItemSelectedListener(this);

        // Kiêm tra playback có còn sử dụng được không?
        try {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
            ResolveInfo resolveInfo = getPackageManager()
                    .resolveActivity(installIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // The check starts only when some activity answers the action, which avoids
            // ActivityNotFoundException; its answer arrives in onActivityResult under
            // CODE_CHECK_TTS.
            if (resolveInfo != null)
                startActivityForResult(installIntent, CODE_CHECK_TTS);
        } catch (Exception e) {
        }

        // Các thao tác khác
        ImageButton imb_menu = (ImageButton)findViewById(R.id.ib_menu);
        imb_menu.setOnClickListener(this);

        // Open the camera capture screen
        ImageView imv_capture = (ImageView)findViewById(R.id.imv_capture);
        imv_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(Util.GetFlashAnimation());
                Intent iCapture = new Intent(SearchActivity.this, CaptureActivity.class);
                startActivity(iCapture);
            }
        });

        // The list loads now, whether or not a text-to-speech engine answers the check above.
        loadMyData();
	}

	/**
	 * Synchronizes the library, refills the spinner, then opens the current dictionary, or else
	 * the first selected one. With neither, nothing is opened and the list keeps its old adapter.
	 * Runs from onCreate, after the library screen returns RESULT_OK, and from onInit.
	 */
	private void loadMyData() {
		((App) getApplication()).getLibrary().synchronize();

		DictionarySpinnerAdapter adapter = new DictionarySpinnerAdapter(this, false);
		mChangeDictionary.setAdapter(adapter);
		if (((App)getApplication()).getLibrary().getCurrentDictionary() == null) {
			if (((App)getApplication()).getLibrary()
					.getAllSelectedDictionaries().size() > 0) {
				DictionaryFile dictfile = ((App)getApplication()).getLibrary()
						.getAllSelectedDictionaries().get(0);
				openDictionary(dictfile);
				mChangeDictionary.setSelection(adapter.getPosition(dictfile));
			}
		} else {
			DictionaryFile dictfile = ((App)getApplication()).getLibrary().getCurrentDictionary();
			openDictionary(dictfile);
			mChangeDictionary.setSelection(adapter.getPosition(dictfile));
		}
	}

    @Override
    protected void onStart() {

        super.onStart();

        // When this instance's full-screen flag equals the status-bar option, a fresh instance is
        // started and this one finished, so the window is rebuilt under the current option.
        if (mFullScreenFlag == getApp().OptionShowStatusBar.getValue()) {
            startActivity(new Intent(this, getClass()));
            finish();
        }

		// Dont Dim the screen
        mListWords.setKeepScreenOn(getApp().OptionKeepScreenOn.getValue());
    }

	@Override
	protected void onResume() {
		super.onResume();

	}

    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CODE_CHECK_TTS:
                // The instance is built on the application context and shared through App; it
                // reports readiness through onInit.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    // success, create the TTS instance
                    mTts = new TextToSpeech(getApp(), this);
                    getApp().setTts(mTts);
                    getApp().putState("sound_avail", true);

                } else {
                    // missing data, remind the user
                    if (getApp().OptionShowTTSReminder.getValue()) {
                        checkSound();
                    }
                }
                break;
            case CODE_LIBRARY:
                // Any other result leaves the current dictionary and list as they are.
                if(resultCode == RESULT_OK) {
					loadMyData();
                }
                break;

            default:
                // do nothing
                break;
        }
    }

    private void checkSound() {

        DialogManager dlg = new DialogManager(this);
        dlg.showCheckSoundDialog();
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ib_library) {
			Intent li = new Intent(this, LibraryActivity.class);
			startActivityForResult(li, CODE_LIBRARY);
		}
		else if (v.getId() == R.id.ib_translating) {
			Intent ti = new Intent(this, EngVieTranslatingActivity.class);
			startActivity(ti);
		}
		else if (v.getId() == R.id.ib_menu) {
			QuickActionGrammer quickaction = new QuickActionGrammer(getApplicationContext());
			// The last-word item is offered only when a word has been opened and its dictionary is
			// still selected in the library, so the listener never starts a null intent.
			if (mDetailsIntent != null &&
					getApp().getLibrary().isSelected(mDetailsIntent.getStringExtra("lookup_dictionary"))) {
				quickaction.addActionItem(new ActionItemGrammer(MNU_LAST_WORD,
						getResources().getString(R.string.menu_tumoitra)));
			}
			quickaction.addActionItem(new ActionItemGrammer(MNU_LIBRARY,
					getResources().getString(R.string.library_title_thuvien)));
			// Action ids 7 and 6 have no named constant; the listener below matches the same
			// literals, so both places must change together.
			quickaction.addActionItem(new ActionItemGrammer(7,
					getResources().getString(R.string.mtd_his)));
			quickaction.addActionItem(new ActionItemGrammer(MNU_SETTINGS,
					getResources().getString(R.string.menu_caidat)));
			quickaction.addActionItem(new ActionItemGrammer(6,
					getResources().getString(R.string.menu_listapp)));

			quickaction.setOnActionItemClickListener(new QuickActionGrammer.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickActionGrammer source, int pos, int actionId) {
					switch (actionId) {
					case MNU_LAST_WORD:
						startActivity(mDetailsIntent);
						break;
					case MNU_LIBRARY:
						Intent iLibrary = new Intent(SearchActivity.this, LibraryActivity.class);
						startActivityForResult(iLibrary, CODE_LIBRARY);
						break;
					case 7:
						Intent iHistory = new Intent(SearchActivity.this, HistoryActivity.class);
						startActivity(iHistory);
						break;
					case MNU_SETTINGS:
						Intent iSettings = new Intent(SearchActivity.this, SettingsActivity.class);
						startActivity(iSettings);
						break;
					case 6:
						Intent iListApp = new Intent(SearchActivity.this, ListAppActivity.class);
						startActivity(iListApp);
						break;
					}
				}
			});
			quickaction.show(v);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adapter, View listview,
			int position, long id) {
		if (adapter == mChangeDictionary) {
			Log.i(DEBUG_TAG, "Chagne to dictionary with position: " + position);
			DictionaryFile file = ((DictionarySpinnerAdapter) mChangeDictionary
					.getAdapter()).getItem(position);
			// A null item from the adapter is ignored and the open dictionary stays.
			if (file != null) {
				openDictionary(file);
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapter) {
	}

	/**
	 * Opens the file in the Engine; on success it becomes the library's current dictionary and is
	 * selected in the spinner. The list adapter is rebuilt even when opening fails. Speaker icons
	 * show only if a TTS instance exists and accepts the locale made from the first two characters
	 * of the source language; for example, a source beginning "en" gives Locale("en"). setLanguage
	 * returns negative codes for missing or unsupported languages.
	 */
	private void openDictionary(DictionaryFile dictionary) {
		Log.i(DEBUG_TAG, "Loading dictionary...");
		if (mEngine.openDictionary(dictionary) == false) {
			Log.i(DEBUG_TAG, "Loading dictionary fail.");
		} else {
			((App)getApplication()).getLibrary().setCurrentDictionary(dictionary);
			mChangeDictionary.setSelection(((DictionarySpinnerAdapter)mChangeDictionary.getAdapter()).indexOf(dictionary));
		}
        boolean soundAvail = false;
        if (mTts != null) {
            Locale locale = new Locale(dictionary.getDictionaryInfo().Src.substring(0, 2));
            int ret = mTts.setLanguage(locale);
            if (ret >= 0) soundAvail = true;
        }

        mListWords.setAdapter(new SearchListAdapter(mEngine, soundAvail));
		mListWords.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View listview,
			int position, long id) {
		// List positions start at 0 while Engine ids start at 1, so row 0 opens id 1;
		// SearchListAdapter.getItem uses the same offset.
		launchWordForId(position + 1);
	}

	private void launchWordForId(int id) {
		Log.i(DEBUG_TAG, "launchWordForId: " + id);
		// The dictionary path is stored with the id so the menus can later check, via isSelected,
		// that the dictionary is still selected.
		mDetailsIntent = new Intent(this, DetailsActivity.class);
		mDetailsIntent.putExtra("lookup_id", id);
		mDetailsIntent.putExtra("lookup_dictionary", mEngine.getDictionaryFile().getPath());
		startActivity(mDetailsIntent);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		loadNearest(s.toString());
	}

	/**
	 * Opens details only for an exact match; getIdOfWord results below 1 mean no match. Returns
	 * true in every case, so the editor action is always consumed.
	 */
	@Override
	public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
		if (mEngine != null) {
			if (mEngine != null && mEngine.getWordCount() > 0) {
				int id = mEngine.getIdOfWord(text.getText().toString());
				if (id >= 1)
					launchWordForId(id);
			}
		}
		return true;
	}

	/**
	 * Ids shared by the options menu and the quick-action menu. 2 and 3 are handled in
	 * onOptionsItemSelected, but onCreateOptionsMenu does not add them.
	 */
	private static final int MNU_LAST_WORD = 1;
	private static final int MNU_SETTINGS = 4;
	private static final int MNU_LIBRARY = 5;
	private static final int MNU_YOUR_VOCABULARY = 2;
	private static final int MNU_WORD_HISTORY = 3;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MNU_LAST_WORD, Menu.NONE, getResources().getString(R.string.menu_tumoitra));
		menu.add(Menu.NONE, MNU_LIBRARY, Menu.NONE, getResources().getString(R.string.library_title_thuvien));
		menu.add(Menu.NONE, MNU_SETTINGS, Menu.NONE, getResources().getString(R.string.menu_caidat));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(MNU_LAST_WORD);
		// Uses the same condition as the quick-action menu, so the item is disabled when no intent
		// exists or its dictionary is no longer selected.
		item.setEnabled(
				mDetailsIntent != null &&
				getApp().getLibrary().isSelected(mDetailsIntent.getStringExtra("lookup_dictionary")));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MNU_LAST_WORD:
			startActivity(mDetailsIntent);
			break;
		case MNU_YOUR_VOCABULARY:
			Intent iFavorite = new Intent(this, FavoriteActivity.class);
			startActivity(iFavorite);
			break;
		case MNU_WORD_HISTORY:
			Intent iHistory = new Intent(this, HistoryActivity.class);
			startActivity(iHistory);
			break;
		case MNU_LIBRARY:
			Intent iLibrary = new Intent(this, LibraryActivity.class);
			startActivityForResult(iLibrary, CODE_LIBRARY);
			break;
		case MNU_SETTINGS:
			Intent iSettings = new Intent(this, SettingsActivity.class);
			startActivity(iSettings);
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Delays each lookup: a call replaces mRunnableLoadNearest and posts the new runnable 500 ms
	 * later. Earlier runnables still run, but they see they are no longer the latest and do
	 * nothing. For example, typing "c", "ca" and "cat" within 500 ms of each other posts three
	 * runnables, but only the one for "cat" moves the list.
	 */
	private void loadNearest(String phrase) {
		final String word = phrase;
		mRunnableLoadNearest = new Runnable() {
			public void run() {
				// Only the most recently posted lookup is applied
				if (mRunnableLoadNearest == this) {
					if (mEngine != null && mEngine.getWordCount() > 0) {
						int ret = mEngine.getNearestId(word);
						// getNearestId returns a 1-based id, so id 12 selects row 11; a result of
						// 0 or below sends the list to the top.
						if (ret > 0) {
							mListWords.setSelection(ret - 1);
						} else {
							mListWords.setSelection(0);
						}
					}
				}
			}
		};
		mHandler.postDelayed(mRunnableLoadNearest, DELAY_GET_NEAREST);
	}

	/**
	 * Shows one row per Engine word and reads each entry by id only when its row is drawn. Every
	 * row's speaker icon shares this adapter as its click listener.
	 */
	class SearchListAdapter extends BaseAdapter implements View.OnClickListener {
		private Engine mEngine;
		private boolean mIsSoundAvail;

		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.red));
		
		public SearchListAdapter(Engine engine, boolean isSoundAvail) {
			mEngine = engine;
            mIsSoundAvail = isSoundAvail;
		}

		public int getCount() {
			return mEngine.getWordCount();
		}

		public Object getItem(int position) {
			return mEngine.getEntryById(position + 1);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// ListView hands back rows that scroll out of sight, so a row is inflated only
				// when none can be reused.
				convertView = getLayoutInflater().inflate(R.layout.item_word_list, null);
			}

			TextView holder = (TextView) convertView.findViewById(R.id.word_entry);

            String item = (String)getItem(position);
            ImageView audio = (ImageView)convertView.findViewById(R.id.iv_pronunc);
            // INVISIBLE keeps the icon's space, so the word text sits in the same place whether or
            // not sound is available.
            if (mIsSoundAvail) audio.setVisibility(View.VISIBLE);
            else audio.setVisibility(View.INVISIBLE);

            audio.setOnClickListener(this);
			holder.setText(item);
			return convertView;
		}

		@Override
		public void onClick(View v) {
            // The icon and the word share a parent row, so the word is read from that row and no
            // position is needed.
            View parent = (View)v.getParent();
            TextView textView = (TextView)parent.findViewById(R.id.word_entry);
            String text = textView.getText().toString();
            if (mTts != null) {
                // The language is set again from the current dictionary before each utterance;
                // QUEUE_FLUSH drops any speech still playing.
                mTts.setLanguage(new Locale(mEngine.getDictionaryFile().getDictionaryInfo().Src.substring(0, 2)));
                mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
            }
        }

        public Engine getEngine() {
			return mEngine;
		}
	}

	@Override
	public void onInit(int status) {
        // The dictionary is opened again once the TTS instance exists, so openDictionary can set
        // its language and decide the speaker icons.
        loadMyData();
		switch (status) {

        }
	}

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is not passed to the superclass and is reported as unhandled, so the default back
        // handling is skipped on this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
