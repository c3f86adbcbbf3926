/*
 * Turns one encoded entry string into a WordItem of typed WordFields. The input is a run of
 * segments split by SOH, each opening with a one-letter tag that picks the field type, followed by
 * its text. STX pairs inside the text mark cross-reference spans, which are stripped and kept as
 * highlight ranges. parse calls startTag, characters and endTag for each segment, and the single
 * shared instance holds the result in mItem until the next parse replaces it.
 */
package vn.welvorio.lvtd.commonlywords;

import android.util.Log;

import java.util.LinkedList;

import vn.com.welvorio.picture.model.WordField;
import vn.com.welvorio.picture.model.WordField.FieldType;
import vn.com.welvorio.picture.model.WordField.Range;
import vn.com.welvorio.picture.model.WordItem;

public class DetailsParser {

	public static final char CROSS_REF_WORD_TAG = '\2';// STX
	private static final String DEBUG_TAG = "[DetailsParser]";
	private static final char SEPARATED_TAG = '\1';// SOH
	private static final char PHONETIC_FIELD_TAG = 'a';
	private static final char SPELLING_FIELD_TAG = 'b';
	private static final char PART_OF_SPEECH_FIELD_TAG = 'c';
	private static final char MEANING_FIELD_TAG = 'd';
	private static final char EXAMPLE_FIELD_TAG = 'e';
	private static final char EXAMPLE_MEANING_FIELD_TAG = 'f';
	private static final char IDIOM_FIELD_TAG = 'g';
	private static final char IDIOM_MEANING_FIELD_TAG = 'h';
	private static final char IDIOM_EXAMPLE_FIELD_TAG = 'i';
	private static final char IDIOM_EXAMPLE_MEANING_FIELD_TAG = 'j';

	private static DetailsParser instance;

	public WordItem mItem;
	public WordField mField;
	public boolean inField = false;

	private DetailsParser() {

	}

	public WordItem getWordEntry()
	{
		return mItem;
	}

	public static DetailsParser instance() {
		if (instance == null) {
			instance = new DetailsParser();
		}
		return instance;
	}

	/**
	 * A BadDataException thrown partway through a segment leaves inField true, which without this
	 * would make the next parse's first startTag throw.
	 */
	private void reset() {
		inField = false;
		mField = null;
	}

	/**
	 * With SOH written as |, dhello|ehi gives tag d with text hello up to the separator at index
	 * 6, then tag e at index 7 with text hi running to the end, since no further separator exists.
	 */
	public void parse(String input) throws BadDataException {
		Log.i(DEBUG_TAG, "parsing: " + input);
		reset();
		mItem = new WordItem();

		int end;
		for (int i = 0; i < input.length() - 1; i = end + 1) {
			startTag(input.charAt(i));

			end = input.indexOf(SEPARATED_TAG, i + 1);
			if (end < 0) {
				end = input.length();
			}

			characters(input, i + 1, end);
			endTag();
		}
	}

	/**
	 * Walks the same segments but builds fields only for meaning segments, and only when
	 * isParseMeaning is true; otherwise mItem stays empty.
	 */
	public void parse(String input, boolean isParseMeaning) throws BadDataException {
		Log.i(DEBUG_TAG, "parsing: " + input);
		reset();
		mItem = new WordItem();

		int end;
		for (int i = 0; i < input.length() - 1; i = end + 1) {
			end = input.indexOf(SEPARATED_TAG, i + 1);
			if (end < 0) {
				end = input.length();
			}

			if (input.charAt(i) == MEANING_FIELD_TAG && isParseMeaning) {
				startTag(input.charAt(i));
				characters(input, i + 1, end);
				endTag();
			}
		}
	}

	/**
	 * An unknown tag letter still opens a field, leaving its type as WordField sets it.
	 */
	private void startTag(char what) throws BadDataException {
		if (inField) {
			throw new BadDataException();
		}

		inField = true;
		mField = new WordField();
		switch (what) {
			case PHONETIC_FIELD_TAG:
				mField.setType(FieldType.Phonetic);
				break;

			case SPELLING_FIELD_TAG:
				mField.setType(FieldType.Spelling);
				break;

			case PART_OF_SPEECH_FIELD_TAG:
				mField.setType(FieldType.PartOfSpeech);
				break;

			case MEANING_FIELD_TAG:
				mField.setType(FieldType.Meaning);
				break;

			case EXAMPLE_FIELD_TAG:
				mField.setType(FieldType.Example);
				break;

			case EXAMPLE_MEANING_FIELD_TAG:
				mField.setType(FieldType.ExampleMeaning);
				break;

			case IDIOM_FIELD_TAG:
				mField.setType(FieldType.Idiom);
				break;

			case IDIOM_MEANING_FIELD_TAG:
				mField.setType(FieldType.IdiomMeaning);
				break;

			case IDIOM_EXAMPLE_FIELD_TAG:
				mField.setType(FieldType.IdiomExample);
				break;

			case IDIOM_EXAMPLE_MEANING_FIELD_TAG:
				mField.setType(FieldType.IdiomExampleMeaning);
				break;

			default:
				break;
		}
	}

	private void endTag() throws BadDataException {
		if (inField == false) {
			throw new BadDataException();
		}
		mItem.addField(mField);
		inField = false;
	}

	private void characters(String src, int start, int end) throws BadDataException {
		if (inField == false) {
			throw new BadDataException();
		}

		String value = src.substring(start, end);

		// parsing highlight char, STX
		int i;
		int pos;
		LinkedList<Range> ranges = new LinkedList<Range>();

		// Collects each STX pair as a range over the raw text; an opening STX with no partner
		// throws.
		for (i = 0; i < value.length(); i = pos + 1) {
			pos = value.indexOf(CROSS_REF_WORD_TAG, i);
			if (pos >= 0) {
				Range range = new Range();
				range.from = pos;

				pos = value.indexOf(CROSS_REF_WORD_TAG, pos + 1);
				if (pos >= 0) {
					range.to = pos;
				} else {
					throw new BadDataException();
				}
				ranges.add(range);
			} else {
				pos = value.length();
			}
		}

		// Moves the ranges to positions in the text after every STX is removed. Each earlier pair
		// drops two characters and the closing marker one more, so to becomes an exclusive end.
		// With STX written as #, a#bc#d#e# has raw ranges 1..4 and 6..8, which become 1..3 and
		// 4..5 and select bc and e in abcde.
		for (i = 0; i < ranges.size(); i++) {
			Range range = ranges.get(i);
			range.from = range.from - (i * 2);
			range.to = range.to - (i * 2 + 1);
		}

		// The opening bracket shifts the text right by one, so every range moves with it.
		if (mField.getType() == FieldType.Phonetic) {
			value = "[" + value + "]";
			for (Range range : ranges) {
				range.from++;
				range.to++;
			}
		}

		mField.setValue(value.replaceAll(String.valueOf(CROSS_REF_WORD_TAG), ""));
		mField.setHightlights(ranges);
	}
}
