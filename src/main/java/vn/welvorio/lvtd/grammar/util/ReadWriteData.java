/*
 * Saves and loads any Serializable object graph to an app-private file with standard Java object
 * streams. Read failures of every caught kind are logged and turn into a null result, and write
 * failures are only logged, so callers must treat null as no saved data.
 */
package vn.welvorio.lvtd.grammar.util;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ReadWriteData {

	/**
	 * Only static methods are offered; the protected constructor stops instantiation from outside
	 * the package or subclasses.
	 */
	protected ReadWriteData() {
	}

	public static Object readData(Context context, String fileName) {
		Object data = null;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			try {
				ObjectInputStream oi = new ObjectInputStream(fis);
				// The caller must cast the result; it is null when the file is missing or cannot
				// be read.
				data = oi.readObject();
			} finally {
				// The file stream is closed even when reading throws.
				fis.close();
			}
		} catch (FileNotFoundException e) {
			Log.i("xml", e.toString());
		} catch (StreamCorruptedException e) {
			Log.i("xml", e.toString());
		} catch (IOException e) {
			Log.i("xml", e.toString());
		} catch (ClassNotFoundException e) {
			Log.i("xml", e.toString());
		}
		return data;
	}

	public static void writeData(Context context, Object data, String fileName) {
		try {
			// MODE_PRIVATE replaces any existing file with the same name.
			FileOutputStream fos = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				ObjectOutputStream os = new ObjectOutputStream(fos);
				os.writeObject(data);
				// Closing the object stream flushes its buffered data before the file stream is
				// closed in finally.
				os.close();
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			Log.i("xml", e.toString());
		} catch (IOException e) {
			Log.i("xml", e.toString());
		}
	}
}
