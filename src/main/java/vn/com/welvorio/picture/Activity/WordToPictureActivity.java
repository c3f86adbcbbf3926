/*
 * Shows one word and four picture buttons, and the audio button says the current word. As in the
 * other test, the views are found before startTest, which shows the first question. Answers are
 * marked by swapping each button's background, and showQuestion resets the backgrounds for the
 * next question.
 */
package vn.com.welvorio.picture.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import vn.com.welvorio.picture.R;

/**
 * Word-to-picture test: a word, and four pictures to choose from.
 */
public class WordToPictureActivity extends PictureTestActivity {

	private TextView mWord;
	private ImageButton[] mAnswers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordtopicture);
		mCount = (TextView) findViewById(R.id.test_count);
		mMark = (TextView) findViewById(R.id.status_mark);
		mProgress = (ProgressBar) findViewById(R.id.test_progress);
		mLearntGrid = (GridView) findViewById(R.id.gridView_learnt);
		mWord = (TextView) findViewById(R.id.testdictionary_word);
		mAnswers = new ImageButton[] { (ImageButton) findViewById(R.id.test_answer1),
				(ImageButton) findViewById(R.id.test_answer2), (ImageButton) findViewById(R.id.test_answer3),
				(ImageButton) findViewById(R.id.test_answer4) };
		for (ImageButton answer : mAnswers) {
			answer.setOnClickListener(this);
		}
		findViewById(R.id.test_audio).setOnClickListener(this);
		startTest(R.id.wordtopicture_home, R.id.wordtopicture_favorite, R.id.wordtopicture_setting,
				R.id.wordtopicture_about);
	}

	@Override
	protected void showQuestion() {
		mWord.setText(mCurrent.getName());
		for (int i = 0; i < 4; i++) {
			// Each choice picture is 18% of the screen height.
			mAnswers[i].setImageBitmap(scaled(mChoices[i].getImage(), 0.18));
			// Says which picture a choice is, for screen readers.
			mAnswers[i].setContentDescription(mChoices[i].getName());
			mAnswers[i].setBackgroundResource(R.drawable.background_picture_test);
		}
	}

	@Override
	protected void markAnswer(int chosen, int right) {
		mAnswers[right].setBackgroundResource(R.drawable.correct_icon);
		if (chosen != right) {
			mAnswers[chosen].setBackgroundResource(R.drawable.nocorrect_icon);
		}
	}

	@Override
	public void onClick(View v) {
		// Answer buttons are matched by reference to their slot index. The audio button is checked
		// before the shared handler, so it is never passed on.
		for (int i = 0; i < 4; i++) {
			if (v == mAnswers[i]) {
				answer(i);
				return;
			}
		}
		if (v.getId() == R.id.test_audio) {
			speak(mCurrent);
			return;
		}
		super.onClick(v);
	}
}
