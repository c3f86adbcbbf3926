/*
 * Builds the main menu and routes each button to its screen. Both test buttons open
 * listtestActivity, told apart only by the "flag" extra, and the exit button just finishes this
 * activity.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import vn.com.welvorio.picture.R;

/**
 * Main menu of the Picture dictionary: catalogue, the two tests, statistics, about and exit.
 */
public class MenuActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuhome);

		findViewById(R.id.main_dictionary).setOnClickListener(this);
		findViewById(R.id.main_word_to_pic).setOnClickListener(this);
		findViewById(R.id.main_pic_to_word).setOnClickListener(this);
		findViewById(R.id.main_statistics).setOnClickListener(this);
		findViewById(R.id.main_about).setOnClickListener(this);
		findViewById(R.id.main_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by view id, so every id wired in onCreate needs a branch here, or
		// its tap does nothing.
		if (v.getId() == R.id.main_dictionary) {
			startActivity(new Intent(this, CataloActivity.class));
		} else if (v.getId() == R.id.main_word_to_pic || v.getId() == R.id.main_pic_to_word) {
			// listtestActivity reads "flag": 0 word-to-picture, 1 picture-to-word.
			Intent test = new Intent(this, listtestActivity.class);
			test.putExtra("flag", v.getId() == R.id.main_word_to_pic ? 0 : 1);
			startActivity(test);
		} else if (v.getId() == R.id.main_statistics) {
			startActivity(new Intent(this, StatisticActivity.class));
		} else if (v.getId() == R.id.main_about) {
			startActivity(new Intent(this, AboutActivity.class));
		} else if (v.getId() == R.id.main_exit) {
			// finish ends only this activity.
			finish();
		}
	}
}
