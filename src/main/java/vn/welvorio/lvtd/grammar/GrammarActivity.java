/*
 * Shows grammar topics for three levels, lets the user open a topic's lessons, and opens a chosen
 * lesson. onCreate opens EngineGrammar, wires the level tabs and buttons, and then simulates a tap
 * on the Elementary tab so that level and topic are filled before anything reads them. A level tap
 * loads distinct topic names into the first page of the ViewSwitcher. Tapping a topic, searching
 * or the menu item fills a LessonListAdapter on the second page, and tapping a lesson sends its
 * decoded HTML to LessionGrammarActivity. Back moves from the lesson page to the topic page, and
 * only on the topic page does it close the engine and finish.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd_eve.Util;
import vn.welvorio.lvtd_eve_full.R;

public class GrammarActivity extends Activity implements OnClickListener{

	private LinearLayout  ll_ele,ll_int,ll_adv;
	private Button btn_clear,btn_search;
	private ViewSwitcher viewswitchcer;
	public  static ListView mList; 
	private TextView  tv_ele,tv_int,tv_adv;
	private EditText  edittext_search;
	private ListView  list_lesson;
	private String level;	
	private Menu menu;
	private EngineGrammar mEngine;
	private List<String> topic;
	/**
	 * Holds the last cursor opened by getTopic, and is replaced on every level change.
	 */
	private Cursor cursor = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		//open database
		mEngine = new EngineGrammar();
		// The engine must be open before the Elementary click at the end of onCreate, because that
		// click queries topics through it.
		mEngine.Open();

		//init component
		ll_ele    = (LinearLayout) findViewById(R.id.ll_ele);
		ll_int    = (LinearLayout) findViewById(R.id.ll_int);
		ll_adv    = (LinearLayout) findViewById(R.id.ll_adv);
		btn_clear  = (Button) findViewById(R.id.btn_clear);
		btn_search = (Button) findViewById(R.id.btn_search);
		ll_ele.setOnClickListener(this);
		ll_int.setOnClickListener(this);
		ll_adv.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		tv_ele = (TextView) findViewById(R.id.tv_elementary);
		tv_int = (TextView) findViewById(R.id.tv_intermadiate);
		tv_adv = (TextView) findViewById(R.id.tv_advanced);
		viewswitchcer =(ViewSwitcher) findViewById(R.id.viewSwitcher);
		
		mList   = (ListView) findViewById(R.id.lv_topic_lesson);
		list_lesson  = (ListView) findViewById(R.id.lv_lesson);
		edittext_search = (EditText) findViewById(R.id.editText_seach1);
		// Any editor action, not only search, presses the search button, and returning false lets
		// the editor keep its default handling.
		edittext_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				btn_search.performClick();

				return false;
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Runs onClick for the Elementary tab, so level, topic and the adapter of mList are set
		// before the user can search or use the menu.
		ll_ele.performClick();
	}
	
	@Override
	public void onClick(View v) {
		// Each level tab shows its own label in yellow and the other two in white, goes back to
		// the topic page and rebuilds the topic list for that level before storing it in level.
		if(v.getId() == R.id.ll_ele){
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 0));
			tv_int.setTextColor(Color.rgb(255, 255, 255));
			tv_adv.setTextColor(Color.rgb(255, 255, 255));
			viewswitchcer.setDisplayedChild(0);
			mList.setAdapter(new TopicListAdapter(this, getTopic("Elementary") , "Elementary"));
			level = "Elementary";
			
		}else if(v.getId() == R.id.ll_int){
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 255));
			tv_int.setTextColor(Color.rgb(255, 255, 0));
			tv_adv.setTextColor(Color.rgb(255, 255, 255));
			viewswitchcer.setDisplayedChild(0);
			mList.setAdapter(new TopicListAdapter(this, getTopic("Intermediate"),"Intermediate"));
			level = "Intermediate";
			
		}else if(v.getId() == R.id.ll_adv){
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 255));
			tv_int.setTextColor(Color.rgb(255, 255, 255));
			tv_adv.setTextColor(Color.rgb(255, 255, 0));
			viewswitchcer.setDisplayedChild(0);
			mList.setAdapter(new TopicListAdapter(this, getTopic("Advanced") ,"Advanced"));
			level = "Advanced";
			
		}else if(v.getId() == R.id.btn_clear){
			v.startAnimation(Util.GetFlashAnimation());
			edittext_search.setText("");
		
		}else if(v.getId() == R.id.btn_search){
			v.startAnimation(Util.GetFlashAnimation());
			// topic is the list from the last getTopic call, so a level with no topics shows
			// no_data instead of searching. A trimmed keyword that is not empty searches the
			// current level with no topic filter, and not_found appears when the new adapter's
			// cursor has no rows.
			if (topic.size() > 0) {
				String words = edittext_search.getText().toString().trim();
				if (words.length() > 0) {
					viewswitchcer.setDisplayedChild(1);
					list_lesson.setAdapter(new LessonListAdapter(this, level,null,words));
					if (list_lesson.getAdapter().getCount() == 0) {
						Toast.makeText(this,
								getString(R.string.not_found), Toast.LENGTH_LONG).show();
					}
				} else
					Toast.makeText(
							this,
							getString(R.string.not_fill),Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(this,
						getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	
	/**
	 * Returns the distinct topic names of a level in the order they first appear, and also
	 * replaces the topic field that the search button reads. Each row i is compared with all
	 * earlier rows 0..i-1, so rows with topics A, B, A, C give [A, B, C], and the cost grows with
	 * the square of the row count. With no rows, moveToFirst fails and getString throws, and the
	 * catch turns this into an empty list.
	 */
	private List<String> getTopic(String level) {
		topic = new LinkedList<String>();
		try {
			cursor = mEngine.GetAllTopicByLevel(level);
			cursor.moveToFirst();
			String name = cursor.getString(cursor.getColumnIndex("topic"));

			topic.add(name);// Add the first value
			for (int i = 1; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);

				name = cursor.getString(cursor.getColumnIndex("topic"));
				boolean flag = false;

				for (int n = 0; n < i; n++) {
					cursor.moveToPosition(n);

					if (cursor.getString(cursor.getColumnIndex("topic"))
							.equals(name)) {
						flag = true;
						break;

					}
				}
				if (!flag)
					topic.add(name);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return topic;
	}
	
	/**
	 * Lists the topic names of one level, and each row opens the lessons of its topic on the
	 * second page.
	 */
	private class TopicListAdapter extends ArrayAdapter<String> {
		private List<String> topic;
		private String level;
		private Context context;

		public TopicListAdapter(Context context, List<String> topics,String level) {
			super(context, R.layout.listtopic_layout);
			this.context = context;
			this.level = level;
			topic = topics;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public String getItem(int position) {
			return topic.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View v = convertView;
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				v = inflater.inflate(R.layout.listtopic_layout, null);
			}
			TextView txtTopic = (TextView) v.findViewById(R.id.txt_topic);
			ImageView imv_more =(ImageView) v.findViewById(R.id.child_icon);
			// An empty list still gets one row (see getCount). That row shows no_data, hides the
			// arrow icon, drops the background and gets no click listener.
			if(topic.size()>0){
				txtTopic.setText(topic.get(position));
			    v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.startAnimation(Util.GetFlashAnimation());
	
					viewswitchcer.setDisplayedChild(1);
					// Passes the row's level and topic with no keyword, so the lesson page lists
					// every lesson under that topic.
					list_lesson.setAdapter(new LessonListAdapter(getApplicationContext(),level,topic.get(position),null));
					}
				});
			}else{
				txtTopic.setText(context.getString(R.string.no_data));
				imv_more.setVisibility(View.GONE);
				v.setBackgroundDrawable(null);
			}

			return v;
		}

		@Override
		public int getCount() {
			
			// Reports 1 for an empty list so that the no_data row is drawn.
			return topic.size()==0?1:topic.size();
		}
	}

	/**
	 * Wraps the cursor from GetLessonTitleByTopic for the given level, topic and keyword, and
	 * callers pass null for the ones they do not filter on. Rows are read straight from the
	 * cursor, so getItem returns null and the list held by the superclass stays empty.
	 */
	public class LessonListAdapter extends ArrayAdapter<String> {
		private Cursor cursor;
		public LessonListAdapter(Context context,String level,String topic,String keyword){
			super(context,R.layout.lesson_layout );
			cursor   = mEngine.GetLessonTitleByTopic(level,topic,keyword);

		}

		// Method to return the item ID based on the position
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public String getItem(final int position) {
			return null;
		}
		
		// Method to return a view for each item of the adapter,
		// based on the current position and its conversion tool
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				v = inflater.inflate(R.layout.lesson_layout, null);
			}
			// Each lesson value must contain ".htm", because the caption is the text before it:
			// "Present simple.htm" shows "Present simple".
			cursor.moveToPosition(position);
			String lesson =cursor.getString(cursor.getColumnIndex("lesson"));
			int start = lesson.indexOf(".htm");
			String less =lesson.substring(0,start);
            TextView caption = (TextView) v.findViewById(R.id.child_title);
			caption.setText(less);
			try {
				// Each row loads and decodes its whole lesson as soon as it is bound. lesson_id
				// selects the detail row for the activity's current level, and the file blob goes
				// through Util.decrypt_grammar and is read as UTF-8. The text and the topic are
				// kept in final variables so the click can send them to LessionGrammarActivity.
				Cursor detail = mEngine.GetLessonDetailByLessonID(level,cursor.getInt(cursor.getColumnIndex("lesson_id")));
				detail.moveToFirst();
				final String s = new String(Util.decrypt_grammar((detail
						.getBlob(detail.getColumnIndex("file")))), "utf-8");
				detail.close();
				final String lessonTopic = cursor.getString(cursor.getColumnIndex("topic"));
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.startAnimation(Util.GetFlashAnimation());

						Intent in = new Intent(GrammarActivity.this,
								LessionGrammarActivity.class);
						in.putExtra("lession_grammar", s);
						in.putExtra("topic",lessonTopic);
						startActivity(in);
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return v;
		}

		@Override
		public int getCount() {
			// The row count of the cursor is the length of the list.
			return cursor.getCount();
		}
		
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Item id 1 is the value that onOptionsItemSelected matches.
		this.menu.add(0, 1, 0, getString(R.string.show_all));
		
		return super.onCreateOptionsMenu(this.menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			
			viewswitchcer.setDisplayedChild(1);
			// Lists every lesson of the current level, with neither a topic nor a keyword.
			list_lesson.setAdapter(new LessonListAdapter(this, level,null,null));
			
			break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean check = false;
		// Back first leaves the lesson page, and only from the topic page does it close the engine
		// and finish. check stays false for the back key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//close database
			if(viewswitchcer.getDisplayedChild()==1)
				viewswitchcer.setDisplayedChild(0);
			else{
				mEngine.Close();
				finish();
			}
		} else {
			check = super.onKeyDown(keyCode, event);
		}
		return check;
	}

}
