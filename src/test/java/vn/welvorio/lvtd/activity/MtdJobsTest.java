/*
 * Drives the MTD dictionary's screens under Robolectric on the sample data that MtdData.install
 * builds. The flows run from splash to registration to the tabbed dictionary. They also cover
 * registration refusals and payment, downloads through FileDownloadService from a local
 * VendorServer, search with speech, and details with history and favourites. History and
 * vocabulary lists are checked with the delete screen, along with the library choice, settings,
 * other apps, translation and capture. Each test starts screens with Robolectric.buildActivity and
 * follows them through the intents they start.
 */
package vn.welvorio.lvtd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Locale;

import standin.VendorServer;
import vn.com.welvorio.picture.ui.DetailsView;
import vn.com.welvorio.welvorio_ipack.SampleData;
import vn.welvorio.lvtd.engine.FavoriteEgine;
import vn.welvorio.lvtd.engine.HistoryEngine;
import vn.welvorio.lvtd.lic.License;
import vn.welvorio.lvtd.model.FavoriteItem;
import vn.welvorio.lvtd.model.HistoryItem;
import vn.welvorio.lvtd.ocr.CaptureActivity;
import vn.welvorio.lvtd_eve_full.R;

/** The jobs of the MTD dictionary on data/eng-vie.sql, vie-eng.sql and vie-vie.sql, one test each. */
@RunWith(RobolectricTestRunner.class)
public class MtdJobsTest {

	/** The spinner selects as Android does (Robolectric's own call back at once would loop). */
	@BeforeClass
	public static void realSpinner() {
		// The property is set for this class only and cleared afterwards, so other test classes
		// keep Robolectric's default spinner.
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@AfterClass
	public static void shadowSpinner() {
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void splashOpensRegistrationAndATryOpensTheDictionaryTabs() throws Exception {
		MtdData.install();
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advancing the main looper's clock by two seconds lets the splash run its posted start;
		// in this fresh App it leads to registration.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent intent = next(splash);
		assertEquals(RegisterActivityAll.class.getName(), intent.getComponent().getClassName());

		Activity register = Robolectric.buildActivity(RegisterActivityAll.class, intent).setup().get();
		assertEquals(new License(register).getImei(), text(register, R.id.tv_imei));
		Button tryButton = register.findViewById(R.id.a_try_a);
		assertTrue(tryButton.getText().toString().endsWith(" 10)"));
		tryButton.performClick();
		// The try stores the trial counter asserted here, then opens the tabbed dictionary.
		assertEquals(1073741824 / 8, MtdData.app().TrialTimeLeft.getValue());
		intent = next(register);
		assertEquals(MtdActivity.class.getName(), intent.getComponent().getClassName());

		MtdActivity mtd = Robolectric.buildActivity(MtdActivity.class, intent).setup().get();
		TabHost tabs = mtd.findViewById(R.id.tabhost);
		// Each tab is checked by the activity its content intent names, not by rendering the tab.
		assertEquals(SearchActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("dictionary"))
				.getContentAsIntent().getComponent().getClassName());
		assertEquals(FavoriteActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("vocabulary"))
				.getContentAsIntent().getComponent().getClassName());
		assertEquals(EngVieTranslatingActivity.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("translate"))
				.getContentAsIntent().getComponent().getClassName());
		// every data file is there: no download offered
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registrationRefusesBadCodesAndTheServerAndSwitchesPages() throws Exception {
		// The server only has to answer the product-key request, so its folder holds nothing the
		// screen fetches.
		VendorServer server = VendorServer.start(new File("target"), 0);
		server.useAsProxy();
		try {
			Activity register = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
			assertFalse(register.isFinishing());

			((EditText) register.findViewById(R.id.ed_product_code)).setText("12a4");
			register.findViewById(R.id.b_register_by_product_key).performClick();
			assertEquals(register.getString(R.string.register_product_code_error),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

			register.findViewById(R.id.b_get_offline).performClick();
			assertEquals(1, ((ViewSwitcher) register.findViewById(R.id.vs_switcher)).getDisplayedChild());
			((EditText) register.findViewById(R.id.et_code)).setText("ABCDEFGHIJKLMNOPQRS");
			register.findViewById(R.id.b_enter_code).performClick();
			assertEquals(register.getString(R.string.register_invalid_content),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			register.findViewById(R.id.b_get_online).performClick();
			assertEquals(0, ((ViewSwitcher) register.findViewById(R.id.vs_switcher)).getDisplayedChild());

			((EditText) register.findViewById(R.id.ed_product_code)).setText("123456");
			register.findViewById(R.id.b_register_by_product_key).performClick();
			// The product-key request runs in the background, so the looper is turned until a
			// toast appears.
			MtdData.waitUntil(() -> ShadowToast.getLatestToast() != null);
			assertEquals(register.getString(R.string.license_status_c), ShadowToast.getTextOfLatestToast());
			assertEquals("", MtdData.app().OptionLicenseMtd.getValue());
			assertEquals(null, next(register));
		} finally {
			server.stop();
		}
	}

	@Test
	public void buyingAnswersUnpaidAndUnlocksNothing() {
		Activity register = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
		register.findViewById(R.id.b_register_muaapp).performClick();
		Intent intent = next(register);
		assertEquals(ThanhToanActivity.class.getName(), intent.getComponent().getClassName());
		Activity pay = Robolectric.buildActivity(ThanhToanActivity.class, intent).setup().get();
		pay.findViewById(R.id.b_thanhtoan_pay).performClick();
		assertEquals(pay.getString(R.string.thanhtoan_unpaid), text(pay, R.id.tv_thanhtoan_result));
		assertEquals(null, next(pay));
		Activity again = Robolectric.buildActivity(RegisterActivityAll.class).setup().get();
		assertFalse(again.isFinishing());
	}

	@Test
	public void missingDataIsDownloadedFromTheServerWithProgress() throws Exception {
		// Skipping indexes 1 and 4 leaves vie-eng and talk missing, so opening MTD asks before
		// downloading.
		MtdData.install(1, 4);
		File served = new File(MtdData.app().getCacheDir(), "served");
		// Only the two missing files are served, built without padding.
		SampleData.build("vie-eng", new File(served, "data/vie-eng.db"));
		SampleData.build("talk", new File(served, "data/talk.db"));
		VendorServer server = VendorServer.start(served, 0);
		server.useAsProxy();
		try {
			MtdActivity mtd = Robolectric.buildActivity(MtdActivity.class).setup().get();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(mtd.getString(R.string.canh_bao_wifi), shadowOf(ask).getMessage().toString());
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			MtdData.idle();
			Intent start = shadowOf(mtd).getNextStartedService();
			assertEquals(MtdActivity.MTD, start.getIntExtra(MtdActivity.TYPE, 0));

			ServiceController<FileDownloadService> service =
					Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
			// The test waits until MTD finishes. After the download it starts MtdActivity again.
			MtdData.waitUntil(() -> mtd.isFinishing());
			// Both files end at the exact lengths asserted, not at the smaller sizes they were
			// served at.
			assertEquals(14385152, MtdData.file(1).length());
			assertEquals(950272, MtdData.file(4).length());
			assertEquals(MtdActivity.class.getName(), next(mtd).getComponent().getClassName());
			// the notification leads to the splash, in front of the licence check
			NotificationManager nm = (NotificationManager) mtd.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			assertEquals(SplashScreenActivity.class.getName(),
					shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
			// Robolectric's stopSelf does not destroy the service
			service.destroy();
		} finally {
			server.stop();
		}
	}

	@Test
	public void aTruncatedBookIsDownloadedAgain() throws Exception {
		File served = new File(MtdData.app().getCacheDir(), "served");
		File full = new File(served, "books/lesson.txt");
		full.getParentFile().mkdirs();
		// The server holds 1000 bytes while the device keeps a 400-byte copy of the same book.
		java.nio.file.Files.write(full.toPath(), new byte[1000]);
		File book = new File(Environment.getExternalStorageDirectory(), "welvorio/books/lesson.txt");
		book.getParentFile().mkdirs();
		java.nio.file.Files.write(book.toPath(), new byte[400]);
		// FILES is static and shared, so the mapping is removed in finally to keep other tests
		// unaffected.
		VendorServer.FILES.put("/mobile/my-apps/books/lesson.txt", new Object[] { "books/lesson.txt", 0L });
		VendorServer server = VendorServer.start(served, 0);
		server.useAsProxy();
		ServiceController<FileDownloadService> service = null;
		try {
			final Object[] last = { null };
			Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					last[0] = msg.obj;
				}
			});
			Intent start = new Intent(MtdData.app(), FileDownloadService.class).putExtra("type", 3)
					.putExtra("list_file", new String[] { "lesson.txt" }).putExtra("MESSENGER", messenger);
			service = Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1);
			// The wait accepts either result, so a failed fetch still ends it and the length check
			// below reports the failure.
			MtdData.waitUntil(() -> "true".equals(last[0]) || "false".equals(last[0]));
			// The shorter local copy was replaced by the full 1000 bytes.
			assertEquals(1000, book.length());
		} finally {
			if (service != null)
				service.destroy();
			VendorServer.FILES.remove("/mobile/my-apps/books/lesson.txt");
			server.stop();
		}
	}

	@Test
	public void searchListsJumpsOpensAndSpeaks() throws Exception {
		MtdData.install();
		// a text-to-speech engine that answers the check
		android.content.ComponentName tts = new android.content.ComponentName("tts.engine", "tts.engine.Check");
		// Registering an activity for the speech-data check, and making English available, lets
		// the search screen's voice check succeed.
		shadowOf(MtdData.app().getPackageManager()).addActivityIfNotPresent(tts);
		android.content.IntentFilter filter = new android.content.IntentFilter(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(MtdData.app().getPackageManager()).addIntentFilterForActivity(tts, filter);
		ShadowTextToSpeech.addLanguageAvailability(new Locale("en"));

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView list = search.findViewById(R.id.word_list);
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("apple", list.getAdapter().getItem(0));

		((EditText) search.findViewById(R.id.search_phrase)).setText("do");
		// Typing does not move the selection by itself; the jump to position 4 is asserted only
		// after the looper has run 600 ms of posted work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(4, list.getSelectedItemPosition());

		EditText phrase = search.findViewById(R.id.search_phrase);
		phrase.setText("Cat");
		// Example: "Cat" with the search action opens details for lookup_id 4, the entry the
		// details test shows as "cat".
		phrase.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent details = next(search);
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(4, details.getIntExtra("lookup_id", 0));

		Intent started;
		// The screen may start other activities for a result first, so they are skipped until the
		// speech-data check is found.
		do {
			started = shadowOf(search).getNextStartedActivityForResult().intent;
		} while (!TextToSpeech.Engine.ACTION_CHECK_TTS_DATA.equals(started.getAction()));
		// A passing check and a successful init are both needed before the pronunciation icon
		// shows on a row.
		shadowOf(search).receiveResult(started,
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		search.onInit(TextToSpeech.SUCCESS);
		list = search.findViewById(R.id.word_list);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_pronunc).getVisibility());
		row.findViewById(R.id.iv_pronunc).performClick();
		assertEquals("apple", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// Menu item 5 opens the library screen.
		shadowOf(search).clickMenuItem(5);
		assertEquals(LibraryActivity.class.getName(), next(search).getComponent().getClassName());
	}

	@Test
	public void detailsShowSpeaksSavesAndWalksTheHistory() throws Exception {
		MtdData.install();
		Intent i = new Intent().putExtra("lookup_id", 4).putExtra("lookup_dictionary", MtdData.path(0));
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, i).setup().get();
		DetailsView view = details.findViewById(R.id.details_view);
		assertEquals("cat", view.getItem().getWord());
		// Opening a word records one history entry.
		assertEquals(1, new HistoryEngine(details).count());

		Button favorite = details.findViewById(R.id.b_details_favorite);
		favorite.performClick();
		assertTrue(new FavoriteEgine(details).isFavorite(MtdData.path(0), 4));
		// After a word is saved, the same button offers to remove it, and a second click removes
		// the word again.
		assertEquals(details.getString(R.string.menu_xoatrongtuvung), favorite.getText().toString());
		favorite.performClick();
		assertFalse(new FavoriteEgine(details).isFavorite(MtdData.path(0), 4));

		// processHighlight moves the view to "dog" and records a second entry. Back and forward
		// then walk between the two words.
		details.processHighlight("dog");
		assertEquals("dog", view.getItem().getWord());
		assertEquals(2, new HistoryEngine(details).count());
		details.findViewById(R.id.b_details_back).performClick();
		assertEquals("cat", view.getItem().getWord());
		details.findViewById(R.id.b_details_forward).performClick();
		assertEquals("dog", view.getItem().getWord());
	}

	private static void addHistory(Context c, String word, int id, String date) {
		new HistoryEngine(c).add(new HistoryItem(word, id, MtdData.path(0), date));
	}

	@Test
	public void historyFiltersSortsOpensAndDeletes() throws Exception {
		MtdData.install();
		Context c = MtdData.app();
		// The timestamps increase, so milk is the newest and is listed first by default.
		addHistory(c, "dog", 5, "2026-01-01 10:00:00");
		addHistory(c, "apple", 1, "2026-01-02 10:00:00");
		addHistory(c, "milk", 11, "2026-01-03 10:00:00");
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = history.findViewById(R.id.word_list);
		assertEquals(3, list.getCount());
		assertEquals("milk", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText());

		shadowOf(history).clickMenuItem(1); // sort toggle: alphabet
		list = history.findViewById(R.id.word_list);
		assertEquals("apple", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1)).getText());

		((EditText) history.findViewById(R.id.search_phrase)).setText("og");
		list = history.findViewById(R.id.word_list);
		// "og" matches only "dog", as part of the word, so one row remains and clicking it opens
		// id 5.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent open = next(history);
		assertEquals(5, open.getIntExtra("lookup_id", 0));

		((EditText) history.findViewById(R.id.search_phrase)).setText("");
		// Menu item 2 opens the delete screen with the what extra set to history.
		shadowOf(history).clickMenuItem(2);
		Intent delete = next(history);
		assertEquals("history", delete.getStringExtra("what"));
		DeleteActivity del = Robolectric.buildActivity(DeleteActivity.class, delete).setup().get();
		ListView rows = del.findViewById(R.id.lv_delete);
		assertEquals(3, rows.getCount());
		rows.setItemChecked(0, true);
		// Checking the first row and pressing delete removes one entry, taking the count from 3 to
		// 2.
		del.findViewById(R.id.b_delete).performClick();
		assertEquals(2, new HistoryEngine(c).count());

		// A fresh delete screen lists what is left. Delete-all marks every row, so the next delete
		// empties the history.
		del = Robolectric.buildActivity(DeleteActivity.class, delete).setup().get();
		del.findViewById(R.id.b_delete_all).performClick();
		del.findViewById(R.id.b_delete).performClick();
		assertEquals(0, new HistoryEngine(c).count());
		del = Robolectric.buildActivity(DeleteActivity.class, delete).setup().get();
		// On empty history, the delete screen shows its empty text.
		assertEquals(View.VISIBLE, del.findViewById(R.id.tv_delete_empty).getVisibility());
	}

	@Test
	public void vocabularyListsFiltersOpensAndDeletes() throws Exception {
		MtdData.install();
		FavoriteEgine fe = new FavoriteEgine(MtdData.app());
		fe.put(new FavoriteItem("milk", 11, MtdData.path(0), ""));
		fe.put(new FavoriteItem("book", 3, MtdData.path(0), ""));
		FavoriteActivity voc = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = voc.findViewById(R.id.word_list);
		assertEquals(2, list.getCount());
		((EditText) voc.findViewById(R.id.search_phrase)).setText("mil");
		list = voc.findViewById(R.id.word_list);
		assertEquals(1, list.getCount());
		// The filter "mil" leaves only milk, and its row opens id 11.
		shadowOf(list).performItemClick(0);
		assertEquals(11, next(voc).getIntExtra("lookup_id", 0));

		// The same delete screen works on the vocabulary when what is favorite.
		Intent delete = new Intent().putExtra("what", "favorite");
		DeleteActivity del = Robolectric.buildActivity(DeleteActivity.class, delete).setup().get();
		del.findViewById(R.id.b_delete_all).performClick();
		del.findViewById(R.id.b_delete).performClick();
		assertEquals(0, fe.count());
	}

	@Test
	public void libraryChoiceIsWhatTheSearchSpinnerOffers() throws Exception {
		MtdData.install();
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		ListView list = library.findViewById(R.id.lv_library);
		assertEquals(3, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Vietnamese - English", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		// After the click, Vietnamese - English is not selected, so the search spinner offers only
		// two dictionaries.
		row.performClick();
		assertFalse(MtdData.app().getLibrary().isSelected(MtdData.path(1)));

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		android.widget.Spinner spinner = search.findViewById(R.id.select_dictionary_spinner);
		assertEquals(2, spinner.getCount());
	}

	@Test
	public void settingsShowDeviceLicenceAndStatusBar() {
		MtdData.app().OptionLicenseMtd.setValue("ABC");
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(MtdData.app().getImei(), settings.findPreference("imei").getSummary());
		assertEquals("ABC", settings.findPreference("license").getSummary());
		CheckBoxPreference bar = (CheckBoxPreference) settings.findPreference("show_status_bar");
		// The change listener is called directly with false, as a click on the box would call it,
		// and the App option follows.
		bar.getOnPreferenceChangeListener().onPreferenceChange(bar, false);
		assertFalse(MtdData.app().OptionShowStatusBar.getValue());
		// The About preference shows a managed dialog, which getLastShownDialogId then reports.
		settings.findPreference("about").getOnPreferenceClickListener().onPreferenceClick(settings.findPreference("about"));
		assertNotNull(shadowOf(settings).getLastShownDialogId());
	}

	@Test
	public void otherAppsOpenWhenInstalledElseTheirMarketPage() {
		Activity apps = Robolectric.buildActivity(ListAppActivity.class).setup().get();
		apps.findViewById(R.id.chess).performClick();
		// A game that is not installed leads to its store page through a view intent.
		assertEquals("market://details?id=vn.com.welvorio.CC", next(apps).getDataString());

		PackageInfo pi = new PackageInfo();
		pi.packageName = "vn.welvorio.lvtd.grammar";
		// Once the package is installed and its launcher intent resolves, the grammar button
		// launches that package instead of the store page.
		shadowOf(apps.getPackageManager()).installPackage(pi);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pi.packageName);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pi.packageName;
		ri.activityInfo.name = "Main";
		shadowOf(apps.getPackageManager()).addResolveInfoForIntent(launch, ri);
		apps.findViewById(R.id.grammar).performClick();
		assertEquals(pi.packageName, next(apps).getComponent().getPackageName());
	}

	@Test
	public void translateGoesWordByWordAndClears() throws Exception {
		MtdData.install();
		Activity tr = Robolectric.buildActivity(EngVieTranslatingActivity.class).setup().get();
		((EditText) tr.findViewById(R.id.et_translate_src)).setText("I like milk, and a book.");
		tr.findViewById(R.id.b_translate).performClick();
		// Example: words with an entry are replaced, "and" and "a" stay as typed, and the
		// punctuation is kept.
		assertEquals("tôi thích sữa, and a quyển sách.", text(tr, R.id.tv_translate_dst));
		tr.findViewById(R.id.b_translate_clear).performClick();
		assertEquals("", text(tr, R.id.tv_translate_dst));
	}

	@Test
	public void captureShowsItsScreenAndRecognisesNothing() {
		Activity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		assertEquals(capture.getString(R.string.capture_hint), text(capture, R.id.tv_capture_hint));
		capture.findViewById(R.id.b_capture).performClick();
		// Pressing capture recognises nothing, and the hint changes to the no-result message.
		assertEquals(capture.getString(R.string.capture_none), text(capture, R.id.tv_capture_hint));
	}
}
