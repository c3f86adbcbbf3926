/*
 * Lists top-level catalog entries of the open dictionary with name, progress and a scaled image.
 * onCreate opens the current dictionary through Engine, or the first one in the library if none is
 * current, and keeps the cursor of parent catalogs in mData. The inner adapter reads that cursor
 * by position for each row. Progress is the entry's statistics value as a whole percentage of the
 * engine's word count, and images are scaled from the screen height stored by the splash screen.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.engine.Engine;
import vn.welvorio.lvtd.library.DictionaryFile;

public class StatisticActivity  extends Activity implements View.OnClickListener{
	

	private Engine mEngine;
	private Cursor mData;
	private ListView list_statistics;
	

	private static final int MNU_HOMES = Menu.FIRST + 3;

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Keeps the height/width ratio: with a stored screen height of 1280 the target height is 400,
	 * and a 300x600 bitmap (aspect 2.0) becomes 200x400.
	 */
	public Bitmap getBimapbysize(Bitmap bitmap) {
		// scale to 0.3125 of the screen height, keeping the aspect ratio
		float aspect = bitmap.getHeight()/(float)bitmap.getWidth();

		int height = (int) (AppConfig.getInstance().height.getValue() * 0.3125);
		int width = (int) (height / aspect);


		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_statistics);
		
		mEngine = new Engine();
		
		// With an empty library no database is opened before the catalog query.
		if(AppConfig.getInstance().getLibrary().getCurrentDictionary() == null){
			if(AppConfig.getInstance().getLibrary().getAllDictionaries().size() > 0){
				DictionaryFile dictfile = AppConfig.getInstance().getLibrary().getAllDictionaries().get(0);
				mEngine.opendb(dictfile);
			}
		}
		else
		{
			DictionaryFile dictfile = AppConfig.getInstance().getLibrary().getCurrentDictionary();
			mEngine.opendb(dictfile);
		}
		
		// getCount and getView read this cursor directly, so it must stay open while the list is
		// shown.
		mData = mEngine.getAllParentCatalo();

		list_statistics = (ListView) findViewById(R.id.statistics_listview);
		
		list_statistics.setAdapter(new mAdapter(this));
		
	}
	@Override
	public void onClick(View v) {

		
	}
	
	/**
	 * Rows map one to one to cursor rows; getItem and getItemId carry no data, so the list serves
	 * display only.
	 */
	public class mAdapter extends BaseAdapter
	{

		Context context;
		
		public mAdapter(Context mycontext) {
			this.context = mycontext;
		}
		@Override
		public int getCount() {
			return mData.getCount();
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
			View row = null;
			// A reused row is cleared first, so one whose try block below fails partway shows
			// nothing of its previous item.
			if(convertView==null)
				 row = getLayoutInflater().inflate(R.layout.item_statistic, null);
			else
				row = convertView;
			TextView name = (TextView) row.findViewById(R.id.item_statistic_name);
			TextView statistic = (TextView) row.findViewById(R.id.item_statistic_progress);
			ImageView image = (ImageView) row.findViewById(R.id.item_statistic_image);
			name.setText("");
			statistic.setText("");
			image.setImageBitmap(null);
			
			try
			{
				// The shared cursor is repositioned before each read, since the list may request
				// rows in any order.
				mData.moveToPosition(position);
				
				name.setText(mData.getString(mData
						.getColumnIndex("name")));
				// Integer math: statistics 37 with a word count of 120 gives 3700 / 120 = 30,
				// shown as "Progress 30 %"; a word count of zero throws, and the row keeps its
				// cleared fields.
				statistic.setText("Progress " + String.valueOf(mData.getInt(mData.getColumnIndex("statistics"))*100/mEngine.getWordCount())+" %");
			
				byte[] bitlob = mEngine.getImageParentCatalo(mData.getInt(mData
						.getColumnIndex("id")));

				Bitmap bitmap = BitmapFactory.decodeByteArray(bitlob, 0,
						bitlob.length);

				Bitmap scaled = getBimapbysize(bitmap);
				image.setImageBitmap(scaled);

				// A bitmap that already has the size comes back itself and stays in use.
				if (scaled != bitmap)
					bitmap.recycle();
				
				System.gc();
			}
			catch (Exception e) {

			}
			
			// Each row is disabled, so it is drawn but does not act as an enabled item.
			row.setEnabled(false);
			
				
			return row;
		}
		
	}

}
