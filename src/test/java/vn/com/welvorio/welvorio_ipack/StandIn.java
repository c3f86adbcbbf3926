/*
 * Shared helpers for the pack tests. start runs a VendorServer on a folder and routes HTTP through
 * it. waitUntil keeps the main looper turning while background work posts back to it. sized makes
 * files of exact lengths for the size checks the menu performs.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import standin.VendorServer;

/** Test helpers of the launcher's tests: the stand-in server, files of a size, waiting on the main looper. */
class StandIn {
	/** The stand-in server on folder, with this JVM's HTTP proxy pointed at it. */
	static VendorServer start(File folder) throws Exception {
		VendorServer server = VendorServer.start(folder, 0);
		server.useAsProxy();
		return server;
	}

	/** Runs the main looper until done holds (background threads post to it). */
	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// The looper is idled before every check so that results posted from background
			// threads are delivered.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			// A 20 ms pause between checks gives background threads time to run. After 30 seconds,
			// fail throws and ends the loop.
			Thread.sleep(20);
		}
	}

	/** A (sparse) file of the given size. */
	static File sized(File root, String path, long size) throws Exception {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		RandomAccessFile r = new RandomAccessFile(f, "rw");
		// setLength also shortens an existing file, so a size of zero leaves an empty file ready
		// to be written.
		r.setLength(size);
		r.close();
		return f;
	}
}
