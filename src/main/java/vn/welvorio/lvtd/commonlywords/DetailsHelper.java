/*
 * Maps each WordField.FieldType of a parsed entry to what a renderer needs for it: indent, color,
 * bullet drawable and bullet width, plus text measurement. Indents and bullet widths come from the
 * TextPaint passed in, so they scale with its text size and font metrics. Colors are read from the
 * Context's resources on each call. Bullet drawables are loaded by the constructor into static
 * fields shared by every instance.
 */
package vn.welvorio.lvtd.commonlywords;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.security.InvalidParameterException;

import vn.com.welvorio.picture.model.WordField.FieldType;
import vn.welvorio.lvtd.grammar.R;

public class DetailsHelper {

	private Context mContext;
	private TextPaint mTextPaint;

	/**
	 * A null for either argument throws InvalidParameterException before any field is set. Each
	 * construction also reloads the shared static bullets, so the latest instance's resources
	 * apply to all instances.
	 */
	public DetailsHelper(Context context, TextPaint tp) {
		if (tp == null || context == null) {
			throw new InvalidParameterException();
		}

		mTextPaint = tp;
		mContext = context;

		Resources res = mContext.getResources();
		bulletWord = res.getDrawable(R.drawable.bullet_details);
		bulletMean = res.getDrawable(R.drawable.bullet_means);
		bulletPartOfSpeech = res.getDrawable(R.drawable.bullet_part_of_speech);
		bulletIdiom = res.getDrawable(R.drawable.bullet_idiom);
		bulletIdiomMean = res.getDrawable(R.drawable.bullet_idiom_mean);
		bulletPhonetic = res.getDrawable(R.drawable.bullet_phonetic);
		bulletDefault = res.getDrawable(R.drawable.bullet_default);
	}

	public float getStringWidth(String str) {
		return mTextPaint.measureText(str);
	}

	/**
	 * Fills charWidths with the advance of each character of str, so the array needs a slot per
	 * character, then returns the width of the whole string.
	 */
	public float getStringWidth(String str, float[] charWidths) {
		mTextPaint.getTextWidths(str, charWidths);
		return getStringWidth(str);
	}

	/**
	 * Indent is a level of 0, 1 or 2 scaled by three quarters of the text size: meanings and
	 * idioms sit one level in, both kinds of example two levels in, and every other type at the
	 * margin.
	 */
	public int getIndentFor(FieldType type) {
		int result = 0;

		switch (type) {
			case DitionaryName:
				break;

			case Word:
				break;

			case Phonetic:
				break;

			case Spelling:
				break;

			case PartOfSpeech:
				break;

			case Meaning:
				result = 1;
				break;

			case Example:
				result = 2;
				break;

			case ExampleMeaning:
				result = 2;
				break;

			case Idiom:
				result = 1;
				break;

			case IdiomMeaning:
				result = 1;
				break;

			case IdiomExample:
				result = 2;
				break;

			case IdiomExampleMeaning:
				result = 2;
				break;

			case Text:
				break;

			case Highlight:
				break;

			case Undefined:
				break;
			default:
				break;
		}

		// With a text size of 20, a Meaning gives 1 * 20 * 0.75 = 15 and an Example gives 30; the
		// cast truncates any fraction.
		return (int) (result * mTextPaint.getTextSize() * 0.75);
	}

	public float getTextSizeFor(FieldType type) {
		float result = 0;

		switch (type) {
			case Undefined:
				break;
		}

		return result;
	}

	public Typeface getTypefaceFor(FieldType type) {
		Typeface result = null;

		switch (type) {
			case Undefined:
				break;
		}

		return result;
	}

	/**
	 * Undefined and any type not listed fall back to black.
	 */
	public int getColorFor(FieldType type) {
		int result;
		Resources res = mContext.getResources();

		switch (type) {
			case DitionaryName:
				result = res.getColor(R.color.black);
				break;

			case Word:
				result = res.getColor(R.color.dark_green);
				break;

			case Phonetic:
				result = res.getColor(R.color.brown);
				break;

			case Spelling:
				result = res.getColor(R.color.brown);
				break;

			case PartOfSpeech:
				result = res.getColor(R.color.blue);
				break;

			case Meaning:
				result = res.getColor(R.color.black);
				break;

			case Example:
				result = res.getColor(R.color.dark_gray);
				break;

			case ExampleMeaning:
				result = res.getColor(R.color.green);
				break;

			case Idiom:
				result = res.getColor(R.color.black);
				break;

			case IdiomMeaning:
				result = res.getColor(R.color.black);
				break;

			case IdiomExample:
				result = res.getColor(R.color.dark_gray);
				break;

			case IdiomExampleMeaning:
				result = res.getColor(R.color.green);
				break;

			case Text:
				result = res.getColor(R.color.dark_gray);
				break;

			case Highlight:
				result = res.getColor(R.color.red);
				break;

			case Undefined:
			default:
				result = res.getColor(R.color.black);
				break;
		}

		return result;
	}

	/**
	 * Static, so one set is shared by every DetailsHelper; getBulletFor hands out these shared
	 * objects.
	 */
	private static Drawable bulletWord;
	private static Drawable bulletMean;
	private static Drawable bulletPartOfSpeech;
	private static Drawable bulletIdiom;
	private static Drawable bulletIdiomMean;
	private static Drawable bulletPhonetic;
	private static Drawable bulletDefault;

	/**
	 * DitionaryName, Spelling and any unlisted type get null, which getBulletWidthFor turns into
	 * zero width; all four example types share the default bullet.
	 */
	public Drawable getBulletFor(FieldType type) {
		Drawable Bullet;
		switch (type) {

			case DitionaryName:
				Bullet = null;
				break;

			case Word:
				Bullet = bulletWord;
				break;

			case Phonetic:
				Bullet = bulletPhonetic;
				break;

			case Spelling:
				Bullet = null;
				break;

			case PartOfSpeech:
				Bullet = bulletPartOfSpeech;
				break;

			case Meaning:
				Bullet = bulletMean;
				break;

			case Example:
			case ExampleMeaning:
			case IdiomExample:
			case IdiomExampleMeaning:
				Bullet = bulletDefault;
				break;

			case Idiom:
				Bullet = bulletIdiom;
				break;

			case IdiomMeaning:
				Bullet = bulletIdiomMean;
				break;
			default:
				Bullet = null;
				break;
		}
		return Bullet;
	}

	/**
	 * Scales the bullet to the paint's line height while keeping its aspect ratio, so the width
	 * follows the font size.
	 */
	public float getBulletWidthFor(FieldType type) {
		Drawable bullet = getBulletFor(type);

		if (bullet == null) {
			return 0;
		} else {
			// For ascent -15 and descent 5 the line is 20 high; a bullet at least 10 high and 8
			// wide gives ratio 2 and a width of 16.
			float lineHeight = -mTextPaint.ascent() + mTextPaint.descent();
			float ratio = lineHeight / bullet.getMinimumHeight();
			return ratio * bullet.getMinimumWidth();
		}
	}
}
