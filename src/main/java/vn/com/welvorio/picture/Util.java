package vn.com.welvorio.picture;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.LinkedList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Util {

  public static final int NOT_FOUND = -1;
  public static final int LESS = -2;
  public static final int LARGER = -3;
  
  static final String CHAR_HORE = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
  
//===================================Binary-File-Byte===============  
  public static byte[] convertInt16ToBytes(int intValue) {
    int size = 2;
    byte[] ret = new byte[size];
    for (int k = 0; k < size; k++) {
      ret[k] = (byte) (intValue >> k * 8);
    }
    return ret;
  }

  public static byte[] convertInt32ToBytes(int intValue) {
    int size = 4;
    byte[] ret = new byte[size];
    for (int k = 0; k < size; k++) {
      ret[k] = (byte) (intValue >> k * 8);
    }
    return ret;
  }

  public static int convertBytesToInt16(byte[] src, int off) {
    int size = 2;
    int ret = 0;
    for (int k = 0; k < size; k++) {
      ret += USigned(src[k + off]) << k * 8;
    }
    return ret;
  }

  public static int convertBytesToInt32(byte[] src, int off) {
    int size = 4;
    int ret = 0;
    for (int k = 0; k < size; k++) {
      ret += USigned(src[k + off]) << k * 8;
    }
    return ret;
  }
  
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
      ret += ((long) USigned (src[k + off])) << k * 8;
    }
    return ret;
  }

  public static void copy(byte[] src, byte[] dst, int len) {
    for (int k = 0; k < len; k++) {
      dst[k] = src[k];
    }
  }

  public static int USigned(byte b) {
    int s = (b >= 0) ? (int) b : b + 256;
    return s;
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
    if (iTo < iFrom) throw new NegativeArraySizeException("Please check array range!");

    if (compare2(key, vector[iFrom]) < 0) {
      return LESS;
    }
    if (compare2(key, vector[iTo]) > 0) {
      return LARGER;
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
    if (iTo < iFrom) return - 1;

    if (compare2(key, vector[iFrom]) < 0) {
      return 0;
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
    if (bFound) return iMid;
    else return iFrom;
    
  }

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
 private static String upperLetters = "AÁÀẢÃẠĂẮẰẲẴẶÂẤẦẨẪẬBCDĐEÉÈẺẼẸÊẾỀỂỄỆFGHIÍÌỈĨỊJKLMNOÓÒỎÕỌÔỐỒỔỖỘƠỚỜỞỠỢPQRSTUÚÙỦŨỤƯỨỪỬỮỰVWXYÝỲỶỸỴZ";
 
 public static char toLower(char x) {
   int index = upperLetters.indexOf(x);
   return ( index > -1 ? lowerLetters.charAt(index) : x);
 }
 
 public static char toUpper(char x) {
   int index = lowerLetters.indexOf(x);
   return (index > -1 ? upperLetters.charAt(index) : x);
 }
 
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

 public static int charCmp(char x, char y) {
   int result = 1;
   int minusOne = -1;
   x = toLower(x);
   y = toLower(y);
   if( x == y ) {
     result = 0;
   }else {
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
       if( lowerLetters.indexOf(y) == -1 ) {
         if( y <= 'a' ) {
           result = 1;
         }else {
           result = minusOne;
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
         result = k<y.length() ? -1 : Util.compare(x,y);
       }else {
         result = 1;
       }
     }
   }
   return result;
 }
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
   int n = Math.min(x.length(), y.length());
   int i;
   String s = toLower(x);
   String s1 = toLower(y);
   for (i = 0; i < n && s.charAt(i) == s1.charAt(i) ; i ++ );
   return i;
   
 }

 public static int commonCase(String x,String y) {
   int n = Math.min(x.length(), y.length());
   int i;
   for (i = 0; i < n && x.charAt(i) == y.charAt(i) ; i ++ );
   return i;  
 }

 

  public static String UTF8Decode(byte [] in, int offset, int length) 
  {	StringBuffer buff = new StringBuffer();
	  char c = 0;
	  int max = offset + length;
	  for (int i=offset; i<max; i++)
	  {	if ((in[i] & 0x80) == 0x00)
	  		c = (char)in[i];
	  	else if ((in[i] & 0xe0) == 0xc0)
	  	{	c = 0;
	  		c = (char)(c | (char)((in[i] &0x1f) << 6));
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
	  		c = (char)(c | (char)((in[i] &0x07) << 18));
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 12));
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 6));
	  		i++;
	  		c = (char)(c | (char)((in[i] &0x3f) << 0));
	  	}
	  	else
	  		c = '?';
	  	buff.append (c);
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
    return s.replace('\'', '"');
  }

  public static String decode(String s)
  {
    return s.replace('"', '\'');
  }
  public static final String Punctuations = "-'+(){}[]>=<\\,;:_&#!?%/\"$. ";
  public static final String Punctuations2 = "+(){}[]>=<\\,;:_&#!?%/\"$. ";
  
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
      if( pos != -1 ) i = pos;
    }
    return i;
  }
  
  public static int countWord(String sentence) {
    String s = sentence.trim();
    int count = 0;
    while( s.indexOf(' ') != -1 ) {
      count ++;
      s = s.substring(s.indexOf(' ')).trim();
    }
    return count;
  }
  static final String CAN_STROKE = "dD";
  static final String PLUS_STROKE = "\u00c4\u2018\u00c4\ufffd";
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
  static final String CAN_HORN = "o\u00c3\u00b3\u00c3\u00b2\u00e1\u00bb\ufffd\u00c3\u00b5\u00e1\u00bb\ufffdu\u00c3\u00ba\u00c3\u00b9\u00e1\u00bb\u00a7\u00c5\u00a9\u00e1\u00bb\u00a5O\u00c3\u201c\u00c3\u2019\u00e1\u00bb\u017d\u00c3\u2022\u00e1\u00bb\u0152U\u00c3\u0161\u00c3\u2122\u00e1\u00bb\u00a6\u00c5\u00a8\u00e1\u00bb\u00a4"; 
  static final String CAN_CIRCUMFLEX = "a\u00c3\u00a1\u00c3\u00a0\u00e1\u00ba\u00a3\u00c3\u00a3\u00e1\u00ba\u00a1e\u00c3\u00a9\u00c3\u00a8\u00e1\u00ba\u00bb\u00e1\u00ba\u00bd\u00e1\u00ba\u00b9o\u00c3\u00b3\u00c3\u00b2\u00e1\u00bb\ufffd\u00c3\u00b5\u00e1\u00bb\ufffdA\u00c3\ufffd\u00c3\u20ac\u00e1\u00ba\u00a2\u00c3\u0192\u00e1\u00ba\u00a0E\u00c3\u2030\u00c3\u02c6\u00e1\u00ba\u00ba\u00e1\u00ba\u00bc\u00e1\u00ba\u00b8O\u00c3\u201c\u00c3\u2019\u00e1\u00bb\u017d\u00c3\u2022\u00e1\u00bb\u0152"; 
  static final String CAN_BREVE = "a\u00c3\u00a1\u00c3\u00a0\u00e1\u00ba\u00a3\u00c3\u00a3\u00e1\u00ba\u00a1A\u00c3\ufffd\u00c3\u20ac\u00e1\u00ba\u00a2\u00c3\u0192\u00e1\u00ba\u00a0";
  
  static final String PLUS_HORN = "\u00c6\u00a1\u00e1\u00bb\u203a\u00e1\u00bb\ufffd\u00e1\u00bb\u0178\u00e1\u00bb\u00a1\u00e1\u00bb\u00a3\u00c6\u00b0\u00e1\u00bb\u00a9\u00e1\u00bb\u00ab\u00e1\u00bb\u00ad\u00e1\u00bb\u00af\u00e1\u00bb\u00b1\u00c6\u00a0\u00e1\u00bb\u0161\u00e1\u00bb\u0153\u00e1\u00bb\u017e\u00e1\u00bb\u00a0\u00e1\u00bb\u00a2\u00c6\u00af\u00e1\u00bb\u00a8\u00e1\u00bb\u00aa\u00e1\u00bb\u00ac\u00e1\u00bb\u00ae\u00e1\u00bb\u00b0";
  static final String PLUS_CIRCUMFLEX = "\u00c3\u00a2\u00e1\u00ba\u00a5\u00e1\u00ba\u00a7\u00e1\u00ba\u00a9\u00e1\u00ba\u00ab\u00e1\u00ba\u00ad\u00c3\u00aa\u00e1\u00ba\u00bf\u00e1\u00bb\ufffd\u00e1\u00bb\u0192\u00e1\u00bb\u2026\u00e1\u00bb\u2021\u00c3\u00b4\u00e1\u00bb\u2018\u00e1\u00bb\u201c\u00e1\u00bb\u2022\u00e1\u00bb\u2014\u00e1\u00bb\u2122\u00c3\u201a\u00e1\u00ba\u00a4\u00e1\u00ba\u00a6\u00e1\u00ba\u00a8\u00e1\u00ba\u00aa\u00e1\u00ba\u00ac\u00c3\u0160\u00e1\u00ba\u00be\u00e1\u00bb\u20ac\u00e1\u00bb\u201a\u00e1\u00bb\u201e\u00e1\u00bb\u2020\u00c3\u201d\u00e1\u00bb\ufffd\u00e1\u00bb\u2019\u00e1\u00bb\u201d\u00e1\u00bb\u2013\u00e1\u00bb\u02dc";
  static final String PLUS_BREVE = "\u00c4\u0192\u00e1\u00ba\u00af\u00e1\u00ba\u00b1\u00e1\u00ba\u00b3\u00e1\u00ba\u00b5\u00e1\u00ba\u00b7\u00c4\u201a\u00e1\u00ba\u00ae\u00e1\u00ba\u00b0\u00e1\u00ba\u00b2\u00e1\u00ba\u00b2\u00e1\u00ba\u00b4\u00e1\u00ba\u00b6";
  static final String PLUS_TIDLE = "\u00c3\u00a3\u00e1\u00ba\u00b5\u00e1\u00ba\u00ab\u00e1\u00ba\u00bd\u00e1\u00bb\u2026\u00c4\u00a9\u00c3\u00b5\u00e1\u00bb\u2014\u00e1\u00bb\u00a1\u00c5\u00a9\u00e1\u00bb\u00af\u00e1\u00bb\u00b9\u00c3\u0192\u00e1\u00ba\u00b4\u00e1\u00ba\u00aa\u00e1\u00ba\u00bc\u00e1\u00bb\u201e\u00c4\u00a8\u00c3\u2022\u00e1\u00bb\u2013\u00e1\u00bb\u00a0\u00c5\u00a8\u00e1\u00bb\u00ae\u00e1\u00bb\u00b8";
  //      can grave  hoi
  static final String PLUS_GRAVE = "\u00c3\u00a0\u00e1\u00ba\u00b1\u00e1\u00ba\u00a7\u00c3\u00a8\u00e1\u00bb\ufffd\u00c3\u00ac\u00c3\u00b2\u00e1\u00bb\u201c\u00e1\u00bb\ufffd\u00c3\u00b9\u00e1\u00bb\u00ab\u00e1\u00bb\u00b3\u00c3\u20ac\u00e1\u00ba\u00b0\u00e1\u00ba\u00a6\u00c3\u02c6\u00e1\u00bb\u20ac\u00c3\u0152\u00c3\u2019\u00e1\u00bb\u2019\u00e1\u00bb\u0153\u00c3\u2122\u00e1\u00bb\u00aa\u00e1\u00bb\u00b2";
  static final String PLUS_HOOK = "\u00e1\u00ba\u00a3\u00e1\u00ba\u00b3\u00e1\u00ba\u00a9\u00e1\u00ba\u00bb\u00e1\u00bb\u0192\u00e1\u00bb\u2030\u00e1\u00bb\ufffd\u00e1\u00bb\u2022\u00e1\u00bb\u0178\u00e1\u00bb\u00a7\u00e1\u00bb\u00ad\u00e1\u00bb\u00b7\u00e1\u00ba\u00a2\u00e1\u00ba\u00b2\u00e1\u00ba\u00a8\u00e1\u00ba\u00ba\u00e1\u00bb\u201a\u00e1\u00bb\u02c6\u00e1\u00bb\u017d\u00e1\u00bb\u201d\u00e1\u00bb\u017e\u00e1\u00bb\u00a6\u00e1\u00bb\u00ac\u00e1\u00bb\u00b6";
  static final String PLUS_ACUTE = "\u00c3\u00a1\u00e1\u00ba\u00af\u00e1\u00ba\u00a5\u00c3\u00a9\u00e1\u00ba\u00bf\u00c3\u00ad\u00c3\u00b3\u00e1\u00bb\u2018\u00e1\u00bb\u203a\u00c3\u00ba\u00e1\u00bb\u00a9\u00c3\u00bd\u00c3\ufffd\u00e1\u00ba\u00ae\u00e1\u00ba\u00a4\u00c3\u2030\u00e1\u00ba\u00be\u00c3\ufffd\u00c3\u201c\u00e1\u00bb\ufffd\u00e1\u00bb\u0161\u00c3\u0161\u00e1\u00bb\u00a8\u00c3\ufffd";
//     long nang
   static final String PLUS_DOT_BELOW ="\u00e1\u00ba\u00a1\u00e1\u00ba\u00b7\u00e1\u00ba\u00ad\u00e1\u00ba\u00b9\u00e1\u00bb\u2021\u00e1\u00bb\u2039\u00e1\u00bb\ufffd\u00e1\u00bb\u2122\u00e1\u00bb\u00a3\u00e1\u00bb\u00a5\u00e1\u00bb\u00b1\u00e1\u00bb\u00b5\u00e1\u00ba\u00a0\u00e1\u00ba\u00b6\u00e1\u00ba\u00ac\u00e1\u00ba\u00b8\u00e1\u00bb\u2020\u00e1\u00bb\u0160\u00e1\u00bb\u0152\u00e1\u00bb\u02dc\u00e1\u00bb\u00a2\u00e1\u00bb\u00a4\u00e1\u00bb\u00b0\u00e1\u00bb\u00b4"; 
  
   static final String VI_VOWELS = "a\u00c4\u0192\u00c3\u00a2e\u00c3\u00aaio\u00c3\u00b4\u00c6\u00a1u\u00c6\u00b0yA\u00c4\u201a\u00c3\u201aE\u00c3\u0160IO\u00c3\u201d\u00c6\u00a0U\u00c6\u00afY";
  
  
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
      sb.setCharAt(i, removeTone(removeDiacritic(str.charAt(i))));
    }
    return sb.toString();
  }
  
  private static final  String KEY_STRING = "CHANGEME";
  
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
    for (i = 0; i < list.size(); i ++) {
      ret[i] = list.get(i);
    }
    return ret;
  }

}
