/*
 * Static helpers for the picture code: little-endian conversion between numbers and byte arrays,
 * byte copying, binary search over string arrays, case mapping and ordering over Vietnamese letter
 * tables, hand-written UTF-8 encoding and decoding, punctuation and word scanning, diacritic and
 * tone stripping, and byte encryption with a constant key. The two search methods order strings
 * with compare2, which compares characters with charCmp and breaks ties with compare, so any array
 * they search must be sorted by compare2. Case mapping, diacritic removal and tone removal all use
 * pairs of strings read at a shared index, where a character found in one string maps to the
 * character at the same position in the other. All state is static, and no shown method assigns to
 * any field.
 */
package vn.com.welvorio.picture;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Util {

  /**
   * Result codes of extQuickSearch. All are negative, so with a non-negative offset they never
   * clash with a found index.
   */
  public static final int NOT_FOUND = -1;
  public static final int LESS = -2;
  public static final int LARGER = -3;
  
  static final String CHAR_HORE = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
  
//===================================Binary-File-Byte===============  
  public static byte[] convertInt16ToBytes(int intValue) {
    // Little-endian: byte k holds bits 8k to 8k+7, so 0x1234 gives {0x34, 0x12}, and bits above 16
    // are dropped.
    int size = 2;
    byte[] ret = new byte[size];
    for (int k = 0; k < size; k++) {
      ret[k] = (byte) (intValue >> k * 8);
    }
    return ret;
  }

  /**
   * Uses the same little-endian layout over four bytes, e.g. 0x01020304 becomes {4, 3, 2, 1}. The
   * sign-extending shift does no harm because each byte cast keeps only the low 8 bits.
   */
  public static byte[] convertInt32ToBytes(int intValue) {
    int size = 4;
    byte[] ret = new byte[size];
    for (int k = 0; k < size; k++) {
      ret[k] = (byte) (intValue >> k * 8);
    }
    return ret;
  }

  /**
   * Reads src[off] as the low byte and src[off+1] as the high byte, each made unsigned first, so
   * {0xFF, 0x00} gives 255, not -1. The result stays within 0..65535.
   */
  public static int convertBytesToInt16(byte[] src, int off) {
    int size = 2;
    int ret = 0;
    for (int k = 0; k < size; k++) {
      ret += USigned(src[k + off]) << k * 8;
    }
    return ret;
  }

  /**
   * The top byte shifted by 24 can set the sign bit, so {0,0,0,0x80} yields Integer.MIN_VALUE,
   * which round-trips with convertInt32ToBytes.
   */
  public static int convertBytesToInt32(byte[] src, int off) {
    int size = 4;
    int ret = 0;
    for (int k = 0; k < size; k++) {
      ret += USigned(src[k + off]) << k * 8;
    }
    return ret;
  }
  
  /**
   * Copies len bytes forward from the given offsets. A zero or negative len copies nothing, and a
   * range that overruns either array throws ArrayIndexOutOfBoundsException.
   */
  public static void copy(byte[] src, int offSrc, byte[] dst, int offDst, int len) {
    for ( int k = 0; k < len; k ++ ) {
      dst[k + offDst] = src[ k + offSrc];
    }
  }
  
  public static byte[] convertInt64ToBytes(long intValue) {
    int size = 8;
    byte[] ret = new byte[size];
    for (int k = 0; k < size; k++) {
      ret[k] = (byte) (intValue >> k * 8);
    }
    return ret;
  }

  public static long convertBytesToInt64(byte[] src, int off) {
    int size = 8;
    long ret = 0;
    for (int k = 0; k < size; k++) {
      // Each byte is widened to long before the shift, because an int shift by 32 or more would
      // wrap: Java masks int shift counts to five bits.
      ret += ((long) USigned (src[k + off])) << k * 8;
    }
    return ret;
  }

  /**
   * Copies the first len bytes, starting at index 0 of both arrays.
   */
  public static void copy(byte[] src, byte[] dst, int len) {
    for (int k = 0; k < len; k++) {
      dst[k] = src[k];
    }
  }

  public static int USigned(byte b) {
    // Maps a signed byte to 0..255, e.g. -1 becomes 255 and 127 stays 127.
    return (b >= 0) ? (int) b : b + 256;
  }

  /*
   Search for keyWord in non-decrease sorted array vector[offset..offset+len-1],
   and return  the  position of the keyWord if it is found or standard code NOT_FOUND
   if it is not found, LESS if it is less than array's beginning, LARGER if it is
   larger than array's end.
    
   */
  public static int extQuickSearch(String key, String[] vector, int offset, int len) {
    int iFrom = offset;
    int iTo = offset + len - 1;
    boolean bFound = false;
    int iMid = iFrom;
    // An empty range throws instead of returning NOT_FOUND. A len of 1 gives iFrom == iTo and
    // searches normally.
    if (iTo < iFrom) throw new NegativeArraySizeException("Please check array range!");

    // The two ends are checked first so that an out-of-range key reports which side it falls on.
    // This is valid only if vector is sorted by compare2.
    if (compare2(key, vector[iFrom]) < 0) {
      return LESS;
    }
    if (compare2(key, vector[iTo]) > 0) {
      return LARGER;
    }

    while (iFrom <= iTo) {
      // Example with offset 0, len 5 and a key equal to vector[3]: iMid is 2 and the key is
      // greater, so iFrom becomes 3; then iMid is 3, it matches, and 3 is returned.
      iMid = (iFrom + iTo) / 2;
      if (compare2(key, vector[iMid]) > 0) {
        iFrom = iMid + 1;
      }
      else if (compare2(key, vector[iMid]) < 0) {
        iTo = iMid - 1;
      }
      else {
        bFound = true;
        break;
      }

    }
    if (bFound) return iMid;
    return NOT_FOUND;
  }

/*
 Return the position of keyWord in the sorted array if it is found,
 otherwise the position where it would be inserted.
 */
  public static int upperBoundSearch(String key, String[] vector, int offset, int len) {
    int iFrom = offset;
    int iTo = offset + len - 1;
    boolean bFound = false;
    int iMid = iFrom;
    // Unlike extQuickSearch, an empty range returns -1 instead of throwing.
    if (iTo < iFrom) return - 1;

    if (compare2(key, vector[iFrom]) < 0) {
      return iFrom;
    }
    if (compare2(key, vector[iTo]) > 0) {
      return iTo + 1;
    }

    while (iFrom <= iTo) {
      iMid = (iFrom + iTo) / 2;
      if (compare2(key, vector[iMid]) > 0) {
        iFrom = iMid + 1;
      }
      else if (compare2(key, vector[iMid]) < 0) {
        iTo = iMid - 1;
      }
      else {
        bFound = true;
        break;
      }

    }
    // Without a match, iFrom ends one past iTo, at the first element greater than the key. E.g.
    // with elements {b, d} and key c: iMid 0, so iFrom becomes 1; iMid 1 and the key is less, so
    // iTo becomes 0; the method returns 1.
    if (bFound) return iMid;
    else return iFrom;
    
  }

  /**
   * Orders by raw char codes, with null before any string. A proper prefix sorts first, so
   * compare("ab","abc") is -1 and compare("abc","ab") is 1.
   */
  public static int compare(String x, String y) {
    int result = 1;
    if (x == null) {
      result = (y == null) ? 0 : -1;
    }
    else {
      if ( y != null ) {
        int k = 0;
        for (; k < x.length(); k++) {
          if (k>=y.length()) return result;
          // The empty statement lets equal characters move on to the next k.
          if (x.charAt(k) == y.charAt(k));
          else if ( (int) x.charAt(k) <= (int) y.charAt(k)) return -1;
          else return result;
        }
        //if k >= y.length return 0 standing for x == y, else if return -1 standing for x<y
        return (k >= y.length()) ? 0 : -1;
      }
    }
    //x is null, or y is null and x > y
    return result;
  }
 //=========================================string================== 
 
 private static String lowerLetters = "aáàảãạăắằẳẵặâấầẩẫậbcdđeéèẻẽẹêếềểễệfghiíìỉĩịjklmnoóòỏõọôốồổỗộơớờởỡợpqrstuúùủũụưứừửữựvwxyýỳỷỹỵz";
 /**
  * Read together with lowerLetters by index: the same position holds the two cases of one letter.
  * That position order is also the ordering charCmp uses, so both strings must keep the same
  * length and order.
  */
 private static String upperLetters = "AÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNOÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVWXYÝỲỶỸỴZ";
 
 /**
  * Characters missing from upperLetters, such as digits, come back unchanged;
  * Character.toLowerCase is never consulted.
  */
 public static char toLower(char x) {
   int index = upperLetters.indexOf(x);
   return ( index > -1 ? lowerLetters.charAt(index) : x);
 }
 
 public static char toUpper(char x) {
   int index = lowerLetters.indexOf(x);
   return (index > -1 ? upperLetters.charAt(index) : x);
 }
 
 /**
  * Maps every char through the table-based toLower(char). A null x throws NullPointerException.
  */
 public static String toLower(String x) {
   StringBuffer buf = new StringBuffer();
   for (int i = 0; i < x.length(); i ++ ) {
     buf.append(toLower(x.charAt(i)));
   }
   return buf.toString();
 }
 
 public static String toUpper(String x) {
   StringBuffer buf = new StringBuffer();
   for (int i = 0; i < x.length(); i ++ ) {
     buf.append(toUpper(x.charAt(i)));
   }
   return buf.toString();
 }

 /**
  * Both chars are lowered first, so case is ignored. Two table letters compare by table position,
  * e.g. 'B' against 'a' gives 1. A char outside the table is placed against a table letter by its
  * code relative to 'a', and against another outside char by its char code.
  */
 public static int charCmp(char x, char y) {
   int result = 1;
   x = toLower(x);
   y = toLower(y);
   if( x == y ) {
     result = 0;
   }else {
     // x lies outside the table: '1' against 'z' gives -1 because '1' <= 'a'.
     if( lowerLetters.indexOf(x) == -1 ) {
       if( lowerLetters.indexOf(y) == -1 ) {
         if( x <= y ) {
           result = -1;
         }
       }else {
         if( x <= 'a' ) {
           result = -1;
         }
       }
     }else {
       // x is a table letter and y is not, so y's position relative to 'a' decides the result.
       if( lowerLetters.indexOf(y) == -1 ) {
         if( y <= 'a' ) {
           result = 1;
         }else {
           result = -1;
         }
       }else {
         if( lowerLetters.indexOf(x) <= lowerLetters.indexOf(y) ) {
           result = -1;
         }
       }
     }
   }
   return result;
 }

 /**
  * Null sorts before non-null. Otherwise characters compare by charCmp and a proper prefix sorts
  * first.
  */
 public static int compare2(String x, String y) {
   int result = -1;
   if( x == null && y == null) {
     result = 0;
   }else {
     if( x != null ) {
       if( y != null ) {
         int k = 0;
         for (; k < x.length(); k++) {
           if (k>=y.length()) return 1;

           if( charCmp(x.charAt(k),y.charAt(k)) == 0 ) {
             continue;
           }else {
             return charCmp(x.charAt(k),y.charAt(k));
           }
         }
         // Strings that are equal under charCmp fall back to compare, so "A" against "a" gives -1
         // rather than 0, and an array sorted this way has one fixed order.
         result = k<y.length() ? -1 : Util.compare(x,y);
       }else {
         result = 1;
       }
     }
   }
   return result;
 }
 /**
  * Same walk as compare2 but with no tie-break, so compare3("abc","ABC") is 0.
  */
 public static int compare3(String x, String y) {
    int result = 0;
    if( x == null && y == null) {
      result = 0;
    }else {
      if( x == null ) {
        result = -1;
      }else {
        if( y != null ) {
          int k = 0;
          for (; k < x.length(); k++) {
            if (k>=y.length()) return 1;

            if( charCmp(x.charAt(k),y.charAt(k)) == 0 ) {
              continue;
            }else {
              return charCmp(x.charAt(k),y.charAt(k));
            }
          }
          result = k<y.length() ? -1 : 0;
        }else {
          result = 1;
        }
      }
    }
    return result;
  }
 /**
  * Return the length of longest prefix, giving no case distinction.
  */
 
 public static int commonNocase(String x,String y) {
   // Both strings are lowered through the letter tables before comparing, e.g. "ABcd" and "abCe"
   // share 3.
   int n = Math.min(x.length(), y.length());
   int i;
   String s = toLower(x);
   String s1 = toLower(y);
   for (i = 0; i < n && s.charAt(i) == s1.charAt(i) ; i ++ );
   return i;
   
 }

 /**
  * Characters must match exactly, so "ABcd" and "abCe" share 0.
  */
 public static int commonCase(String x,String y) {
   int n = Math.min(x.length(), y.length());
   int i;
   for (i = 0; i < n && x.charAt(i) == y.charAt(i) ; i ++ );
   return i;  
 }

 

  /**
   * Picks the sequence length from the lead byte: 0xxxxxxx takes one byte, 110xxxxx two, 1110xxxx
   * three and 11110xxx four. The top bits of continuation bytes are not checked, and any other
   * lead byte gives '?'.
   */
  public static String UTF8Decode(byte [] in, int offset, int length) 
  {	StringBuffer buff = new StringBuffer();
	  int c = 0;
	  int max = offset + length;
	  for (int i=offset; i<max; i++)
	  {	if ((in[i] & 0x80) == 0x00)
	  		c = (char)in[i];
	  	else if ((in[i] & 0xe0) == 0xc0)
	  	{	c = 0;
	  		// E.g. C3 A9: (0x03 << 6) | 0x29 gives 0xE9.
	  		c = (char)(c | (char)((in[i] &0x1f) << 6));
	  		// i is advanced here for each continuation byte, and the loop's own i++ then reaches
	  		// the next lead byte. A sequence cut off at max reads past it, which throws if it also
	  		// passes the end of the array.
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 0));
	  	}
	  	else if ((in[i] & 0xf0) == 0xe0)
	  	{	c = 0;
	  		c = (char)(c | (char)((in[i] &0x0f) << 12));
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 6));
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 0));
	  	}
	  	else if ((in[i] & 0xf8) == 0xf0)
	  	{	c = 0;
	  		// The four-byte form is built without the char cast so values above 0xFFFF survive,
	  		// and appendCodePoint writes them as a surrogate pair.
	  		c = c | ((in[i] &0x07) << 18);
	  		i++;
	  		c = c | ((in[i] &0x3f) << 12);
	  		i++;
	  		c = c | ((in[i] &0x3f) << 6);
	  		i++;
	  		c = c | ((in[i] &0x3f) << 0);
	  	}
	  	else
	  		c = '?';
	  	// A value outside the Unicode range, which a four-byte lead can produce, is written as
	  	// '?'.
	  	buff.appendCodePoint (Character.isValidCodePoint(c) ? c : '?');
	  }
	  return buff.toString();
  }
  
  public static byte [] UTF8Encode (String str)
  {	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	  try
	  {	char t;
		  int c,i;
		  int strlen = str.length();
		  for (i=0; i<strlen; i++)
		  {	t = str.charAt (i);
			  // Each UTF-16 char is encoded alone, e.g. 0xE9 takes the two-byte branch as
			  // 0xC0|0x03 then 0x80|0x29, giving C3 A9, which UTF8Decode maps back.
			  c = (int)t&0xFFFF;
			  if (c >= 0 && c < 128)
				  bos.write ((byte)(c&0xFF));
			  else if (c > 127 && c < 0x800)
			  {	bos.write ((byte)((0xC0 | c>>>6&0x1F)));
				  bos.write ((byte)(0x80 | c>>>0&0x3F));
			  }
			  else if (c > 0x07FF && c < 0x10000)
			  {	bos.write ((byte)(0xE0 | c>>>12&0x0F));
			    bos.write ((byte)(0x80 | c>>>6&0x3F));
			    bos.write ((byte)(0x80 | c>>>0&0x3F));
			  }
			  else if (c > 0xFFFF && c < 0xFFFFF)
			  {	bos.write ((byte)(0xF0 | c>>>18&0x07));
			    bos.write ((byte)(0x80 | c>>>12&0x3F));
			    bos.write ((byte)(0x80 | c>>>6 &0x3F));
			    bos.write ((byte)(0x80 | c>>>0 &0x3F));
			  }
		  }
      bos.flush();
	  }
	  catch (Exception e){}
	  return bos.toByteArray();
  }

  public static String encode(String s)
  {
    // decode swaps in the other direction, so the pair restores the input only if it held no
    // double quotes.
    return s.replace('\'', '"');
  }

  public static String decode(String s)
  {
    return s.replace('"', '\'');
  }
  /**
   * Character sets scanned by indexOfPunc and lastIndexOfPunc. Punctuations2 is the same set
   * without '-' and the single quote.
   */
  public static final String Punctuations = "-'+(){}[]>=<\\,;:_&#!?%/\"$. ";
  public static final String Punctuations2 = "+(){}[]>=<\\,;:_&#!?%/\"$. ";
  
  /**
   * Scans forward from start for the first char in Punctuations that is not in ex, where a null ex
   * excludes nothing. E.g. s "a-b c", start 0, ex "-" returns 3, the space. A start out of range
   * or no match gives -1.
   */
  public static int indexOfPunc(String s, int start, String ex){
    int i = -1;
    int pos = start;
    if( start < s.length() && start >= 0 ) {
      if( ex != null ) {
        for( ; pos < s.length(); pos ++  ) {
          char ch = s.charAt(pos);
          if( Punctuations.indexOf(ch) == - 1 || ex.indexOf(ch) != -1 )
            continue;
          else break;
        }
      }else {
        for( ; pos < s.length(); pos ++  ) {
          if( Punctuations.indexOf(s.charAt(pos)) == -1 ) continue;
          else break;
        }
      }
      if( pos != s.length()) i = pos;
    }
    return i;
  }
  
  /**
   * Mirrors indexOfPunc, scanning backward from start inclusive down to index 0.
   */
  public static int lastIndexOfPunc(String s, int start, String ex) {
    int i = -1;
    int pos = start;
    if( start >= 0 && start < s.length() ) {
      if( ex != null ) {
        for( ; pos >= 0; pos -- ) {
          char ch = s.charAt(pos);
          if( Punctuations.indexOf(ch) == -1 || ex.indexOf(ch) != -1 ) continue;
          else break;
        }
      }else
        for( ; pos >= 0; pos -- ) {
          if( Punctuations.indexOf(s.charAt(pos)) == -1 ) continue;
          else break;
        }
      // pos reaches -1 only when the scan ran past the front with no match.
      if( pos != -1 ) i = pos;
    }
    return i;
  }
  
  /**
   * Only ' ' separates words, and trimming after each cut makes a run of spaces count once: " a  b
   * c " gives 3, and a blank sentence gives 0.
   */
  public static int countWord(String sentence) {
    String s = sentence.trim();
    int count = s.length() > 0 ? 1 : 0;
    while( s.indexOf(' ') != -1 ) {
      count ++;
      s = s.substring(s.indexOf(' ')).trim();
    }
    return count;
  }
  /**
   * CAN_STROKE is read at the index found in PLUS_STROKE, so the two strings must stay aligned.
   */
  static final String CAN_STROKE = "dD";
  static final String PLUS_STROKE = "\u0111\u0110";
  /**
   * Checks the PLUS_ tables in the order shown and maps aChar to the char at the same index in the
   * paired CAN_ table, so the first table that holds the char wins. A char found in no table is
   * returned unchanged.
   */
  static public char removeDiacritic(char aChar) {
    if( PLUS_CIRCUMFLEX.indexOf(aChar) >= 0 ) {
      aChar = CAN_CIRCUMFLEX.charAt(PLUS_CIRCUMFLEX.indexOf(aChar));
    }else if( PLUS_HORN.indexOf(aChar) >= 0 ) {
      aChar = CAN_HORN.charAt(PLUS_HORN.indexOf(aChar));
    }else if( PLUS_BREVE.indexOf(aChar) >= 0 ) {
      aChar = CAN_BREVE.charAt(PLUS_BREVE.indexOf(aChar));
    }else if( PLUS_STROKE.indexOf(aChar) >= 0 ) {
      aChar = CAN_STROKE.charAt(PLUS_STROKE.indexOf(aChar));
    }
    return aChar;
  }
  
  //       Can Tone       
  static final String CAN_HORN = "o\u00f3\u00f2\u1ecf\u00f5\u1ecdu\u00fa\u00f9\u1ee7\u0169\u1ee5O\u00d3\u00d2\u1ece\u00d5\u1eccU\u00da\u00d9\u1ee6\u0168\u1ee4"; 
  /**
   * Each CAN_ string is read at the index found in its PLUS_ partner, so the two must keep the
   * same length and order.
   */
  static final String CAN_CIRCUMFLEX = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1e\u00e9\u00e8\u1ebb\u1ebd\u1eb9o\u00f3\u00f2\u1ecf\u00f5\u1ecdA\u00c1\u00c0\u1ea2\u00c3\u1ea0E\u00c9\u00c8\u1eba\u1ebc\u1eb8O\u00d3\u00d2\u1ece\u00d5\u1ecc"; 
  static final String CAN_BREVE = "a\u00e1\u00e0\u1ea3\u00e3\u1ea1A\u00c1\u00c0\u1ea2\u00c3\u1ea0";
  
  static final String PLUS_HORN = "\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0";
  static final String PLUS_CIRCUMFLEX = "\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8";
  static final String PLUS_BREVE = "\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6";
  static final String PLUS_TIDLE = "\u00e3\u1eb5\u1eab\u1ebd\u1ec5\u0129\u00f5\u1ed7\u1ee1\u0169\u1eef\u1ef9\u00c3\u1eb4\u1eaa\u1ebc\u1ec4\u0128\u00d5\u1ed6\u1ee0\u0168\u1eee\u1ef8";
  //      can grave  hoi
  static final String PLUS_GRAVE = "\u00e0\u1eb1\u1ea7\u00e8\u1ec1\u00ec\u00f2\u1ed3\u1edd\u00f9\u1eeb\u1ef3\u00c0\u1eb0\u1ea6\u00c8\u1ec0\u00cc\u00d2\u1ed2\u1edc\u00d9\u1eea\u1ef2";
  static final String PLUS_HOOK = "\u1ea3\u1eb3\u1ea9\u1ebb\u1ec3\u1ec9\u1ecf\u1ed5\u1edf\u1ee7\u1eed\u1ef7\u1ea2\u1eb2\u1ea8\u1eba\u1ec2\u1ec8\u1ece\u1ed4\u1ede\u1ee6\u1eec\u1ef6";
  static final String PLUS_ACUTE = "\u00e1\u1eaf\u1ea5\u00e9\u1ebf\u00ed\u00f3\u1ed1\u1edb\u00fa\u1ee9\u00fd\u00c1\u1eae\u1ea4\u00c9\u1ebe\u00cd\u00d3\u1ed0\u1eda\u00da\u1ee8\u00dd";
//     long nang
   static final String PLUS_DOT_BELOW ="\u1ea1\u1eb7\u1ead\u1eb9\u1ec7\u1ecb\u1ecd\u1ed9\u1ee3\u1ee5\u1ef1\u1ef5\u1ea0\u1eb6\u1eac\u1eb8\u1ec6\u1eca\u1ecc\u1ed8\u1ee2\u1ee4\u1ef0\u1ef4"; 
  
   /**
    * removeTone takes its result from this string at the index found in a PLUS_ tone table.
    */
   static final String VI_VOWELS = "a\u0103\u00e2e\u00eaio\u00f4\u01a1u\u01b0yA\u0102\u00c2E\u00caIO\u00d4\u01a0U\u01afY";
  
  
  /**
   * Like removeDiacritic, the first matching table wins and unmatched chars pass through.
   */
  static public char removeTone(char aChar) {
    if( PLUS_ACUTE.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_ACUTE.indexOf(aChar));
    }else if( PLUS_GRAVE.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_GRAVE.indexOf(aChar));
    }else if( PLUS_BREVE.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_BREVE.indexOf(aChar));
    }else if( PLUS_HOOK.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_HOOK.indexOf(aChar));
    }else if( PLUS_TIDLE.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_TIDLE.indexOf(aChar));
    }else if( PLUS_DOT_BELOW.indexOf(aChar) >= 0 ) {
      return VI_VOWELS.charAt(PLUS_DOT_BELOW.indexOf(aChar));
    }
    return aChar;
  }
  
  static public String rawString(String str) {
    StringBuilder sb = new StringBuilder(str);
    for( int i = 0; i < sb.length(); i ++ ) {
      // removeDiacritic runs first, then removeTone, so a letter carrying both kinds of mark loses
      // both. Each char maps to exactly one char, so the length is unchanged.
      sb.setCharAt(i, removeTone(removeDiacritic(str.charAt(i))));
    }
    return sb.toString();
  }
  
  /**
   * encrypt and decrypt derive the key from this constant's getBytes() in the platform default
   * charset, so both ends must share it.
   */
  private static final  String KEY_STRING = "CHANGEME";
  
  /**
   * Builds a new cipher on every call, using the provider's default mode and padding for "DES".
   * Null input, or any failure after its stack trace is printed, returns null.
   */
  public static byte[] encrypt(byte[] raw) {
    byte[] bs = null;
    if (raw != null) {
      try {
      SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      
        bs = cipher.doFinal(raw);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    return bs;
  }
  
  /**
   * Uses the same key and transformation as encrypt. Corrupt input or a bad padding prints the
   * trace and returns null, so callers must check for null.
   */
  public static byte[] decrypt(byte[] encrypt) {
    byte[] bs = null;
    if (encrypt != null) {
      try {
      SecretKeySpec key = new SecretKeySpec(KEY_STRING.getBytes(), "DES");
      Cipher cipher = Cipher.getInstance("DES");
      cipher.init(Cipher.DECRYPT_MODE, key);
      
        bs = cipher.doFinal(encrypt);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    return bs;
  }

  /**
   * After trimming, the inner loop skips runs of spaces so no empty words appear: " ab  c " gives
   * {"ab","c"}, and a blank string gives an empty array.
   */
  public static String[] extractWords(String s) {
    if (s == null) throw new InvalidParameterException();
    s = s.trim();
    int i = 0, j;
    LinkedList<String> list = new LinkedList<String>();
    while(i < s.length()) {
      j = s.indexOf(' ', i);
      if (j == -1) j = s.length();
      if (j > i) list.add(s.substring(i,j));
      while (j < s.length()) {
        if (s.charAt(j) == ' ') j ++;
        else break;
      }
      i = j;
    }
    String[] ret = new String[list.size()];
    // list.get(i) on a LinkedList walks from one end each time, so this copy costs grows with the
    // square of the word count.
    for (i = 0; i < list.size(); i ++) {
      ret[i] = list.get(i);
    }
    return ret;
  }

}
