/*
 * Turns a WordField.FieldType into values for drawing a field: a pixel indent, an optional bullet
 * drawable, that bullet's width and a text color. Indents and bullet widths are computed from the
 * TextPaint passed in, so they follow that paint's current size and metrics. getBulletWidthFor
 * depends on getBulletFor, and both depend on the constructor having loaded the shared static
 * drawables.
 */
package vn.com.welvorio.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import java.security.InvalidParameterException;

import vn.com.welvorio.picture.R;
import vn.com.welvorio.picture.model.WordField;

public class DetailsHelper {
	private TextPaint mTextPaint;
	private Context mContext;
	
	/**
	 * A null context or paint is rejected with InvalidParameterException, and nothing is assigned
	 * in that case.
	 */
	public DetailsHelper(Context context, TextPaint tp) {
		if (tp == null || context == null) {
			throw new InvalidParameterException();
		}
		
		mTextPaint = tp;
		mContext = context;
		
		// These seven drawables live in static fields, so constructing another helper overwrites
		// them for every existing instance.
		Resources res = mContext.getResources();
		bulletWord = res.getDrawable(R.drawable.bullet_details);
		bulletMean = res.getDrawable(R.drawable.bullet_mean);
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
	 * getTextWidths writes per-character advances into the caller's array, which must hold at
	 * least str.length() entries; the returned total comes from measureText.
	 */
	public float getStringWidth(String str, float[] width) {
		mTextPaint.getTextWidths(str, width);
		return getStringWidth(str);
	}
	
	/**
	 * Field types map to level 0, 1 or 2; the default label shares the level-0 branch, so unlisted
	 * types get no indent.
	 */
	public int getIndentFor(WordField.FieldType type) {
		int result = 0;
		switch (type) {
		case Undefined:
		case DitionaryName:
		case Word:
		case Phonetic:
		case Spelling:
		case PartOfSpeech:
		default:
		case Text:
			result = 0;
			break;

		case Meaning:
		case Idiom:
		case IdiomMeaning:
			result = 1;
			break;
			
		case Example:
		case ExampleMeaning:
		case IdiomExample:
		case IdiomExampleMeaning:
			result = 2;
			break;
		}
		
		// The result is level times 0.75 times the text size, cast down to int: a 20-pixel paint
		// gives 15 for level 1 and 30 for level 2.
		return (int)(result * mTextPaint.getTextSize() * 0.75);
	}
	
	private static Drawable bulletWord;
	private static Drawable bulletMean;
	private static Drawable bulletPartOfSpeech;
	private static Drawable bulletIdiom;
	private static Drawable bulletIdiomMean;
	private static Drawable bulletPhonetic;
	private static Drawable bulletDefault;
	
	/**
	 * A null result means the type has no bullet; Spelling, Text and any unlisted type all return
	 * null.
	 */
	public Drawable getBulletFor(WordField.FieldType type) {
		Drawable bullet = null;
		switch (type) {
		case Undefined:
		case DitionaryName:
		case Spelling:
		default:
		case Text:
			bullet = null;
			break;

		case Word:
			bullet = bulletWord;
			break;
			
		case Meaning:
			bullet = bulletMean;
			break;
			
		case PartOfSpeech:
			bullet = bulletPartOfSpeech;
			break;
			
		case Example:
		case ExampleMeaning:
		case IdiomExample:
		case IdiomExampleMeaning:
			bullet = bulletDefault;
			break;
			
		case Idiom:
			bullet = bulletIdiom;
			break;
			
		case IdiomMeaning:
			bullet = bulletIdiomMean;
			break;
			
		case Phonetic:
			bullet = bulletPhonetic;
			break;
		}
		
		return bullet;
	}
	
	public float getBulletWidthFor(WordField.FieldType type) {
		Drawable bullet = getBulletFor(type);
		if (bullet == null) {
			return 0;
		}
		
		// Height of one text line from the paint's metrics; the width is scaled by the same factor
		// that fits the bullet's height to it, so ascent -18 and descent 6 (h 24) turn a bullet 12
		// high and 8 wide into width 16.
		float h = -mTextPaint.ascent() + mTextPaint.descent();
		float r = h / (float)bullet.getMinimumHeight();
		return bullet.getMinimumWidth() * r;
	}
	
	public float getTextSizeFor(WordField.FieldType type) {
		return 0;
	}
	
	public Typeface getTypefaceFor(WordField.FieldType type) {
		return null;
	}
	
	/**
	 * The color resource is resolved anew on each call; any type without its own case gets black
	 * through the default label.
	 */
	public int getColorFor(WordField.FieldType type) {
		Resources res = mContext.getResources();
		int result;
		switch (type) {
		case Undefined:
		case DitionaryName:
		case Meaning:
		case IdiomMeaning:
		default:
			result = res.getColor(R.color.black);
			break;

		case Word:
			result = res.getColor(R.color.dark_green);
			break;
			
		case Phonetic:
		case Spelling:
			result = res.getColor(R.color.brown);
			break;
			
		case PartOfSpeech:
			result = res.getColor(R.color.blue);
			break;
			
		case Example:
		case IdiomExample:
			result = res.getColor(R.color.dark_gray);
			break;
			
		case ExampleMeaning:
			result = res.getColor(R.color.green);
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
		}
		
		return result;
	}
}
