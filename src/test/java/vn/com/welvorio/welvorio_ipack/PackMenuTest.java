/*
 * Exercises the pack menu, MyLGDemoActivity, and its FileDownloadService under Robolectric against
 * a local VendorServer that serves a temporary folder. Each test lays out files of exact sizes
 * under external storage, because the menu decides whether data is present by file size. It then
 * clicks a button and reads the next started activity or service, or the latest dialog. Service
 * runs go through runService or download. Waiting uses StandIn.waitUntil, which keeps the main
 * looper turning so that messages posted from background downloads arrive. The server is stopped
 * after every test.
 */
package vn.com.welvorio.welvorio_ipack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.VendorServer;
import vn.com.welvorio.picture.Activity.SplashScreenPicture;
import vn.welvorio.lvtd.activity.SplashScreenActivity;
import vn.welvorio.lvtd.grammar.SplashScreenGrammer;
import vn.welvorio.lvtd.test.SplashScreenTest;

/** The pack menu (started behind the gate): sub-apps, downloads from the stand-in server, About, Back. */
@RunWith(RobolectricTestRunner.class)
public class PackMenuTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private VendorServer server;
	private File served;
	private File root;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Files put in served are what the server hands out; files under root are what the app
		// finds on the device.
		served = tmp.newFolder();
		server = StandIn.start(served);
		root = Environment.getExternalStorageDirectory();
		app = RuntimeEnvironment.getApplication();
		// Both permissions are granted up front, so no permission prompt stands between a click
		// and the behaviour each test asserts.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** MTD's four files and Grammar's two at the sizes the menu requires, talk.db size aside. */
	private void mtdAndGrammarData(long talkSize) throws Exception {
		StandIn.sized(root, "welvorio/data/eng-vie.db", 40247296);
		StandIn.sized(root, "welvorio/data/vie-eng.db", 14385152);
		StandIn.sized(root, "welvorio/data/vie-vie.db", 10682368);
		// A talkSize of zero leaves talk.db absent altogether, which makes MTD's data incomplete
		// while Grammar's stays whole.
		if (talkSize > 0)
			StandIn.sized(root, "welvorio/data/talk.db", talkSize);
		StandIn.sized(root, "welvorio/data/grammar.db", 7628800);
		StandIn.sized(root, "welvorio/data/dict_commonly.db", 5114880);
	}

	private String nextStarted() {
		Intent next = shadowOf(app).getNextStartedActivity();
		// An explicit intent is reported by class name and an implicit one by its action, such as
		// the wireless settings. Null means nothing was started. Each call consumes one started
		// intent.
		return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getAction();
	}

	private AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs whatever the button's listener posted, so the caller can
		// assert on the result at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dataPresentOpensEachSplashAndPracticeOpensDirectly() throws Exception {
		mtdAndGrammarData(950272);
		// The picture file must also be at its exact size, or the Picture button would offer a
		// download instead of opening the splash.
		StandIn.sized(root, "welvorio/picture/eng-vie.db", 134676480);
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_mtd).performClick();
		assertEquals(SplashScreenActivity.class.getName(), nextStarted());
		menu.findViewById(R.id.btn_grammer).performClick();
		assertEquals(SplashScreenGrammer.class.getName(), nextStarted());
		menu.findViewById(R.id.btn_picture).performClick();
		assertEquals(SplashScreenPicture.class.getName(), nextStarted());
		// The test button is pressed with no files of its own laid out and still opens its splash
		// directly.
		menu.findViewById(R.id.btn_test).performClick();
		assertEquals(SplashScreenTest.class.getName(), nextStarted());
	}

	@Test
	public void aFileOneByteShortIsMissingAndNoOpensMtdWithoutIt() throws Exception {
		// Worked example: talk.db at 950272 bytes counts as present, but at 950271 bytes it counts
		// as missing, so MTD asks before opening.
		mtdAndGrammarData(950271);
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_mtd).performClick();
		assertNull(nextStarted());
		AlertDialog ask = latestDialog();
		assertEquals(menu.getString(R.string.canh_bao_wifi), shadowOf(ask).getMessage().toString());
		// Answering No opens MTD anyway and starts no download service.
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(SplashScreenActivity.class.getName(), nextStarted());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void missingDataIsDownloadedFromTheStandInThenMtdOpens() throws Exception {
		mtdAndGrammarData(0);
		// The served talk.db is a real SQLite file built from data/talk.sql, so it is smaller than
		// the size the menu requires.
		File talk = SampleData.build("talk", new File(served, "data/talk.db"));
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_mtd).performClick();
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		// Answering Yes starts the service and shows a progress dialog; its closing marks the end
		// of the download.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		ServiceController<FileDownloadService> service = runService();
		StandIn.waitUntil(() -> !progress.isShowing());
		service.destroy();

		File got = new File(root, "welvorio/data/talk.db");
		// The saved file reaches the full 950272 bytes. samePrefix checks that it is the served
		// sample followed by zero bytes only.
		assertEquals(950272, got.length());
		assertEquals(talk.length(), samePrefix(got, talk));
		// A second click finds the data complete and opens the splash without asking.
		menu.findViewById(R.id.btn_mtd).performClick();
		assertEquals(SplashScreenActivity.class.getName(), nextStarted());
	}

	@Test
	public void theServiceSendsProgressThenTheResult() throws Exception {
		mtdAndGrammarData(0);
		SampleData.build("talk", new File(served, "data/talk.db"));
		List<Message> got = download(MyLGDemoActivity.MTD);
		int last = 0;
		// Every message but the last is a progress report; the last one carries the result.
		for (Message progress : got.subList(0, got.size() - 1)) {
			assertEquals("Đang tải (1 / 1 files)", progress.obj);
			assertEquals(950272, progress.arg2);
			// arg1 is bytes done and must rise strictly toward arg2, the total of 950272, so no
			// report repeats or overshoots.
			assertTrue(progress.arg1 > last && progress.arg1 <= progress.arg2);
			last = progress.arg1;
		}
		// At least one progress report must come before the result.
		assertTrue(got.size() >= 2);
		assertEquals("true", got.get(got.size() - 1).obj);
	}

	@Test
	public void aPictureFileTheMenuCallsMissingIsNotReportedDone() throws Exception {
		// a size the menu calls missing: the service must fetch the file, not report it done
		StandIn.sized(root, "welvorio/picture/eng-vie.db", 100000000);
		// Nothing is served for the picture type here, so the fetch fails: there is one "false"
		// result and no progress report.
		List<Message> got = download(MyLGDemoActivity.PICTURE);
		assertEquals(1, got.size());
		assertEquals("false", got.get(0).obj);
	}

	/** Runs the service for one type with a Messenger of its own; returns the messages up to the result. */
	private List<Message> download(int type) throws Exception {
		final List<Message> got = new ArrayList<Message>();
		ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class,
				request(type, got)).create().startCommand(0, 1);
		// Progress messages all start with the same prefix, so a last message without it is the
		// final result, either "true" or "false".
		StandIn.waitUntil(() -> !got.isEmpty() && !got.get(got.size() - 1).obj.toString().startsWith("Đang tải"));
		service.destroy();
		return got;
	}

	/** A start of the service for one type (books: sample.lvb) whose Messenger adds the messages to got. */
	private Intent request(int type, final List<Message> got) {
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the Message after handleMessage
				// returns.
				got.add(Message.obtain(msg));
			}
		};
		// Every request lists sample.lvb, so a book request always has a file name to fetch.
		return new Intent(app, FileDownloadService.class).putExtra("type", type)
				.putExtra("MESSENGER", new Messenger(handler)).putExtra("list_file", new String[] { "sample.lvb" });
	}

	@Test
	public void aBookThatFailsToDecryptIsKeptAndReportedFailed() throws Exception {
		// a partial download: the first 20 bytes of the book
		byte[] partial = Arrays.copyOf(SampleData.book("Chapter one"), 20);
		// sized with a length of zero creates the empty file and its folders; the bytes are
		// written into it afterwards.
		Files.write(StandIn.sized(served, "books/sample.lvb", 0).toPath(), partial);
		List<Message> got = download(MyLGDemoActivity.BOOK);
		assertEquals("false", got.get(got.size() - 1).obj);
		// The 20 bytes stay on disk exactly as received, even though the result is "false".
		assertEquals(20, new File(root, "welvorio/books/sample.lvb").length());
	}

	@Test
	public void aBookAskedForDuringADataDownloadIsFetchedAfterItAndTheDataStaysWhole() throws Exception {
		mtdAndGrammarData(0);
		File talk = SampleData.build("talk", new File(served, "data/talk.db"));
		Files.write(StandIn.sized(served, "books/sample.lvb", 0).toPath(), SampleData.book("Chapter one"));
		// With the paused executor, background tasks run only when runAll is called. This lets the
		// second start, for the book, arrive while the data task is still queued.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		List<Message> got = new ArrayList<Message>();
		ServiceController<FileDownloadService> service = Robolectric.buildService(FileDownloadService.class,
				request(MyLGDemoActivity.MTD, got)).create().startCommand(0, 1);
		// the book is asked for before the data task has run
		service.withIntent(request(MyLGDemoActivity.BOOK, got)).startCommand(0, 2);
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		// A second round is needed because the book is fetched only after the data task has
		// finished and its result has been handled on the main looper.
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		service.destroy();

		List<Object> results = new ArrayList<Object>();
		for (Message m : got)
			if (!m.obj.toString().startsWith("Đang tải"))
				results.add(m.obj);
		// Progress reports are dropped here, so exactly two results must remain, one per request,
		// and both must succeed.
		assertEquals(Arrays.asList("true", "true"), results);
		File data = new File(root, "welvorio/data/talk.db");
		assertEquals(950272, data.length());
		assertEquals(talk.length(), samePrefix(data, talk));
		byte[] book = readAll(new FileInputStream(new File(root, "welvorio/books/sample.lvb")));
		String imei = new vn.welvorio.lvtd.lic.License(app).getImei();
		// The server sends the book in its own cipher; the file on the device must hold the same
		// text encrypted with CryptoUtil for this device's IMEI.
		assertTrue(Arrays.equals(CryptoUtil.encrypt("Chapter one".getBytes("UTF-8"), imei), book));
	}

	@Test
	public void aVersionFileWithALineAfterItsLastSemicolonIsRead() throws Exception {
		// The CRLF-ended line after the last semicolon is what the parser must get past.
		Files.write(StandIn.sized(served, "books/ipack_sony_version.txt", 0).toPath(),
				"versionCode=7;versionName=1.2;\r\nReader for the pack\r\n".getBytes("UTF-8"));
		final MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		// GetVersionFromServer blocks on network I/O, so it runs on its own thread. The join waits
		// at most 10 seconds, and isAlive then tells whether it finished.
		Thread read = new Thread(() -> menu.GetVersionFromServer(
				"http://download.dictionary-data.example/mobile/my-lg-apps/books/ipack_sony_version.txt"));
		// As a daemon, a hung read cannot keep the JVM alive after the test fails.
		read.setDaemon(true);
		read.start();
		read.join(10000);
		assertFalse(read.isAlive());
		assertEquals(7, menu.VersionCode);
		assertEquals("1.2", menu.VersionName);
	}

	@Test
	public void aFailedDownloadOffersARetry() throws Exception {
		// Nothing is served for talk.db, so the download started by Yes has to fail.
		mtdAndGrammarData(0);
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_mtd).performClick();
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		ServiceController<FileDownloadService> service = runService();
		// The retry prompt replaces the progress dialog, so the wait ends once the latest dialog
		// is no longer a ProgressDialog.
		StandIn.waitUntil(() -> !(latestDialog() instanceof ProgressDialog));
		service.destroy();

		AlertDialog retry = latestDialog();
		assertEquals(menu.getString(R.string.app_demo_download_false), shadowOf(retry).getMessage().toString());
		// A failed download leaves no partial talk.db behind.
		assertFalse(new File(root, "welvorio/data/talk.db").exists());
		// Yes on the retry prompt starts the service again for the MTD type and shows a new
		// progress dialog.
		click(retry, AlertDialog.BUTTON_POSITIVE);
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloadService.class.getName(), again.getComponent().getClassName());
		assertEquals(MyLGDemoActivity.MTD, again.getIntExtra(MyLGDemoActivity.TYPE, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedGrammarDownloadIsRetriedWithYes() throws Exception {
		mtdAndGrammarData(950272);
		new File(root, "welvorio/data/grammar.db").delete();
		new File(root, "welvorio/data/dict_commonly.db").delete();
		// Only grammar.db is served, so the first attempt fails on dict_commonly.db and the retry
		// prompt appears.
		StandIn.sized(served, "data/grammar.db", 10);
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_grammer).performClick();
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		ServiceController<FileDownloadService> service = runService();
		StandIn.waitUntil(() -> !(latestDialog() instanceof ProgressDialog));
		service.destroy();

		// The missing file is served only now, so the Yes below starts a retry that can succeed.
		StandIn.sized(served, "data/dict_commonly.db", 10);
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		service = runService();
		StandIn.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		service.destroy();
		// The served file is 10 bytes, yet the saved one reaches the 5114880 bytes the menu
		// requires.
		assertEquals(5114880, new File(root, "welvorio/data/dict_commonly.db").length());
		menu.findViewById(R.id.btn_grammer).performClick();
		assertEquals(SplashScreenGrammer.class.getName(), nextStarted());
	}

	@Test
	public void withoutNetworkPictureOffersTheSettingsAndNoOpensMtd() throws Exception {
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, Picture, which has no data, shows the network warning instead of
		// a download question.
		shadowOf(cm).setActiveNetworkInfo(null);
		menu.findViewById(R.id.btn_picture).performClick();
		AlertDialog lost = latestDialog();
		assertEquals(menu.getString(R.string.download_canh_bao), shadowOf(lost).getMessage().toString());
		click(lost, AlertDialog.BUTTON_POSITIVE);
		// Yes on that warning opens the system wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted());

		// MTD still asks about its missing data, and No opens it without a network.
		menu.findViewById(R.id.btn_mtd).performClick();
		click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(SplashScreenActivity.class.getName(), nextStarted());
	}

	@Test
	public void aboutShowsTheHelpPageAndCloses() throws Exception {
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_about_ipack).performClick();
		AlertDialog about = latestDialog();
		WebView help = (WebView) about.findViewById(R.id.help_ipack_webview);
		// The About dialog's WebView loads its page from the app's assets.
		assertEquals("file:///android_asset/help2.htm", shadowOf(help).getLastLoadedUrl());
		String page = new String(readAll(menu.getAssets().open("help2.htm")), "UTF-8");
		assertTrue(page.contains("Welvorio iPack"));
		about.findViewById(R.id.welvorio_ipack_close).performClick();
		assertFalse(about.isShowing());
	}

	@Test
	public void theReaderButtonOpensTheStorePageWhenTheReaderIsMissing() {
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		menu.findViewById(R.id.btn_reader).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		// No reader package is installed, so the button opens the reader's store page with a view
		// intent.
		assertEquals("market://details?id=vn.com.welvorio.reader.pack014", next.getDataString());
	}

	@Test
	public void backTwiceExits() {
		MyLGDemoActivity menu = Robolectric.buildActivity(MyLGDemoActivity.class).setup().get();
		// The first Back only shows a toast; the second Back, with no other step between them,
		// finishes the menu.
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.press_back), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	private ServiceController<FileDownloadService> runService() {
		// This reads the start request the menu recorded and runs the service on it. Creating the
		// service is left to the test because Robolectric does not run started services by itself.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FileDownloadService.class.getName(), start.getComponent().getClassName());
		return Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
	}

	/** How many leading bytes of got equal the sample file (the rest must be zeros). */
	private static long samePrefix(File got, File sample) throws Exception {
		byte[] a = readAll(new FileInputStream(got));
		byte[] b = readAll(new FileInputStream(sample));
		int same = 0;
		// Worked example: a sample of ABC and a saved file of ABC followed by three zero bytes
		// give 3, which equals the sample's length, so the whole sample is a prefix.
		while (same < b.length && a[same] == b[same])
			same++;
		// Every byte beyond the sample's length must be zero.
		for (int i = b.length; i < a.length; i++)
			assertEquals(0, a[i]);
		return same;
	}

	private static byte[] readAll(java.io.InputStream in) throws Exception {
		// The stream is closed in finally, so it is closed even when reading fails.
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
