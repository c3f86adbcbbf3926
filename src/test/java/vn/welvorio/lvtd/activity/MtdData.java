/*
 * Sets up the MTD tests' data and waiting. install builds the six dictionary files from their SQL
 * scripts at the paths and minimum sizes Library lists, then synchronises the App's library.
 * waitUntil keeps the main looper turning until a condition holds, failing after 30 seconds.
 */
package vn.welvorio.lvtd.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import vn.com.welvorio.welvorio_ipack.SampleData;
import vn.welvorio.lvtd.library.Library;
import vn.welvorio.lvtd_eve.App;

/** Test helpers of the MTD tests: the six data files, the App, the main looper. */
class MtdData {
	static final String[] NAMES = { "eng-vie", "vie-eng", "vie-vie", "grammar", "talk", "dict_commonly" };

	/** Builds the six data files at the sizes MTD checks, except the indexes in skip. */
	static void install(int... skip) throws Exception {
		// The index positions in NAMES match those of Library.mSaveDataMtd and Library.lenght.
		next: for (int i = 0; i < NAMES.length; i++) {
			for (int s : skip) {
				if (s == i)
					continue next;
			}
			SampleData.build(NAMES[i], file(i), Library.lenght[i]);
		}
		// The library is synchronised only after every file has been written, so it sees the final
		// set.
		app().getLibrary().synchronize();
	}

	static File file(int i) {
		return new File(Environment.getExternalStorageDirectory(), Library.mSaveDataMtd[i]);
	}

	static String path(int i) {
		return file(i).getPath();
	}

	static App app() {
		return (App) RuntimeEnvironment.getApplication();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds (background threads post to it). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(20);
		}
	}
}
