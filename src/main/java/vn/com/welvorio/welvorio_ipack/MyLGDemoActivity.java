/*
 * Runs a launcher screen whose buttons open bundled sub-apps, or first download their database
 * files when those are missing or too short on external storage. onClick routes each button to a
 * funtion method. That method checks the files with an fCheck method and the network with
 * checkInternetConnection, then asks the user and, on newer Android, for permissions. Only then
 * does it start FileDownloadService with a Messenger that wraps handler, which turns the service's
 * progress messages into updates on mProgressDialog. A second flow reads a version file from the
 * server, compares it with the installed reader app, and downloads and installs the APK through
 * DownloadApkFileAsync. Shared fields such as type, mProgressDialog, VersionCode and the APK path
 * strings carry state between these steps, so they must be set before the callbacks that read them
 * run.
 */
package vn.com.welvorio.welvorio_ipack;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import vn.com.welvorio.picture.Activity.SplashScreenPicture;
import vn.welvorio.lvtd.activity.SplashScreenActivity;
import vn.welvorio.lvtd.grammar.SplashScreenGrammer;
import vn.welvorio.lvtd.grammar.lic.License;
import vn.welvorio.lvtd.test.SplashScreenTest;
import vn.welvorio.lvtd_eve.App;
import vn.welvorio.lvtd_eve.Util;

public class MyLGDemoActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra key under which the download kind (MTD or PICTURE) is passed to
	 * FileDownloadService; the same key is used on every startService call in this class.
	 */
	public static final String TYPE = "type";
	public static final String LINK = "link";
	public static final String SAVE = "save";
	public static final String LINKBOOK = "http://download.dictionary-data.example/mobile/my-lg-apps/books/list_book.txt";
	public static final String LINKBOOKP895 = "http://download.dictionary-data.example/mobile/my-lg-apps/books/lg_p895.txt";
	/**
	 * MTD, PICTURE and BOOK are the values stored in type and sent as TYPE; the *_ID codes below
	 * are the typeapp numbers taken by showHelpTrial, checkLicenseByTypeApp and showLostInternet.
	 * MTD and MTD_ID share the value 1, so showLostInternet treats either as the MTD case.
	 */
	public static final int BOOK = 3;
	public static final int PICTURE = 2;
	public static final int MTD = 1;
	public static final int PICTURE_ID = 2;
	public static final int MTD_ID = 1;
	public static final int GRAMMAR_ID = 3;
	public static final int PRACTICE_ID = 4;
	/**
	 * Server sources for the MTD data set, index-aligned with mSaveDataMtd and lenght: entry i is
	 * saved to mSaveDataMtd[i] under the storage root, and it counts as present only once it is at
	 * least lenght[i] bytes long.
	 */
	public static String mLinkDataMtd[] = { "http://download.dictionary-data.example/mobile/MTD_MOBILE_DATA/eng-vie_new.db",
			"http://download.dictionary-data.example/mobile/MTD_EBOOK_SONY/data/vie-eng.db",
			"http://download.dictionary-data.example/mobile/MTD_EBOOK_SONY/data/vie-vie.db",
			"http://download.dictionary-data.example/mobile/MTD_MOBILE_DATA/talk.db" };
	/**
	 * Grammar sources, index-aligned with mSaveDataGrammar and lenghtGrammar in the same way as
	 * the MTD arrays.
	 */
	public static String mLinkDataGrammar[] = { "http://download.dictionary-data.example/mobile/my-lg-apps/data/grammar.db",
			"http://download.dictionary-data.example/mobile/my-lg-apps/data/dict_commonly.db" };
	/**
	 * Paths relative to the external storage root; fCheckDataMtd prefixes them with mPatch before
	 * testing the files.
	 */
	public static String mSaveDataMtd[] = { "/welvorio/data/eng-vie.db", "/welvorio/data/vie-eng.db",
			"/welvorio/data/vie-vie.db", "/welvorio/data/talk.db" };
	public static String mSaveDataGrammar[] = { "/welvorio/data/grammar.db", "/welvorio/data/dict_commonly.db" };
	public static final int DIALOG_DOWNLOAD_PROGRESSA = 0;
	public static final int DIALOG_DOWNLOAD_PROGRESSB = 1;
	private int trialMtd = 365;
	private int trialPicture = 365;
	private int trialGrammar = 365;
	private int trialPractice = 365;

	/**
	 * Starts empty, so the book check loops over nothing. fCheckDataBookInternetIsDownload
	 * replaces it with the names that are not yet on disk.
	 */
	private String[] mLinkDataBook = {};
	private String[] mSaveDataBook = {};

	/**
	 * Single picture database; fCheckDataPicture compares its saved size against a local minimum
	 * rather than a field.
	 */
	private String[] mLinkDataPicture = { "http://download.dictionary-data.example/mobile/my-lg-apps/picture/eng-vie.db" };
	private String[] mSaveDataPicture = { "/welvorio/picture/eng-vie.db" };

	/**
	 * Minimum byte sizes for the MTD files, by the same index as mSaveDataMtd. For example, a
	 * talk.db of 900000 bytes is below 950272, so it counts as missing and triggers a download.
	 */
	public static int[] lenght = { 40247296, 14385152, 10682368, 950272 };
	public static int[] lenghtGrammar = { 7628800, 5114880 };

	/**
	 * mProgressDialog is created by onCreateDialog for DIALOG_DOWNLOAD_PROGRESSA, replaced by
	 * downloadAppEbook, and updated by handler. mProgressDialogb belongs to the APK download in
	 * DownloadApkFileAsync.
	 */
	private ProgressDialog mProgressDialog, mProgressDialogb;
	/**
	 * Remembers which data set the last funtion call targeted, so the retry button in handler
	 * restarts the same kind of download.
	 */
	private int type = 0;
	private Button mMtd, mGrammer, mTest, mPicture;

	private vn.welvorio.lvtd.lic.License mLicenseMtd;
	private vn.com.welvorio.picture.lic.License mLicensePicture;
	private License mLicenseGrammar;
	private vn.welvorio.lvtd.test.lic.License mLicensePractice;

	/**
	 * Storage root captured in onCreate; fCheckDataMtd and fCheckDataGrammar build their paths
	 * from it, so they must not run before onCreate.
	 */
	private String mPatch;
	public Button btn_ipack_about;
	public AlertDialog alertDialog;
	/**
	 * Receives FileDownloadService progress through the Messenger: arg1 is bytes done, arg2 is the
	 * total, and obj is a status string shown as the title. For example, arg1 = 5242880 and arg2 =
	 * 10485760 give 50 percent and the message "5.0 MB/10.0 MB".
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				if (msg != null) {

					// A message without a status string is ignored entirely, including for
					// progress.
					if (msg.obj == null)
						return;

					// Dividing as doubles keeps the fraction instead of truncating it to 0. If
					// arg2 is 0, Java's double-to-int cast turns the result into 0 (for 0/0) or
					// Integer.MAX_VALUE (for a positive arg1).
					int s = (int) ((double) msg.arg1 / (double) msg.arg2 * 100);
					Log.d("dowload data", msg.obj + "*******" + s + "**********" + String.valueOf(msg.arg1));

					mProgressDialog.setProgress(s);
					mProgressDialog.setTitle((String) msg.obj);
					mProgressDialog.setMessage(getStringByteSize(msg.arg1) + "/" + getStringByteSize(msg.arg2));

					// A "false" status offers a retry. The alert is shown first and the progress
					// dialog is then dismissed, so the user is left with only the question.
					if (msg.obj.equals("false")) {
						AlertDialog.Builder builder = new AlertDialog.Builder(MyLGDemoActivity.this);
						builder.setMessage(getString(R.string.app_demo_download_false)).setCancelable(false)
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int id) {
										Intent downloadNotification = new Intent(MyLGDemoActivity.this,
												FileDownloadService.class);
										if (type == MTD) {
											// In the MTD case the retry goes ahead when either the
											// MTD or the grammar files are incomplete, because
											// funtionGrammar also stores MTD in type.
											if (fCheckDataMtd() || fCheckDataGrammar()) {
												if (checkInternetConnection()) {
													downloadNotification.putExtra(TYPE, MTD);
													Messenger messenger = new Messenger(handler);
													downloadNotification.putExtra("MESSENGER", messenger);
													startService(downloadNotification);
													// Activity.showDialog calls onCreateDialog only the
													// first time for a given id, so later downloads
													// reuse the dialog built then.
													showDialog(DIALOG_DOWNLOAD_PROGRESSA);
												} else {
													showLostInternet(MTD);
												}
											}
										} else if (type == PICTURE) {
											if (fCheckDataPicture()) {
												if (checkInternetConnection()) {
													downloadNotification.putExtra(TYPE, PICTURE);
													Messenger messenger = new Messenger(handler);
													downloadNotification.putExtra("MESSENGER", messenger);
													startService(downloadNotification);
													showDialog(DIALOG_DOWNLOAD_PROGRESSA);
												} else {
													showLostInternet(PICTURE);
												}
											}
										}
									}
								}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();

									}
								});
						AlertDialog alert = builder.create();
						alert.show();
						mProgressDialog.dismiss();

					} else if (msg.obj.equals("true")) {

						mProgressDialog.dismiss();
					}

				}
			} catch (Exception e) {

				// Any failure while updating the UI, such as a status object that is not a String,
				// just closes the dialog.
				mProgressDialog.dismiss();
			}

		}

	};

	/**
	 * Builds the four license checkers used by checkLicenseByTypeApp and wires the buttons to
	 * onClick; the storage root is read once, at the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		mLicenseMtd = new vn.welvorio.lvtd.lic.License(this);
		mLicensePicture = new vn.com.welvorio.picture.lic.License(this);
		mLicenseGrammar = new License(this);
		mLicensePractice = new vn.welvorio.lvtd.test.lic.License(this);

		mMtd = (Button) findViewById(R.id.btn_mtd);
		mPicture = (Button) findViewById(R.id.btn_picture);
		mGrammer = (Button) findViewById(R.id.btn_grammer);
		mTest = (Button) findViewById(R.id.btn_test);
		btn_ipack_about = (Button) findViewById(R.id.btn_about_ipack);
		mMtd.setOnClickListener(this);
		mGrammer.setOnClickListener(this);
		mTest.setOnClickListener(this);
		mPicture.setOnClickListener(this);
		btn_ipack_about.setOnClickListener(this);
		// get path sdcard
		mPatch = Environment.getExternalStorageDirectory().getAbsolutePath();

	}

	/**
	 * The framework calls this once per id from showDialog. Both cases also call show() themselves
	 * before handing the dialog back; any other id yields null.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESSA: // we set this to 0
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle(getString(R.string.download));
			mProgressDialog.setMessage(getString(R.string.download));
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// A cancelable dialog can be dismissed with back, but nothing here stops the service,
			// so the download continues without a visible dialog.
			mProgressDialog.setCancelable(true);
			mProgressDialog.show();
			return mProgressDialog;

		case DIALOG_DOWNLOAD_PROGRESSB:
			mProgressDialogb = new ProgressDialog(this);
			mProgressDialogb.setTitle(getString(R.string.download));
			mProgressDialogb.setMessage(getString(R.string.download));
			mProgressDialogb.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialogb.setCancelable(true);
			mProgressDialogb.show();
			return mProgressDialogb;

		default:
			return null;

		}
	}

	public App getApp() {
		return (App) this.getApplication();
	}

	/**
	 * Maps typeapp 1 to 4 onto the MTD, picture, grammar and practice checkers. On success it
	 * stores the key in upper case in the matching App option. All results are compared against
	 * the vn.welvorio.lvtd.lic.License constants. A failed key is checked twice, once for success
	 * and once for expiry, and any other typeapp returns REG_INVALID.
	 */
	public int checkLicenseByTypeApp(int typeapp, String licensekey) {
		int resultLicense = vn.welvorio.lvtd.lic.License.REG_INVALID;
		if (typeapp == 1) {
			if (mLicenseMtd.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL) {
				getApp().OptionLicenseMtd.setValue(licensekey.toUpperCase());
				resultLicense = vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL;
			} else if (mLicenseMtd.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_EXPIRED) {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_EXPIRED;
			} else {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_INVALID;
			}
		} else if (typeapp == 2) {
			if (mLicensePicture.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL) {
				getApp().OptionLicensePicture.setValue(licensekey.toUpperCase());
				resultLicense = vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL;
			} else if (mLicensePicture.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_EXPIRED) {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_EXPIRED;
			} else {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_INVALID;
			}
		} else if (typeapp == 3) {
			if (mLicenseGrammar.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL) {
				getApp().OptionLicenseGrammar.setValue(licensekey.toUpperCase());
				resultLicense = vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL;
			} else if (mLicenseGrammar.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_EXPIRED) {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_EXPIRED;
			} else {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_INVALID;
			}
		} else if (typeapp == 4) {
			if (mLicensePractice.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL) {
				getApp().OptionLicensePractice.setValue(licensekey.toUpperCase());
				resultLicense = vn.welvorio.lvtd.lic.License.REG_SUCCESSFUL;
			} else if (mLicensePractice.checkLicense(licensekey) == vn.welvorio.lvtd.lic.License.REG_EXPIRED) {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_EXPIRED;
			} else {
				resultLicense = vn.welvorio.lvtd.lic.License.REG_INVALID;
			}
		}
		return resultLicense;
	}

	/**
	 * Shown when there is no connection. Yes opens the wireless settings screen. No still opens
	 * the MTD app for type 1 so it can run on existing data; for other types it only closes.
	 */
	public void showLostInternet(final int type) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.download_canh_bao)).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						dialog.cancel();
					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (type == MTD) {

							Intent mtd = new Intent(getApplicationContext(), SplashScreenActivity.class);
							startActivity(mtd);
						}

						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Explains a trial for typeapp 1 to 5 and, on yes, runs the matching funtion method. The
	 * dialog is not cancelable and has no negative button, so yes is the only way out. An unknown
	 * code shows an empty message and its yes does nothing.
	 */
	public void showHelpTrial(final int typeapp) {
		String status = "";
		if (typeapp == 1) {
			status = getString(R.string.help_trial_mtd);
		} else if (typeapp == 2) {
			status = getString(R.string.help_trial_picture);
		} else if (typeapp == 3) {
			status = getString(R.string.help_trial_grammar);
		} else if (typeapp == 4) {
			status = getString(R.string.help_trial_practice);
		} else if (typeapp == 5) {
			status = getString(R.string.help_trial_reader);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(status).setCancelable(false)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if (typeapp == 1) {
							funtionMtd();
						} else if (typeapp == 2) {
							funtionPicture();
						} else if (typeapp == 3) {
							funtionGrammar();
						} else if (typeapp == 4) {
							funtionPractice();
						} else if (typeapp == 5) {
							funtionReader();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows the about page from a bundled asset inside a WebView. The dialog is kept in
	 * alertDialog so the close button can dismiss it.
	 */
	public void ShowHelpIpack() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MyLGDemoActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.welvorio_ipack_about, null);
		layout.setMinimumWidth(1500);
		WebView wv = (WebView) layout.findViewById(R.id.help_ipack_webview);
		wv.loadUrl("file:///android_asset/help2.htm");
		// if not enabled, took you to the default android browser
		wv.setWebViewClient(new WebViewClient() {
			// Returning true after loadUrl keeps every followed link inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// close button
		Button close = (Button) layout.findViewById(R.id.welvorio_ipack_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener can only fire after the dialog is shown, and by then alertDialog
				// has been assigned a few lines below.
				if (alertDialog.isShowing() == true && alertDialog != null) {
					alertDialog.dismiss();
				}
			}
		});

		builder.setView(layout);
		alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * The reader has no local data check; it goes straight to the APK version and install flow.
	 */
	public void funtionReader() {
		downloadAppEbook();
	}

	/**
	 * Works like funtionMtd but checks the grammar files and opens SplashScreenGrammer. It stores
	 * MTD in type and sends TYPE MTD to the service, the same value funtionMtd sends.
	 */
	public void funtionGrammar() {
		Intent downloadNotification = new Intent(this, FileDownloadService.class);
		type = MTD;
		if (fCheckDataGrammar()) {

			if (checkInternetConnection()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Asks before downloading. Yes continues to the permission check; no skips the
				// download and opens the grammar app on the files that exist.
				builder.setMessage(getString(R.string.canh_bao_wifi)).setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								int permissionCheck = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);

								int permissionCheckC = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.INTERNET);

								// Below API 23 permissions are granted at install time, so the
								// download starts at once. Otherwise both permissions must already
								// be granted; the else branch only requests them and does not
								// start the download itself.
								if ((permissionCheck == PackageManager.PERMISSION_GRANTED
										&& permissionCheckC == PackageManager.PERMISSION_GRANTED)
										|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
									Log.d("permissionCheck", "PackageManager.PERMISSION_GRANTED");
									// Permission is granted
									downloadNotification.putExtra(TYPE, MTD);
									Messenger messenger = new Messenger(handler);
									downloadNotification.putExtra("MESSENGER", messenger);
									startService(downloadNotification);
									showDialog(DIALOG_DOWNLOAD_PROGRESSA);
								} else {
									ActivityCompat.requestPermissions(MyLGDemoActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
													Manifest.permission.INTERNET },
											123);

								}

							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent grammer = new Intent(getApplicationContext(), SplashScreenGrammer.class);
								startActivity(grammer);

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				// Passing GRAMMAR_ID (3) means the no button in showLostInternet just closes,
				// since only type 1 opens an app there.
				showLostInternet(GRAMMAR_ID);
			}
		} else {
			// All grammar files are present with their minimum sizes, so no download is offered.
			Intent grammer = new Intent(getApplicationContext(), SplashScreenGrammer.class);
			startActivity(grammer);
		}

	}

	public void funtionPractice() {
		Intent test = new Intent(getApplicationContext(), SplashScreenTest.class);
		startActivity(test);
	}

	/**
	 * Entry point for the MTD button and trial. It downloads only when fCheckDataMtd reports a
	 * missing or short file, and otherwise opens SplashScreenActivity directly.
	 */
	public void funtionMtd() {
		Intent downloadNotification = new Intent(this, FileDownloadService.class);
		type = MTD;
		if (fCheckDataMtd()) {

			if (checkInternetConnection()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.canh_bao_wifi)).setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								int permissionCheck = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);

								int permissionCheckC = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.INTERNET);

								if ((permissionCheck == PackageManager.PERMISSION_GRANTED
										&& permissionCheckC == PackageManager.PERMISSION_GRANTED)
										|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
									Log.d("permissionCheck", "PackageManager.PERMISSION_GRANTED");
									// Permission is granted
									downloadNotification.putExtra(TYPE, MTD);
									Messenger messenger = new Messenger(handler);
									downloadNotification.putExtra("MESSENGER", messenger);
									startService(downloadNotification);
									showDialog(DIALOG_DOWNLOAD_PROGRESSA);
								} else {
									ActivityCompat.requestPermissions(MyLGDemoActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
													Manifest.permission.INTERNET },
											123);

								}

							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Intent mtd = new Intent(getApplicationContext(), SplashScreenActivity.class);
								startActivity(mtd);

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				showLostInternet(MTD);
			}
		} else {
			Intent mtd = new Intent(this, SplashScreenActivity.class);
			startActivity(mtd);
		}

	}

	/**
	 * ham dung de kich hoat qua trinh loc view Pictures
	 */
	public void funtionPicture() {
		Intent downloadNotification = new Intent(this, FileDownloadService.class);
		type = PICTURE;
		if (fCheckDataPicture()) {

			if (checkInternetConnection()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.canh_bao_wifi)).setCancelable(false)
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								int permissionCheck = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE);

								int permissionCheckC = ContextCompat.checkSelfPermission(MyLGDemoActivity.this,
										Manifest.permission.INTERNET);

								if ((permissionCheck == PackageManager.PERMISSION_GRANTED
										&& permissionCheckC == PackageManager.PERMISSION_GRANTED)
										|| Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
									Log.d("permissionCheck", "PackageManager.PERMISSION_GRANTED");
									// Permission is granted
									downloadNotification.putExtra(TYPE, PICTURE);
									Messenger messenger = new Messenger(handler);
									downloadNotification.putExtra("MESSENGER", messenger);
									startService(downloadNotification);
									showDialog(DIALOG_DOWNLOAD_PROGRESSA);
								} else {
									ActivityCompat.requestPermissions(MyLGDemoActivity.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
													Manifest.permission.INTERNET },
											123);

								}

							}
						}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			} else {
				showLostInternet(PICTURE);
			}
		} else {
			Intent picture = new Intent(getApplicationContext(), SplashScreenPicture.class);
			startActivity(picture);
		}
	}

	/**
	 * Fetches a '#'-separated text on a background thread: field 0 holds the version number after
	 * a 'v', field 1 the banner text, and field 2 the link it opens. The view work is posted with
	 * runOnUiThread because views may only be changed on the main thread. Parse errors are printed
	 * and ignored.
	 */
	private void funtionCheckUpdate() {
		if (checkInternetConnection()) {
			Thread t = new Thread() {
				public void run() {
					String version = "http://download.dictionary-data.example/mobile/update/WelvoRioIPackNewVersion.txt";
					try {
						// Create a URL for the desired page
						URL u = new URL(version);
						// Read all the text returned by the server
						URLConnection c = u.openConnection();
						c.setConnectTimeout(10000);
						c.setReadTimeout(10000);
						c.connect();
						InputStream in = c.getInputStream();
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// Read the bytes and write to ByteArrayOutputStream
						byte[] buffer = new byte[1024];
						int len1;
						while ((len1 = in.read(buffer)) != -1) {
							baos.write(buffer, 0, len1);
						}
						final String[] update = baos.toString("utf8").split("#");
						baos.close();
						in.close();

						runOnUiThread(new Runnable() {
							public void run() {
								try {
									update[0] = update[0].trim();
									// If no 'v' is present, indexOf returns -1 and substring
									// starts at 0, so a bare "25" parses just as "v25" does.
									int newversion = Integer.parseInt(
											update[0].substring(update[0].indexOf("v") + 1, update[0].length()));
									int currentversion = getPackageManager()
											.getPackageInfo(getPackageName(), 0).versionCode;
									// Example: a server value of 25 against an installed
									// versionCode of 24 shows the banner, while 24 against 24 does
									// nothing.
									if (newversion > currentversion) {

										final View v = LayoutInflater.from(getApplicationContext())
												.inflate(R.layout.popup_newversion, null, false);
										TextView tv_content = (TextView) v.findViewById(R.id.tv_contentversion);
										ImageView imv_close = (ImageView) v.findViewById(R.id.imv_close);
										imv_close.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View vi) {
												vi.startAnimation(Util.GetFlashAnimation());
												// Closing hides the overlay rather than removing it
												// from the content view.
												v.setVisibility(View.GONE);
											}
										});

										tv_content.setText(update[1].trim());
										tv_content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
										tv_content.setSingleLine(true);
										// A repeat limit of -1 scrolls the marquee forever;
										// setSelected(true) is what makes a single-line marquee
										// start moving.
										tv_content.setMarqueeRepeatLimit(-1);
										tv_content.setSelected(true);
										tv_content.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												v.startAnimation(Util.GetFlashAnimation());
												Intent i = new Intent(Intent.ACTION_VIEW,
														Uri.parse(update[2].trim()));
												startActivity(i);
											}
										});
										// addContentView layers the banner over the existing
										// layout at full size instead of replacing it.
										addContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
									}
								} catch (NumberFormatException ex) {
									ex.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (MalformedURLException e) {
						e.printStackTrace();
						Log.e("Download", "Error! " + e.toString());
					} catch (IOException e) {
						e.printStackTrace();
						Log.e("Download", "Error! " + e.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			};
			t.start();
		}
	}

	/**
	 * Routes clicks by view id. The reader case opens the installed package if it has a launch
	 * intent, and otherwise opens its store page.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_about_ipack:
			ShowHelpIpack();
			break;
		case R.id.btn_mtd:
			funtionMtd();
			break;
		case R.id.btn_picture:
			funtionPicture();
			break;
		case R.id.btn_grammer:
			funtionGrammar();
			break;
		case R.id.btn_test:
			funtionPractice();
			break;
		case R.id.btn_reader: {
			Intent book = getPackageManager().getLaunchIntentForPackage("vn.com.welvorio.reader.pack014");
			if (book != null)
				startActivity(book);
			else
				startActivity(
						new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=vn.com.welvorio.reader.pack014")));

		}
			break;
		}

	}

	/**
	 * Keeps in mLinkDataBook only the names that have no file of exactly that name in the books
	 * directory, and returns true if any remain. Example: {"a.lvb","b.lvb"} with only a.lvb on
	 * disk builds "b.lvb;", which splits to ["b.lvb"] and gives true. When nothing is missing,
	 * split returns one empty element, which the second test rejects. If listFiles returns null,
	 * the exception is caught and the result is false.
	 */
	private boolean fCheckDataBookInternetIsDownload() {
		try {
			boolean result = false;
			// get path sdcard
			String patch = Environment.getExternalStorageDirectory().getAbsolutePath();
			File f = new File(patch + "/welvorio/books");
			if (!f.exists()) {
				f.mkdirs();

			}
			String notefile = "";
			File[] listfile = f.listFiles();
			for (int i = 0; i < mLinkDataBook.length; i++) {
				boolean isfilebook = false;
				for (int j = 0; j < listfile.length; j++) {
					if (listfile[j].getName().equals(mLinkDataBook[i])) {
						isfilebook = true;
						break;
					}
				}
				if (isfilebook == false) {
					notefile += mLinkDataBook[i] + ";";
				}
			}
			String[] listfiledownload = notefile.split(";");
			if (listfiledownload.length > 0 && !(listfiledownload[0].equals(""))) {
				mLinkDataBook = listfiledownload;
				result = true;
			}
			return result;
		} catch (Exception ex) {
			Log.e("download data book", ex.toString());
			return false;
		}

	}

	/**
	 * Counts files with the lvb extension in the books directory and returns true while there are
	 * fewer than 60. Unlike the method above, it has no catch, so a null listFiles result throws.
	 */
	private boolean fCheckDataBookNoInternetIsDownload() {
		boolean result = false;
		// get path sdcard
		String patch = Environment.getExternalStorageDirectory().getAbsolutePath();
		File f = new File(patch + "/welvorio/books");
		if (!f.exists()) {
			f.mkdirs();

		}
		int count = 0;
		File[] listfile = f.listFiles();
		for (int i = 0; i < listfile.length; i++) {
			if (getExt(listfile[i].getName()).equals("lvb")) {
				count += 1;
			}
		}

		result = count < 60;
		return result;
	}

	/**
	 * Takes everything after the first dot, in lower case. "book.lvb" gives "lvb", but
	 * "book.v2.lvb" gives "v2.lvb", and a name without a dot gives "".
	 */
	public String getExt(String path) {
		int dot = path.indexOf('.');
		return dot == -1 ? "" : path.substring(dot + 1).toLowerCase();
	}

	/**
	 * private function check data picture
	 */
	private boolean fCheckDataPicture() {
		boolean result = false;
		// get path sdcard
		String patch = Environment.getExternalStorageDirectory().getAbsolutePath();
		int count = 0;
		// initialization size data in server for data picture
		int[] lenght = { 134676480 };

		File f = new File(patch + "/welvorio/picture");
		if (!f.exists()) {
			f.mkdirs();

		}

		for (int i = 0; i < mLinkDataPicture.length; i++) {
			File file = new File(patch + mSaveDataPicture[i]);
			if (file.exists() && file.length() >= lenght[i]) {

				Log.d("fCheckDataPicture", file.getName() + " " + file.length() + " " + lenght[i]);
			} else {
				count++;
				Log.i("fCheckDataPicture", file.getName() + " not found");

			}
		}
		result = (count <= 0) ? false : true;
		return result;
	}

	/**
	 * private function check data mtd
	 */
	private boolean fCheckDataMtd() {
		boolean result = false;

		int count = 0;

		File f = new File(mPatch + "/welvorio/data");
		if (!f.exists()) {
			f.mkdirs();

		}

		for (int i = 0; i < mLinkDataMtd.length; i++) {
			File file = new File(mPatch + mSaveDataMtd[i]);
			if (file.exists() && file.length() >= lenght[i]) {

				Log.d("fCheckDataMtd", file.getName() + " " + file.length() + " " + lenght[i]);
			} else {
				count++;
				Log.i("fCheckDataMtd", file.getName() + " not found");

			}
		}
		result = (count > 0) ? true : false;
		return result;
	}

	/**
	 * private function check data Grammar
	 */
	private boolean fCheckDataGrammar() {
		boolean result = false;

		int count = 0;

		File f = new File(mPatch + "/welvorio/data");
		if (!f.exists()) {
			f.mkdirs();

		}

		for (int i = 0; i < mLinkDataGrammar.length; i++) {
			File file = new File(mPatch + mSaveDataGrammar[i]);
			if (file.exists() && file.length() >= lenghtGrammar[i]) {

				Log.d("fCheckDataMtd", file.getName() + " " + file.length() + " " + lenghtGrammar[i]);
			} else {
				count++;
				Log.i("fCheckDataMtd", file.getName() + " not found");

			}
		}
		result = (count > 0) ? true : false;
		return result;
	}

	/**
	 * True only when online and the local size is below the server's content length. lenfileURl
	 * returns -1 when the length is unknown or the request fails, and no size is below -1, so the
	 * result is then false.
	 */
	private boolean isCheckUpdateFiles(String urlPatch, long patchlocal) {
		boolean isCheck = false;
		if (checkInternetConnection()) {
			isCheck = patchlocal < lenfileURl(urlPatch) ? true : false;
		}
		return isCheck;
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which is tested first so the
	 * later calls are not reached.
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// test for connection
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else
			return false;
	}

	/**
	 * Reads the Content-Length header, which getContentLength reports as -1 when the server sends
	 * none; any exception also leaves -1.
	 */
	public int lenfileURl(String url) {
		int filesize = -1;

		try {
			URL u = new URL(url);
			HttpURLConnection http = (HttpURLConnection) u.openConnection();
			filesize = http.getContentLength();
			http.disconnect();
		} catch (Exception ex) {

			Log.e("getFileSizeAtURL", ex.toString());

		}
		return filesize;

	}

	/**
	 * Formats a byte count as B, KB or MB.
	 */
	protected String getStringByteSize(int byteSize) {
		if (byteSize > 1024 * 1024) {
			return String.format("%.1f MB", (float) byteSize / 1048576);
		} else if (byteSize > 1024) {
			return String.format("%.1f KB", (float) byteSize / 1024);
		} else {
			return String.format("%d B", byteSize);
		}
	}

	/**
	 * Returns the lines of the server text split on CRLF, or null on a malformed URL or I/O error.
	 * Text with bare "\n" line endings comes back as a single element. baos.toString() decodes
	 * with the platform default charset.
	 */
	public String[] GetListBookFromServer(String LinkListBookServer) {

		String[] fields = null;
		try {
			// Create a URL for the desired page
			URL u = new URL(LinkListBookServer.toString());
			// Read all the text returned by the server
			URLConnection c = u.openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.connect();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Read the bytes and write to ByteArrayOutputStream
			byte[] buffer = new byte[1024];
			int len1;
			while ((len1 = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len1);
			}

			String s = baos.toString();
			fields = s.split("\r\n");
			baos.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("Download", "Error! " + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Download", "Error! " + e.toString());
		}
		return fields;
	}

	/**
	 * Set by the first back press and cleared 2000 ms later, so exiting takes two presses within
	 * that window.
	 */
	private boolean backPressedToExitOnce = false;
	boolean checkinstall = false;

	/**
	 * A second press while the flag is set calls super and leaves the activity. Otherwise the
	 * toast is shown and a delayed runnable resets the flag.
	 */
	@Override
	public void onBackPressed() {
		if (backPressedToExitOnce) {
			super.onBackPressed();
		} else {
			backPressedToExitOnce = true;
			Toast.makeText(getApplicationContext(), getString(R.string.press_back), Toast.LENGTH_SHORT).show();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					backPressedToExitOnce = false;
				}
			}, 2000);
		}
	}

	/**
	 * Set by GetVersionFromServer and compared with the installed versionCode in getPackages.
	 * While it stays 0, no installed version is ever older.
	 */
	public int VersionCode;
	public String VersionName = "";
	public String ApkName;
	public String AppNamePackage;
	public String InstallAppPackageName;
	public String BuildVersionPath = "";
	public String urlpath;
	public String Text = "";
	public String PackageName;

	/**
	 * Fills the shared APK fields and then runs the version fetch and the install check through
	 * runOnUiThread. The new thread only posts that work, so both run on the main thread.
	 */
	public void autoUpdateEbook() {
		if (!checkInternetConnection())
			return;

		ApkName = "welvorio_reader_sony.apk"; // Tên file APK khi file đc tải về
												// máy// tên file cio thể đặt
												// bất kỳ nhưng phải có đuôi
												// .ảpk
		AppNamePackage = "vn.com.welvorio.reader.pack014"; // Tên đúng, lấy ở AndroidManifests.xml
												// ảtribute package
		BuildVersionPath = "http://download.dictionary-data.example/mobile/my-lg-apps/books/ipack_sony_version.txt";
		PackageName = "package:vn.com.welvorio.reader.pack014";
		urlpath = "http://download.dictionary-data.example/mobile/my-lg-apps/books/welvorio_ipack_sony_reader.apk";

		Thread t = new Thread() {

			public void run() {
				try {
					runOnUiThread(new Runnable() {
						public void run() {
							GetVersionFromServer(BuildVersionPath);
							// kiem tra xem da install chua bang cach lay qua
							// AppNamePackage para kiem tra
							if (checkInstalledApp(AppNamePackage) == true) {
								Log.d("found app", "found app");
							} else
								Log.d("not found app", "not found app");
						}
					});
				} catch (Exception ex) {
					Log.d("exception not found app", ex.toString());
				}
			}
		};
		t.start();

	}

	/**
	 * Offline, it launches the installed reader or shows a toast. Online, it fills the shared APK
	 * fields, shows a cancelable spinner and fetches the version on a background thread.
	 * Dismissing the spinner then runs the install check, so VersionCode is set before the check
	 * reads it; a user cancel dismisses early and runs the check on the old value. Dialog.dismiss
	 * may be called from any thread, so the listener still runs on the UI thread.
	 */
	public void downloadAppEbook() {
		if (!checkInternetConnection()) {
			Intent book = getPackageManager().getLaunchIntentForPackage("vn.com.welvorio.reader.pack014");
			if (book != null)
				startActivity(book);
			else
				Toast.makeText(getApplicationContext(), getString(R.string.update_network), Toast.LENGTH_LONG).show();
			return;
		}

		checkinstall = false;
		ApkName = "welvorio_reader_sony.apk"; // Tên file APK khi file đc tải về
												// máy// tên file cio thể đặt
												// bất kỳ nhưng phải có đuôi
												// .ảpk
		AppNamePackage = "vn.com.welvorio.reader.pack014"; // Tên đúng, lấy ở AndroidManifests.xml
												// ảtribute package
		BuildVersionPath = "http://download.dictionary-data.example/mobile/my-lg-apps/books/ipack_sony_version.txt";
		PackageName = "package:vn.com.welvorio.reader.pack014";
		urlpath = "http://download.dictionary-data.example/mobile/my-lg-apps/books/welvorio_ipack_sony_reader.apk";
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.app_name_update_sach), true, true);
		mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			public void onDismiss(DialogInterface dialog) {
				// getPackages returns false only when the reader is installed and current, which
				// is the case that then launches it. True means an update prompt was shown or a
				// download has started.
				if (checkInstalledApp(AppNamePackage) == true) {
					Log.d("found app", "found app");
				} else {

					Intent book = getPackageManager().getLaunchIntentForPackage("vn.com.welvorio.reader.pack014");
					if (book != null) {

						startActivity(book);
					}
				}

			}

		});

		Thread t = new Thread() {

			public void run() {
				try {
					GetVersionFromServer(BuildVersionPath);
					mProgressDialog.dismiss();
				} catch (Exception ex) {
					mProgressDialog.dismiss();
				}
			}
		};
		t.start();

	}

	/**
	 * Parses "key = value;" pairs: for each '=' it skips spaces and collects digits and dots until
	 * a ';' or any other character. Example: "code = 14; name = 1.2.3;" builds "14 1.2.3 ", which
	 * gives VersionCode 14 and VersionName "1.2.3". The text needs at least two '=' entries, the
	 * first a whole number; otherwise the parse or array access throws a runtime exception to the
	 * caller.
	 */
	public void GetVersionFromServer(String BuildVersionPath) {
		try {
			// Create a URL for the desired page
			URL u = new URL(BuildVersionPath.toString());
			// Read all the text returned by the server
			URLConnection c = u.openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			c.connect();
			InputStream in = c.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Read the bytes and write to ByteArrayOutputStream
			byte[] buffer = new byte[1024];
			int len1;
			String tempstring = "";
			while ((len1 = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len1);
			}

			String s = baos.toString();

			for (int i = 0; s.indexOf("=") != -1; i++) // loop while a "=" is left
			{
				// The loop counter is reset here, so it only walks within the current pair, and
				// the loop ends when no '=' is left.
				i = s.indexOf("=") + 1; // tim xem o dau thi lay
				while (s.charAt(i) == ' ') // kiem tra khoang trang
					i++;
				// collect digits and dots until ';'
				while (s.charAt(i) != ';' &&
						((s.charAt(i) >= 48 && s.charAt(i) <= 57) || s.charAt(i) == 46)) {
					tempstring = tempstring.concat(Character.toString(s.charAt(i)));
					i++;

				}

				// Dropping the text up to the end of the collected value makes the next indexOf
				// find the following pair.
				s = s.substring(i); // lấy ra substring để kiểm tra tiếp
				tempstring += " "; // cong them 1 " " moi lan so sanh xong 1
									// cap

			}

			String fields[] = tempstring.split(" ");
			// get version code and version name
			VersionCode = Integer.parseInt(fields[0]);
			VersionName = fields[1];
			baos.close();

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("Download", "Error! " + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Download", "Error! " + e.toString());
		}
	}

	private Boolean checkInstalledApp(String appPackage) {
		return getPackages(appPackage);
	}

	// appPackage: full package name of the app to check; offers an update when the
	// installed version is older, downloads the app when it is not installed
	private Boolean getPackages(String appPackage) {
		Boolean isInstalled = false;

		ArrayList<PInfo> apps = getInstalledApps(false); /* false = no system packages */
		final int max = apps.size();
		int i = 0;
		for (i = 0; i < max; i++) {
			if (apps.get(i).pname.equals(appPackage)) {
				// VersionCode comes from the most recent GetVersionFromServer call; an equal or
				// lower server code leaves isInstalled false.
				if (VersionCode > apps.get(i).versionCode) {

					isInstalled = true;

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								try {

									// The download starts only after the user accepts; exceptions
									// from execute are ignored.
									new DownloadApkFileAsync().execute();
								} catch (Exception ex) {
								}

								break;

							case DialogInterface.BUTTON_NEGATIVE:

								break;
							}

						}

					};

					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage(getString(R.string.updatea))
							.setPositiveButton(getString(R.string.update_yes), dialogClickListener)
							.setNegativeButton(getString(R.string.update_no), dialogClickListener).show();

				}
				break;
			}
		}
		if (i == max) {
			isInstalled = true;

			try {

				new DownloadApkFileAsync().execute();
			} catch (Exception ex) {
			}

		}

		return isInstalled;

	}

	/**
	 * With getSysPackages false it skips only packages whose versionName is null; every other
	 * package is copied into a PInfo.
	 */
	private ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
		ArrayList<PInfo> res = new ArrayList<PInfo>();
		List<PackageInfo> packs = getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			if ((!getSysPackages) && (p.versionName == null)) {
				continue;
			}
			PInfo newInfo = new PInfo();
			newInfo.appname = p.applicationInfo.loadLabel(getPackageManager()).toString();
			newInfo.pname = p.packageName;
			newInfo.versionName = p.versionName;
			newInfo.versionCode = p.versionCode;

			res.add(newInfo);
		}
		return res;
	}

	/**
	 * Holds the label, package name and version values copied from a PackageInfo, which
	 * getPackages matches against by name.
	 */
	class PInfo {
		private String appname = "";
		private String pname = "";
		private String versionName = "";
		private int versionCode = 0;

	}

	/**
	 * Expects a "package:<name>" string, in the same form as PackageName.
	 */
	public void UnInstallApplication(String packageName) {
		Uri packageURI = Uri.parse(packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		startActivity(uninstallIntent);
	}

	/**
	 * setDataAndType replaces the package URI with the APK file at <storage>/welvorio/ApkName, the
	 * same place DownloadApkFileAsync writes to, so it must run after the download has finished.
	 */
	public void InstallApplication() {
		Uri packageURI = Uri.parse(PackageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, packageURI);
		intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/welvorio/" +

				ApkName.toString())), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * onPreExecute shows dialog B on the UI thread. doInBackground asks the server for the size,
	 * streams urlpath into ApkName and starts the installer. onProgressUpdate and onPostExecute
	 * update and close dialog B on the UI thread.
	 */
	class DownloadApkFileAsync extends AsyncTask<String, String, String> {

		private boolean flag = false;
		/**
		 * Running byte count of the download, read by onProgressUpdate for the "done/total"
		 * message.
		 */
		public long total = 0;

		protected void onPreExecute() {
			super.onPreExecute();

			showDialog(DIALOG_DOWNLOAD_PROGRESSB);

		}

		/**
		 * Content length from getFileSizeAtURL, which is -1 when the server does not report one.
		 */
		public int lenghtOfFile;

		public int getFileSizeAtURL(URL url) {
			int filesize = -1;

			try {
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				filesize = http.getContentLength();
				http.disconnect();
			} catch (Exception ex) {

				Log.e("getFileSizeAtURL", ex.toString());

			}
			return filesize;
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				URL url = new URL(urlpath);
				lenghtOfFile = getFileSizeAtURL(url);
				// Create a URL for the desired page
				URLConnection connection = url.openConnection();
				connection.setConnectTimeout(10000);
				connection.setReadTimeout(10000);
				String PATH = Environment.getExternalStorageDirectory() + "/welvorio/";

				// get save file
				File file = new File(PATH);
				if (!file.exists()) {
					file.mkdirs();
				}
				File outputFile = new File(file, ApkName);
				FileOutputStream fos = new FileOutputStream(outputFile);

				InputStream is = connection.getInputStream();
				// read returns -1 at end of stream, which ends this loop.
				byte[] buffer = new byte[32768];
				int len1;
				while ((len1 = is.read(buffer)) > 0) {
					total += len1; // total = total + len1
					// total is a long, so total * 100 cannot overflow for large files. Example:
					// 30000000 bytes * 100 exceeds the int range but not the long range, and 16384
					// of 65536 bytes publishes "25".
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					fos.write(buffer, 0, len1);
				}
				fos.close();
				is.close();
				InstallApplication();

			} catch (Exception e) {
				Log.e("Download", "Error! " + e.toString());
				// Any failure, such as no connection or no writable storage, closes the progress
				// dialog; onPostExecute dismisses it again and swallows any error.
				mProgressDialogb.dismiss();
			}

			return null;

		}

		/**
		 * Runs on the UI thread with the percent string from publishProgress, which is parsed back
		 * to an int for the bar.
		 */
		protected void onProgressUpdate(String... progress) {
			Log.d("ANDRO_ASYNC", progress[0]);

			mProgressDialogb.setMessage(getStringByteSize((int) total) + "/" + getStringByteSize(lenghtOfFile));
			mProgressDialogb.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String unused) {
			try {
				mProgressDialogb.dismiss();
				if (flag == true) {
					Toast.makeText(MyLGDemoActivity.this, getString(R.string.download_error), Toast.LENGTH_LONG).show();
					flag = false;
				}

			} catch (Exception ex) {
			}
		}

	}

}
