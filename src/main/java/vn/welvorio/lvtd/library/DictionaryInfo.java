/*
 * Immutable holder of a dictionary's info row, filled once through the constructor and read
 * through its public final fields.
 */
package vn.welvorio.lvtd.library;

import java.util.Dictionary;

/**
 * The single row of a dictionary file's "info" table: its id, the title per language code, the
 * short name (Alt), the source and destination languages and the number of words.
 */
public class DictionaryInfo {
	public final String Id;
	/**
	 * Maps a language code to the title in that language; DictionaryFile.getTitle reads it.
	 */
	public final Dictionary<String, String> Title;
	public final String Alt;
	public final String Src;
	public final String Dst;
	public final int Count;

	public DictionaryInfo(String id, Dictionary<String, String> title, String alt, String src, String dst, int count) {
		Id = id;
		Title = title;
		Alt = alt;
		Src = src;
		Dst = dst;
		Count = count;
	}
}
