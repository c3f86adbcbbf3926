/*
 * Shows one lesson's HTML from the lession_grammar extra in a zoomable WebView with JavaScript on
 * and file access off, under a "Topic" label built from the topic extra.
 */
package vn.welvorio.lvtd.grammar;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import vn.welvorio.lvtd_eve_full.R;

public class LessionGrammarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lession_grammar);
		WebView web = (WebView) findViewById(R.id.webvie);

		web.getSettings().setBuiltInZoomControls(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setLoadsImagesAutomatically(true);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(false);
		web.setHorizontalScrollBarEnabled(false);

		String data = getIntent().getStringExtra("lession_grammar");

		// The asset base URL makes relative links in the lesson resolve inside the app's assets
		// folder.
		web.loadDataWithBaseURL("file:///android_asset/", data, "text/html",
				"utf-8", null);
		TextView tv_topic = (TextView) findViewById(R.id.tv_topic);
		tv_topic.setText("Topic "+getIntent().getStringExtra("topic"));

	}

}
