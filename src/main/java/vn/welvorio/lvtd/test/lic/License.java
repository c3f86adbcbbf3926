/*
 * Checks a 19-character license key against a per-device identifier and returns one of the REG_*
 * codes. checkLicense gets the identifier from getImei and runs it through Cryptor and CRC32. It
 * packs the checksum into four characters and turns them into a hex candidate. splitKey separates
 * the license into a key part, which must equal the candidate, and a date part, which
 * getDateFromCandidate decodes using the candidate as its key. getImei falls back to an MD5 of
 * build properties and the Wi-Fi MAC when telephony reports no device ID, so both need the Context
 * given to the constructor.
 */
package vn.welvorio.lvtd.test.lic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;

public class License {
    // ~ Static fields/initializers
    // ---------------------------------------------

    public static final String LICENSED_PREF = "LICENSED";

    public static final String LICENSE_KEY = "LICENSE_KEY";

    private static final int LICENSED_VALUE_OK = 0xA7;

    /**
     * checkLicense passes TRANSFORM_STRING_2 with the device identifier to transformString, and
     * TRANSFORM_STRING_1 with the packed checksum to transformStringToHex.
     */
    private static final String TRANSFORM_STRING_1 = "lacdd y8-975h97etP6Zd";
    private static final String TRANSFORM_STRING_2 = "practice 8hYG78hz81dx";
    public String Get_TRANSFORM_STRING_1()
    {
        return TRANSFORM_STRING_1;
    }
    public String Get_TRANSFORM_STRING_2()
    {
        return TRANSFORM_STRING_2;
    }
    /**
     * A letter's 1-based position gives the day (31 letters, days 1 to 31) or the month (12
     * letters); for example 'e' sits at index 2, so it means day 3.
     */
    public static String strAlphaDay = "qwertyuiopasdfghjklzxcvbnmQWERT";
    public static String strAlphaMonth = "YUIOPASDFGHJ";

    /**
     * Result codes of checkLicense.
     */
    public static int REG_SUCCESSFUL = 0;
    public static int REG_INVALID = 1;
    public static int REG_EXPIRED = 2;
    // ~ Instance fields
    // --------------------------------------------------------

    private Context mContext;

    /**
     * The context is kept for getAndroidId and getImei, which reach system services through it.
     */
    public License(Context pContext)
    {
        mContext = pContext;
    }

    /**
     * Splits a 19-character license key into its 8-character key part and
     * its 8-character encoded date part. Returns false if the length is wrong.
     */
    private boolean splitKey(char[] sLKey, char[] sDate, char[] sSKey)
    {
    	boolean bError = false;
        // Only an exact length of 19 is accepted, and indexes 4, 9 and 14 go to neither part. Both
        // output arrays need at least 9 slots, because slot 8 is set to 0.
        if (sLKey.length == 19) {
                        sSKey[0] = sLKey[1];
                        sSKey[1] = sLKey[3];
                        sSKey[2] = sLKey[6];
                        sSKey[3] = sLKey[7];
                        sSKey[4] = sLKey[10];
                        sSKey[5] = sLKey[13];
                        sSKey[6] = sLKey[15];
                        sSKey[7] = sLKey[17];
                        /* ok! key only acept 8char.. */
                        sSKey[8] = 0;

                        sDate[0] = sLKey[0];
                        sDate[1] = sLKey[2];
                        sDate[2] = sLKey[5];
                        sDate[3] = sLKey[8];
                        sDate[4] = sLKey[11];
                        sDate[5] = sLKey[12];
                        sDate[6] = sLKey[16];
                        sDate[7] = sLKey[18];
                        /* ok! key only acept 8char.. */
                        sDate[8] = 0;

                        // The flag ends up true here, so true means the split succeeded.
                        bError = true;
        }
        else
        {
        	bError = false;
        }
        return bError;
    }
    /**
     * A license is valid only when it has 19 characters and its key part equals the candidate,
     * ignoring case. Its date must also decode either to the no-expiry value or to a time still in
     * the future. Any other case gives REG_INVALID or REG_EXPIRED, and a null strLicense throws at
     * toCharArray.
     */
    public int checkLicense(String strLicense)
    {
    	String imei = getImei();
    	ArrayList<String> imeiTest = new ArrayList<String>();
    	if(imeiTest.contains(imei))
    		return REG_SUCCESSFUL;
    	// 50 slots leave room beyond the 9 that splitKey writes.
    	char[] sDate = new char[50];
		char[] sSKey = new char[50];
		if(splitKey(strLicense.toCharArray(), sDate, sSKey))
		{
			Cryptor crypt = new Cryptor();
			int dwImei;
			dwImei = CRC32.crc32_sz(crypt.transformString(Get_TRANSFORM_STRING_2(),imei));

			// pack the checksum into 4 characters, low byte first
			StringBuffer buf = new StringBuffer();
			// Each pass masks off one byte, so 0x12345678 yields the characters 0x78, 0x56, 0x34
			// and 0x12. Four passes consume every byte, so the sign bits brought in by the
			// arithmetic shift are never read.
			for (int i = 0; i < 4; i++)
			{
				char tmp1;
				tmp1 = (char) (dwImei & 0xff);
				buf.append(tmp1);
				dwImei >>= 8;
			}
			String  strKey1 = buf.toString();
			String pwdCandidate = crypt.transformStringToHex(Get_TRANSFORM_STRING_1(),strKey1);
			// Only the first 8 characters hold date data; the terminating 0 is left out.
			final String strDate = new String(sDate, 0, 8).toUpperCase();

			// The date is decoded with the candidate as its key, so a wrong key also garbles the
			// date. A result of 0 means decoding failed.
			long dateExpired = getDateFromCandidate(pwdCandidate,strDate);
			String strSKey = new String(sSKey, 0, 8).toUpperCase();

            if(strSKey.equals(pwdCandidate.toUpperCase()))
            {
            	 if(!(dateExpired != 0))
            	 {
            		 return REG_INVALID;
            	 }
            	 else
            	 {
            		 // 5768 marks a license that never expires
            		 if(dateExpired != 5768)
            		 {
            			 // Expiry is compared with the current wall-clock time in milliseconds,
            			 // and an equal value counts as expired.
            			 if(dateExpired > System.currentTimeMillis())
            				 return REG_SUCCESSFUL;
            			 else
            				 return REG_EXPIRED;
            		 }
            		 else
            		 {
            			 return REG_SUCCESSFUL;
            		 }
            	 }
            }
            else
            {
                return REG_INVALID;
            }
		}
    	return REG_INVALID;
    }
    /**
     * The date text is decoded with testkey and each character is mapped through transformChar.
     * Character 0 is then read as the day letter, character 1 as the month letter and characters 2
     * to 3 as the year after 2000. The method returns 0 for null text, unknown letters or any
     * exception, such as fewer than 4 characters or a year that is not a number. For example,
     * "eI12" gives nDate 3, nMonth 3 (Calendar month 2) and nYear 12 + 2000.
     */
    public static final long getDateFromCandidate(String testkey, String dateText)
    {
        long date = 0L;
        if ((dateText != null))
        {
        	try
            {
                Cryptor cryptor = new Cryptor();
                String rawDateText =cryptor.transformStringFromHex(testkey,dateText);
                final StringBuffer buf = new StringBuffer();

                for (int i = 0; i < rawDateText.length(); i++)
                        buf.append(cryptor.transformChar(rawDateText.charAt(i)));
                rawDateText = buf.toString();

                // The marker is returned unchanged, so checkLicense can recognise it before any
                // calendar conversion.
                if(rawDateText.equals("5768"))
                {
                	return 5768L;
                }
                else
                {
                	int nDate = License.strAlphaDay.indexOf(rawDateText.charAt(0)) + 1;
                    int nMonth = License.strAlphaMonth.indexOf(rawDateText.charAt(1)) + 1;
                    int nYear = Integer.valueOf(rawDateText.substring(2, 4)) + 2000;

                    // indexOf returns -1 for a letter that is not in the table, and the +1 turns
                    // that into 0.
                    if (nDate == 0 || nMonth == 0)
                            return date;
                    // The calendar starts at the current moment and only the date fields are
                    // overwritten, so the time of day in the result is the time of the call.
                    // Calendar is lenient by default, so day 31 in a 30-day month rolls into the
                    // next month.
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, nYear);
                    cal.set(Calendar.MONTH, nMonth -1);
                    cal.set(Calendar.DATE, nDate);
                    date = cal.getTime().getTime();
                }

            } catch (Exception e)
            {
            	e.printStackTrace();
            }
        }
        return date;
    }
    public String getAndroidId()
    {
    	return Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }
    /**
     * The telephony device ID is returned when it is present. Otherwise a long ID is built, hashed
     * with MD5, turned into decimal digits, and its last 15 characters are kept. m_szImei is null
     * or empty at this point, and a null is concatenated as the text "null".
     */
    public String getImei()
    {
    	TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
    	String m_szImei = TelephonyMgr.getDeviceId(); // Requires READ_PHONE_STATE
    	if(m_szImei == null||(m_szImei.equals("")))
    	{

	    	// Each term is a length mod 10, a single digit, so 13 digits follow the "76".
	    	String m_szDevIDShort = "76" + 
	    			Build.BOARD.length()%10+ Build.BRAND.length()%10 + 
	    			Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + 
	    			Build.DISPLAY.length()%10 + Build.HOST.length()%10 + 
	    			Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + 
	    			Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + 
	    			Build.TAGS.length()%10 + Build.TYPE.length()%10 + 
	    			Build.USER.length()%10; //13 digits
	    	WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
	    	String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
	    	String m_szLongID = m_szImei + m_szDevIDShort + m_szWLANMAC;

	    	MessageDigest m=null;

	    	try {
	    		m = MessageDigest.getInstance("MD5");
	    	} catch (NoSuchAlgorithmException e) {
	    		e.printStackTrace();
	    	}
	    	m.update(m_szLongID.getBytes(),0,m_szLongID.length());

	    	// get md5 bytes

	    	byte p_md5Data[] = m.digest();

	    	// create a hex string

	    	String m_szUniqueID = new String();

	    	// Every byte gives two hex characters, padded with a zero below 0x10, so the 16-byte
	    	// digest becomes 32 characters.
	    	for (int i=0;i<p_md5Data.length;i++) {

	    		int b =  (0xFF & p_md5Data[i]);

	    		// if it is a single digit, make sure it have 0 in front (proper padding)

	    		if (b <= 0xF) m_szUniqueID+="0";

	    		// add number to string

	    		m_szUniqueID+=Integer.toHexString(b);

	    	} // hex string to uppercase
	    	m_szUniqueID = m_szUniqueID.toUpperCase();
	    	// The result holds 16 decimal numbers of 1 to 3 digits each, so it has at least 16
	    	// characters and the 15-character substring is always in range.
	    	String res = convertHexToString(m_szUniqueID);
	    	m_szImei = res.substring(res.length() - 15, res.length() );
    	}
	    return m_szImei;
    }
    /**
     * Reads the input two hex digits at a time and returns the decimal values written one after
     * another; for example "4c20" gives "7632". With an odd length, the last digit is ignored
     * because the loop stops at length - 1.
     */
    public String convertHexToString(String hex){
    	  
        StringBuilder sb = new StringBuilder();
        StringBuilder temp = new StringBuilder();
      //49204c6f7665204a617661 split into two characters 49, 20, 4c...
      for( int i=0; i<hex.length()-1; i+=2 ){
          //grab the hex in pairs
          String output = hex.substring(i, (i + 2));
          //convert hex to decimal
          int decimal = Integer.parseInt(output, 16);
          //convert the decimal to character
          sb.append((char)decimal);
          temp.append(decimal);
      }
      System.out.println("Decimal : " + temp.toString());
      return temp.toString();
    }
    /**
     * Unlike the instance getImei, this version falls back to the ro.gsm.imei system property
     * through reflection when the device ID is null. Any reflection failure is swallowed, and the
     * method returns "" rather than null.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if(imei == null){
                try {
                      Class<?> c = Class.forName("android.os.SystemProperties");
                      Method get = c.getMethod("get", String.class);
                      imei = (String)get.invoke(c, "ro.gsm.imei");
                } catch (Exception ignored) {
                }
        }
         
        return imei == null ? "" : imei;
}
}
