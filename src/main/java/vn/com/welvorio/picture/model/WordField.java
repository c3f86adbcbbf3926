/*
 * One typed piece of a dictionary entry: a FieldType, a text value, and a list of highlight ranges
 * over that text.
 */
package vn.com.welvorio.picture.model;

import java.util.LinkedList;
import java.util.List;

public class WordField {
	public static enum FieldType{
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
	
	
	/**
	 * Half-open span where isInRange is true from from up to but not including to. For example,
	 * from 1 and to 3 covers positions 1 and 2.
	 */
	public static class Range {
		public int from;
		public int to;
		
		public boolean isInRange(int pos) {
			return pos >= from && pos < to;
		}
	}
	
	private FieldType type;
	private String value;
	private List<Range> hightlights = new LinkedList<Range>(); 
	
	
	public WordField() {
	}
	
	public WordField(FieldType type, String value){
		this.type = type;
		// intern() is called on value, so this constructor throws NullPointerException for a null
		// value.
		this.value = value.intern();
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setType(FieldType type) {
		this.type = type;
	}
	
	public String getValue() {
		return value;
	}
	
	public FieldType getType() {
		return type;
	}
	
	public void setHightlights(List<Range> hightlights) {
		this.hightlights = hightlights;
	}
	
	public List<Range> getHighlights() {
		return hightlights;
	}
	
}
