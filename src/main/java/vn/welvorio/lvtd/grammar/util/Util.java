/*
 * Extends the pack's Util, so findmin, socau, decrypt_grammar and the parent handleStringItem come
 * from there. chiaCau finds the nearest end mark again and again and stores the number of
 * sentences in socau. handleStringItem rewrites the last piece of the parent's split.
 */
package vn.welvorio.lvtd.grammar.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The grammar screens' helpers: GetFlashAnimation as the pack's Util has it; chiaCau gives exactly
 * the sentences found, handleStringItem keeps the tail's space, and decrypt reads the grammar data.
 */
public class Util extends vn.welvorio.lvtd_eve.Util {

	/**
	 * Splits the text after each ".", "?" or "!"; each sentence is trimmed and ends with one
	 * space. Text after the last mark is the last sentence.
	 */
	public static String[] chiaCau(String str) {
		List<String> cau = new ArrayList<String>();
		int min = -1, j = 0, nang = 0, hoi = 0, cam = 0;
		while (nang > -1 || hoi > -1 || cam > -1) {
			nang = str.indexOf(".", min + 1);
			hoi = str.indexOf("?", min + 1);
			cam = str.indexOf("!", min + 1);
			j = min + 1;
			// The loop stops once none of the three marks is found after min; each mark it finds
			// closes a sentence that runs from j up to and including that mark.
			min = findmin(nang, hoi, cam);
			if (min > 0) {
				cau.add(str.substring(j, min + 1).trim() + " ");
				j = min + 1;
			}
		}
		if (str.substring(j).length() > 0) {
			cau.add(str.substring(j));
		}
		// socau is overwritten on every call, so it holds the count for the last text split.
		socau = cau.size();
		return cau.toArray(new String[cau.size()]);
	}

	/**
	 * Splits "prefix <c1|c2|...> tail" as the pack's Util does, but the tail keeps its leading
	 * space: the exercise screen puts no space between the shown item and the tail.
	 */
	public static String[] handleStringItem(String item) {
		String[] sdata = vn.welvorio.lvtd_eve.Util.handleStringItem(item);
		int e = item.indexOf(">");
		// Only the last element is replaced, with everything after ">": for "He <is|are> tall" it
		// becomes " tall", with its leading space kept.
		if (sdata.length > 1 && e < item.length() - 1) {
			sdata[sdata.length - 1] = item.substring(e + 1);
		}
		return sdata;
	}

	/**
	 * The grammar data's DES/CBC; null in, null out.
	 */
	public static byte[] decrypt(byte[] raw) {
		return decrypt_grammar(raw);
	}
}
