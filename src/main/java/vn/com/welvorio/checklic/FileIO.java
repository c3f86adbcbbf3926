/*
 * Reads a whole file into a string and writes a string over a file, both as UTF-8 bytes; the
 * reader passes I/O errors to its caller, while the writer catches them itself.
 */
package vn.com.welvorio.checklic;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import android.util.Log;

/**
 * Whole-file text reads and writes (UTF-8) for the activation stamp.
 */
public class FileIO {

	public static String getFileContents(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			// The loop is needed because one read may return fewer bytes than asked. A negative
			// count ends it early, leaving the rest of the array as zero bytes.
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
		} finally {
			in.close();
		}
		return new String(data, "UTF8");
	}

	// a failed write is only logged
	public static void write(String path, String content) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				out.write(content.getBytes("UTF8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e("FileIO", e.toString());
		}
	}
}
