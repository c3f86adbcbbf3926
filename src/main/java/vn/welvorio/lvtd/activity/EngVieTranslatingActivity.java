package vn.welvorio.lvtd.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.welvorio.picture.model.WordField;
import vn.com.welvorio.picture.model.WordItem;
import vn.welvorio.lvtd.engine.Engine;
import vn.welvorio.lvtd.library.DictionaryFile;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve_full.R;

/**
 * English text in, Vietnamese out, word by word through the English - Vietnamese dictionary:
 * each word found takes the first sense of its first meaning; any other text stays as it is.
 */
public class EngVieTranslatingActivity extends Activity implements View.OnClickListener {

	private static final Pattern WORD = Pattern.compile("[A-Za-z']+");

	private Engine mEngine;
	private EditText mSource;
	private TextView mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_translate);
		mSource = (EditText) findViewById(R.id.et_translate_src);
		mResult = (TextView) findViewById(R.id.tv_translate_dst);
		findViewById(R.id.b_translate).setOnClickListener(this);
		findViewById(R.id.b_translate_clear).setOnClickListener(this);
		mEngine = new Engine();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.b_translate) {
			mResult.setText(translate(mSource.getText().toString()));
		} else if (v.getId() == R.id.b_translate_clear) {
			mSource.setText("");
			mResult.setText("");
		}
	}

	private DictionaryFile getEngVie() {
		App app = (App) getApplication();
		app.getLibrary().synchronize();
		for (DictionaryFile df : app.getLibrary().getAllDictionaries()) {
			if (df.getDictionaryInfo().Src.startsWith("en") && df.getDictionaryInfo().Dst.startsWith("vi")) {
				return df;
			}
		}
		return null;
	}

	private String translate(String text) {
		if (!mEngine.isReady() && !mEngine.openDictionary(getEngVie())) {
			return getString(R.string.translate_no_dictionary);
		}
		StringBuilder sb = new StringBuilder();
		Matcher m = WORD.matcher(text);
		int last = 0;
		while (m.find()) {
			sb.append(text, last, m.start());
			sb.append(meaningOf(m.group()));
			last = m.end();
		}
		sb.append(text.substring(last));
		return sb.toString();
	}

	private String meaningOf(String word) {
		int id = mEngine.getIdOfWord(word);
		if (id >= 1) {
			WordItem item = mEngine.getItemById(id);
			if (item != null) {
				for (WordField field : item.getFields()) {
					if (field.getType() == WordField.FieldType.Meaning && field.getValue() != null) {
						return field.getValue().split("[,;]")[0].trim();
					}
				}
			}
		}
		return word;
	}

	@Override
	protected void onDestroy() {
		mEngine.closeEngine();
		super.onDestroy();
	}
}
