/*
 * Holds a text value tagged with a FieldType plus a list of highlight ranges over that text. The
 * no-argument constructor leaves type and value null, and each part can be set and read directly.
 */
package vn.com.welvorio.picture.object;

import java.util.LinkedList;
import java.util.List;

public class WordField {
	private FieldType type;
	private String value;
	private List<Range> hightlights = new LinkedList<Range>();
	
	public enum FieldType {
		Undefined,
		DitionaryName,
		Word,
		Phonetic,
		Spelling,
		Meaning,
		PartOfSpeech,
		Example,
		ExampleMeaning,
		Idiom,
		IdiomMeaning,
		IdiomExample,
		IdiomExampleMeaning,
		Text,
		Highlight
	}
	
	public static class Range {
		public int from;
		public int to;
		
		/**
		 * The range is half-open: from 2 and to 5 match positions 2, 3 and 4 but not 5.
		 */
		public boolean isInRange(int pos) {
			if (pos >= from && pos < to) {
				return true;
			}
			return false;
		}
	}
	
	public WordField() {
		
	}

	public WordField(FieldType type, String value)
	{
		this.type = type;
		// value must be non-null here because it is interned; setValue stores its argument without
		// interning.
		this.value = value.intern();
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setType(FieldType type) {
		this.type = type;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public FieldType getType() {
		return this.type;
	}
	
	public void setHightlights(List<Range> heighlights) {
		// Replaces the list reference, and getHighlights returns that same list, so callers share
		// and can change it.
		this.hightlights = heighlights;
	}
	
	public List<Range> getHighlights() {
		return this.hightlights;
	}
}
