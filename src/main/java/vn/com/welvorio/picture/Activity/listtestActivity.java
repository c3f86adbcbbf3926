/*
 * Lists the test catalogs from the open dictionary and starts a word-to-picture or picture-to-word
 * test for the one the user taps. onCreate reads the launching flag, opens the current dictionary
 * in an Engine (or the first one if none is current) and loads the catalog ids into dataCatalo.
 * The inner adapter looks each row up by id through the same Engine, and the search field scrolls
 * the list to a catalog found by name. The Engine stays open until onDestroy closes it.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.engine.Engine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.com.welvorio.picture.model.CataloItem;

/**
 * The activity itself is the click listener for both search buttons and the text watcher for the
 * search field.
 */
public class listtestActivity extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener,TextWatcher
{
	private Button bar_search, cancle;
	private EditText search;
	private ListView list_catalo;
	/**
	 * Zero picks the word-to-picture title and test; any other value picks picture-to-word.
	 */
	private int flag;
	private Engine mEngine;
	/**
	 * Catalog ids in list order: row i shows catalog dataCatalo[i], and a search maps a found id
	 * back to its row by scanning this array.
	 */
	private int[] dataCatalo;
	private Handler mHandler = new Handler();
	private static final int DELAY_GET_NEAREST = 500;
	/**
	 * Holds only the latest posted search, so a pending run can tell it has been superseded.
	 */
	private Runnable mRunnableLoadNearest;
	
	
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
	
	private static final int MNU_HOMES = 4;
	
	// Scales the image to 31.25% of the screen height, keeping its aspect ratio
	public Bitmap getBimapbysize(Bitmap image)
	{
		 float bmheight = image.getHeight();
		 float bmwith = image.getWidth();	
		 float ratio = bmheight/bmwith;	 
		 // For example, a 1280-pixel-high screen gives 400, and a 200-wide by 100-high image
		 // (ratio 0.5) becomes 800 by 400.
		 int disheight = (int)(AppConfig.getInstance().height.getValue()*0.3125);
		 int diswith = (int) (disheight/ratio);		
		 return Bitmap.createScaledBitmap(image, diswith, disheight, true);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		int keycode = event.getKeyCode();
		boolean res = false;
		
		// The volume keys change the music stream once per press, on its down event, and both their
		// events are consumed. All other keys take the default path.
		AudioManager manger = (AudioManager) getSystemService(AUDIO_SERVICE);		 
	    switch (keycode) 
	    {
	    	case KeyEvent.KEYCODE_VOLUME_UP:	 
	            if(event.getAction() == KeyEvent.ACTION_DOWN)
	            	manger.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
		        res=true;
		        break;	 
	   
		    case KeyEvent.KEYCODE_VOLUME_DOWN:	 
	            if(event.getAction() == KeyEvent.ACTION_DOWN)
	            	manger.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	            res=true;	 
	            break;
		    default:
		    	res = super.dispatchKeyEvent(event);
		    	break;
		}
	    
	    return res;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_test);
		// The launching Intent must carry extras with an int "flag"; without extras getExtras()
		// returns null and this line throws.
		flag = getIntent().getExtras().getInt("flag");
		TextView title = (TextView) findViewById(R.id.listtest_title);		
		if(flag == 0)
		{
			title.setText(R.string.test_word_picture);
		}
		else
		{
			title.setText(R.string.test_picture_word);	
		}
		mEngine =  new Engine();
		// A current dictionary wins; otherwise the first in the library is used, and with none no
		// database is opened before the ids are read.
		if(AppConfig.getInstance().getLibrary().getCurrentDictionary() == null)
		{
			if(AppConfig.getInstance().getLibrary().getAllDictionaries().size() > 0)
			{
				DictionaryFile dictfile = AppConfig.getInstance().getLibrary().getAllDictionaries().get(0);
				mEngine.opendb(dictfile);		
			}	
		}
		else
		{
			DictionaryFile dictfile = AppConfig.getInstance().getLibrary().getCurrentDictionary();
			mEngine.opendb(dictfile);
		}		
		dataCatalo = mEngine.getalllisttest();
		list_catalo = (ListView) findViewById(R.id.test_listview);
		list_catalo.setAdapter(new dapter());
		search = (EditText) findViewById(R.id.edit_search_test);
		bar_search = (Button) findViewById(R.id.button_search_bar_test);
		cancle = (Button) findViewById(R.id.button_search_cancel_test);
		search.addTextChangedListener(this);
		bar_search.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		// The database opened in onCreate is released with the screen.
		mEngine.closeEngine();
		super.onDestroy();
	}
	
	@Override
	public void afterTextChanged(Editable s) 
	{		
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) 
	{	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// Only non-empty text starts a search; clearing the field by typing leaves the list and
		// the button's look unchanged.
		if(s.length() > 0)
		{
			loadNearest(s.toString());
			// While text is present the bar button shows the cancel look; tapping it clears the
			// text and restores the normal look in onClick.
			bar_search.setBackgroundResource(R.drawable.search_button_cancel);
		}	
	}
	
	private void loadNearest(String w)
	{
		final String name = w;
		
		mRunnableLoadNearest = new Runnable()
		{
			public void run()
			{
				// Only the most recently posted search is carried out
				if(mRunnableLoadNearest!= this || mEngine == null || mEngine.getWordCount() <= 0)
					return;
				int id = mEngine.searchCataloByName(name);
				// A positive id counts as found; the scroll goes to the first row holding that id,
				// and nothing moves if no row does.
				if(id > 0)
				{
					for(int i = 0; i < dataCatalo.length; i ++)
					{
						if(dataCatalo[i] == id)
						{
							list_catalo.setSelection(i);
							break;
						}
					}
				}
			}
		};
		// Every change posts a new run. Typing "a" then "b" within 500 ms posts two; the first
		// sees the field replaced and returns, so only "ab" is searched.
		mHandler.postDelayed(mRunnableLoadNearest, DELAY_GET_NEAREST);
	}
	
	@Override
	public void onInit(int status) 
	{
	}

	@Override
	public void onClick(View v) 
	{
		// Both buttons clear the text and reset the bar button, but only cancel also hides the
		// soft keyboard.
		if(v.getId()==R.id.button_search_bar_test)
		{
			search.setText("");
			bar_search.setBackgroundResource(R.drawable.search_button_none);
		}
		else
			if(v.getId()==R.id.button_search_cancel_test)
			{
				search.setText("");
				bar_search.setBackgroundResource(R.drawable.search_button_none);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(search.getWindowToken(),0);			
			}		
	}
	
	public class dapter extends BaseAdapter
	{
		@Override
		public int getCount() 
		{
			return dataCatalo.length;
		}
	
		@Override
		public Object getItem(int position) 
		{
			// Items and ids are not exposed here; getView reads the catalog straight from
			// dataCatalo.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row is reused as is; only a new one is inflated, with no parent.
			if(convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.item_test, null);				
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image_item_test);
			TextView  text = (TextView) convertView.findViewById(R.id.text_item_test);
			// Each bind queries the database for the catalog's name and image blob.
			final CataloItem item = mEngine.getcatalobyid(dataCatalo[position]);
			
			byte[] bitlob = item.get_imane_catalo();
			Bitmap bitmap = BitmapFactory.decodeByteArray(bitlob, 0, bitlob.length);		
			Bitmap scaled = getBimapbysize(bitmap);
			image.setImageBitmap(scaled);
			// The full-size decode is released once the scaled copy is on the view, unless it
			// already had the size and so is the one shown. Rows are decoded again on every bind.
			if(scaled != bitmap)
				bitmap.recycle();
			System.gc();
			text.setText(item.get_name_catalo());
			
			// A new listener is set on every bind, replacing the one from the row's last use, so a
			// tap always opens the catalog now shown.
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					Intent i;
					if(flag == 0)
					{
						i = new Intent(listtestActivity.this,WordToPictureActivity.class);	
					}
					else
					{
						i = new Intent(listtestActivity.this,PictureToWordActivity.class);
					}
					
					Bundle send = new Bundle();
					// The test screen receives the catalog's id under "id_test".
					send.putInt("id_test", item.get_id_catalo());
					i.putExtras(send);
					startActivity(i);
					
				}
			});
			
			return convertView;
		}
		
	}

}
