/*
 * Shows one lesson's HTML in a WebView and offers a button that opens that lesson's exercises.
 * onCreate reads the lesson HTML, the exercise title, the exercise content and the lesson id from
 * the launching intent. The button's listener passes the last three on unchanged to
 * ExerciseActivity.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import vn.welvorio.lvtd.grammar.util.Util;

public class LessonActivity extends Activity {
	private static final int MNU_HOMES = 4;
	Button btn_ex;
	String data, title_ex, ex;
	int lessonId;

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
		setContentView(R.layout.lesson_activity);

		data = getIntent().getStringExtra("data");
		title_ex = getIntent().getStringExtra("title_ex");
		ex = getIntent().getStringExtra("ex");
		// If the "id" extra is missing, lessonId becomes 0, and that 0 is what ExerciseActivity
		// receives.
		lessonId = getIntent().getIntExtra("id", 0);
		WebView web = (WebView) findViewById(R.id.webvie);
		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setLoadsImagesAutomatically(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.setHorizontalScrollBarEnabled(false);

		// With this base URL, relative image or script paths in the lesson HTML resolve against
		// the app's assets folder.
		web.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
		btn_ex = (Button) findViewById(R.id.btn_Exercise);
		// The extras are read in onCreate, so the click handler forwards the intent's values, not
		// values computed at click time.
		btn_ex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(Util.GetFlashAnimation());
				Intent i = new Intent(getApplicationContext(),
						ExerciseActivity.class);
				i.putExtra("ex", ex);
				i.putExtra("title_ex", title_ex);
				i.putExtra("id", lessonId);
				startActivity(i);
			}
		});

	}
}
