/*
 * Serializable holder for one sentence: an index, its array of strings, an item position, a right
 * value (0 when none is given) and underline and strikethrough flags that start false.
 */
package vn.welvorio.lvtd.grammar.util;

import java.io.Serializable;

public class Cau implements Serializable {
	int i;
	int pos_item;
	int right;
	boolean underline = false;
	boolean strikethrough = false;
	String [] str;
public Cau(int i, String[] str, int pos_item , int item_right) {
	this.i = i;
	this.str = str;
	this.pos_item = pos_item;
	this.right =item_right;
}

/**
 * A sentence with no marked right item (right = 0).
 */
public Cau(int i, String[] str, int pos_item) {
	// Delegates to the full constructor with right set to 0.
	this(i, str, pos_item, 0);
}

	public void setString(String[] str) {
		this.str = str;
	}

	public void setposItem(int pos_item) {
		this.pos_item = pos_item;
	}
	public void setRight(int right) {
		this.right = right;
	}
	public int getposItem() {
		return pos_item;
	}
	public int getcau() {
		return i;
	}
	public int getRight() {
		return right;
	}
	public String[] getString() {
		return str;
	}
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }
    public boolean getUnderline() {
        return underline;
    }
    public void setStrikethrough(boolean strikethrough) {
        this.strikethrough = strikethrough;
    }
    public boolean getStrikethrough() {
        return strikethrough;
    }

}
