/*
 * Builds the encrypted blob text for the grammar and commonly-words fixtures. grammar and commonly
 * encrypt their UTF-8 bytes with key and IV constants read by reflection from Util and
 * DetailCommonlyWord, and hand the result to SampleData.blob. Both go through crypt, which uses
 * CBC with an IV when one is given, and otherwise the provider's default mode and padding for
 * plain "DES".
 */
package vn.welvorio.lvtd.grammar;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.welvorio_ipack.SampleData;
import vn.welvorio.lvtd_eve.Util;

/**
 * Encoders of data/grammar.sql, data/talk.sql and data/dict_commonly.sql: the encrypt side of the
 * app's own decrypts, with the app's own constants. GRAMMAR: UTF-8 text, DES/CBC as
 * Util.decrypt_grammar reads it. COMMONLY: an entry in the tagged format, '|' standing for the
 * field separator (char 1) and '^' for the highlight mark (char 2), DES as DetailCommonlyWord
 * decrypts it.
 */
public class GrammarData {

	public static String grammar(String text) {
		return SampleData.blob(crypt("DES/CBC/PKCS5Padding", constant(Util.class, "KEY_STRING_grammar"),
				constant(Util.class, "IV_STRING"), text.getBytes(StandardCharsets.UTF_8)));
	}

	public static String commonly(String text) {
		String raw = text.replace('|', (char) 1).replace('^', (char) 2);
		return SampleData.blob(crypt("DES", constant(DetailCommonlyWord.class, "desKey"), null,
				raw.getBytes(StandardCharsets.UTF_8)));
	}

	private static byte[] crypt(String algorithm, String key, String iv, byte[] plain) {
		try {
			Cipher cipher = Cipher.getInstance(algorithm);
			SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "DES");
			// A null iv selects the init without a parameter spec, which the plain "DES"
			// transformation accepts.
			if (iv == null) {
				cipher.init(Cipher.ENCRYPT_MODE, spec);
			} else {
				cipher.init(Cipher.ENCRYPT_MODE, spec, new IvParameterSpec(iv.getBytes()));
			}
			return cipher.doFinal(plain);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads a static String field, private or not, by name; a missing field or a field of another
	 * type ends in a RuntimeException.
	 */
	private static String constant(Class<?> owner, String name) {
		try {
			Field f = owner.getDeclaredField(name);
			f.setAccessible(true);
			return (String) f.get(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
