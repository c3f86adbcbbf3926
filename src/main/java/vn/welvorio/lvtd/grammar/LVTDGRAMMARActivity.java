/*
 * Lets the user pick one of four levels, lists the level's distinct topics from a SQLite database,
 * and passes searches and show-all requests to other activities through Intent extras.
 * checkDataBase opens grammar.db and prefers a folder on external storage when that storage is
 * readable. The result goes into the static myDataBase, which getTopic queries with the level name
 * as the table name. onCreate opens the database first and then simulates an Elementary tap, so
 * that level, levelstr and topic exist before the show-all button, the menu or the search read
 * them. For the VocabularyIdiom level, show-all opens CommonlyWordsActivity instead of
 * ListLessonActivity.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import vn.welvorio.lvtd.grammar.util.TopicListAdapter;
import vn.welvorio.lvtd.grammar.util.Util;

public class LVTDGRAMMARActivity extends Activity implements OnClickListener,
		OnEditorActionListener {

	private Button btn_ele, btn_int, btn_adv, btn_voc, btn_clear, btn_search;
	private TextView tv_ele, tv_int, tv_adv, tv_voc;
	/**
	 * Public and static, set in onCreate and closed when back is pressed.
	 */
	public static SQLiteDatabase myDataBase;
	private EditText edittext_search;
	public static ListView mList; // List of topics
	private Cursor cursor = null;
	/**
	 * level is used as the table name in queries and is sent in extras, and levelstr is its label
	 * from resources, sent as the path extra.
	 */
	private String level, levelstr;
	private Menu menu;
	private List<String> topic;
	/**
	 * This default is replaced in checkDataBase whenever external storage is readable, and because
	 * the field is static the replacement stays for later instances.
	 */
	private static String DB_PATH = "/data/data/vn.welvorio.lvtd_eve_full/databases/";
	private static String DB_NAME = "grammar.db";

	/**
	 * Opens the grammar database, from external storage when it is readable
	 * 
	 * @return the opened database, or null if it could not be opened
	 * */
	private SQLiteDatabase checkDataBase() {
		SQLiteDatabase checkDB = null;
		File root = Environment.getExternalStorageDirectory();
		// When the external root can be read, only the welvorio/data folder there is tried, and
		// the default path is not used as a fallback.
		if (root.canRead())
			DB_PATH = root.getAbsolutePath() + "/welvorio/data/";
		try {
			String myPath = DB_PATH + DB_NAME;
			// A failure to open is only logged, so myDataBase can be null. getTopic then throws
			// inside its try and returns an empty list, which makes the buttons show no_data.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {
			Log.e("GrammarDB", e.toString());
		}
		return checkDB;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listlevel_layout);

		myDataBase = checkDataBase();

		// init component
		btn_ele = (Button) findViewById(R.id.btn_ele);
		btn_int = (Button) findViewById(R.id.btn_int);
		btn_adv = (Button) findViewById(R.id.btn_adv);
		btn_voc = (Button) findViewById(R.id.btn_voc);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_ele.setOnClickListener(this);
		btn_int.setOnClickListener(this);
		btn_adv.setOnClickListener(this);
		btn_voc.setOnClickListener(this);
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);

		tv_ele = (TextView) findViewById(R.id.tv_elementary);
		tv_int = (TextView) findViewById(R.id.tv_intermadiate);
		tv_adv = (TextView) findViewById(R.id.tv_advanced);
		tv_voc = (TextView) findViewById(R.id.tv_vocabulary);
		mList = (ListView) findViewById(R.id.lv_topic_lesson);

		// edit text search
		edittext_search = (EditText) findViewById(R.id.editText_seach1);

		// hide soft keyboard when open layout
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Must run after mList, the labels and the database are set up. It fills topic and level,
		// which the show-all listener and the search read.
		btn_ele.performClick();
		Button btnShowAll = (Button) findViewById(R.id.btn_showall);
		btnShowAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				v.startAnimation(Util.GetFlashAnimation());
				// For a grammar level, show all sends pos -2 with level3. For vocabulary it sends
				// pos 0, level1, a topic that starts with "3000 ", and a path built from levelstr.
				if (topic.size() > 0) {
					if (!level.equals("VocabularyIdiom")) {
						// Start new activity for show list of item title
						Intent intent = new Intent(LVTDGRAMMARActivity.this,
								ListLessonActivity.class);
						intent.putExtra("pos", -2);
						intent.putExtra("level3", level);
						intent.putExtra("path", levelstr);
						startActivity(intent);
					} else {
						// Start new activity for show list of item title
						Intent intent = new Intent(LVTDGRAMMARActivity.this,
								CommonlyWordsActivity.class);
						intent.putExtra("pos", 0);
						intent.putExtra("level1", level);
						intent.putExtra("topic", "3000 "
								+ getString(R.string.vocabulary_commonly));
						intent.putExtra("path", " " + levelstr + " > 3000 "
								+ getString(R.string.vocabulary_commonly));
						startActivity(intent);
					}
				} else
					Toast.makeText(LVTDGRAMMARActivity.this,
							getString(R.string.no_data), Toast.LENGTH_SHORT)
							.show();

			}
		});

		// Editor actions go to onEditorAction, which reacts only to the search action.
		edittext_search.setOnEditorActionListener(this);

	}

	/**
	 * Handles the level buttons, which load and show the topics of that
	 * level, and the clear and search buttons
	 */

	@Override
	public void onClick(View v) {
		// Each level tab highlights its label and sets level and levelstr before reloading mList,
		// because the adapter receives both values.
		if (v.getId() == R.id.btn_ele) {

			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 0));
			tv_int.setTextColor(Color.rgb(255, 255, 255));
			tv_adv.setTextColor(Color.rgb(255, 255, 255));
			tv_voc.setTextColor(Color.rgb(255, 255, 255));

			level = "Elementary";
			levelstr = getString(R.string.elementary);
			mList.setAdapter(new TopicListAdapter(this,
					getTopic("Elementary"), level, levelstr));

		}

		else if (v.getId() == R.id.btn_int) {
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 255));
			tv_int.setTextColor(Color.rgb(255, 255, 0));
			tv_adv.setTextColor(Color.rgb(255, 255, 255));
			tv_voc.setTextColor(Color.rgb(255, 255, 255));

			level = "Intermediate";

			levelstr = getString(R.string.intermediate);
			mList.setAdapter(new TopicListAdapter(this, getTopic("Intermediate"),
					level, levelstr));
		}

		else if (v.getId() == R.id.btn_adv) {
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 255));
			tv_int.setTextColor(Color.rgb(255, 255, 255));
			tv_adv.setTextColor(Color.rgb(255, 255, 0));
			tv_voc.setTextColor(Color.rgb(255, 255, 255));

			level = "Advanced";
			levelstr = getString(R.string.advanced);
			mList.setAdapter(new TopicListAdapter(this,
					getTopic("Advanced"), level,  levelstr));
			

		} else if (v.getId() == R.id.btn_voc) {
			v.startAnimation(Util.GetFlashAnimation());
			tv_ele.setTextColor(Color.rgb(255, 255, 255));
			tv_int.setTextColor(Color.rgb(255, 255, 255));
			tv_adv.setTextColor(Color.rgb(255, 255, 255));
			tv_voc.setTextColor(Color.rgb(255, 255, 0));

			level = "VocabularyIdiom";
			levelstr = getString(R.string.vocabulary);
			mList.setAdapter(new TopicListAdapter(this, getTopic("VocabularyIdiom"),
					level, levelstr));

		} else if (v.getId() == R.id.btn_clear) {
			v.startAnimation(Util.GetFlashAnimation());
			edittext_search.setText("");
		}

		else if (v.getId() == R.id.btn_search) {
			v.startAnimation(Util.GetFlashAnimation());
			// The keyword is trimmed and stripped of the characters listed in removeChar before
			// the empty check, so input made only of those characters, such as "?!", counts as
			// empty and shows enter_keyword. A keyword that is not empty goes to
			// ListLessonActivity with level2 and the path.
			if (topic.size() > 0) {
				String words = removeChar(edittext_search.getText().toString()
						.trim());
				if (words.length() > 0) {
					Intent intent = new Intent(this, ListLessonActivity.class);
					intent.putExtra("keyword", words);
					intent.putExtra("level2", level);
					intent.putExtra("path", levelstr);
					startActivity(intent);
				} else
					Toast.makeText(this,
							getString(R.string.enter_keyword),
							Toast.LENGTH_SHORT).show();
			} else
				Toast.makeText(LVTDGRAMMARActivity.this,
						getString(R.string.no_data), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads lesson_id and topic from the table named by level and keeps a row's topic only if no
	 * earlier row has it, so A, B, A gives [A, B]. It also replaces the topic field. A missing
	 * table, a null database or a table with no rows ends in the catch and gives an empty list.
	 */
	private List<String> getTopic(String level) {
		topic = new LinkedList<String>();
		try {
			cursor = myDataBase.query(level, new String[] { "lesson_id",
					"topic" }, null, null, null, null, null);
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
	 * back press
	 * 
	 * @return true when back was handled.
	 * @change Close data when you press button back.
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean check = false;
		// The back key is consumed here: the database is closed if it was opened, the activity
		// finishes and true is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myDataBase != null)
				myDataBase.close();
			finish();
			check = true;
		} else {
			check = super.onKeyDown(keyCode, event);
		}
		return check;
	}

	/**
	 * Creates the menu item
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		// Create the menu item

		this.menu.add(0, 1, 0, "Show all lessons");

		return super.onCreateOptionsMenu(this.menu);
	}

	/**
	 * Shows all lessons of the current level
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Does the same as the show-all button, including the no_data message for a level with
			// no topics.
			if (topic.size() > 0) {
				if (!level.equals("VocabularyIdiom")) {
					// Start new activity for show list of item title
					Intent intent = new Intent(this, ListLessonActivity.class);
					intent.putExtra("pos", -2);
					intent.putExtra("level3", level);
					intent.putExtra("path", levelstr);
					startActivity(intent);
				} else {
					// Start new activity for show list of item title
					Intent intent = new Intent(this,
							CommonlyWordsActivity.class);
					intent.putExtra("pos", 0);
					intent.putExtra("level1", level);
					intent.putExtra("topic", "3000 "
							+ getString(R.string.vocabulary_commonly));
					intent.putExtra("path", " " + levelstr + " > 3000 "
							+ getString(R.string.vocabulary_commonly));
					startActivity(intent);
				}
			} else
				Toast.makeText(this, getString(R.string.no_data),
						Toast.LENGTH_SHORT).show();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Removes every occurrence of each listed character, with one replace pass per character. For
	 * example, "what's (up)?" becomes "whats up".
	 */
	public String removeChar(String input) {
		String[] specialChar = { "@", "#", "$", "%", "&", "*", "-", "+", "(",
				")", "!", "'", ":", ";", "/", "?" };
		for (int i = 0; i < specialChar.length; i++) {
			input = input.replace(specialChar[i], "");
		}
		return input;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_SEARCH runs the search, and returning false leaves the keyboard's
		// default handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			btn_search.performClick();
		}
		return false;
	}

}
