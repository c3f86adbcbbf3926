/*
 * Each test gets a VendorServer from StandIn.start over its own temporary folder and stops it
 * afterwards. Sending the device id draws a refusal dialog from the server, whose button ends the
 * app without a stamp being written. With no network, a toast is shown instead. CheckDate is also
 * driven directly: WriteInfoDateLicense writes an encrypted time into each folder, after which
 * isWriteDate turns false and CheckDateTrial(1) turns true.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.VendorServer;
import vn.com.welvorio.checklic.CheckDate;
import vn.com.welvorio.checklic.FileIO;

/** The promotion gate (the launcher) against the stand-in licence server, and its activation stamp. */
@RunWith(RobolectricTestRunner.class)
public class LicenseGateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VendorServer server;

	@Before
	public void startServer() throws Exception {
		// TemporaryFolder gives each test a fresh server directory and deletes it after the test.
		server = StandIn.start(tmp.newFolder());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void sendIsRefusedAndTheRefusalEndsTheApp() throws Exception {
		LicenseLGActivity gate = Robolectric.buildActivity(LicenseLGActivity.class).setup().get();
		assertFalse(gate.isFinishing());
		gate.findViewById(R.id.btn_licence_send_imei).performClick();
		// The reply arrives in the background, so the test polls until the latest alert is a
		// showing dialog that is not a ProgressDialog.
		StandIn.waitUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(gate.getString(R.string.license_promotion_false), shadowOf(refusal).getMessage().toString());
		assertEquals(gate.getString(R.string.ipack_exit), refusal.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the click's posted work, so the finish has happened before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gate.isFinishing());
		// The refusal starts no other activity, and isWriteDate is still true, meaning no stamp
		// was written.
		assertNull(shadowOf(gate).getNextStartedActivity());
		assertTrue(new CheckDate(gate).isWriteDate());
	}

	@Test
	public void withoutNetworkSendSaysSo() {
		LicenseLGActivity gate = Robolectric.buildActivity(LicenseLGActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) gate.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click stops at the network check: a toast appears and the
		// gate stays open.
		shadowOf(cm).setActiveNetworkInfo(null);
		gate.findViewById(R.id.btn_licence_send_imei).performClick();
		assertEquals(gate.getString(R.string.license_network), ShadowToast.getTextOfLatestToast());
		assertFalse(gate.isFinishing());
	}

	@Test
	public void theStampIsWrittenOnceIntoEveryFolderAndHoldsTheTime() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		File root = Environment.getExternalStorageDirectory();
		// Both folders are created first, since the stamp is expected in each of them.
		new File(root, "welvorio").mkdirs();
		new File(root, "Music").mkdirs();
		CheckDate check = new CheckDate(c);
		assertTrue(check.isWriteDate());
		// Before any stamp exists, isWriteDate is true and CheckDateTrial(365) is false.
		assertFalse(check.CheckDateTrial(365));

		long before = System.currentTimeMillis();
		assertTrue(check.WriteInfoDateLicense());
		File stamp = new File(root, "Music/" + CheckDate.FileName);
		assertTrue(new File(root, "welvorio/" + CheckDate.FileName).exists());
		// The file holds encrypted text; decrypting it gives a millisecond time that must lie
		// between `before` and now.
		long time = Long.parseLong(check.decrypt(FileIO.getFileContents(stamp)));
		assertTrue(time >= before && time <= System.currentTimeMillis());
		assertFalse(check.isWriteDate());
		assertTrue(check.CheckDateTrial(1));

		// a second activation keeps the first date
		String first = FileIO.getFileContents(stamp);
		// The 5 ms pause means a fresh write would hold a different time, so an unchanged file
		// proves the second call kept the first date.
		Thread.sleep(5);
		check.WriteInfoDateLicense();
		assertEquals(first, FileIO.getFileContents(stamp));
	}
}
