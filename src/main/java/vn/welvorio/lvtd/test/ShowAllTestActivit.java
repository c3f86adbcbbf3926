/*
 * Lists the tests of the level picked in a spinner and lets the user tick several of them, with a
 * select-all header kept in step with the rows, then starts the test screen with the ticked row
 * ids. One Engine is opened in onCreate and feeds each level's cursor to a TestAdapter. It is
 * closed by the back key and again in onDestroy. Picking a level rebuilds the list and records the
 * spinner position, which is later sent along as "pos".
 */
package vn.welvorio.lvtd.test;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import vn.welvorio.lvtd.test.engine.Engine;
import vn.welvorio.lvtd.test.util.TestAdapter;

public class ShowAllTestActivit extends Activity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static final int MNU_HOMES = 4;
	private LinearLayout mHeader;
	private CheckedTextView ctv;
	private Cursor cursor;
	private Spinner sp_level;
	private Engine mEngine;
	/**
	 * Stays -1 until the spinner reports its first selection, and is passed to the next screen
	 * unchanged.
	 */
	private int pos = -1;
	private ListView lv_test;
	private Button start;
	
	/**
	 * Volume keys change the music stream once a press, on the down event, and report the event as
	 * handled. Every other key takes the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean result = true;
		AudioManager mgr = (AudioManager) getSystemService(AUDIO_SERVICE);  
		switch (keyCode) {
	    case KeyEvent.KEYCODE_VOLUME_UP:
	    	if (event.getAction() == KeyEvent.ACTION_DOWN)
		    	mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	        break;
	    case KeyEvent.KEYCODE_VOLUME_DOWN:
	    	if (event.getAction() == KeyEvent.ACTION_DOWN)
		    	mgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	    	break;
	    
	    default:
	    	result = super.dispatchKeyEvent(event);
	    	break;
		}
	    return result;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alltest_layout);
		
		sp_level = (Spinner) findViewById(R.id.spinner);
		sp_level.setOnItemSelectedListener(this);
		
		mHeader = (LinearLayout) findViewById(R.id.ll_selectall);
		mHeader.setOnClickListener(this);
		ctv = (CheckedTextView) mHeader.findViewById(R.id.ctv_selectall);
		ctv.setChecked(false);
		
		lv_test = (ListView) findViewById(R.id.lv_tests);
		// Multiple choice mode lets setItemChecked and getCheckItemIds track several ticked rows
		// at once.
		lv_test.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_test.setOnItemClickListener(this);
		
		start = (Button) findViewById(R.id.b_start);
		start.setOnClickListener(this);
		
		mEngine = new Engine();
		// Open leaves the database unset when the file is absent, and the engine then stays in use
		// until onDestroy or the back key closes it.
		mEngine.Open();
	}

	@Override
	protected void onDestroy() {
		mEngine.Close();
		super.onDestroy();
	}

	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The list is rebuilt for the new level, so the select-all box is unticked to match.
		// Levels in the table are 1-based, so position 0 lists level 1.
		cursor = mEngine.GetAllTestByLevel(position + 1);
		lv_test.setAdapter(new TestAdapter(this, cursor));
		pos = position;
		ctv.setChecked(false);
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onClick(View v) {
		if(v == mHeader)
		{
			// Flips the header box first, then copies its new state to every row, so a second tap
			// clears all rows again.
			ctv.setChecked(ctv.isChecked() ? false : true);
			for(int i=0; i < lv_test.getAdapter().getCount(); ++i){
    			lv_test.setItemChecked(i, ctv.isChecked());
    		}
			
		} else if(v == start)
		{
			// These are the adapter's row ids of the ticked rows, not their list positions. An
			// empty array only shows a toast and starts nothing.
			long[] indexs = lv_test.getCheckItemIds();
			if(indexs.length > 0){
	    		Intent i = new Intent(getApplicationContext(), LVTDTESTActivity.class);
	    		i.putExtra("pos", pos);
	    		i.putExtra("sum", indexs.length);
	    		i.putExtra("random", false);
	    		i.putExtra("indexs", indexs);
	    		startActivityIfNeeded(i, 0); // Start next activity
	        } else {
	        	Toast.makeText(ShowAllTestActivit.this, R.string.please_select_item, Toast.LENGTH_SHORT).show();
	        }
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list has already toggled the clicked row. If the row is now ticked, the header is
		// ticked only when no row is unticked, and the loop returns at the first unticked one. For
		// example, with three rows where rows 0 and 2 are ticked, clicking row 1 finds all three
		// ticked and ticks the header.
		if(lv_test.isItemChecked(position)){
			for(int i=0; i < lv_test.getAdapter().getCount(); ++i){
				if(lv_test.isItemChecked(i) == false){
					ctv.setChecked(false);
					return;
				}
				if(lv_test.isItemChecked(i) == true){
					ctv.setChecked(true);
				}
    		}
		} else {
			ctv.setChecked(false);
		}
	}
	
	//  handle the back key
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			boolean flag = false;
			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK :
					// Close checks isOpen, so the second call made from onDestroy after finish
					// does nothing. The method returns false for this key because flag is never
					// set.
					mEngine.Close();
					finish();
					break;

				default :
					flag = super.onKeyDown(keyCode, event);
					break;
			}

			return flag;
		}
}
