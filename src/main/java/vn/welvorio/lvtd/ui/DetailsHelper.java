/*
 * Supplies per-field rendering attributes for dictionary details: indent, bullet drawable and
 * scaled bullet width, and text color, each chosen by a switch on FieldType. Indent and bullet
 * width are derived from the shared TextPaint, so its text size and font metrics at call time
 * decide the pixel results. The bullet drawables live in static fields that each constructor call
 * reloads from the given context, so all instances share the most recently loaded set.
 */
package vn.welvorio.lvtd.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.security.InvalidParameterException;

import vn.com.welvorio.picture.model.WordField.FieldType;
import vn.welvorio.lvtd_eve_full.R;

public class DetailsHelper {
	private TextPaint mTextPaint;
	/**
	 * Static, so every instance reads the drawables loaded by the latest constructor, not
	 * necessarily its own context's.
	 */
	private static Drawable bulletWord;
	private static Drawable bulletMean;
	private static Drawable bulletPhonetic;
	private static Drawable bulletIdiom;
	private static Drawable bulletPartOfSpeech;
	private static Drawable bulletIdiomMean;
	private static Drawable bulletDefault;
	private Context mContext;
	
	public DetailsHelper(Context context, TextPaint tp) {
		// Both arguments are dereferenced later without further checks, so null is rejected here.
		if (tp == null || context == null)
			throw new InvalidParameterException();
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
	
	public float getStringWidth(String str, float[] charWidths) {
		// getTextWidths writes one width per character into charWidths, so the array needs at
		// least str.length() slots; the returned value is the whole-string measurement.
		mTextPaint.getTextWidths(str, charWidths);
		return getStringWidth(str);
	}
	
	/**
	 * @param type
	 * @return indent in pixels for the specified FieldType
	 */
	public int getIndentFor(FieldType type) {
		int indentMultiplier = 0;
		switch (type) {
		case Undefined:
		case DitionaryName:
		case Word:
		case Phonetic:
		case Spelling:
		case PartOfSpeech:
		case Text:
			indentMultiplier = 0;
			break;
		case Meaning:
		case Idiom:
		case IdiomMeaning:
			indentMultiplier = 1;
			break;
		case Example:
		case ExampleMeaning:
		case IdiomExample:
		case IdiomExampleMeaning:
			indentMultiplier = 2;
			break;
		default:
			break;
		}
		// The step is three quarters of the paint's text size; with size 20 each level is 15 px,
		// so Meaning gets 15 and Example 30. Types reaching default, such as Highlight, stay at 0.
		return (int) (indentMultiplier * (mTextPaint.getTextSize() * 0.75));
	}

	/**
	 * @param type
	 * @return Bullet drawable specified with field type. Null if there is no bullet
	 */
	public Drawable getBulletFor(FieldType type) {
		// Undefined, DitionaryName, Spelling, Text, Highlight and any other unlisted type keep
		// null, which getBulletWidthFor turns into zero width.
		Drawable drawable = null;
		switch (type) {
		case Word:
			drawable = bulletWord;
			break;
		case Phonetic:
			drawable = bulletPhonetic;
			break;
		case Meaning:
			drawable = bulletMean;
			break;
		case PartOfSpeech:
			drawable = bulletPartOfSpeech;
			break;
		case Example:
		case ExampleMeaning:
		case IdiomExample:
		case IdiomExampleMeaning:
			drawable = bulletDefault;
			break;
		case Idiom:
			drawable = bulletIdiom;
			break;
		case IdiomMeaning:
			drawable = bulletIdiomMean;
			break;
		default:
			break;
		}
		return drawable;
	}
	
	/**
	 * @param type
	 * @return Width of bullet, scaled to the line height
	 */
	public float getBulletWidthFor(FieldType type) {
		Drawable drawable = getBulletFor(type);
		if (drawable == null)
			return 0;
		// ascent() is negative above the baseline, so negating it and adding descent gives the
		// full line height.
		float textSize = -mTextPaint.ascent() + mTextPaint.descent();
		// Scales the drawable to line height keeping its aspect ratio: line height 24 with a 12 px
		// tall, 8 px wide bullet gives 24 / 12 * 8 = 16.
		return textSize / drawable.getMinimumHeight() * drawable.getMinimumWidth();
	}
	
	public float getTextSizeFor(FieldType type) {
		float size = 0;
		return size;
	}
	
	public Typeface getTypefaceFor(FieldType type) {
		Typeface tf = null;
		return tf;
	}
	
	/**
	 * @param type
	 * @return color specified with type
	 */
	public int getColorFor(FieldType type) {
		int color = 0;
		// Colors are resolved from resources on every call rather than cached.
		Resources res = mContext.getResources();
		switch (type) {
		case Word:
			color = res.getColor(R.color.dark_green);
			break;
		case Phonetic:
			color = res.getColor(R.color.brown);
			break;
		case Spelling:
			color = res.getColor(R.color.brown);
			break;
		case PartOfSpeech:
			color = res.getColor(R.color.blue);
			break;
		case Example:
		case IdiomExample:
			color = res.getColor(R.color.dark_gray);
			break;
		case ExampleMeaning:
			color = res.getColor(R.color.green);
			break;
		case IdiomExampleMeaning:
			color = res.getColor(R.color.green);
			break;
		case Text:
			color = res.getColor(R.color.dark_gray);
			break;
		case Highlight:
			color = res.getColor(R.color.red);
			break;
		// Undefined, DitionaryName, Meaning, Idiom, IdiomMeaning and any other unlisted type are
		// drawn black.
		default:
			color = res.getColor(R.color.black);
			break;
		}
		return color;
	}
}
