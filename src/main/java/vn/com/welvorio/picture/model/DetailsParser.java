/*
 * Turns one encoded detail string into a WordItem made of typed WordFields. parse reads the input
 * as a run of records, each a one-character type tag followed by text up to a separator character.
 * startTag, characters and endTag then open, fill and append one field per record, and the inField
 * flag checks that they run in that order. The lazily created single instance keeps the last
 * result in mItem, so getWordEntry returns whatever the latest parse built, or null before any
 * parse.
 */
package vn.com.welvorio.picture.model;

import android.util.Log;

import java.util.LinkedList;

public class DetailsParser {
	private static final char SEPARATED_TAG = (char) 1;
	public static final char CROSS_REF_WORD_TAG = (char) 2;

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

	private static final String DEBUG_TAG = "[DetailsParser]";

	private static DetailsParser instance;

	public WordItem mItem;
	public WordField mField;

	public boolean	inField = false;
	boolean flag = false;
	private DetailsParser() {

	}
	
	public WordItem getWordEntry(){
		return mItem;
	}

	public static DetailsParser instance() {
		if (instance == null) {
			instance = new DetailsParser();
		}

		return instance;
	}

	private void reset() {
		inField = false;
		mField = null;
	}

	public void parse(String input) throws BadDataException {
		Log.i(DEBUG_TAG, "parsing: " + input);
		reset();
		mItem = new WordItem();
		int index = 0;
		// The item starts with two fields, so the size <= 5 test lets in at most four records. For
		// example, tag 'a' with text XY, a separator, then tag 'd' with text Z gives a Phonetic
		// field [XY] and a Meaning field Z. A lone last character is never read as a tag.
		while (index < input.length() -1 && mItem.getFields().size() <= 5) {
			startTag(input.charAt(index));
			int next;
			if ((next = input.indexOf(SEPARATED_TAG, index + 1)) < 0)
				next = input.length();
			characters(input, index + 1, next);
			endTag();
			index = next + 1;
		}
	}

	private void startTag(char tag) throws BadDataException {
		if (inField)
			throw new BadDataException();

		inField = true;
			mField = new WordField();
			// A tag outside 'a' to 'j' matches no case, so the field keeps a null type yet is
			// still added by endTag.
			switch (tag) { 
			case PHONETIC_FIELD_TAG:
				mField.setType(WordField.FieldType.Phonetic);
				break;
			case SPELLING_FIELD_TAG:
				mField.setType(WordField.FieldType.Spelling);
				break;
			case PART_OF_SPEECH_FIELD_TAG:
				mField.setType(WordField.FieldType.PartOfSpeech);
				break;
			case MEANING_FIELD_TAG:
				mField.setType(WordField.FieldType.Meaning);
				break;
			case EXAMPLE_FIELD_TAG:
				mField.setType(WordField.FieldType.Example);
				break;
			case EXAMPLE_MEANING_FIELD_TAG:
				mField.setType(WordField.FieldType.ExampleMeaning);
				break;
			case IDIOM_FIELD_TAG:
				mField.setType(WordField.FieldType.Idiom);
				break;
			case IDIOM_MEANING_FIELD_TAG:
				mField.setType(WordField.FieldType.IdiomMeaning);
				break;
			case IDIOM_EXAMPLE_FIELD_TAG:
				mField.setType(WordField.FieldType.IdiomExample);
				break;
			case IDIOM_EXAMPLE_MEANING_FIELD_TAG:
				mField.setType(WordField.FieldType.IdiomExampleMeaning);
				break;
			}
	}

	private void endTag() throws BadDataException {
		if (!inField)
			throw new BadDataException();
		mItem.addField(mField);
		inField = false;
	}

	private void characters(String src, int start, int end)
			throws BadDataException {
		if (!inField)
			throw new BadDataException();

		String value = src.substring(start, end);

		int index = 0;
		LinkedList<WordField.Range> ranges = new LinkedList<WordField.Range>();
		while (index < value.length()) {
			int from;
			// Markers must come in pairs. Each pair becomes one Range holding the positions of its
			// two markers, and a marker with no partner throws BadDataException.
			if ((from = value.indexOf(CROSS_REF_WORD_TAG, index)) >= 0) {
				WordField.Range range = new WordField.Range();
				range.from = from;
				int to = value.indexOf(CROSS_REF_WORD_TAG, from + 1);
				if (to < 0)
					throw new BadDataException();

				range.to = to;
				ranges.add(range);

				index = to + 1;
			} else {
				index = value.length();
			}
		}

		// Shift ranges to positions in the value with the marker characters removed
		for (int i = 0; i < ranges.size(); i++) {
			WordField.Range r = ranges.get(i);
			// Example: in x*ab*y*c* with * as the marker, the pairs sit at 1,4 and 6,8. After
			// shifting they become 1..3 and 4..5, the half-open spans of ab and c in xabyc.
			r.from -= 2 * i;
			r.to -= 2 * i + 1;
		}

		if (mField.getType() == WordField.FieldType.Phonetic)
			value = "[" + value + "]";

		mField.setValue(value.replaceAll(new String("" + CROSS_REF_WORD_TAG),
				""));
		mField.setHightlights(ranges);
	}
}
