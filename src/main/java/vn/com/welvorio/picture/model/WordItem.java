/*
 * Ordered list of WordFields for one entry, plus a separate integer word id.
 */
package vn.com.welvorio.picture.model;

import java.util.LinkedList;
import java.util.List;

public class WordItem {
	private List<WordField> fields;
	private int _id ;
	
	/**
	 * Slot 0 holds the dictionary name and slot 1 the word. setDictionary, getWord and their
	 * partners read these positions by index, and addField appends after them.
	 */
	public WordItem() {
		fields = new LinkedList<WordField>();
		fields.add(new WordField(WordField.FieldType.DitionaryName, ""));
		fields.add(new WordField(WordField.FieldType.Word, ""));		
	}
	
	public void addField(WordField field) {
		fields.add(field);
	}
	
	public List<WordField> getFields() {
		return fields;
	}
	
	public void setDictionary(String name) {
		WordField field = fields.get(0);
		field.setValue(name);
	}
	
	public String getWord() {
		return fields.get(1).getValue();
	}
	
	public String getDictionary() {
		return fields.get(0).getValue();
	}
	
	public void setWord(String name) {
		WordField field = fields.get(1);
		field.setValue(name);
	}

    public int getWordId() {
        return _id;
    }

    public void setWordId(int id) {
        _id = id;
    }
	
}
