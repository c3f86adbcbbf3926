/*
 * Screen that lists every row of a dictionary table held in an SQLite file on external storage,
 * speaks a row's word through TextToSpeech and opens DetailCommonlyWord for a chosen word. At
 * startup it asks the system to check text-to-speech data; on a pass it creates the shared static
 * mTts, whose onInit callback reloads the list so the speaker icons appear once English is set.
 * Typing schedules a delayed prefix search that scrolls the list to the first match, while a
 * non-search editor action schedules an exact match that opens the detail screen; both run through
 * the main Handler, and only the most recently posted runnable acts. initDB, a separate path,
 * copies the table into a new file through JDBC and decrypts each row's data blob with DES.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vn.welvorio.lvtd.engine.Engine;
import vn.welvorio.lvtd.grammar.util.Util;

public class CommonlyWordsActivity extends Activity implements View.OnClickListener,
		TextWatcher, TextToSpeech.OnInitListener,TextView.OnEditorActionListener {
	private TextView tv_path;
	private Button btn_clear, btn_search;
	private ListView list_lesson;
	private EditText edittext_search;
	/**
	 * Delay in milliseconds before a scheduled lookup runs; a newer post replaces
	 * mRunnableLoadNearest, so an older runnable finds itself stale and does nothing.
	 */
	private static final int DELAY_GET_NEAREST=500;
	private Runnable mRunnableLoadNearest;	
	public Cursor mData;
	public SQLiteDatabase mDatabase;	
	private Handler mHandler = new Handler();
	/**
	 * Static, so one engine is shared by every instance of this screen; the adapter reads it to
	 * speak a row.
	 */
	public static TextToSpeech mTts;
	private static final int CODE_CHECK_TTS = 1;	
	private static final int CODE_LIBRARY = 2;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		AudioManager audioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);

		// Volume keys always adjust the music stream with the system volume UI shown, and are
		// consumed on both press and release.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commonlywords_activity);
		list_lesson = (ListView) findViewById(R.id.commonly_lv_lesson);
		tv_path = (TextView) findViewById(R.id.commonly_txt_path);
		btn_clear = (Button) findViewById(R.id.commonly_btn_clear);
		btn_search = (Button) findViewById(R.id.commonly_btn_search);		
		edittext_search = (EditText) findViewById(R.id.commonly_btn_edittext_search2);
		edittext_search.setOnEditorActionListener(this);		
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		getIntent().getStringExtra("level1");
		getIntent().getStringExtra("topic");
		getIntent().getStringExtra("path");
		tv_path.setText("3000 "+getString(R.string.vocabulary_commonly));
//		check tts	
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		// The answer arrives in onActivityResult under CODE_CHECK_TTS; loadMyData runs at once
		// without waiting, so the first list is built while mTts is still null unless an earlier
		// instance set it.
		startActivityForResult(checkIntent, CODE_CHECK_TTS);
		loadMyData();
		edittext_search.addTextChangedListener(this);
		edittext_search.setOnEditorActionListener(this);
	};

	private String GetDatabasePath() {
		// Returns null when the external storage root cannot be read.
		File root = Environment.getExternalStorageDirectory();
		if (root.canRead()) {
			return root.getAbsolutePath() +"/welvorio/data/dict_commonly.db";
		} else {
			return null;
		}
	}

	public Cursor GetFileByLevel() {
		String QRY = "select * from dictionary";
		return mDatabase.rawQuery(QRY, null);
	};

	private void loadMyData() {
		// Without a readable file mDatabase stays null and the list is empty.
		try {
			mDatabase = SQLiteDatabase.openDatabase(GetDatabasePath(), null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (Exception e) {
			Log.e("CommonlyWords", e.toString());
		}
		// Only an open database is queried; otherwise mData keeps its previous value.
		if (mDatabase != null && mDatabase.isOpen())
			mData = GetFileByLevel();
		boolean issound = false;
			if (mTts != null) {
				// setLanguage returns a negative code when the language data is missing or not
				// supported, so issound is true only when English can be spoken.
				int result = mTts.setLanguage(new Locale("en"));
				if (result >= 0) {
					issound = true;
				}
			}
		// A new adapter is set on every load, so reloads from onInit or from the CODE_LIBRARY
		// result rebuild the list with the current sound flag.
		list_lesson.setAdapter(new SearchListAdapter(issound));
		list_lesson.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

				
				Intent detail = new Intent(getApplicationContext(),
						DetailCommonlyWord.class);
				// Sends position+1 as the word id, which matches the row only while table order
				// lists word_id 1, 2, 3 and so on with no gaps; tapping the third row, position 2,
				// sends word_id 3.
				detail.putExtra("word_id", position+1);
				startActivity(detail);

			};
		});			
	}

	@Override
	public void onClick(View v) {		
		if (v.getId() == R.id.commonly_btn_clear) {
			v.startAnimation(Util.GetFlashAnimation());			
			edittext_search.setText("");			
		} else if (v.getId() == R.id.commonly_btn_search) {
			v.startAnimation(Util.GetFlashAnimation());
			String keyword = edittext_search.getText().toString().trim();
			if (keyword.length() > 0) {
				loadNearest(keyword);				
			} else
				Toast.makeText(this, "Please enter keyword!", Toast.LENGTH_SHORT)
						.show();
		}
	}

	protected void onResume() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Hides the keyboard each time the screen comes back to the front.
		imm.hideSoftInputFromWindow(edittext_search.getWindowToken(), 0);
		super.onResume();
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case CODE_CHECK_TTS:
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
				mTts = new TextToSpeech(getApplicationContext(), this);
			break;
		case CODE_LIBRARY:
			if (resultCode == RESULT_OK) {
				// A successful CODE_LIBRARY result reopens the database and rebuilds the list.
				loadMyData();
			}
			break;
		default:
			break;
		}
	}

	class SearchListAdapter extends BaseAdapter implements View.OnClickListener {
		private Engine mEngine;
		private boolean mIsSoundAvail;
		ForegroundColorSpan span = new ForegroundColorSpan(getResources()
				.getColor(R.color.red));

		public SearchListAdapter(boolean issound) {
			// The flag stays fixed for the adapter's life; a new adapter is built when loadMyData
			// runs again.
			this.issoundavail = issound;
		}

		public boolean issoundavail;

		@Override
		public int getCount() {
			// Zero rows when the database could not be opened, so the list is empty.
			return mData == null ? 0 : mData.getCount();
		}

		@Override
		public Object getItem(int index) {
			// Moves the shared cursor to the row; an index out of range gives an empty string
			// instead of an error.
			if (mData.moveToPosition(index))
				return mData.getString(mData.getColumnIndex("word"));
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			// Rows are recycled, so visibility and the listener are set on every call, not only on
			// inflate.
			if (convertView == null) {
				v = getLayoutInflater().inflate(R.layout.item_word_list,
						null);
			} else {
				v = convertView;
			}
			TextView holder = (TextView) v.findViewById(R.id.word_entry);
			String item = (String) getItem(position);
			ImageView audio = (ImageView) v.findViewById(R.id.iv_pronunc);
			if(this.issoundavail){audio.setVisibility(View.VISIBLE);}
			else audio.setVisibility(View.INVISIBLE);
			// The adapter handles every speaker click and finds the word from the row's own view,
			// not from the position.
			audio.setOnClickListener(this);
			holder.setText(item);

			return v;
		}

		@Override
		public void onClick(View v) {
			// speak the word shown in the same row as the clicked view
			View parentView = (View) v.getParent();
			// Requires the speaker icon and word_entry to share the same direct parent in
			// item_word_list.
			TextView holder = (TextView) parentView.findViewById(R.id.word_entry);
			String word=holder.getText().toString();
			if (mTts!= null) {
				mTts.setLanguage(new Locale("en"));
				// QUEUE_FLUSH drops anything still being spoken, so only the last tapped word is
				// heard.
				mTts.speak(word, TextToSpeech.QUEUE_FLUSH, null);
			}
		}

		public Engine getEngine() {
			return mEngine;
		}
	}

	private void launchWordForId(int id) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every edit that leaves text schedules a new prefix lookup; clearing the field schedules
		// nothing, so the list keeps its last position.
		if (s.length() > 0) {
			loadNearest(s.toString());
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	// Back key closes this screen
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void loadNearest(String phrase) {//clean all special characters
		final String word=removeChar(phrase);		
		mRunnableLoadNearest = new Runnable() {
			@Override
			public void run() {
				// Acts only if no newer lookup was posted since, the database is open and text
				// remains after stripping; typing "a", "ab", "abc" within 500 ms runs only the
				// "abc" search.
				if (mRunnableLoadNearest == this
						&& (mDatabase != null)
						&& (mDatabase.isOpen() && (word.length()>0))) {
					try {
					// LIKE with word + "%" matches rows whose raw_word starts with the text, and
					// only the first returned row is used.
					Cursor node = mDatabase.query("dictionary", new String[]{"word_id","word","raw_word"}, "raw_word like ?", new String[]{word + "%"}, null,null, null);
					if(node.getCount()>0){
						node.moveToFirst();
						// Scrolls to word_id minus one, the same position-to-word_id relation the
						// click handler uses; word_id 57 selects list position 56.
						list_lesson.setSelection(Integer.valueOf(node.getString(node.getColumnIndex("word_id")))-1);
					}
					} catch (Exception e) {
						Log.e("loi ki tu dac biet", e.toString());
					}

				}
			}
		};
		mHandler.postDelayed(mRunnableLoadNearest, DELAY_GET_NEAREST);
	}
public String removeChar(String in){
	// Every listed character is removed wherever it occurs, so "can't!" becomes "cant".
	String[] list={"@","#","$","%","&","*","-","+","(",")","!","'",":",";","/","?"};
	for(int i=0;i<list.length;i++) 	
	{
		in=in.replace(list[i], "");
	}
	return in;
	
}
	@Override
	public void onInit(int status) {
		switch (status) {
		// Once the engine is ready, the list is rebuilt so setLanguage can succeed and the speaker
		// icons show.
		case TextToSpeech.SUCCESS:
			loadMyData(); 
			 break;
		
		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		// Stops speech when the screen is no longer visible.
		if(mTts!=null && mTts.isSpeaking()){mTts.stop();}
		super.onStop();		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The search action reuses the search button's click handler; any other action schedules
		// an exact lookup that opens the detail screen.
		if(actionId==EditorInfo.IME_ACTION_SEARCH){
			btn_search.performClick();
			return false;
		}
		else {
			final String word=removeChar(v.getText().toString());		
			mRunnableLoadNearest = new Runnable() {
				@Override
				public void run() {
					if (mRunnableLoadNearest == this
							&& (mDatabase != null)
							&& (mDatabase.isOpen() && (word.length()>0))) {
						try {
						// Exact match on raw_word, unlike the prefix match in loadNearest.
						Cursor node = mDatabase.query("dictionary", new String[]{"word_id","word","raw_word"}, "raw_word = ?", new String[]{word}, null,null, null);
						if(node.getCount()>0){
							node.moveToFirst();
							Intent detail = new Intent(getApplicationContext(),
									DetailCommonlyWord.class);
							// Passes the stored word_id, not a list position.
							detail.putExtra("word_id", Integer.parseInt(node.getString(node.getColumnIndex("word_id"))));
							startActivity(detail);
						}
						} catch (Exception e) {
							Log.e("loi ki tu dac biet", e.toString());
						}

					}
				}
			};
			mHandler.postDelayed(mRunnableLoadNearest, DELAY_GET_NEAREST);
		}
		return true;
	}
	/**
	 * Used both as the file name of the copy and as the table name inside it.
	 */
	static String dbName="dict_commonly_decrypted.db";
	private static Connection createDb(String dbPath)
    {
        Connection conn = null;
        try
        {
            Class.forName("org.sqlite.JDBC");
            conn = DriverManager.getConnection("jdbc:sqlite:" + dbPath);
            Statement stat = conn.createStatement();
            // Drops and recreates the table, so each run starts from an empty copy.
            stat.executeUpdate("DROP TABLE IF EXISTS " + dbName + ";");
            stat.executeUpdate("CREATE TABLE " + dbName + " (word_id INTEGER PRIMARY KEY, word TEXT, data TEXT, raw_word TEXT);");
            return conn;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (java.sql.SQLException e)
        {
            e.printStackTrace();
        }
        // Any failure is printed and null returned, and initDB then copies nothing.
        return null;
    }
	public void initDB(){		
			Connection conn;
			try {
				// Reads through mDatabase, so loadMyData must have opened the source first.
				conn = createDb(Environment.getExternalStorageDirectory().getAbsolutePath()+"/welvorio/data/"+dbName);
				 if (conn != null)
		            {
		                // Autocommit is off, so the inserts form one transaction that is committed
		                // after the loop.
		                conn.setAutoCommit(false);		               
		                PreparedStatement prep = conn.prepareStatement("INSERT INTO "+dbName+" VALUES(?, ?, ?, ?);");
		                Cursor c = mDatabase.rawQuery("SELECT * FROM dictionary", null);
		                int i=0;
		                for(i=0;i<c.getCount();i++){
		                	c.moveToPosition(i);
		                	// word_id is renumbered from 1 in cursor order, not copied from the
		                	// source row.
		                	prep.setInt(1, i+1);
		                	String word=c.getString(c.getColumnIndex("word"));
		                	prep.setString(2, word);
		                	Log.d("add word",word);
		                	byte[] buf=c.getBlob(c.getColumnIndex("data"));
		                	// The decrypted bytes become text in the platform default charset.
		                	String decryptStr=new String(decrypt(buf));
		                	prep.setString(3, decryptStr);	
		                	prep.setString(4, c.getString(c.getColumnIndex("raw_word")));
		                	prep.addBatch();
		                	prep.executeBatch();	             	
		                }	
		                conn.commit();
		                conn.close();
		            }
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		
	}
	/**
	 * Decrypts with DES using a key built from a fixed string, under the provider's default mode
	 * and padding for "DES"; returns null for null input or any failure.
	 */
	public static byte[] decrypt(byte[] encrypt) {
		byte[] result = null;
		try {
			if (encrypt != null) {
				SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes(),
						"DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				result = cipher.doFinal(encrypt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
	
}
