/*
 * Static helpers for the dictionary and practice screens: little-endian byte and integer packing,
 * a Vietnamese-aware letter order (charCmp, compare2) with binary searches built on it,
 * hand-written UTF-8 coding, vowel tables with tone and diacritic converters, word lookup through
 * Engine with fallbacks, DES helpers, and splitting of practice text into sentences and <a|b>
 * choices. The marked-letter tables line up index for index, and the searches expect arrays sorted
 * by compare2. handleStringItem and chiaCau pass their counts out through the static fields slen
 * and socau, which a caller must read before the next call.
 */
package vn.welvorio.lvtd_eve;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.picture.model.WordItem;
import vn.welvorio.lvtd.engine.Engine;

public class Util {
		/**
		 * Results of extQuickSearch that cannot be indexes: NOT_FOUND for a key that falls between
		 * entries, LESS before the first entry and LARGER after the last.
		 */
		public static final int NOT_FOUND = -1;
		public static final int LESS = -2;
		public static final int LARGER = -3;
	    /**
	     * The delimiters used by indexOfPunc and lastIndexOfPunc, space included; Punctuations2 is
	     * the same set without the hyphen and the apostrophe.
	     */
	    public static final String Punctuations = "-'+(){}[]>=<\\,;:_&#!?%/\"$. ";
	    public static final String Punctuations2 = "+(){}[]>=<\\,;:_&#!?%/\"$. ";
	    
	    // tieng viet
	    final static String NUMBER = "0123456789"; //chu so
	    /**
	     * PLUS_ACUTE, PLUS_GRAVE, PLUS_HOOK, PLUS_TIDLE and PLUS_DOT_BELOW must keep the same
	     * length and order as this string, because addTone and removeTone move between them by
	     * index.
	     */
	    final static String VI_VOWELS = "a\u0103\u00e2e\u00eaio\u00f4\u01a1u\u01b0yA\u0102\u00c2E\u00caIO\u00d4\u01a0U\u01afY";
	    
	    /**
	     * Each CAN_ string lists the letters that can take a mark, and the PLUS_ string of the
	     * same mark holds the marked form at the same index, which removeDiacritic relies on.
	     */
	    final static String CAN_HORN = "o\u00f3\u00f2\u1ecf\u00f5\u1ecdu\u00fa\u00f9\u1ee7\u0169\u1ee5O\u00d3\u00d2\u1ece\u00d5\u1eccU\u00da\u00d9\u1ee6\u0168\u1ee4";
	    final static String PLUS_HORN = "\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0"; 
	    final static String CAN_BREVE = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1A\u00c1\u00c0\u1ea2\u00c3\u1ea0"; 
	    final static String PLUS_BREVE = "\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6"; 
	    final static String CAN_CIRCUMFLEX = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1e\u00e9\u00e8\u1ebb\u1ebd\u1eb9o\u00f3\u00f2\u1ecf\u00f5\u1ecdA\u00c1\u00c0\u1ea2\u00c3\u1ea0E\u00c9\u00c8\u1eba\u1ebc\u1eb8O\u00d3\u00d2\u1ece\u00d5\u1ecc"; 
	    final static String PLUS_CIRCUMFLEX = "\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8"; 
	    final static String CAN_STROKE = "dD"; 
	    final static String PLUS_STROKE = "\u0111\u0110";
	    final static String PLUS_TIDLE = "\u00e3\u1eb5\u1eab\u1ebd\u1ec5\u0129\u00f5\u1ed7\u1ee1\u0169\u1eef\u1ef9\u00c3\u1eb4\u1eaa\u1ebc\u1ec4\u0128\u00d5\u1ed6\u1ee0\u0168\u1eee\u1ef8";
	    final static String PLUS_DOT_BELOW = "\u1ea1\u1eb7\u1ead\u1eb9\u1ec7\u1ecb\u1ecd\u1ed9\u1ee3\u1ee5\u1ef1\u1ef5\u1ea0\u1eb6\u1eac\u1eb8\u1ec6\u1eca\u1ecc\u1ed8\u1ee2\u1ee4\u1ef0\u1ef4";
	    final static String PLUS_HOOK = "\u1ea3\u1eb3\u1ea9\u1ebb\u1ec3\u1ec9\u1ecf\u1ed5\u1edf\u1ee7\u1eed\u1ef7\u1ea2\u1eb2\u1ea8\u1eba\u1ec2\u1ec8\u1ece\u1ed4\u1ede\u1ee6\u1eec\u1ef6";
	    final static String PLUS_GRAVE = "\u00e0\u1eb1\u1ea7\u00e8\u1ec1\u00ec\u00f2\u1ed3\u1edd\u00f9\u1eeb\u1ef3\u00c0\u1eb0\u1ea6\u00c8\u1ec0\u00cc\u00d2\u1ed2\u1edc\u00d9\u1eea\u1ef2";
	    final static String PLUS_ACUTE = "\u00e1\u1eaf\u1ea5\u00e9\u1ebf\u00ed\u00f3\u1ed1\u1edb\u00fa\u1ee9\u00fd\u00c1\u1eae\u1ea4\u00c9\u1ebe\u00cd\u00d3\u1ed0\u1eda\u00da\u1ee8\u00dd";
	    /**
	     * Plain ASCII letters in both cases.
	     */
	    final static String CHAR_HORE = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
		/**
		 * getBytes turns these into key and IV bytes with the platform charset; too short a key or
		 * an IV of the wrong length makes init throw, which the helpers below turn into a null
		 * result.
		 */
		private static final String KEY_STRING = "KEY_HERE";
		private static final String IV_STRING = "iv-value";
		private static final String KEY_STRING_grammar = "KEY2HERE";
		/**
		 * Little-endian: 0x1234 becomes {0x34, 0x12}, and bits above the low 16 are dropped.
		 */
		public static byte[] convertInt16ToBytes(int intValue) {
			byte[] ret = new byte[2];
			for (int k = 0; k < ret.length; k++)
				ret[k] = (byte) (intValue >> (k * 8));

			return ret;
		}

		/**
		 * Also little-endian: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		 */
		public static byte[] convertInt32ToBytes(int intValue) {
			byte[] ret = new byte[4];

			for (int k = 0; k < ret.length; k++)
				ret[k] = (byte) (intValue >> (k * 8));

			return ret;
		}

		/**
		 * Reads src[off] as the low byte and src[off+1] as the high byte, each through USigned so
		 * no sign leaks in: {0x34, 0x12} gives 4660 and {0xFF, 0xFF} gives 65535, never a negative
		 * value.
		 */
		public static int convertBytesToInt16(byte[] src, int off) {
			int ret = 0;

			for (int k = 0; k < 2; k++)
				ret += USigned(src[k + off]) << (k * 8);

			return ret;
		}

		/**
		 * The fourth byte lands in the sign bit, so {0x00, 0x00, 0x00, 0x80} comes back as
		 * Integer.MIN_VALUE.
		 */
		public static int convertBytesToInt32(byte[] src, int off) {
			int ret = 0;

			for (int k = 0; k < 4; k++)
				ret += USigned(src[k + off]) << (k * 8);

			return ret;
		}

		/**
		 * Copies front to back with no length checks; if src and dst are the same array and offDst
		 * is greater than offSrc, the ranges must not overlap.
		 */
		public static void copy(byte[] src, int offSrc, byte[] dst, int offDst,
				int len) {
			for (int k = 0; k < len; k++)
				dst[k + offDst] = src[k + offSrc];
		}

		public static byte[] convertInt64ToBytes(long intValue) {
			byte[] ret = new byte[8];

			for (int k = 0; k < ret.length; k++)
				ret[k] = (byte) (intValue >> (k * 8));

			return ret;
		}

		/**
		 * Each byte is widened to long before shifting, since an int shifted by 32 or more only
		 * moves by the distance modulo 32.
		 */
		public static long convertBytesToInt64(byte[] src, int off) {
			long ret = 0;

			for (int k = 0; k < 8; k++)
				ret += (long) USigned(src[k + off]) << (k * 8);

			return ret;
		}

		public static void copy(byte[] src, byte[] dst, int len) {
			for (int k = 0; k < len; k++)
				dst[k] = src[k];
		}

		/**
		 * Maps a signed byte to 0-255: (byte) 0xF0 is -16 and comes back as 240.
		 */
		public static int USigned(byte b) {
			int s = b;
			if (b < 0)
				s = b + 256;

			return s;
		}

		/**
		 * Binary search of vector[offset .. offset+len-1], which must be sorted by compare2; it
		 * returns the index of an equal entry or one of the codes above, and a len below 1 throws
		 * NegativeArraySizeException.
		 */
		public static int extQuickSearch(String key, String[] vector, int offset,
				int len) {
			int iFrom = offset;
			int iTo = iFrom + len - 1;
			if (iTo < iFrom)
				throw new NegativeArraySizeException("Please check array range!");

			if (compare2(key, vector[iFrom]) < 0)
				return LESS;
			if (compare2(key, vector[iTo]) > 0)
				return LARGER;

			boolean bFound = false;
			int iMid = iFrom;
			while (iFrom <= iTo) {
				iMid = (iFrom + iTo) / 2;
				if (compare2(key, vector[iMid]) > 0)
					iFrom = iMid + 1;
				else if (compare2(key, vector[iMid]) < 0)
					iTo = iMid - 1;
				else {
					bFound = true;
					break;
				}
			}
			if (bFound)
				return iMid;
			else
				return NOT_FOUND;
		}

		/**
		 * Returns the insertion point in a range sorted by compare2: the index of an equal entry,
		 * else the first index whose entry is greater, offset+len for a key after the last entry,
		 * and -1 for an empty range. For {"b", "d", "f"} and key "c", mid 1 moves iTo to 0, mid 0
		 * moves iFrom to 1, and 1 is returned.
		 */
		public static int upperBoundSearch(String key, String[] vector, int offset,
				int len) {
			int iFrom = offset;
			int iTo = iFrom + len - 1;
			if (iTo < iFrom)
				return -1;

			if (compare2(key, vector[iFrom]) < 0)
				return iFrom;
			else if (compare2(key, vector[iTo]) > 0)
				return iTo + 1;

			boolean bFound = false;
			int iMid = iFrom;
			while (iFrom <= iTo) {
				iMid = (iFrom + iTo) / 2;
				if (compare2(key, vector[iMid]) > 0)
					iFrom = iMid + 1;
				else if (compare2(key, vector[iMid]) < 0)
					iTo = iMid - 1;
				else {
					bFound = true;
					break;
				}
			}
			if (bFound)
				return iMid;
			else
				return iFrom;
		}

		/**
		 * Orders by raw char values, with null before any string and a prefix before the longer
		 * string, returning only -1, 0 or 1: compare("ab", "abc") is -1.
		 */
		public static int compare(String x, String y) {
			if (x == null)
				if (y == null)
					return 0; // x == y
				else
					return -1; // x < y
			else
				// x != null
				if (y == null)
					return 1; // x > y
				else { // x != y
					int k = 0;
					while (k < x.length()) {
						if (k >= y.length())
							return 1;
						else if (x.charAt(k) == y.charAt(k))
							k++;
						else if (x.charAt(k) > y.charAt(k))
							return 1;
						else
							return -1;
					}
					if (k >= y.length()) {
						return 0; // x == y
					} else
						return -1; // x < y
				}
		}

		/**
		 * lowerLetters and upperLetters are parallel, so an index lookup changes case; characters
		 * in neither, such as digits, come back unchanged.
		 */
		public static char toLower(final char x) {
			// get the corresponding lowercase char
			int index = upperLetters.indexOf(x);
			return (index > -1) ? lowerLetters.charAt(index) : x;
		}

		public static char toUpper(final char x) {
			// get the corresponding uppercase char
			int index = lowerLetters.indexOf(x);
			return (index > -1) ? upperLetters.charAt(index) : x;
		}

		// private data
		private static String lowerLetters = "a" + "\u00E1\u00E0\u1EA3\u00E3\u1EA1"
				+ "\u0103\u1EAF\u1EB1\u1EB3\u1EB5\u1EB7"
				+ "\u00E2\u1EA5\u1EA7\u1EA9\u1EAB\u1EAD" + "bcd"
				+ "\u0111" + "e" + "\u00E9\u00E8\u1EBB\u1EBD\u1EB9"
				+ "\u00EA\u1EBF\u1EC1\u1EC3\u1EC5\u1EC7" + "fghi"
				+ "\u00ED\u00EC\u1EC9\u0129\u1ECB" + "jklmno" + "\u00F3\u00F2\u1ecf\u00f5\u1ECD"
				+ "\u00F4\u1ED1\u1ED3\u1ED5\u1ED7\u1ED9"
				+ "\u01A1\u1EDB\u1EDD\u1EDF\u1EE1\u1EE3" + "pqrstu"
				+ "\u00FA\u00F9\u1Ee7\u0169\u1Ee5" + "\u01B0\u1ee9\u1eeb\u1eed\u1eef\u1ef1"
				+ "vwxy" + "\u00FD\u1EF3\u1EF7\u1EF9\u1EF5" + "z";

		/**
		 * Must keep the same length and order as lowerLetters; the order of lowerLetters is also
		 * the letter order used by charCmp.
		 */
		private static String upperLetters = "A" + "\u00C1\u00C0\u1EA2\u00C3\u1EA0"
				+ "\u0102\u1EAE\u1EB0\u1EB2\u1EB4\u1EB6"
				+ "\u00C2\u1EA4\u1EA6\u1EA8\u1EAA\u1EAC" + "BCD"
				+ "\u0110" + "E" + "\u00C9\u00C8\u1EBA\u1EBC\u1EB8" + "\u00CA\u1EBE\u1EC0\u1EC2\u1EC4\u1EC6"
				+ "FGHI" + "\u00CD\u00CC\u1EC8\u0128\u1ECA" + "JKLMNO" + "\u00D3\u00D2\u1ECE\u00D5\u1ECC"
				+ "\u00D4\u1ED0\u1ED2\u1ED4\u1ED6\u1ED8"
				+ "\u01A0\u1EDA\u1EDC\u1EDE\u1EE0\u1EE2" + "PQRSTU"
				+ "\u00DA\u00D9\u1EE6\u0168\u1EE4" + "\u01AF\u1EE8\u1EEA\u1EEC\u1EEE\u1EF0"
				+ "VWXY" + "\u00DD\u1EF2\u1Ef6\u1EF8\u1EF4" + "Z";

		/**
		 * Applies the table mapping to every character; a null string throws NullPointerException.
		 */
		public static String toLower(String x) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < x.length(); i++)
				buf.append(toLower(x.charAt(i)));
			return buf.toString();
		}

		public static String toUpper(String x) {
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < x.length(); i++)
				buf.append(toUpper(x.charAt(i)));
			return buf.toString();
		}

		/**
		 * Compares case-insensitively. Two letters of lowerLetters compare by their position
		 * there, so each marked vowel sorts next to its base letter rather than by code value.
		 * Against a letter, a non-letter at or below 'a' sorts first and one above it sorts last,
		 * and two non-letters compare by code value. For example, charCmp('B', 'a') is 1 because b
		 * comes after a in the table.
		 */
		public static int charCmp(char x0, char y0) {
			char x = toLower(x0);
			char y = toLower(y0);
			if (x == y)
				return 0;
			else if (lowerLetters.indexOf(x) == -1) {
				if (lowerLetters.indexOf(y) == -1) // y is not character
					return (x <= y) ? -1 : 1;
				else
					return x <= 'a' ? -1 : 1;
			} else if (lowerLetters.indexOf(y) == -1) // y is not character
				return y <= 'a' ? 1 : -1;
			else
				// compare by lowerLetters comparator
				return (lowerLetters.indexOf(x) <= lowerLetters.indexOf(y)) ? -1 : 1;
		}

		/**
		 * The sort order the searches expect: letters compare through charCmp, and a shorter
		 * string that is a prefix comes first.
		 */
		public static int compare2(String x, String y) {
			if (x == null && y == null)
				return 0;
			else if (x == null)
				return -1; // x < y
			else
				// x != null
				if (y == null)
					return 1; // x > y
				else { // x != y
					int k = 0;
					while (k < x.length()) {
						if (k >= y.length())
							return 1;
						else if (charCmp(x.charAt(k), y.charAt(k)) != 0)
							return charCmp(x.charAt(k), y.charAt(k));
						k++;
					}
					// Strings equal apart from case fall back to compare, which orders by code
					// value: "Apple" comes before "apple" because 'A' is 65 and 'a' is 97. So only
					// identical strings give 0.
					if (k >= y.length())
						return compare(x, y);
					else
						return -1;
				}
		}

		/**
		 * Same as compare2 without the tie-break, so "Apple" and "apple" compare as 0.
		 */
		public static int compare3(String x, String y) {
			if (x == null && y == null)
				return 0;
			else if (x == null)
				return -1; // x < y
			else
				// x != null
				if (y == null)
					return 1; // x > y
				else { // x != y
					int k = 0;
					while (k < x.length()) {
						if (k >= y.length())
							return 1;
						else if (charCmp(x.charAt(k), y.charAt(k)) != 0)
							return charCmp(x.charAt(k), y.charAt(k));
						k++;
					}
					if (k >= y.length())
						return 0; // x == y
					else
						return -1; // x < y
				}
		}

		/**
		 * Length of the common prefix ignoring case: "Hello" and "help" give 3.
		 */
		public static int commonNocase(String x, String y) {
			final int n = Math.min(x.length(), y.length());
			String s = toLower(x);
			String s1 = toLower(y);
			int i;
			for (i = 0; i < n; i++)
				if (s.charAt(i) != s1.charAt(i))
					return i;
			return i;
		}

		/**
		 * The same count with exact characters: "Hello" and "help" give 0.
		 */
		public static int commonCase(String x, String y) {
			final int n = Math.min(x.length(), y.length());
			int i;
			for (i = 0; i < n; i++)
				if (x.charAt(i) != y.charAt(i))
					return i;
			return i;
		}
		
		/**
		 * Decodes in[offset .. offset+length-1], choosing the sequence length from the lead byte's
		 * top bits and taking the low bits of the following bytes without checking their 10
		 * prefix; a lead byte matching no pattern becomes '?'. Example: 0xC3 0xA9 gives (0x03 <<
		 * 6) | 0x29 = 0xE9.
		 */
		public static String UTF8Decode(byte[] in, int offset, int length) {
			StringBuffer buff = new StringBuffer();

			int c;
			final int max = offset + length;
			for (int i = offset; i < max; i++) {
				if ((in[i] & 0x80) == 0)
					c = (char) in[i];
				else if ((in[i] & 0xE0) == 0xC0) {
					c = 0;
					c |= ((in[i] & 0x1F) << 6);
					i++;
					c |= ((in[i] & 0x3F) << 0);
				} else if ((in[i] & 0xF0) == 0xE0) {
					c = 0;
					c |= ((in[i] & 0x0F) << 12);
					i++;
					c |= ((in[i] & 0x3F) << 6);
					i++;
					c |= ((in[i] & 0x3F) << 0);
				} else if ((in[i] & 0xF8) == 0xF0) {
					c = 0;
					c |= ((in[i] & 0x07) << 18);
					i++;
					c |= ((in[i] & 0x3F) << 12);
					i++;
					c |= ((in[i] & 0x3F) << 6);
					i++;
					c |= ((in[i] & 0x3F) << 0);
				} else
					c = '?';

				// Values outside the code point range become '?'; values above 0xFFFF are appended
				// as a surrogate pair.
				buff.appendCodePoint(Character.isValidCodePoint(c) ? c : '?');
			}
			return buff.toString();
		}

		/**
		 * Encodes one UTF-16 unit at a time: 'A' gives the single byte 0x41, and 0xE9 gives 0xC3
		 * 0xA9.
		 */
		public static byte[] UTF8Encode(String str) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				int strlen = str.length();
				for (int i = 0; i < strlen; i++) {
					char t = str.charAt(i);
					int c = (t & 0xFFFF);
					if (c >= 0x0000 && c < 0x0080)
						bos.write((byte) (c & 0xFF));
					else if (c > 0x007f && c < 0x0800) {
						bos.write((byte) ((c >>> 6) & 0x1F | 0xC0));
						bos.write((byte) ((c >>> 0) & 0x3F | 0x80));
					} else if (c > 0x07ff && c < 0x10000) {
						bos.write((byte) ((c >>> 12) & 0x0F | 0xE0));
						bos.write((byte) ((c >>> 6) & 0x3F | 0x80));
						bos.write((byte) ((c >>> 0) & 0x3F | 0x80));
					} else if (c > 0xffff && c < 0xfffff) {
						bos.write((byte) ((c >>> 18) & 0x07 | 0xF0));
						bos.write((byte) ((c >>> 12) & 0x3F | 0x80));
						bos.write((byte) ((c >>> 6) & 0x3F | 0x80));
						bos.write((byte) ((c >>> 0) & 0x3F | 0x80));
					}
				}
				bos.flush();
			} catch (Exception ex) {
				// could not encode
			}
			return bos.toByteArray();
		}

		/**
		 * To quote ( ' ) string
		 * 
		 * @param s
		 *          Not null
		 * @return String you want to quote
		 */

		public static String encode(String s) {
			// decode(encode(s)) returns s only when s had no double quote, since decode turns
			// every double quote into a single one.
			return s.replace('\'', '"');
		}

		/**
		 * To unquote (") string
		 * 
		 * @param s
		 *          Not null
		 * @return String you want to unquote
		 */
		public static String decode(String s) {
			return s.replace('"', '\'');
		}

		/*----- Return a position of the first punctuation -----*/
		public static int indexOfPunc(final String s, int start, final String ex) {
			// Scans forward from start for a Punctuations character not listed in ex, giving -1
			// for a start outside the string or when none is found. indexOfPunc("well-known term",
			// 0, "-") gives 10, the space, while a null ex gives 4.
			if (start >= s.length() || start < 0)
				return -1;
			int pos = start;
			if (ex != null) { // use the ext punctuations
				for (; pos < s.length(); pos++) {
					char ch = s.charAt(pos);
					if (Punctuations.indexOf(ch) != -1 && ex.indexOf(ch) == -1)
						// found the puctuation
						break;
				}
			} else // use the default punctuations
				for (; pos < s.length(); pos++)
					if (Punctuations.indexOf(s.charAt(pos)) != -1)
						break;
			if (pos == s.length())
				return -1;
			return pos;
		}

		/*---- Return a position of the last punctuation ----*/
		public static int lastIndexOfPunc(final String s, int start, final String ex) {
			// The backward twin: scans from start down to 0 with the same exclusion rule.
			if (start >= s.length() || start < 0)
				return -1;
			int pos = start;
			if (ex != null) // use the ext punctuations
				for (; pos >= 0; pos--) {
					char ch = s.charAt(pos);
					if (Punctuations.indexOf(ch) != -1 && ex.indexOf(ch) == -1)
						// found the puctuation
						break;
				}
			else // use the default punctuations
				for (; pos >= 0; pos--)
					if (Punctuations.indexOf(s.charAt(pos)) != -1)
						break;
			if (pos == -1)
				return -1;
			return pos;
		}

		// count so tu co trong chuoi
		public static int countWord(String sentence) {
			int count = 0;
			sentence = sentence.trim();
			while (sentence.indexOf(' ') != -1) {
				sentence = sentence.substring(sentence.indexOf(' ') + 1).trim();
				count++;
			}
			return sentence.length() > 0 ? count + 1 : count;
		}

	    // true if the character is neither a Vietnamese/Latin letter nor a digit
	    public static boolean isLatinCharacter(char aChar) {
	        // Letters in any table, ASCII letters and digits give false; punctuation, spaces and
	        // other scripts give true. getItembyWord uses it to peel symbols off a word.
	        boolean result = false;     
	        if (CAN_CIRCUMFLEX.indexOf(aChar) < 0) {
	         if (PLUS_CIRCUMFLEX.indexOf(aChar) < 0) {
	          if (CAN_HORN.indexOf(aChar) < 0) {
	        	if (PLUS_HORN.indexOf(aChar) < 0) {
	        		if (CAN_BREVE.indexOf(aChar) < 0) {
	        			if (PLUS_BREVE.indexOf(aChar) < 0) {
	        				if (CAN_STROKE.indexOf(aChar) < 0) {
	        					if (PLUS_STROKE.indexOf(aChar) < 0) {
	        						if (PLUS_ACUTE.indexOf(aChar) < 0) {
	        							if (PLUS_GRAVE.indexOf(aChar) < 0) {
	        								if (PLUS_HOOK.indexOf(aChar) < 0) {
	        									if (PLUS_TIDLE.indexOf(aChar) < 0) {
	        										if (PLUS_DOT_BELOW.indexOf(aChar) < 0) {
	        											if (VI_VOWELS.indexOf(aChar) < 0) {
	        												if (CHAR_HORE.indexOf(aChar) < 0) {
	        													if (NUMBER.indexOf(aChar) < 0) {
	        														result = true;
	        													}
	        												}
	        											}
	        										}
	        									}
	        								}
	        							}
	        						}
	        					}
	        				}
	        			}
	        		}
	        	}
	          }
	         }
	        }	        
	        return result;
	    }    
	
	    // true if the character is not a Vietnamese or Latin letter
	    public static boolean ischinese(char aChar) {
	        // Digits and punctuation are in none of these tables, so they also give true.
	        boolean result = false;     
	        if (PLUS_CIRCUMFLEX.indexOf(aChar) < 0) {
	        	if (PLUS_HORN.indexOf(aChar) < 0) {
	        		if (PLUS_BREVE.indexOf(aChar) < 0) {
	        			if (PLUS_STROKE.indexOf(aChar) < 0) {
	        				if (PLUS_ACUTE.indexOf(aChar) < 0) {
	        					if (PLUS_GRAVE.indexOf(aChar) < 0) {
	        						if (PLUS_BREVE.indexOf(aChar) < 0) {
	        							if (PLUS_HOOK.indexOf(aChar) < 0) {
	        								if (PLUS_TIDLE.indexOf(aChar) < 0) {
	        									if (PLUS_DOT_BELOW.indexOf(aChar) < 0) {
	        										if (CHAR_HORE.indexOf(aChar) < 0) {
	        											result = true;
	        										}
	        									}
	        								}
	        							}
	        						}
	        					}
	        				}
	        			}
	        		}
	        	}
	        }	        
	        return result;
	    }    

	    // replace a circumflex, horn, breve or stroke character by its base character
	    public static char removeDiacritic(char aChar) {
	        // Circumflex is tried first, then horn, breve and stroke; since the paired strings
	        // line up, a tone on the letter survives, and the stroked d becomes d.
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
	    
	    // remove tone of character if it is a vowel 
	    public static char removeTone(char aChar) {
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
	    
	    /** 
	     * Removes the diacritics (circumflex, horn, breve, stroke) and then the
	     * tones (acute, grave, hook, tilde, dot below) of every character.
	     */
	    public static String rawString(String str) {
	        // Reads from str and writes into a copy of the same length, so the indexes stay
	        // aligned.
	        StringBuilder sb = new StringBuilder(str);
	        for (int i = 0; i < sb.length(); i++) {
	            sb.setCharAt(i, removeTone(removeDiacritic(str.charAt(i))));
	        }
	        return sb.toString();
	    }    
	    
	    /** add tone to character (if it is a vowel) 
	     * 0-level: grave
	     * 1-level: acute
	     * 2-level: hook
	     * 3-level: tilde
	     * 4-level: dot below
	     */
	    public static char addTone(char aChar, int dau) {
	    	// dau values outside 0-4 and characters not found in VI_VOWELS come back unchanged.
	    	if (dau == 1) {
	    		if (VI_VOWELS.indexOf(aChar) >= 0) {
	    			aChar = PLUS_ACUTE.charAt(VI_VOWELS.indexOf(aChar));
	    		}
	    	}else if (dau == 0) {
	    		if (VI_VOWELS.indexOf(aChar) >= 0) {
	    			aChar = PLUS_GRAVE.charAt(VI_VOWELS.indexOf(aChar));
	    		}
	    	}else if (dau == 2) {
	    		if (VI_VOWELS.indexOf(aChar) >= 0) {
	    			aChar = PLUS_HOOK.charAt(VI_VOWELS.indexOf(aChar));
	    		}
	    	}else if (dau == 3) {
	    		if (VI_VOWELS.indexOf(aChar) >= 0) {
	    			aChar = PLUS_TIDLE.charAt(VI_VOWELS.indexOf(aChar));
	    		}
	    	}else if (dau == 4) {
	    		if (VI_VOWELS.indexOf(aChar) >= 0) {
	    			aChar = PLUS_DOT_BELOW.charAt(VI_VOWELS.indexOf(aChar));
	    		}
	    	}
	    	
	        return aChar;
	    }
	    
	    /**
	     * converts a vowel followed by a separate tone mark into the single
	     * toned character and drops the tone marks
	     */
	    public static String convertTone2bytesTo1byte(String str) {
	    	// The first pass makes each ACCENT character after position 0 replace the character
	    	// before it with that character toned at the level given by the mark's index in
	    	// ACCENT, read from str so the base is the original letter. The second pass drops
	    	// every ACCENT character, so the result is shorter by the number of marks, and a mark
	    	// at position 0 is only dropped.
	    	String converted = "";
	    	StringBuilder sb = new StringBuilder(str);
	    	StringBuilder tones = new StringBuilder(ACCENT);
	        for (int i = 0; i < sb.length(); i++) {
	            for (int j = 0; j < tones.length(); j++) {
	            	if(sb.charAt(i) == tones.charAt(j) && i > 0) {
	            		sb.setCharAt(i-1, addTone(str.charAt(i-1), j));
	            		break;
	            	}
	            }
	        }
	        
	       // remove tone char
	        for (int i = 0; i < sb.length(); i++) {
	        	boolean isTone = false;
	        	for (int j = 0; j < tones.length(); j++) {
	        		if(sb.charAt(i) == tones.charAt(j)) {
	        			isTone = true;
	        			break;
	        		}
	        	}
	        	if(!isTone) converted += sb.charAt(i);
	        }
	        return converted;
	    }
	    private static String ACCENT = "\u00cc\u20ac\u00cc?\u00cc\u2030\u00cc\u0192\u00cc\u00a3";

		/**
		 * Looks up a word in Engine with fallbacks, each tried only while nothing has been found:
		 * the exact word, then symbols peeled from the front and then from the back one at a time,
		 * then English inflection guesses on the original word, then up to two trailing characters
		 * cut off.
		 */
		public static WordItem getItembyWord(Engine mEngine, String word){
			WordItem item = null;
			// A null word throws here, outside the try.
			if(word.equals("")) return null;
			
			try {
				item = mEngine.getItemById(mEngine.getIdOfWord(word));
				if(item == null){
					// strip leading, then trailing symbols while nothing is found
					String temp = word;
					// If peeling empties the string, charAt throws and the catch returns null
					// without the later fallbacks.
					while (item == null && isLatinCharacter(temp.charAt(0))){
						temp = temp.substring(1);
						item = mEngine.getItemById(mEngine.getIdOfWord(temp));
					}
					if(item == null) {
						while (item == null && isLatinCharacter(temp.charAt(temp.length()-1))){
							temp = temp.substring(0,temp.length()-1);
							item = mEngine.getItemById(mEngine.getIdOfWord(temp));
						}
					}
					// try the base form of an inflected word
					if (item == null && word.endsWith("s")){
						// "studies" tries "studie", then "studi", then "study".
						item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-1)));
						if(item == null && word.endsWith("es")){
							item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-2)));
						}
						if(item == null && word.endsWith("ies")){
							item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-3)+"y"));
						}
					}else if(item == null && word.endsWith("ed")){
						// "stopped" tries "stoppe", then "stopp", then "stop".
						item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-1)));
						if(item == null) item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-2)));
						if(item == null) item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-3)));

					}else if (item == null && word.endsWith("ing")){
						// "running" tries "runn", then "runne", then "run".
						item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-3)));
						if(item == null) item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-3)+"e"));
						if(item == null) item = mEngine.getItemById(mEngine.getIdOfWord(word.substring(0, word.length()-4)));
					}
					if (item == null){
						// cut at most two trailing characters
						int count = 0;
						// Only words longer than two characters are cut: "jumpy" tries "jump" and
						// then "jum".
						while (item == null && word.length() > 2 && count < 2){
							word = word.substring(0,word.length()-1);
							item = mEngine.getItemById(mEngine.getIdOfWord(word));
							count++;
						}
					}
				}
			} catch (Exception e) {
				// Any exception from Engine or the string steps is printed, and the current item
				// is returned.
				e.printStackTrace();
			}
			return item;
		}
		
		/**
		 * Shared counts written by handleStringItem and chiaCau; being static, they hold only the
		 * latest call's result.
		 */
		public static int slen = 0;
		public static int socau = 0;
		public int len_a;
		public int len_b;
		public int position;
		/**
		 * DES with the provider's default mode and padding; null input or any failure gives null,
		 * after the stack trace is printed on failure.
		 */
		public static byte[] encrypt(byte[] raw) {
			byte[] encrypted = null;
			if (raw != null) {
				try {
					Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
					// Instantiate the cipher
					Cipher cipher;
					cipher = Cipher.getInstance("DES");
					cipher.init(Cipher.ENCRYPT_MODE, key);
					encrypted = cipher.doFinal(raw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return encrypted;
		}

		/**
		 * Reverses encrypt with the same key; any failure, such as bad padding, gives null.
		 */
		public static byte[] decrypt(byte[] encrypt) {
			byte[] decrypt = null;
			if (encrypt != null) {
				try {
					Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
					// Instantiate the cipher
					Cipher cipher;
					cipher = Cipher.getInstance("DES");

					cipher.init(Cipher.DECRYPT_MODE, key);

					decrypt = cipher.doFinal(encrypt);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return decrypt;
		}
		
		/**
		 * Expects DES in CBC mode with PKCS5 padding under KEY_STRING and IV_STRING; failures give
		 * null.
		 */
		public static byte[] decrypt2(byte[] raw) {
			byte[] decrypt = null;
			if (raw != null) {
				try {
					Key key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
					AlgorithmParameterSpec paramSpec = new IvParameterSpec(IV_STRING.getBytes());
					Cipher cipher;
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					
					cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
					decrypt = cipher.doFinal(raw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return decrypt;
		}
		
		/**
		 * Same as decrypt2 but with KEY_STRING_grammar; the IV is shared.
		 */
		public static byte[] decrypt_grammar(byte[] raw) {
			byte[] decrypt = null;
			if (raw != null) {
				try {
					Key key = new SecretKeySpec(KEY_STRING_grammar.getBytes(), "DES");
					AlgorithmParameterSpec paramSpec = new IvParameterSpec(IV_STRING.getBytes());
					Cipher cipher;
					cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
					
					cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
					decrypt = cipher.doFinal(raw);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return decrypt;
		}
		
		
		/**
		 * Splits on spaces and collapses runs: "  a  b " trims to "a  b", yields "a", skips to
		 * index 3 and yields "b". An empty or all-space string gives an empty array.
		 */
		public static String[] extractWords(String s) {
			if (s == null) {
				throw new InvalidParameterException();
			}
			String s1 = s.trim();
			LinkedList<String> list = new LinkedList<String>();
			int i = 0;
			while (i < s1.length()) {
				int j = s1.indexOf(' ', i); // the first space found from i
				if (j == -1)
					j = s1.length();
				if (j > i) {
					list.add(s1.substring(i, j));
				}
				while (j < s1.length() && s1.charAt(j) == ' ')
					j++;
				i = j;
			}
			String[] ret = new String[list.size()];
			for (i = 0; i < list.size(); i++)
				ret[i] = list.get(i);

			return ret;
		}
		
		/**
		 * Fades from transparent to opaque in 300 ms at a steady rate; each call makes a new
		 * object, so several views can run it at once.
		 */
		public static Animation GetFlashAnimation(){
		       AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);//alphaanimation
		       ////////duration
		       animation.setDuration(300);
		       //////////interpolator
		       animation.setInterpolator(new LinearInterpolator());
		       return animation;
		}
		
		/**
		 * Parses "before <opt1|opt2|...> after" into {before, opt1, ..., after}, each part
		 * trimmed, with before or after null when the text starts with '<' or ends with '>'; slen
		 * is set to the array length, the options plus 2. "I <am|is|are> here" gives {"I", "am",
		 * "is", "are", "here"} and slen 5. Text without both brackets comes back as the only
		 * element, with slen 1.
		 */
		public static String[] handleStringItem(String item){
			slen=0;
			int s = item.indexOf("<");
			int e = item.indexOf(">");
			int l = item.indexOf("|");
			String[] sdata;
			if (s >-1 && e >0){
				int x = 1 ;
				// x counts the choices: one more than the '|' characters found.
				while(l>0){
					x++;
				l = item.indexOf("|",l+1);
				}
				String[] subitem = new String[x];
				String befor = null;
				String after = null;
				if ( s > 0 ) {
					befor = item.substring(0,s).trim();
					}
					slen++;
				if ( e < item.length()-1 ){
					after = item.substring(e+1,item.length()).trim();
					}
					slen++;
					l = item.indexOf("|", 0);
					if(l>0){
						subitem[0] = item.substring(s+1,l);
						subitem[0] = subitem[0].trim();
						slen++;
						for (int i = 1 ; i< x-1 ; i++){
							int k = l;
							l=item.indexOf("|",l+1);
							subitem[i] = item.substring(k+1, l);
							subitem[i] = subitem[i].trim();
							slen++;
						}
						subitem[x-1] = item.substring(l+1,e);
						subitem[x-1] = subitem[x-1].trim();
						slen++;
					}else {
						subitem[0] = item.substring(s+1,e);
						subitem[0] = subitem[0].trim();
						slen++;
					}
					// Slot 0 and the last slot are always present, holding null when before or
					// after is missing.
					sdata = new String[slen];
					sdata[0] = befor;
					sdata[slen-1] = after;
					for ( int i = 1; i<slen-1;i++)
						sdata[i]=subitem[i-1];
					return sdata;
			}else {
				slen =1;
				sdata= new String[slen];
				sdata[0] = item;
				return sdata;
			}
		}
		public static SpannableString conString(String[] s,int len,int pos){
			String str = new String ();
			int k , l = 0 ;
			if(s[0] !=null) {
			str += s[0]+" ";
			l = str.length();}
			str += s[pos] + " ";
			k = str.length();
			if (s[len-1] != null)
			str+= s[len-1] + " ";
			SpannableString content = new SpannableString(str);
			content.setSpan(new UnderlineSpan(), l, k-1,0);
			return content;
			}
			/**
			 * Cuts text after each '.', '?' or '!', trims each sentence and adds one space; a tail
			 * with no mark is added untrimmed. socau gets the count, and the array, one slot
			 * longer than the text, is null beyond it. "Hi. Go!" gives "Hi. " and "Go! " with
			 * socau 2.
			 */
			public static String[] chiaCau(String str){
				socau = 0 ;
				String[] cau = new String[str.length() + 1];
				int min = -1, j = 0,nang = 0,hoi = 0,cam =0;
				while(nang > -1 || hoi > -1 || cam > -1 ){
					nang = str.indexOf(".", min+1);
					hoi = str.indexOf("?", min+1) ;
					cam = str.indexOf("!", min+1);
					j = min+1;
					min = findmin(nang,hoi,cam);
					if (min >0){
						cau[socau] = str.substring(j, min+1);
						cau[socau] = cau[socau].trim() + " ";
						socau++;
						j = min+1;
					}
				}
				if(str.substring(j).length() >0){
					cau[socau] = str.substring(j);
					socau ++;
				}
				return cau;
			}
			/**
			 * Smallest of the three indexOf results that is not -1, or -1 when all three are -1;
			 * -2 comes back only if an argument is below -1, which indexOf never returns.
			 */
			public static int findmin(int a , int b , int c ){
				int min =-2;
				if (a == -1 && b == -1 && c == -1){
					min = -1;
				}
				if (a > -1&& b ==-1&& c ==-1){
					min = a;
					}
				if (a == -1&& b > -1&& c ==-1){
					min = b;
					}
				if (a == -1&& b == -1&& c > -1){
					min = c;
					}
				if (a == -1&& b > -1&& c > -1){
					min = Math.min(b,c);
					}
				if (a > -1&& b ==-1&& c > -1){
					min = Math.min(a,c);
					}
				if(a > -1&& b > -1&& c ==-1){
					min = Math.min(b, a);
					}
				if (a > -1&& b > -1&& c > -1){
					if(c > b){min = Math.min(b, a);}
					else min = Math.min(c, a);
				}
				return min;
			}
}
