/*
 * Static helpers with no instance state that cover five jobs: little-endian integer packing to and
 * from byte arrays, a Vietnamese-aware string ordering (charCmp feeding compare2 and compare3)
 * that the two binary searches rely on, case mapping and mark stripping through parallel lookup
 * strings, a hand-written UTF-8 codec, and punctuation and word scanning plus DES encryption with
 * a fixed key. The only shared state is the static lookup strings, and they work in aligned pairs:
 * a position found in one string indexes the character in its partner. Editing one string of a
 * pair without the other silently changes results. The search methods expect their array slice to
 * be sorted by compare2.
 */
package vn.com.welvorio.welvorio_ipack;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.security.Key;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UtilMtd {
	/**
	 * Character sets scanned by indexOfPunc and lastIndexOfPunc; the second set is the first
	 * without the hyphen and the apostrophe.
	 */
	public final static String Punctuations = "-'+(){}[]>=<\\,;:_&#!?%/\"$. ";
	public final static String Punctuations2 = "+(){}[]>=<\\,;:_&#!?%/\"$. ";
	/**
	 * Sentinel results of the search methods; all are negative so they never collide with a valid
	 * index.
	 */
	public static final int NOT_FOUND = -1;
	public static final int LESS = -2;
	public static final int LARGER = -3;
	/**
	 * Its bytes, taken in the platform charset, are the key material for both encrypt and decrypt,
	 * so changing it leaves earlier ciphertext undecryptable by decrypt.
	 */
	private static final String KEY_STRING = "CHANGEME";
	/**
	 * Plain ASCII letters, used only by ischinese to treat unmarked Latin letters as letters.
	 */
	final static String CHAR_HORE = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
	/**
	 * removeTone reads this string at the index found in a tone table, so every tone table must
	 * list its vowels in this same order, lowercase first and then uppercase.
	 */
	final static String VI_VOWELS = "a\u0103\u00E2e\u00EAio\u00F4\u01A1u\u01B0yA\u0102\u00C2E\u00CAIO\u00D4\u01A0U\u01AFY";
	/**
	 * Each PLUS_ table lists precomposed letters carrying one mark; lookups convert a character's
	 * index here into the character at the same index of VI_VOWELS or the matching CAN_ string.
	 */
	final static String PLUS_TIDLE = "\u00E3\u1EB5\u1EAB\u1EBD\u1EC5\u0129\u00F5\u1ED7\u1EE1\u0169\u1EEF\u1EF9\u00C3\u1EB4\u1EAA\u1EBC\u1EC4\u0128\u00D5\u1ED6\u1EE0\u0168\u1EEE\u1EF8";
	final static String PLUS_STROKE = "\u0111\ufffd?";
	final static String PLUS_HOOK = "\u1ea3\u1eb3\u1ea9\u1ebb\u1ec3\u1ec9\ufffd?\u1ed5\u1edf\u1ee7\u1eed\u1ef7\u1ea2\u1eb2\u1ea8\u1eba\u1ec2\u1ec8\u1ece\u1ed4\u1ede\u1ee6\u1eec\u1ef6";
	final static String PLUS_HORN = "\u01a1\u1edb\ufffd?\u1edf\u1ee1\u1ee3\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0";
	final static String PLUS_GRAVE = "\u00e0\u1eb1\u1ea7\u00e8\ufffd?\u00ec\u00f2\u1ed3\ufffd?\u00f9\u1eeb\u1ef3\u00c0\u1eb0\u1ea6\u00c8\u1ec0\u00cc\u00d2\u1ed2\u1edc\u00d9\u1eea\u1ef2";
	final static String PLUS_DOT_BELOW = "\u1ea1\u1eb7\u1ead\u1eb9\u1ec7\u1ecb\ufffd?\u1ed9\u1ee3\u1ee5\u1ef1\u1ef5\u1ea0\u1eb6\u1eac\u1eb8\u1ec6\u1eca\u1ecc\u1ed8\u1ee2\u1ee4\u1ef0\u1ef4";
	final static String PLUS_CIRCUMFLEX = "\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00ea\u1ebf\ufffd?\u1ec3\u1ec5\u1ec7\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00d4\ufffd?\u1ed2\u1ed4\u1ed6\u1ed8";
	final static String PLUS_BREVE = "\u0103\u1EAF\u1EB1\u1EB3\u1EB5\u1EB7\u0102\u1EAE\u1EB0\u1EB2\u1EB2\u1EB4\u1EB6";
	final static String PLUS_ACUTE = "\u00e1\u1eaf\u1ea5\u00e9\u1ebf\u00ed\u00f3\u1ed1\u1edb\u00fa\u1ee9\u00fd\ufffd?\u1eae\u1ea4\u00c9\u1ebe\ufffd?\u00d3\ufffd?\u1eda\u00da\u1ee8\ufffd?";
	// base char without diactritic
	final static String CAN_CIRCUMFLEX = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1e\u00e9\u00e8\u1ebb\u1ebd\u1eb9o\u00f3\u00f2\ufffd?\u00f5\ufffd?A\ufffd?\u00c0\u1ea2\u00c3\u1ea0E\u00c9\u00c8\u1eba\u1ebc\u1eb8O\u00d3\u00d2\u1ece\u00d5\u1ecc";
	/**
	 * Paired by index with PLUS_BREVE in removeDiacritic.
	 */
	final static String CAN_BREVE = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1A\ufffd?\u00c0\u1ea2\u00c3\u1ea0";
	final static String CAN_HORN = "o\u00f3\u00f2\ufffd?\u00f5\ufffd?u\u00fa\u00f9\u1ee7\u0169\u1ee5O\u00d3\u00d2\u1ece\u00d5\u1eccU\u00da\u00d9\u1ee6\u0168\u1ee4";
	final static String CAN_STROKE = "dD";
	/**
	 * Must stay index-aligned with upperLetters for toLower and toUpper; its order also defines
	 * letter order in charCmp, so each marked letter sorts after its base and before the next base
	 * letter.
	 */
	private static String lowerLetters = "a\u00E1\u00E0\u1EA3\u00E3\u1EA1"
			+ "\u0103\u1EAF\u1EB1\u1EB3\u1EB5\u1EB7"
			+ "\u00E2\u1EA5\u1EA7\u1EA9\u1EAB\u1EAD"
			+ "bcd\u0111e\u00E9\u00E8\u1EBB\u1EBD\u1EB9" + "\u00EA\u1EBF\u1EC1"
			+ "\u1EC3\u1EC5\u1EC7fghi\u00ED\u00EC"
			+ "\u1EC9\u0129\u1ECBjklmno\u00F3\u00F2\u1ECF" + "\u00F5\u1ECD"
			+ "\u00F4\u1ED1\u1ED3\u1ED5\u1ED7\u1ED9" + "\u01A1\u1EDB\u1EDD"
			+ "\u1EDF\u1EE1\u1EE3" + "pqrstu\u00FA\u00F9\u1EE7\u0169\u1EE5"
			+ "\u01B0\u1EE9\u1EEB\u1EED\u1EEF\u1EF1" + "vwxy\u00FD\u1EF3\u1EF7"
			+ "\u1EF9\u1EF5" + "z";
	private static String upperLetters = "A\u00C1\u00C0\u1EA2\u00C3\u1EA0"
			+ "\u0102\u1EAE\u1EB0\u1EB2\u1EB4\u1EB6"
			+ "\u00C2\u1EA4\u1EA6\u1EA8\u1EAA\u1EAC" + "BCD\u0110"
			+ "E\u00C9\u00C8\u1EBA\u1EBC\u1EB8" + "\u00CA\u1EBE\u1EC0\u1EC2\u1EC4\u1EC6"
			+ "FGHI\u00CD\u00CC\u1EC8\u0128\u1ECA" + "JKLMNO\u00D3\u00D2\u1ECE\u00D5\u1ECC"
			+ "\u00D4\u1ED0\u1ED2\u1ED4\u1ED6\u1ED8" + "\u01A0\u1EDA\u1EDC\u1EDE\u1EE0\u1EE2"
			+ "PQRSTU\u00DA\u00D9\u1EE6\u0168\u1EE4"
			+ "\u01AF\u1EE8\u1EEA\u1EEC\u1EEE\u1EF0" + "VWXY\u00DD\u1EF2\u1EF6\u1EF8\u1EF4" + "Z";

	/**
	 * Convert short value to bytes
	 * 
	 * @param intValue
	 * @return value in bytes
	 */
	public static byte[] convertInt16ToBytes(int intValue) {
		// Little-endian: byte k holds bits 8k to 8k+7, so 0x1234 gives {0x34, 0x12} and bits above
		// 16 are dropped.
		int size = 2;
		byte ret[] = new byte[size];
		for (int k = 0; k < size; k++)
			ret[k] = (byte) (intValue >> (k * 8));
		return ret;
	}

	/**
	 * Convert int value to bytes
	 * 
	 * @param intValue
	 * @return value in bytes
	 */
	public static byte[] convertInt32ToBytes(int intValue) {
		// Same little-endian layout over four bytes; -1 gives four 0xFF bytes.
		int size = 4;
		byte ret[] = new byte[4];
		for (int k = 0; k < size; k++)
			ret[k] = (byte) (intValue >> (k * 8));
		return ret;
	}

	/**
	 * Convert bytes value to short form
	 * 
	 * @param src
	 * @param off
	 * @return
	 */
	public static int convertBytesToInt16(byte[] src, int off) {
		// Reads src[off] as the low byte and src[off+1] as the high byte, each made unsigned, so
		// the result is 0 to 65535 and never negative; {0x34, 0x12} gives 0x1234.
		int size = 2;
		int ret = 0;
		for (int k = 0; k < size; k++) {
			ret += (USigned(src[k + off]) << (k * 8));
		}
		return ret;
	}

	/**
	 * Convert from bytes value to int form
	 * 
	 * @param src
	 * @param off
	 * @return
	 */
	public static int convertBytesToInt32(byte src[], int off) {
		// The fourth byte is shifted by 24 into an int, so a high byte of 0x80 or more yields a
		// negative value and round-trips convertInt32ToBytes exactly.
		int size = 4;
		int ret = 0;
		for (int k = 0; k < size; k++) {
			ret += USigned(src[k + off]) << (k * 8);
		}
		return ret;
	}

	/**
	 * save a sequence of bytes in @src to position @offDst in @dst
	 * 
	 * @param src
	 * @param offSrc
	 * @param dst
	 * @param offDst
	 * @param len
	 */
	public static void copy(byte[] src, int offSrc, byte[] dst, int offDst,
			int len) {
		// Copies one byte at a time in ascending index order; both ranges must lie inside their
		// arrays or an ArrayIndexOutOfBoundsException is thrown.
		for (int k = 0; k < len; k++) {
			dst[k + offDst] = src[k + offSrc];
		}
	}

	/**
	 * Convert long value to bytes
	 * 
	 * @param intValue
	 * @return value in bytes
	 */
	public static byte[] convertInt64ToBytes(long intValue) {
		// Eight-byte little-endian form, the long counterpart of convertInt32ToBytes.
		int size = 8;
		byte ret[] = new byte[size];
		for (int k = 0; k < size; k++)
			ret[k] = (byte) (intValue >> (k * 8));
		return ret;
	}

	/**
	 * Convert bytes value to long form
	 * 
	 * @param src
	 * @param off
	 * @return
	 */
	public static long convertBytesToInt64(byte src[], int off) {
		int size = 8;
		long ret = 0;
		for (int k = 0; k < size; k++) {
			// The cast to long must come before the shift: an int shift uses only the low five
			// bits of the count, so bytes 4 to 7 would land on the wrong bits.
			ret += (long) USigned(src[k + off]) << (k * 8);
		}
		return ret;
	}

	/**
	 * Copies len bytes from the start of src to the start of dst.
	 */
	public static void copy(byte[] src, byte[] dst, int len) {
		copy(src, 0, dst, 0, len);
	}

	/**
	 * Maps -128..-1 to 128..255 and leaves 0..127 alone; for example (byte)0xF0, which is -16,
	 * becomes 240.
	 */
	public static int USigned(byte b) {
		int s;
		if (b >= 0)
			s = b;
		else
			s = 256 + b;
		return s;
	}

	/**
	 * Binary search in a sorted array. Returns the index of the key, LESS if the
	 * key is before the first item, LARGER if it is after the last item, and
	 * NOT_FOUND otherwise.
	 * @param key
	 * @param vector
	 * @param offset
	 * @param len
	 * @return
	 */
	public static int extQuickSearch(String key, String vector[], int offset,
			int len) {
		// All comparisons use compare2. For {"b","d","f"}, key "a" gives LESS, "g" gives LARGER,
		// "c" gives NOT_FOUND and "d" gives 1. A len of zero or less throws
		// NegativeArraySizeException.
		int ret = NOT_FOUND;
		int iFrom = offset;
		int iTo = offset + len - 1;
		boolean bFound = false;
		int iMid = iFrom;
		// because offset and len give us the a valid segment for searching
		if (iTo < iFrom)
			throw new NegativeArraySizeException("Please check array range!");
		// "key" is before the first item of the vector
		if (compare2(key, vector[iFrom]) < 0) {
			return LESS;
		} // "key" is after the last item of the vector
		else if (compare2(key, vector[iTo]) > 0)
			return LARGER;
		// search within the vector
		else {
			// Halves the range [iFrom, iTo]. Tracing "c": iMid=1 holds "d", which is greater, so
			// iTo=0; iMid=0 holds "b", which is smaller, so iFrom=1. The loop then ends without a
			// match.
			while (iFrom <= iTo) {
				iMid = (iFrom + iTo) / 2;
				// make "key" great to find the right side.
				if (compare2(key, vector[iMid]) > 0)
					iFrom = iMid + 1;
				// make "key" small to find the left side.
				else if (compare2(key, vector[iMid]) < 0)
					iTo = iMid - 1;
				// "key" has been found at iMid position
				else {
					bFound = true;
					break;
				}
			}
			// when key has not found
			if (!bFound) {
				return NOT_FOUND;
			} else
				// when key is found
				ret = iMid;
		}
		return ret;
	}

	public static int upperBoundSearch(String key, String vector[], int offset,
			int len) {
		// Returns the index of an equal element, or else the index where key would be inserted to
		// keep the slice sorted; an empty slice gives NOT_FOUND. For {"b","d","f"}: "a" gives 0,
		// "c" gives 1, "g" gives 3.
		int ret = 0;
		int iFrom = offset;
		int iTo = offset + len - 1;
		boolean bFound = false;
		int iMid = iFrom;
		// because offset and len give us the a valid segment for searching
		if (iTo < iFrom)
			return NOT_FOUND;
		// by comparing "key" with the first item of the vector,
		// we can find a suitable position for the "key" when it is not found
		if (compare2(key, vector[iFrom]) < 0) {
			ret = iFrom;
		} // by comparing "key" with the last item of the vector,
		// we can find a suitable position for the "key" when it is not found
		else if (compare2(key, vector[iTo]) > 0)
			ret = iTo + 1;
		// search within the vector to find the suitable position if it isn't
		// found
		else {
			while (iFrom <= iTo) {
				iMid = (iFrom + iTo) / 2;
				// make "key" great to find the right side.
				if (compare2(key, vector[iMid]) > 0)
					iFrom = iMid + 1;
				// make "key" small to find the left side.
				else if (compare2(key, vector[iMid]) < 0)
					iTo = iMid - 1;
				// "key" has been found at iMid position
				else {
					bFound = true;
					break;
				}
			}
			// when key has not found, we must find where should "key" put into
			// the vector
			if (!bFound) {
				// When the loop ends without a match, iFrom is the first position whose element is
				// greater than key, which is the insertion point.
				ret = iFrom;
			} else
				// when key is found
				ret = iMid;
		}
		return ret;
	}

	/**
	 * Compares two strings char by char.
	 * 
	 * @return a negative integer, zero, or a positive integer as x is
	 *         less than, equal to, or greater than y.
	 */
	public static int compare(String x, String y) {
		// Compares raw UTF-16 code units and returns only -1, 0 or 1; null sorts before any
		// string, and a proper prefix sorts first, so "ab" versus "abc" gives -1.
		if (x == null) {
			return ((y == null) ? 0 : -1);
		}
		if (y == null) {
			return 1;
		}
		int k = 0;
		while (k < x.length()) {
			if (k >= y.length()) {
				return 1;
			}
			if (x.charAt(k) == y.charAt(k)) {
				k++;
				continue;
			}
			if (x.charAt(k) > y.charAt(k)) {
				return 1;
			}
			return -1;
		}
		return ((k >= y.length()) ? 0 : -1);
	}

	public static char toLower(char x) {
		// Only characters listed in upperLetters are mapped; digits, punctuation and any other
		// script pass through unchanged.
		int index = upperLetters.indexOf(x);
		if (index > -1) {
			return lowerLetters.charAt(index);
		}
		return x;
	}

	public static char toUpper(char x) {
		int index = lowerLetters.indexOf(x);
		if (index > -1) {
			return upperLetters.charAt(index);
		}
		return x;
	}

	public static String toLower(String x) {
		// Maps each character through toLower(char); a null argument throws NullPointerException.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < x.length(); i++) {
			buf.append(toLower(x.charAt(i)));
		}
		return buf.toString();
	}

	public static String toUpper(String x) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < x.length(); i++) {
			buf.append(toUpper(x.charAt(i)));
		}
		return buf.toString();
	}

	/**
	 * Compare 2 vietnamese chars with the first char has diacritic is grater
	 * then the second with the same ASCLL order.
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static int charCmp(char x, char y) {
		// Compares case-insensitively; two letters are ordered by their position in lowerLetters,
		// two non-letters by code unit. Distinct lowercase forms never return 0.
		char lowerX = toLower(x);
		char lowerY = toLower(y);
		if (lowerX == lowerY) {
			return 0;
		}
		if (lowerLetters.indexOf(lowerX) == -1) {
			if (lowerLetters.indexOf(lowerY) == -1) {
				return ((lowerX <= lowerY) ? -1 : 1);
			}
			// A non-letter against a letter sorts first when its code is at most 'a': '1' versus
			// 'b' gives -1, while '{' versus 'b' gives 1.
			return ((lowerX <= 'a') ? -1 : 1);
		} else {
			if (lowerLetters.indexOf(lowerY) == -1) {
				// Mirror of the case above, with the letter on the left.
				return ((lowerY <= 'a') ? 1 : -1);
			} else {
				if (lowerLetters.indexOf(lowerX) <= lowerLetters
						.indexOf(lowerY)) {
					return -1;
				}
				return 1;
			}
		}
	}

	/**
	 * Case-insensitive order through charCmp, with a shorter prefix first. Strings that differ
	 * only in case fall back to compare, so "Ba" versus "bA" gives -1 because 'B' (66) is below
	 * 'b' (98). This keeps the order total, which lets the binary searches hit an exact match.
	 */
	public static int compare2(String x, String y) {
		if (x == null) {
			return ((y == null) ? 0 : -1);
		}
		if (y == null) {
			return 1;
		}
		int k;
		for (k = 0; k < x.length(); k++) {
			if (k >= y.length()) {
				return 1;
			}
			if (charCmp(x.charAt(k), y.charAt(k)) != 0) {
				return charCmp(x.charAt(k), y.charAt(k));
			}
		}
		return ((k >= y.length()) ? compare(x, y) : -1);
	}

	/**
	 * Follow the rule of String.compareTo method except for the present of
	 * character not in english
	 */
	public static int compare3(String x, String y) {
		// Same as compare2 except that strings differing only in case compare equal: "Ba" versus
		// "bA" gives 0.
		if (x == null && y == null) {
			return 0;
		}
		if (x == null) {
			return -1;
		}
		if (y == null) {
			return 1;
		}
		int k;
		for (k = 0; k < x.length(); k++) {
			if (k >= y.length()) {
				return 1;
			}
			if (charCmp(x.charAt(k), y.charAt(k)) != 0) {
				return charCmp(x.charAt(k), y.charAt(k));
			}
		}
		return ((k < y.length()) ? -1 : 0);
	}

	public static int commonNocase(String x, String y) {
		// Length of the common prefix after toLower: "Hello" and "help" give 3.
		int n = Math.min(x.length(), y.length());
		String lowerX = toLower(x);
		String lowerY = toLower(y);
		int i;
		for (i = 0; i < n; i++) {
			if (lowerX.charAt(i) != lowerY.charAt(i))
				break;
		}
		return i;
	}

	public static int commonCase(String x, String y) {
		// Exact common prefix length: "Hello" and "help" give 0, since 'H' and 'h' differ.
		int n = Math.min(x.length(), y.length());
		int i;
		for (i = 0; i < n; i++) {
			if (x.charAt(i) != y.charAt(i))
				break;
		}
		return i;
	}

	/**
	 * Decode string from byte array in UTF8 to java-based Unicode encoding.
	 * 
	 * @param in
	 * @param offset
	 * @param length
	 * @return
	 */
	public static String UTF8Decode(byte[] in, int offset, int length) {
		// Reads the sequence length from the lead byte (0xxxxxxx, 110xxxxx, 1110xxxx or 11110xxx)
		// and advances i past the continuation bytes inside the loop body; continuation bytes are
		// not checked for their 10 prefix. The range must end on a complete sequence, because
		// trailing continuation bytes are read beyond offset+length.
		StringBuffer buff = new StringBuffer();
		int c;
		int max = offset + length;
		for (int i = offset; i < max; i++) {
			c = 0;
			if ((in[i] & 0x80) == 0) { // * 1 byte
				c = (char) (in[i]);
			} else if ((in[i] & 0xE0) == 0xC0) { // * 2 byte
				// Example: 0xC3 0xA9 gives (0x03<<6)=0xC0, OR (0xA9&0x3F)=0x29, which is 0xE9.
				c = (char) (((in[i] & 0x1F) << 6) | c);
				c = (char) (((in[++i] & 0x3F) << 0) | c);
			} else if ((in[i] & 0xF0) == 0xE0) { // * 3 byte
				c = (char) (((in[i] & 0x0F) << 12) | c);
				c = (char) (((in[++i] & 0x3F) << 6) | c);
				c = (char) (((in[++i] & 0x3F) << 0) | c);
			} else if ((in[i] & 0xF8) == 0xF0) { // * 4 byte
				c = ((in[i] & 0x07) << 18) | c;
				c = ((in[++i] & 0x3F) << 12) | c;
				c = ((in[++i] & 0x3F) << 6) | c;
				c = ((in[++i] & 0x3F) << 0) | c;
			} else {
				// A stray continuation byte or a lead byte of 0xF8 or above becomes '?'.
				c = '?';
			}
			// Four-byte values beyond the Unicode range become '?'; supplementary code points are
			// appended as surrogate pairs.
			buff.appendCodePoint(Character.isValidCodePoint(c) ? c : '?');
		}
		return buff.toString();
	}

	/**
	 * Convert from java-based unicode to utf8
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] UTF8Encode(String str) {
		int c, slen;
		char t;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			slen = str.length();
			for (int i = 0; i < slen; i++) {
				t = str.charAt(i);
				// c comes from a single char and never exceeds 0xFFFF, so each char produces one
				// to three bytes; 'é' (0xE9) gives 0xC3 0xA9.
				c = t & 0xFFFF;
				if ((c >= 0x0000) && (c < 0x0080)) { // * 1 byte
					bos.write((byte) (c & 0xFF));
				} else if ((c > 0x007F) && (c < 0x0800)) { // * 2 byte
					bos.write((byte) (0xC0 | ((c >>> 6) & 0x1F)));
					bos.write((byte) (0x80 | ((c >>> 0) & 0x3F)));
				} else if ((c > 0x07FF) && (c < 0x10000)) { // * 3 byte
					bos.write((byte) (0xE0 | ((c >>> 12) & 0x0F)));
					bos.write((byte) (0x80 | ((c >>> 6) & 0x3F)));
					bos.write((byte) (0x80 | ((c >>> 0) & 0x3F)));
				} else if ((c > 0xFFFF) && (c < 0xFFFFF)) { // * 4 byte
					bos.write((byte) (0xF0 | ((c >>> 18) & 0x07)));
					bos.write((byte) (0x80 | ((c >>> 12) & 0x3F)));
					bos.write((byte) (0x80 | ((c >>> 6) & 0x3F)));
					bos.write((byte) (0x80 | ((c >>> 0) & 0x3F)));
				}
			}
			// A null str throws inside the try; the empty catch swallows it, so the result is an
			// empty array.
			bos.flush();
		} catch (Exception ex) {
		}
		return bos.toByteArray();
	}

	/**
	 * Replace single quotes with double quotes
	 * 
	 * @param s
	 * @return
	 */
	public static String encode(String s) {
		// Not a true inverse of decode when s already holds double quotes: encode of a"b' gives
		// a"b", and decode of that gives a'b'.
		return s.replace('\'', '"');
	}

	/**
	 * Decode back to normal data
	 * 
	 * @param s
	 * @return
	 */
	public static String decode(String s) {
		return s.replace('"', '\'');
	}

	public static int indexOfPunc(String s, int start, String ex) {
		// Scans forward from start for the first character in Punctuations that is not in ex,
		// where a null ex excludes nothing. For "ab-c d" from 0: a null ex gives 2, and ex "-"
		// gives 4.
		int pos = start;
		int result = NOT_FOUND;
		if ((start >= s.length()) || (start < 0)) {
			return result;
		}
		if (ex == null) {
			while (pos < s.length() && (Punctuations.indexOf(s.charAt(pos))) == -1) {
				pos++;
			}
		} else {
			while (pos < s.length()) {
				char ch = s.charAt(pos);
				if ((Punctuations.indexOf(ch) != -1)
						&& ((ex.indexOf(ch) == -1))) {
					break;
				}
				pos++;
			}
		}
		// Reaching the end of s means nothing was found, so the result stays NOT_FOUND.
		if (pos != s.length()) {
			result = pos;
		}
		return result;
	}

	public static int lastIndexOfPunc(String s, int start, String ex) {
		// Backward mirror of indexOfPunc, and start itself is checked. For "ab-c d" from 5: a null
		// ex gives 4, and ex " " gives 2.
		int pos = start;
		int result = NOT_FOUND;
		if ((start < 0) || (start >= s.length())) {
			return result;
		}
		if (ex == null) {
			while ((pos >= 0)
					&& (Punctuations.indexOf(s.charAt(pos)) == -1)) {
				pos--;
			}
		} else {
			while (pos >= 0) {
				char ch = s.charAt(pos);
				if (Punctuations.indexOf(ch) != -1 && ex.indexOf(ch) == -1) {
					break;
				}
				pos--;
			}
		}
		if (pos != -1) {
			result = pos;
		}
		return result;
	}

	public static int countWord(String sentence) {
		// Counts space-separated runs; trimming after each cut collapses repeated spaces. "a  b c"
		// gives 1, then "b c" gives 2, then "c" has no space, so the result is 3. Blank input
		// gives 0. Only ' ' splits, not tabs.
		int count = 0;
		String s = sentence.trim();
		while (s.indexOf(' ') != -1) {
			count++;
			s = s.substring(s.indexOf(' ') + 1).trim();
		}
		return s.length() == 0 ? count : count + 1;
	}

	/**
	 * Check whether a char is neither a latin letter nor a Vietnamese letter
	 * with diacritic
	 * 
	 * @param aChar
	 * @return
	 */
	public static boolean ischinese(char aChar) {
		// True only when the char is in none of the mark tables and is not an ASCII letter: '5'
		// and ' ' give true, 'a' gives false.
		boolean result = false;
		if (PLUS_CIRCUMFLEX.indexOf(aChar) < 0 &&
				PLUS_HORN.indexOf(aChar) < 0 &&
				PLUS_BREVE.indexOf(aChar) < 0 &&
				PLUS_STROKE.indexOf(aChar) < 0 &&
				PLUS_ACUTE.indexOf(aChar) < 0 &&
				PLUS_GRAVE.indexOf(aChar) < 0 &&
				PLUS_BREVE.indexOf(aChar) < 0 &&
				PLUS_HOOK.indexOf(aChar) < 0 &&
				PLUS_TIDLE.indexOf(aChar) < 0 &&
				PLUS_DOT_BELOW.indexOf(aChar) < 0 &&
				CHAR_HORE.indexOf(aChar) < 0)
			result = true;
		return result;
	}

	/**
	 * remove diacritic of vietnamese char
	 * 
	 * @param aChar
	 * @return
	 */
	public static char removeDiacritic(char aChar) {
		// Tables are tried in a fixed order and the first hit wins; the character at the same
		// index of the paired CAN_ string replaces it.
		if (PLUS_CIRCUMFLEX.indexOf(aChar) >= 0) {
			aChar = CAN_CIRCUMFLEX.charAt(PLUS_CIRCUMFLEX.indexOf(aChar));
		} else if (PLUS_HORN.indexOf(aChar) >= 0) {
			aChar = CAN_HORN.charAt(PLUS_HORN.indexOf(aChar));
		} else if (PLUS_BREVE.indexOf(aChar) >= 0) {
			aChar = CAN_BREVE.charAt(PLUS_BREVE.indexOf(aChar));
		} else if (PLUS_STROKE.indexOf(aChar) >= 0) {
			aChar = CAN_STROKE.charAt(PLUS_STROKE.indexOf(aChar));
		}
		return aChar;
	}

	/**
	 * remove tone mark of vietnamese char
	 * 
	 * @param aChar
	 * @return
	 */
	public static char removeTone(char aChar) {
		// Same first-hit lookup over the tone tables, mapping through VI_VOWELS by index.
		if (PLUS_ACUTE.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_ACUTE.indexOf(aChar));
		} else if (PLUS_GRAVE.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_GRAVE.indexOf(aChar));
		} else if (PLUS_BREVE.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_BREVE.indexOf(aChar));
		} else if (PLUS_HOOK.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_HOOK.indexOf(aChar));
		} else if (PLUS_TIDLE.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_TIDLE.indexOf(aChar));
		} else if (PLUS_DOT_BELOW.indexOf(aChar) >= 0) {
			aChar = VI_VOWELS.charAt(PLUS_DOT_BELOW.indexOf(aChar));
		}
		return aChar;
	}

	public static String rawString(String str) {
		StringBuilder sb = new StringBuilder(str);
		for (int i = 0; i < sb.length(); i++) {
			// removeDiacritic runs first and its output goes to removeTone, so a letter carrying
			// two marks loses both. Length is preserved because each character is replaced in
			// place.
			sb.setCharAt(i, removeTone(removeDiacritic(str.charAt(i))));
		}
		return sb.toString();
	}

	/**
	 * encrypt method
	 * 
	 * @param raw
	 * @return
	 */
	public static byte[] encrypt(final byte[] raw) {

		byte[] result = null;

		if (raw != null) {
			try {
				// The key is rebuilt on every call; "DES" with no mode leaves mode and padding to
				// the provider default, and decrypt must match them.
				Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				result = cipher.doFinal(raw);

			} catch (Exception e) {
				// Any failure is printed and null is returned, so callers must check for null; a
				// null raw also gives null.
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * decrypt method
	 * 
	 * @param encrypt
	 * @return
	 */
	public static byte[] decrypt(final byte[] encrypt) {

		byte[] result = null;

		if (encrypt != null) {
			try {
				// Same key and transformation as encrypt; a wrong key or corrupted input ends in
				// the catch and yields null.
				Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				result = cipher.doFinal(encrypt);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * extract all words in sentence into an array
	 * @param s
	 * @return
	 * @throws InvalidParameterException
	 */
	public static String[] extractWords(String s) throws InvalidParameterException{
		// Splits on ' ' only, skipping runs of spaces: "  a  b " gives {"a","b"}, and an empty or
		// blank string gives an empty array.
		if (s == null){
			throw new InvalidParameterException();
		}
		int i = 0;
		int j = 0;
		s = s.trim();
		LinkedList<String> list = new LinkedList<String>();
		while (i < s.length()){
			j = s.indexOf(' ', i);
			if (j == -1){
				j = s.length();
			}
			if (j > i){
				list.add(s.substring(i, j));
			}
			// remove other space found
			while (j < s.length() && s.charAt(j) == ' '){
				j++;
			}
			i = j;
		}
		String[] ret = new String[list.size()];
		for (i = 0; i < list.size(); i++){
			ret[i] = list.get(i);
		}
		return ret;
	}

	/**
	 * Take the first 6 words of name; if the rest is cut off, append ".lvb"
	 * @param name
	 * @return
	 */
	public static String subName(String name) {
		// Counts spaces and stops at the sixth one, keeping the text before it; repeated spaces
		// count separately. "a b c d e f g" breaks at index 11 and gives "a b c d e f.lvb".
		int pos = 0;
		int k = 0;
		for (k = 0; k < name.length(); k++) {
			if (name.charAt(k) == ' ') {
				pos++;
			}
			if (pos > 5) {
				break;
			}
		}
		String result = name.substring(0, k);
		// The suffix is added only when something was cut off; exactly six words with no trailing
		// space come back unchanged.
		if (k < name.length()) {
			result += ".lvb";
		}
		return result;
	}
}
