/*
 * Provides AES helpers for book files: deCryptFileInResource opens downloaded content with a fixed
 * key, encrypt re-encrypts it with a caller-supplied password such as the device IMEI, and
 * getFileBytes loads a file into memory to feed them. Both crypto methods return null instead of
 * throwing on cipher errors, so callers must check the result. rawSecretKey is static and is
 * overwritten on each decrypt call, so every thread shares it.
 */
package vn.com.welvorio.welvorio_ipack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final String CIPHER_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_CRYPT = "welvorio-ebook";
    /**
     * Sixteen bytes make an AES-128 key; deCryptFileInResource copies KEY_CRYPT over its leading
     * bytes before use.
     */
    private static byte[] rawSecretKey = new byte[16];

    static {
        // placeholder key bytes
        rawSecretKey[0] = 0;
        rawSecretKey[1] = 0;
        rawSecretKey[2] = 0x00;
        rawSecretKey[3] = 0x00;
    }

    /**
     * Copies the password's default-charset bytes into a 16-byte key; a shorter password leaves
     * the remaining bytes zero, while one longer than 16 bytes makes arraycopy throw outside the
     * try, so that exception reaches the caller. Uses "AES" alone, which means the provider's
     * default mode and padding, and returns null on cipher failures.
     */
    public static byte[] encrypt(byte[] raw, String keypasword) {
        byte[] cipher = null;
        byte[] secretKey = new byte[16];
        String value = keypasword;
        System.arraycopy(value.getBytes(), 0, secretKey, 0, value.getBytes().length);
        SecretKey key = new SecretKeySpec(secretKey, CIPHER_ALGORITHM);
        try {
            Cipher enCipher = Cipher.getInstance(CIPHER_ALGORITHM);
            enCipher.init(Cipher.ENCRYPT_MODE, key);
            cipher = enCipher.doFinal(raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * Decrypts AES/CBC/PKCS5Padding input in which the same 16 bytes act as both key and IV, so
     * whatever produced the input must use them the same way. Returns null on a wrong key, bad
     * padding or any other failure.
     */
    public static byte[] deCryptFileInResource(byte[] input) {
        byte[] res = null;
        byte[] rawKey = KEY_CRYPT.getBytes();
        // Rewrites the shared static array on every call, always with the same bytes.
        System.arraycopy(rawKey, 0, rawSecretKey, 0, rawKey.length);
        SecretKey key = new SecretKeySpec(rawSecretKey, CIPHER_ALGORITHM);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(rawSecretKey);
        // cipher is not thread safe
        try {
            Cipher deCipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
            deCipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            res = deCipher.doFinal(input);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;

    }

    /**
     * Reads the whole file in 4096-byte chunks, so memory use grows with file size; open or read
     * errors are thrown after both streams are closed.
     */
    public static byte[] getFileBytes(File file) throws IOException {
        ByteArrayOutputStream os = null;
        InputStream in = null;
        try {
            byte[] buf = new byte[4096];
            os = new ByteArrayOutputStream();
            in = new FileInputStream(file);
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
        // Still valid after close, because closing a ByteArrayOutputStream keeps its bytes.
        return os.toByteArray();
    }

}
