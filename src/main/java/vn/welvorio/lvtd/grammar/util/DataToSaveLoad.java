/*
 * Serializable pair of a SpannableString array and an id.
 */
package vn.welvorio.lvtd.grammar.util;

import android.text.SpannableString;

import java.io.Serializable;

public class DataToSaveLoad implements Serializable {
private SpannableString[] span;
private int id;
	public DataToSaveLoad(SpannableString[] span,int id) {
		this.span = span;
		this.id = id;
	}
	public void setSpan(SpannableString[] span) {
		this.span=span;
	}
	public SpannableString[] getSpan() {
		return span;
	}
	public int getId() {
		return id;
	}
}
