/*
 * Builds SQLite files and book bytes for the tests from the SQL scripts under data/. build expands
 * each ENC_X('text') call into the literal that the encoder named X produces, then runs the
 * statements. The encoders delegate to the app's own PictureData, GrammarData and Util code, so
 * the stored columns decrypt as the app expects.
 */
package vn.com.welvorio.welvorio_ipack;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one builder of the sample data: runs data/NAME.sql into a new SQLite file. A call
 * ENC_X('text') in the SQL is replaced by the literal that encoder X makes of the text, so the
 * columns the app decrypts hold what the app's own algorithm and constants give.
 */
public class SampleData {
	/** Encoders by name: plain text in, an SQL literal out. */
	public static final Map<String, Function<String, String>> ENCODERS = new HashMap<>();

	static {
		ENCODERS.put("PICENTRY", vn.com.welvorio.picture.PictureData::entry);
		ENCODERS.put("PICPNG", vn.com.welvorio.picture.PictureData::png);
		ENCODERS.put("PICWAV", vn.com.welvorio.picture.PictureData::wav);
		ENCODERS.put("GRAMMAR", vn.welvorio.lvtd.grammar.GrammarData::grammar);
		ENCODERS.put("COMMONLY", vn.welvorio.lvtd.grammar.GrammarData::commonly);
		// TEST and MTD turn the encrypted bytes into X'..' blob literals via blob.
		ENCODERS.put("TEST", s -> blob(vn.welvorio.lvtd.test.util.Util.encrypt(s.getBytes(StandardCharsets.UTF_8))));
		// Before encrypting, MTD maps '|' to character 1 and '^' to character 2.
		ENCODERS.put("MTD", s -> blob(vn.com.welvorio.picture.Util.encrypt(s.replace('|', (char) 1).replace('^', (char) 2).getBytes(StandardCharsets.UTF_8))));
	}

	/**
	 * Group 1 is the encoder name and group 2 the quoted text, where a doubled quote stands for
	 * one quote.
	 */
	private static final Pattern CALL = Pattern.compile("ENC_(\\w+)\\('((?:[^']|'')*)'\\)");

	public static File build(String name, File out) throws Exception {
		String sql = new String(Files.readAllBytes(Paths.get("data", name + ".sql")), StandardCharsets.UTF_8);
		Matcher m = CALL.matcher(sql);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Example: ENC_MTD('it''s') passes it's to the MTD encoder. An unknown encoder name
			// makes get return null and apply throw a NullPointerException.
			String text = m.group(2).replace("''", "'");
			// quoteReplacement keeps any $ or \ in the literal from being read as a group
			// reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(ENCODERS.get(m.group(1)).apply(text)));
		}
		m.appendTail(sb);
		out.getParentFile().mkdirs();
		// Deleting first means rows from an earlier build never remain.
		out.delete();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(out, null);
		// Statements are split only where a semicolon ends a line. A semicolon in the middle of a
		// line stays part of its statement.
		for (String statement : sb.toString().split(";\\s*\\n")) {
			if (statement.trim().length() > 0) {
				db.execSQL(statement);
			}
		}
		db.close();
		return out;
	}

	/** Builds the file and pads it with zeros to at least minSize bytes (SQLite ignores the tail). */
	public static File build(String name, File out, long minSize) throws Exception {
		build(name, out);
		RandomAccessFile f = new RandomAccessFile(out, "rw");
		if (f.length() < minSize) {
			// setLength only grows the file with zeros here; a file already larger is left as it
			// is.
			f.setLength(minSize);
		}
		f.close();
		return out;
	}

	/** A book as the vendor's server serves it: the text in the cipher CryptoUtil.deCryptFileInResource reads. */
	public static byte[] book(String text) throws Exception {
		// The fixed text, padded with zero bytes to 16, serves as both the AES key and the CBC IV.
		byte[] key = Arrays.copyOf("welvorio-ebook".getBytes(StandardCharsets.UTF_8), 16);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
		return cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	/** An SQL literal for bytes: X'..'. */
	public static String blob(byte[] data) {
		StringBuilder sb = new StringBuilder("X'");
		for (byte b : data) {
			// %02X prints two hex digits per byte. Negative bytes come out unsigned, so -1 gives
			// FF.
			sb.append(String.format("%02X", b));
		}
		return sb.append("'").toString();
	}

	/** An SQL literal for text. */
	public static String text(String s) {
		return "'" + s.replace("'", "''") + "'";
	}
}
