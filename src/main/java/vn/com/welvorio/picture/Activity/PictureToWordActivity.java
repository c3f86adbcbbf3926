/*
 * Shows one picture and four word buttons, each with a hidden mark icon beside it. onCreate must
 * find all views before calling startTest, because startTest ends by showing the first question
 * through showQuestion. A tap on a word button is turned into its slot index and passed to answer;
 * every other click goes to the shared handler.
 */
package vn.com.welvorio.picture.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.com.welvorio.picture.R;

/**
 * Picture-to-word test: a picture, and four words to choose from.
 */
public class PictureToWordActivity extends PictureTestActivity {

	private ImageView mImage;
	private Button[] mAnswers;
	private ImageView[] mMarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picturetoword);
		mCount = (TextView) findViewById(R.id.pictoword_test_count);
		mMark = (TextView) findViewById(R.id.pictoword_status_mark);
		mProgress = (ProgressBar) findViewById(R.id.pictoword_progressbar);
		mLearntGrid = (GridView) findViewById(R.id.pictoword_gridView_learnt);
		mImage = (ImageView) findViewById(R.id.pictoword_image);
		mAnswers = new Button[] { (Button) findViewById(R.id.pictoword_ans1), (Button) findViewById(R.id.pictoword_ans2),
				(Button) findViewById(R.id.pictoword_ans3), (Button) findViewById(R.id.pictoword_ans4) };
		mMarks = new ImageView[] { (ImageView) findViewById(R.id.ictoword_ans1_correct),
				(ImageView) findViewById(R.id.ictoword_ans2_correct), (ImageView) findViewById(R.id.ictoword_ans3_correct),
				(ImageView) findViewById(R.id.ictoword_ans4_correct) };
		for (Button answer : mAnswers) {
			answer.setOnClickListener(this);
		}
		startTest(R.id.picturetoword_home, R.id.picturetoword_favorite, R.id.picturetoword_setting,
				R.id.picturetoword_about);
	}

	@Override
	protected void showQuestion() {
		// The question picture takes 30% of the screen height.
		mImage.setImageBitmap(scaled(mCurrent.getImage(), 0.3));
		for (int i = 0; i < 4; i++) {
			mAnswers[i].setText(mChoices[i].getName());
			// The marks are hidden with INVISIBLE rather than GONE, so they keep their space and
			// the buttons do not shift between questions.
			mMarks[i].setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void markAnswer(int chosen, int right) {
		mMarks[right].setImageResource(R.drawable.correct_icon);
		mMarks[right].setVisibility(View.VISIBLE);
		// A wrong choice gets a second mark; a right choice shows only the correct icon.
		if (chosen != right) {
			mMarks[chosen].setImageResource(R.drawable.nocorrect_icon);
			mMarks[chosen].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 4; i++) {
			if (v == mAnswers[i]) {
				answer(i);
				return;
			}
		}
		super.onClick(v);
	}
}
