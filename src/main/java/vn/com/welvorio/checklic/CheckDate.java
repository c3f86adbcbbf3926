/*
 * Records a trial start time on external storage and later checks whether a given number of days
 * has passed since it. WriteInfoDateLicense asks isWriteDate whether any top-level directory of
 * external storage already holds the marker file. Only when none does, WriteDate stores the
 * current time in every such directory, encrypted by encrypt with a key built from KEY_STRING and
 * the device IMEI taken from License. CheckDateTrial later decrypts any copy it finds and compares
 * it with the clock, so writing and checking must see the same IMEI.
 */
package vn.com.welvorio.checklic;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import vn.welvorio.lvtd.lic.License;

public class CheckDate {
	/**
	 * Prefix of the DES key material; the IMEI from mLicense is appended to it in both encrypt and
	 * decrypt.
	 */
	private static final String KEY_STRING = "viappsony";

	/**
	 * Marker file name, placed directly inside each top-level directory of external storage.
	 */
	public static String FileName = ".z2.sl";
	// khai bao dung lich du phong cho cac su dung khac nhau
	public static int MTD = 1;
	public static int PICTURE = 2;
	public static int TEST = 3;
	public static int GRAMMAR = 4;
	private Context mContext;
	/**
	 * Supplies the IMEI for the key; it is read again on every encrypt or decrypt call.
	 */
	private License mLicense;

	public CheckDate(Context context) {
		this.mContext = context;
		mLicense = new License(mContext);
	}

	/**
	 * Returns the Base64 text of arg encrypted with DES under the provider's default mode and
	 * padding, or null when anything fails, since every exception is caught and only printed.
	 */
	public String encrypt(String arg) {
		String str = null;
		try {
			byte[] data = arg.getBytes("UTF8");
			if (data != null) {
				DESKeySpec desKeySpec = new DESKeySpec((KEY_STRING + mLicense
						.getImei()).getBytes("UTF8"));
				SecretKeyFactory secretKeyFactory = SecretKeyFactory
						.getInstance("DES");
				SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, secretKey);
				str = Base64.encodeToString(cipher.doFinal(data), Base64.DEFAULT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Reverses encrypt by Base64-decoding and then decrypting with the same derived key; malformed
	 * Base64, a different key or bad padding all yield null.
	 */
	public String decrypt(String message) {
		String str = null;
		try {
			byte[] text = Base64.decode(message, Base64.DEFAULT);
			if (text != null) {
				DESKeySpec desKeySpec = new DESKeySpec((KEY_STRING + mLicense
						.getImei()).getBytes("UTF8"));
				SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
				SecretKey key = keyFactory.generateSecret(desKeySpec);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				byte[] plainText = cipher.doFinal(text);
				str = new String(plainText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	// kiem tra xem con han dung ban ung dung hay khong
	public boolean CheckDateTrial(int numberday) {
		try {
			File[] listfile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).listFiles();
			// listFiles returns null when the storage root can't be listed; the loop then throws
			// and the catch makes the method return false.
			for (File file : listfile) {
				if (file.isDirectory()) {
					File datefile = new File(file, FileName);
					if (datefile.exists()) {
						// A null decryption result makes Long.valueOf throw, which ends the whole
						// scan with false instead of trying the next directory.
						String str = decrypt(FileIO.getFileContents(datefile));
						// The 24L factor widens numberday to long, so 30 days adds 30 * 86,400,000
						// = 2,592,000,000 ms without int overflow.
						long enddate = Long.valueOf(str) + numberday * 24L * 60L * 60L * 1000L;
						long presentday = System.currentTimeMillis();
						// The first copy whose end date is still in the future wins; expired
						// copies are passed over.
						if (enddate > presentday) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * ghi thong tin ngay neu chua co thu muc nao chua file ngay
	 * 
	 * @return true: khong co loi false: co loi xay ra
	 */
	public boolean WriteInfoDateLicense() {
		try {
			// Returns true also when a marker already exists and nothing is written; because
			// isWriteDate reports false on its own errors, such errors also skip writing here.
			if (isWriteDate()) {
				WriteDate();				
			}
			return true;

		} catch (Exception e) {

		}
		return false;
	}

	// luu lich su dung vao file
	public void WriteDate() {
		// Exceptions here, such as a null listing, reach the caller; WriteInfoDateLicense turns
		// them into false.
		File[] listfile = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).listFiles();
		for (File file : listfile) {
			if (file.isDirectory()) {
				String filepath = file.getAbsolutePath() + "/" + FileName;
				FileIO.write(
						filepath,
						encrypt(String.valueOf(System.currentTimeMillis())));
				Log.d("save file", file.getAbsolutePath()+"***********");
			}
		}
	}

	// tra ve true neu chua thu muc nao co file ngay
	public boolean isWriteDate() {
		try {
			File[] listfile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath()).listFiles();
			for (File file : listfile) {
				if (file.isDirectory()) {
					File datefile = new File(file, FileName);
					if (datefile.exists()) {
						// One existing marker anywhere is enough to block a new trial start.
						return false;
					}
				}
			}
			// Reached only when the listing succeeded and no directory held the marker, including
			// when the storage root is empty.
			return true;

		} catch (Exception e) {
			Log.e("kiem tra file ton tai",  e.toString());
		}
		return false;
	}

}
