/*
 * Runs a multiple-choice quiz over the entries of one catalogue and leaves how a question looks to
 * its subclasses. startTest opens the dictionary and loads the items, and restart shuffles them
 * and resets the score. nextQuestion takes the item at mIndex plus three random others, and answer
 * scores the first tap, records it in the learnt grid and opens the details dialog. That dialog's
 * next button then advances mIndex or shows the final result. mIndex, mScore, mAnswered and the
 * learnt lists are read by the adapter and the dialogs, and all of them change on the UI thread.
 */
package vn.com.welvorio.picture.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.speech.tts.TextToSpeech;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import vn.com.welvorio.picture.AppConfig;
import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.engine.Engine;
import vn.com.welvorio.picture.engine.FavoriteEgine;
import vn.com.welvorio.picture.model.FavoriteItem;
import vn.com.welvorio.picture.model.ImageItem;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.welvorio.lvtd.library.DictionaryFile;

/**
 * The run of a picture test over the catalogue given as "id_test": one question per picture, four
 * choices each, the right and wrong marks, progress, score and the grid of learnt pictures. After
 * each answer the details dialog (dialog_testdetail) shows the entry. A right answer counts in the
 * statistics of the catalogue's group. The two tests differ only in how a question is shown.
 */
public abstract class PictureTestActivity extends Activity implements View.OnClickListener {

	protected Engine mEngine;
	protected List<ImageItem> mItems = new ArrayList<ImageItem>();
	protected ImageItem mCurrent;
	/**
	 * The four choices of the current question; exactly one element is mCurrent, which answer
	 * finds by reference.
	 */
	protected ImageItem[] mChoices = new ImageItem[4];
	/**
	 * Position of the current question in the shuffled mItems, from 0 to mItems.size() - 1.
	 */
	protected int mIndex;
	protected int mScore;
	/**
	 * nextQuestion sets this to false and answer sets it to true, so repeated taps on one question
	 * score once.
	 */
	protected boolean mAnswered;
	/**
	 * The parent catalogue of the tested catalogue; each right answer adds to its statistics.
	 */
	private int mParentId;
	/**
	 * Parallel lists: entry k of mLearntRight tells whether entry k of mLearnt was answered right.
	 * Both are cleared together on restart.
	 */
	private final List<ImageItem> mLearnt = new ArrayList<ImageItem>();
	private final List<Boolean> mLearntRight = new ArrayList<Boolean>();
	private final Random mRandom = new Random();

	protected TextView mCount, mMark;
	protected ProgressBar mProgress;
	protected GridView mLearntGrid;
	private Dialog mDetailDialog;

	/** Shows mCurrent and mChoices on the screen, with no marks. */
	protected abstract void showQuestion();

	/** Marks the right choice, and the chosen one when it is wrong. */
	protected abstract void markAnswer(int chosen, int right);

	/**
	 * Opens the catalogue as listtestActivity does and starts the first question. The subclass
	 * has found its views before.
	 */
	protected void startTest(int home, int favorite, int setting, int about) {
		findViewById(home).setOnClickListener(this);
		findViewById(favorite).setOnClickListener(this);
		findViewById(setting).setOnClickListener(this);
		findViewById(about).setOnClickListener(this);

		// With no current dictionary the engine falls back to the library's first one; with no
		// dictionaries at all, opendb is never called.
		mEngine = new Engine();
		if (AppConfig.getInstance().getLibrary().getCurrentDictionary() == null) {
			if (AppConfig.getInstance().getLibrary().getAllDictionaries().size() > 0) {
				DictionaryFile dictfile = AppConfig.getInstance().getLibrary().getAllDictionaries().get(0);
				mEngine.opendb(dictfile);
			}
		} else {
			mEngine.opendb(AppConfig.getInstance().getLibrary().getCurrentDictionary());
		}
		// getExtras() is read without a null check, so the starting intent must carry "id_test".
		int idTest = getIntent().getExtras().getInt("id_test");
		mParentId = mEngine.getcatalobyid(idTest).get_id_parentcatalo();
		for (int id : mEngine.getallDictionary(idTest)) {
			mItems.add(mEngine.getimagebyit(id));
		}
		// The adapter is attached before restart, so its notifyDataSetChanged reaches the grid.
		mLearntGrid.setAdapter(mLearntAdapter);
		restart();
	}

	private void restart() {
		// Each run asks the pictures in a new shuffled order, and mIndex then walks that order
		// once.
		Collections.shuffle(mItems, mRandom);
		mIndex = 0;
		mScore = 0;
		mLearnt.clear();
		mLearntRight.clear();
		mLearntAdapter.notifyDataSetChanged();
		// The bar runs from 0 to the number of items. answer moves it to mIndex + 1, so it reaches
		// the maximum on the last answer.
		mProgress.setMax(mItems.size());
		nextQuestion();
	}

	private void nextQuestion() {
		mAnswered = false;
		mCurrent = mItems.get(mIndex);
		// The right picture and three others of the catalogue, in random places.
		List<ImageItem> others = new ArrayList<ImageItem>(mItems);
		others.remove(mCurrent);
		Collections.shuffle(others, mRandom);
		// right is the slot, 0 to 3, of the correct item, and j counts only the other slots. For
		// example, right = 2 gives others[0], others[1], mCurrent, others[2].
		int right = mRandom.nextInt(4);
		for (int i = 0, j = 0; i < 4; i++) {
			mChoices[i] = (i == right) ? mCurrent : others.get(j++);
		}
		// The question number is shown one-based: mIndex 0 of 10 items reads 1/10.
		mCount.setText(getString(R.string.test_question) + " " + (mIndex + 1) + "/" + mItems.size());
		mMark.setText(getString(R.string.test_score) + " " + mScore);
		mProgress.setProgress(mIndex);
		showQuestion();
	}

	/**
	 * Only the first answer to a question counts.
	 */
	protected void answer(int chosen) {
		if (mAnswered) {
			return;
		}
		mAnswered = true;
		int right = 0;
		// Finds the right slot by reference comparison. The loop always stops, because
		// nextQuestion put mCurrent in one slot.
		while (mChoices[right] != mCurrent) {
			right++;
		}
		if (chosen == right) {
			mScore++;
			// The statistics are updated at once for each right answer, not at the end of the run.
			mEngine.updateStatistics(mParentId);
		}
		markAnswer(chosen, right);
		mLearnt.add(mCurrent);
		mLearntRight.add(chosen == right);
		mLearntAdapter.notifyDataSetChanged();
		mMark.setText(getString(R.string.test_score) + " " + mScore);
		mProgress.setProgress(mIndex + 1);
		showDetail(mCurrent, true);
	}

	/**
	 * next is true after an answer and false when a learnt picture is reopened from the grid,
	 * where the next button is hidden.
	 */
	private void showDetail(final ImageItem item, boolean next) {
		// A new dialog is built on every call and kept in mDetailDialog, so the next button's
		// listener can dismiss it.
		mDetailDialog = new Dialog(this);
		mDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDetailDialog.setContentView(R.layout.dialog_testdetail);
		mDetailDialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		((ImageView) mDetailDialog.findViewById(R.id.image_dialog_test)).setImageBitmap(scaled(item.getImage(), 0.25));
		((DetailsView) mDetailDialog.findViewById(R.id.dialog_test_details)).setItem(mEngine.getItemById(item.getId()));
		mDetailDialog.findViewById(R.id.dialog_test_audio).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				speak(item);
			}
		});
		mDetailDialog.findViewById(R.id.dialog_test_favorite).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addFavorite(item);
			}
		});
		View nextButton = mDetailDialog.findViewById(R.id.test_next);
		nextButton.setVisibility(next ? View.VISIBLE : View.GONE);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDetailDialog.dismiss();
				// After the last item the result dialog appears instead, and mIndex is never moved
				// past the end.
				if (mIndex + 1 < mItems.size()) {
					mIndex++;
					nextQuestion();
				} else {
					showResult();
				}
			}
		});
		mDetailDialog.show();
	}

	private void showResult() {
		// The dialog cannot be cancelled, so the user must choose either restart, which reshuffles
		// and resets, or finish.
		new AlertDialog.Builder(this).setTitle(R.string.dialog_test_title)
				.setMessage(getString(R.string.test_score) + " " + mScore + "/" + mItems.size())
				.setCancelable(false)
				.setPositiveButton(R.string.dialog_test_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						restart();
					}
				}).setNegativeButton(R.string.dialog_test_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	/**
	 * Saved as detail_dictionary saves a favourite: an 80 by 80 JPEG under "eng-vie.db", with no
	 * note.
	 */
	private void addFavorite(ImageItem item) {
		// The full image is decoded and squeezed to 80 by 80 whatever its aspect ratio, then
		// stored as JPEG at quality 100.
		Bitmap bitmap = BitmapFactory.decodeByteArray(item.getImage(), 0, item.getImage().length);
		bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		new FavoriteEgine(this).put(new FavoriteItem(1, item.getId(), item.getIdcatalo(), item.getName(),
				stream.toByteArray(), "eng-vie.db", ""));
	}

	/**
	 * Plays the stored recording, or speaks the word when there is none.
	 */
	protected void speak(ImageItem item) {
		if (item.getVoice() != null) {
			try {
				// The recording goes through a temp file in the cache because MediaPlayer is given
				// a file descriptor. The file is deleted right after it is opened, and the open
				// descriptor can still be read.
				File temp = File.createTempFile("voice", "mp3", getCacheDir());
				FileOutputStream fos = new FileOutputStream(temp);
				fos.write(item.getVoice());
				fos.close();
				FileInputStream fis = new FileInputStream(temp);
				temp.delete();
				MediaPlayer player = new MediaPlayer();
				player.setDataSource(fis.getFD());
				player.prepare();
				player.start();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Without a recording, the shared TextToSpeech speaks the name in English and drops
			// anything already queued.
			TextToSpeech tts = AppConfig.getInstance().getTts();
			tts.setLanguage(new Locale("en"));
			tts.speak(item.getName(), TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	/**
	 * Scales to the given share of the screen height, keeping the aspect ratio.
	 */
	protected Bitmap scaled(byte[] image, double share) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		// With the stored height 800 and share 0.25 the bitmap is 200 pixels high. A 400 by 300
		// source then becomes 266 by 200, because of integer division.
		int height = (int) (AppConfig.getInstance().height.getValue() * share);
		int width = height * bitmap.getWidth() / bitmap.getHeight();
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch accepts the ids from both layouts, so one handler serves both subclasses.
		// FLAG_ACTIVITY_CLEAR_TOP returns to a menu already on the stack instead of starting
		// another one.
		if (id == R.id.wordtopicture_home || id == R.id.picturetoword_home) {
			Intent home = new Intent(this, MenuActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
		} else if (id == R.id.wordtopicture_favorite || id == R.id.picturetoword_favorite) {
			startActivity(new Intent(this, FavoriteActivity.class));
		} else if (id == R.id.wordtopicture_setting || id == R.id.picturetoword_setting) {
			startActivity(new Intent(this, PictureSettingActivity.class));
		} else if (id == R.id.wordtopicture_about || id == R.id.picturetoword_about) {
			startActivity(new Intent(this, AboutActivity.class));
		}
	}

	/**
	 * Shows the answered pictures in answer order, each framed by whether it was right. A tap
	 * reopens its details without the next button.
	 */
	private final BaseAdapter mLearntAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mLearnt.size();
		}

		@Override
		public Object getItem(int position) {
			return mLearnt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A view the grid offers is reused, and its image, frame and click listener are
				// set again every time, so it shows its new position.
				convertView = getLayoutInflater().inflate(R.layout.item_learnt, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_learnt_image);
			image.setImageBitmap(scaled(mLearnt.get(position).getImage(), 0.08));
			image.setContentDescription(mLearnt.get(position).getName());
			image.setBackgroundResource(mLearntRight.get(position) ? R.drawable.learn_corect
					: R.drawable.learn_nocorect);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					showDetail(mLearnt.get(position), false);
				}
			});
			return convertView;
		}
	};
}
