/*
 * Lists lessons in one of three modes chosen by the "pos" extra: a whole level, one topic of a
 * level, or a keyword search. Each mode reads its level from a different extra. Every list comes
 * from a new LessonListAdapter built from the level, the topic and the keyword. The search box and
 * search button later rebuild the adapter with the current level and a new keyword. The keyboard's
 * search action also runs the search, by clicking the search button.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import vn.welvorio.lvtd.grammar.util.LessonListAdapter;
import vn.welvorio.lvtd.grammar.util.Util;

public class ListLessonActivity extends Activity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private ListView list_lesson;
	private EditText edittext_search;
	private TextView tv_path;
	private Button btn_clear, btn_search;
	String level, keyword;
	private static final int MNU_HOMES = 4;
	Cursor cursor = null;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grammer_main);

		list_lesson = (ListView) findViewById(R.id.lv_lesson);
		tv_path = (TextView) findViewById(R.id.txt_path);
		btn_clear = (Button) findViewById(R.id.btn_clear);
		btn_search = (Button) findViewById(R.id.btn_search);
		edittext_search = (EditText) findViewById(R.id.editText_search2);
		edittext_search.setOnEditorActionListener(this);
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		// A missing "pos" extra defaults to -1, which selects search mode. A value below -2
		// matches no branch, so no adapter is set and level stays null.
		int pos = getIntent().getIntExtra("pos", -1);

		// -2 lists the whole level from "level3". 0 or more filters by topic using "level1". -1
		// shows the results for a search keyword passed in from the previous screen, using
		// "level2".
		if (pos == -2) {
			level = getIntent().getStringExtra("level3");
			list_lesson.setAdapter(new LessonListAdapter(this, level, null,
					null));
			String path = getIntent().getStringExtra("path");
			tv_path.setText(path + " >");
		} else if (pos > -1) {
			level = getIntent().getStringExtra("level1");
			String topic = getIntent().getStringExtra("topic");
			list_lesson.setAdapter(new LessonListAdapter(this, level, topic,
					null));
			String path = getIntent().getStringExtra("path");
			tv_path.setText(path);
		} else if (pos == -1) {
			level = getIntent().getStringExtra("level2");
			keyword = getIntent().getStringExtra("keyword");
			list_lesson.setAdapter(new LessonListAdapter(this, level, null,
					keyword));
			if (list_lesson.getAdapter().getCount() == 0) {
				Toast.makeText(this, getString(R.string.not_found),
						Toast.LENGTH_LONG).show();
			}
			tv_path.setText(getString(R.string.result_search));

		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_clear) {
			v.startAnimation(Util.GetFlashAnimation());
			edittext_search.setText("");
		} else if (v.getId() == R.id.btn_search) {
			v.startAnimation(Util.GetFlashAnimation());
			// Trimming happens before character removal. So "? cat" becomes " cat", which has
			// length 4 and is searched with its leading space. "??" becomes "" and shows the
			// enter_keyword toast instead.
			keyword = edittext_search.getText().toString().trim();
			keyword = removeChar(keyword);
			if (keyword.length() > 0) {
				// level is whatever the onCreate branch stored, so a search keeps to the level the
				// screen was opened with.
				list_lesson.setAdapter(new LessonListAdapter(this, level, null,
						keyword));
				if (list_lesson.getAdapter().getCount() == 0) {
					Toast.makeText(this, getString(R.string.not_found),
							Toast.LENGTH_LONG).show();
				}
				tv_path.setText(getString(R.string.result_search));
			} else {
				Toast.makeText(this, getString(R.string.enter_keyword),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Deletes every occurrence of each listed character, one replace pass per character, and keeps
	 * all others, including spaces. For example, "what's up?" becomes "whats up".
	 */
	public String removeChar(String in) {
		String[] list = { "@", "#", "$", "%", "&", "*", "-", "+", "(", ")",
				"!", "'", ":", ";", "/", "?" };
		for (int i = 0; i < list.length; i++) {
			in = in.replace(list[i], "");
		}
		return in;
	}

	/**
	 * Runs the search when the keyboard's search action is pressed.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// performClick goes through onClick, so the keyboard search gets the same trimming,
			// stripping and empty check as the button. Returning false lets the default editor
			// handling go on.
			btn_search.performClick();
		}
		return false;
	}


}
