package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.Key;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.picture.model.WordItem;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd.commonlywords.BadDataException;
import vn.welvorio.lvtd.commonlywords.DetailsParser;

/**
 * Shows one entry of dict_commonly.db, chosen by the "word_id" intent extra, and reads the word
 * aloud through the shared text-to-speech engine.
 */
public class DetailCommonlyWord extends Activity {

	private static String DEBUG_TAG = "[Engine]";
	private ImageButton mAudio;
	private TextView mWord;
	private DetailsView mDetailsView;
	
	public SQLiteDatabase mDatabase;
		
	private static final int MNU_HOMES = 4;	
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
        return super.onOptionsItemSelected(item);
    }
    
    @Override 
	public boolean dispatchKeyEvent(KeyEvent event) 
	{ 
		// The volume keys are always consumed (true) and change the music stream with the
		// on-screen slider once a press, on the down event; every other key goes to the default dispatch.
		boolean isSystem = true;		
		
		int keyCode = event.getKeyCode();
		
		AudioManager audioMgr = (AudioManager)getSystemService(AUDIO_SERVICE);
		switch (keyCode) 
		{	
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);					
				break;
				
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);		  
				break;
				
			default:
				isSystem = super.dispatchKeyEvent(event);
		}	
		
		return isSystem; 
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.commonly_meaning);
		// Without the extra, the id is 0.
		final int wordId = getIntent().getIntExtra("word_id", 0);
		mDetailsView = (DetailsView) findViewById(R.id.commonly_dv_details);
		mAudio = (ImageButton) findViewById(R.id.commonly_ib_audio);
		mWord = (TextView) findViewById(R.id.commonly_tv_vocabul);
		
		loadMyData();
		if (mDatabase != null && mDatabase.isOpen()) { 
			// getItemById returns null when no row has this id or the row fails to decrypt, parse
			// or query; the screen then stays empty.
			WordItem item = getItemById(wordId);
			if (item != null) {
				mDetailsView.setItem(item);
				mWord.setText(item.getWord());
			}
		}	
		
		mAudio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WordItem item = mDetailsView.getItem();
				// The language is set to English on every click. QUEUE_FLUSH makes a new click cut
				// off speech still playing.
				if (CommonlyWordsActivity.mTts != null && item != null) {
					CommonlyWordsActivity.mTts.setLanguage(new Locale("en"));
					CommonlyWordsActivity.mTts.speak(item.getWord(), TextToSpeech.QUEUE_FLUSH, null);
				}
			}
		});
	}

	public App getApp() {
		return ((App) getApplication());
	}	
	
	private String GetDatabasePath() {
		File root = Environment.getExternalStorageDirectory();
		// Null when the external storage root can't be read.
		return root.canRead() ? root.getAbsolutePath() + "/welvorio/data/dict_commonly.db" : null;
	}	
	
	private void loadMyData() {
		// Without a readable file mDatabase stays null.
		try {
			mDatabase = SQLiteDatabase.openDatabase(GetDatabasePath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		} catch (Exception e) {
			Log.e(DEBUG_TAG, e.toString());
		}
	}
	
	/**
	 * Makes two reads per id: the decrypted "data" blob gives the parsed entry, and the "word"
	 * column fills in its headword. SQLite, decrypt and parse errors are logged, and the result is
	 * then null.
	 */
	public WordItem getItemById(int id) {
		WordItem item = null;
		DetailsParser parser = DetailsParser.instance();
		try {
			String sqlGetDataById = "SELECT data FROM dictionary WHERE word_id=" + id;
			final Cursor c = mDatabase.rawQuery(sqlGetDataById, null);
			if (c.moveToFirst()) {
				byte[] buf = decrypt(c.getBlob(c.getColumnIndex("data")));
				if (buf == null) {
					throw new BadDataException();
				}
				// The decrypted bytes are decoded with the platform's default charset.
				parser.parse(new String(buf));
				item = parser.getWordEntry();
				item.setWord(getEntryById(id));
				item.setWordId(id);
			}
			c.close();
		} 
		catch (SQLiteException e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		} catch (BadDataException ex) {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			Log.e(DEBUG_TAG, sw.toString());
		}	
		
		return item;
	}
	private static final String desKey = "CHANGEME";
	/**
	 * Returns null for null input and for any cipher failure; the failure is only printed. The
	 * bare "DES" name leaves mode and padding to the provider's defaults.
	 */
	public static byte[] decrypt(byte[] encrypt)  {
		byte[] bs = null;
		if (encrypt != null) {
			try {
				Key key = new SecretKeySpec(desKey.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);

				bs = cipher.doFinal(encrypt);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bs;
	}		
	
	/**
	 * Returns "" when no row matches or the query fails.
	 */
	public String getEntryById(int id) {
		String entry = "";
        try {
            String sqlGetWordById = "SELECT word FROM dictionary WHERE word_id=" + id;
            final Cursor c = mDatabase.rawQuery(sqlGetWordById, null);
            if (c.moveToFirst()) {
                entry = c.getString(c.getColumnIndex("word"));
            }
            c.close();
        }
        catch (SQLiteException e) {
            e.printStackTrace();
        }
        return entry;
 }
	
}
