/*
 * Lays out and paints the fields of a WordItem as wrapped text lines and turns touches into word,
 * highlight or phrase selections. layoutLines splits each field into Line records at the current
 * width. onMeasure sizes the view from the line count, and onDraw paints the lines, laying them
 * out again first when the width has changed. hitTest maps a touch point to a line and character,
 * and onTap, the long-press handler and onTouchEvent use it to report to the nearest
 * OnTextSelected. Every layout rebuilds mLines and clears the marked phrase.
 */
package vn.com.welvorio.picture.ui;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import vn.com.welvorio.picture.model.WordField;
import vn.com.welvorio.picture.model.WordItem;
import vn.welvorio.lvtd.grammar.IntegerPrefs;

/**
 * Draws the fields of one WordItem, each with the bullet, indent and colour DetailsHelper gives
 * its type, and highlight ranges in the highlight colour. A tap on a highlight or on a word, or a
 * phrase marked by a long press and drag, goes to the OnTextSelected found in the view's context.
 * setItem may be called from any thread.
 */
public class DetailsView extends View {

	public interface OnTextSelected {
		public void processHighlight(String word);

		public void processWord(String word);

		public void processPhrase(String phrase);
	}

	/**
	 * One drawn line: the part [start, end) of a field's value.
	 */
	private static class Line {
		WordField field;
		int start;
		int end;
		/**
		 * x is where the text starts, after indent and bullet width. The bullet is drawn in the
		 * space just left of it, and only on a field's first line.
		 */
		float x;
		Drawable bullet;
	}

	private WordItem mItem;
	private final TextPaint mPaint;
	private DetailsHelper mHelper;
	private final IntegerPrefs mTextSize;
	private final List<Line> mLines = new ArrayList<Line>();
	/**
	 * -1 forces the next onDraw to lay out again; setItem resets it, so a new item is never drawn
	 * with old lines.
	 */
	private int mLayoutWidth = -1;
	private final GestureDetector mGesture;
	/**
	 * Marked phrase: line index and character offset in that line's field of both ends, or -1.
	 */
	private int mSelLine = -1, mSelStart, mSelEnd;

	public DetailsView(Context context) {
		this(context, null);
	}

	public DetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		// The same key as the applications' OptionTextSize.
		mTextSize = new IntegerPrefs(context, "details_text_size", 18);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true from onDown lets the detector receive the rest of the gesture, so
				// it can report taps and long presses.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				int[] hit = hitTest(e.getX(), e.getY());
				if (hit != null) {
					mSelLine = hit[0];
					// A long press marks the whole word under the finger. For example, pressing
					// the second character of "apple pie" gives start 0 and end 5.
					mSelStart = wordStart(mLines.get(hit[0]).field.getValue(), hit[1]);
					mSelEnd = wordEnd(mLines.get(hit[0]).field.getValue(), hit[1]);
					invalidate();
				}
			}
		});
	}

	public WordItem getItem() {
		return mItem;
	}

	public void setItem(WordItem item) {
		mItem = item;
		// Resetting the width makes onDraw lay out again even if onMeasure does not run.
		// requestLayout is posted to the UI thread, and postInvalidate is the redraw call meant
		// for other threads.
		mLayoutWidth = -1;
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
		postInvalidate();
	}

	public OnTextSelected getOnTextSelected() {
		Context c = getContext();
		// Walks through the base contexts of ContextWrapper, so a listener activity is found even
		// when the view was inflated with a wrapped context. Returns null when no context
		// implements the interface.
		while (c != null) {
			if (c instanceof OnTextSelected) {
				return (OnTextSelected) c;
			}
			c = (c instanceof ContextWrapper) ? ((ContextWrapper) c).getBaseContext() : null;
		}
		return null;
	}

	private float lineHeight() {
		// ascent is negative, so its negation plus descent is the full height. Every line gets
		// this same height, and hitTest relies on that to find a row by division.
		return -mPaint.ascent() + mPaint.descent();
	}

	private void layoutLines(int width) {
		// The text size is the shared preference in scaled pixels: a setting of 18 at
		// scaledDensity 2.0 draws at 36 pixels.
		mPaint.setTextSize(mTextSize.getValue() * getResources().getDisplayMetrics().scaledDensity);
		if (mHelper == null) {
			mHelper = new DetailsHelper(getContext(), mPaint);
		}
		mLines.clear();
		// A marked phrase is dropped because its line index would no longer match the new lines.
		mSelLine = -1;
		mLayoutWidth = width;
		if (mItem == null) {
			return;
		}
		for (WordField field : mItem.getFields()) {
			String value = field.getValue();
			// Fields with no type, the dictionary-name field, and null or empty values take no
			// lines.
			if (field.getType() == null || field.getType() == WordField.FieldType.DitionaryName
					|| value == null || value.length() == 0) {
				continue;
			}
			float indent = getPaddingLeft() + mHelper.getIndentFor(field.getType());
			Drawable bullet = mHelper.getBulletFor(field.getType());
			float x = indent + mHelper.getBulletWidthFor(field.getType());
			// The usable width never drops below one text size, so a very narrow view still fits
			// some characters per line.
			float avail = Math.max(width - getPaddingRight() - x, mPaint.getTextSize());
			int pos = 0;
			boolean first = true;
			while (pos < value.length()) {
				// breakText counts the characters that fit in avail, and at least one is always
				// taken, so the loop advances.
				int n = mPaint.breakText(value, pos, value.length(), true, avail, null);
				if (n <= 0) {
					n = 1;
				}
				// When the line does not end the value, the break moves back to just after the
				// last space at or before pos + n, provided that space lies after pos. For "red
				// apple" with 6 characters fitting, lastIndexOf gives 3, so the line is "red " and
				// the next one starts at "apple". A word with no earlier space is broken where it
				// stops fitting.
				if (pos + n < value.length()) {
					int space = value.lastIndexOf(' ', pos + n);
					if (space > pos) {
						n = space + 1 - pos;
					}
				}
				Line line = new Line();
				line.field = field;
				line.start = pos;
				line.end = pos + n;
				line.x = x;
				line.bullet = first ? bullet : null;
				mLines.add(line);
				first = false;
				pos += n;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		layoutLines(width);
		// Height is the line count times the line height, rounded up, plus padding; resolveSize
		// then applies the parent's limits.
		int height = (int) Math.ceil(mLines.size() * lineHeight()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Layout is redone when the drawn width differs from the laid-out one, for instance after
		// setItem or a size change.
		if (mLayoutWidth != getWidth()) {
			layoutLines(getWidth());
		}
		float h = lineHeight();
		float top = getPaddingTop();
		for (int i = 0; i < mLines.size(); i++) {
			Line line = mLines.get(i);
			WordField.FieldType type = line.field.getType();
			// The baseline sits one ascent below the line top.
			float baseline = top - mPaint.ascent();
			if (line.bullet != null) {
				float bw = mHelper.getBulletWidthFor(type);
				line.bullet.setBounds((int) (line.x - bw), (int) top, (int) line.x, (int) (top + h));
				line.bullet.draw(canvas);
			}
			Typeface tf = mHelper.getTypefaceFor(type);
			mPaint.setTypeface(tf != null ? tf : Typeface.DEFAULT);
			String value = line.field.getValue();
			float x = line.x;
			int pos = line.start;
			while (pos < line.end) {
				// Draw up to the next place where highlighting or marking changes.
				boolean hl = inHighlight(line.field, pos) != null;
				boolean sel = i == mSelLine && pos >= mSelStart && pos < mSelEnd;
				// next grows while both the highlight and selection states stay the same, so each
				// run is measured and drawn in one call.
				int next = pos + 1;
				while (next < line.end && (inHighlight(line.field, next) != null) == hl
						&& (i == mSelLine && next >= mSelStart && next < mSelEnd) == sel) {
					next++;
				}
				float w = mPaint.measureText(value, pos, next);
				if (sel) {
					// Masking with 0x40FFFFFF keeps the highlight colour's RGB but sets alpha to
					// 0x40, about a quarter opacity, for the selection background.
					mPaint.setColor(mHelper.getColorFor(WordField.FieldType.Highlight) & 0x40FFFFFF);
					canvas.drawRect(x, top, x + w, top + h, mPaint);
				}
				mPaint.setColor(mHelper.getColorFor(hl ? WordField.FieldType.Highlight : type));
				canvas.drawText(value, pos, next, x, baseline, mPaint);
				// x advances by the measured width, so the next run starts where this one ends.
				x += w;
				pos = next;
			}
			top += h;
		}
	}

	/**
	 * Returns the first highlight range that contains pos, or null when the field has no
	 * highlights.
	 */
	private WordField.Range inHighlight(WordField field, int pos) {
		if (field.getHighlights() != null) {
			for (WordField.Range r : field.getHighlights()) {
				if (r.isInRange(pos)) {
					return r;
				}
			}
		}
		return null;
	}

	/**
	 * Line index and offset in the line's field value of the character at x, y, or null.
	 */
	private int[] hitTest(float x, float y) {
		// The row is the distance below the top padding divided by the fixed line height: y = 70
		// with padding 10 and height 24 gives row 2.
		int i = (int) ((y - getPaddingTop()) / lineHeight());
		if (y < getPaddingTop() || i >= mLines.size()) {
			return null;
		}
		Line line = mLines.get(i);
		String value = line.field.getValue();
		float left = line.x;
		// Character widths are added one at a time from line.x, so a point left of the text or
		// past its end gives null.
		for (int pos = line.start; pos < line.end; pos++) {
			float w = mPaint.measureText(value, pos, pos + 1);
			if (x >= left && x < left + w) {
				return new int[] { i, pos };
			}
			left += w;
		}
		return null;
	}

	private static boolean isWordChar(char c) {
		// Apostrophes and hyphens count as word characters, so "don't" and "well-known" are taken
		// whole.
		return Character.isLetterOrDigit(c) || c == '\'' || c == '-';
	}

	private static int wordStart(String s, int pos) {
		while (pos > 0 && isWordChar(s.charAt(pos - 1))) {
			pos--;
		}
		return pos;
	}

	private static int wordEnd(String s, int pos) {
		while (pos < s.length() && isWordChar(s.charAt(pos))) {
			pos++;
		}
		return pos;
	}

	private void onTap(float x, float y) {
		int[] hit = hitTest(x, y);
		OnTextSelected listener = getOnTextSelected();
		if (hit == null || listener == null) {
			return;
		}
		WordField field = mLines.get(hit[0]).field;
		WordField.Range r = inHighlight(field, hit[1]);
		if (r != null) {
			// The highlight text is cut at the value's length in case the range runs past it.
			listener.processHighlight(field.getValue().substring(r.from, Math.min(r.to, field.getValue().length())));
		} else {
			String value = field.getValue();
			int start = wordStart(value, hit[1]);
			int end = wordEnd(value, hit[1]);
			// A tap on a space or on punctuation gives an empty word, and nothing is reported.
			if (end > start) {
				listener.processWord(value.substring(start, end));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While a phrase is marked, moves and the lift are handled here and never reach the
		// gesture detector.
		if (mSelLine >= 0 && event.getAction() == MotionEvent.ACTION_MOVE) {
			// A marked phrase grows word by word within its line.
			int[] hit = hitTest(event.getX(), event.getY());
			if (hit != null && hit[0] == mSelLine) {
				String value = mLines.get(mSelLine).field.getValue();
				// The mark only grows: each end moves outward to the word under the finger and
				// never back.
				mSelEnd = Math.max(mSelEnd, wordEnd(value, hit[1]));
				mSelStart = Math.min(mSelStart, wordStart(value, hit[1]));
				invalidate();
			}
			return true;
		}
		if (mSelLine >= 0 && event.getAction() == MotionEvent.ACTION_UP) {
			// The phrase is trimmed and the mark is cleared before the listener is called, and an
			// empty phrase is not reported.
			String phrase = mLines.get(mSelLine).field.getValue().substring(mSelStart, mSelEnd).trim();
			mSelLine = -1;
			invalidate();
			OnTextSelected listener = getOnTextSelected();
			if (listener != null && phrase.length() > 0) {
				listener.processPhrase(phrase);
			}
			return true;
		}
		// All other events, including everything before a long press, go to the gesture detector.
		return mGesture.onTouchEvent(event);
	}
}
