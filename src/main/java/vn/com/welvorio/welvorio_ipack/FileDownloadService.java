/*
 * Started service that downloads one kind of content, chosen by the "type" extra: MTD data files,
 * picture data, or a list of books. onStart stores the request in links and mTypeDownload and
 * starts an AsyncDownloadTask only when none is running. The task fills links in the background
 * with entries that are missing, too small or older than the server copy, then fetches each one.
 * It reports progress to the caller's Messenger and to a notification, and re-encrypts books with
 * an IMEI key. When it finishes, it sends "true" or "false" and then either starts another task
 * for a newer request or stops the service.
 */
package vn.com.welvorio.welvorio_ipack;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import vn.welvorio.lvtd.lic.License;

public class FileDownloadService extends Service {
	/**
	 * Size of the read buffer used for each download, which also sets the step between progress
	 * updates.
	 */
	public static final int BYTES_BUFFER_SIZE = 32768; // 32K
	public static final String BROADCAST_ACTION = "vn.com.welvorio.mylgdemo";
	/**
	 * Serves as both the notification id, so each showNotification call replaces the previous
	 * notification, and the PendingIntent request code.
	 */
	public static final int SERVICE_ID = 1052932;
	private final IBinder binder = new FileDownloadBinder();
	private AsyncDownloadTask task = null;
	private int mTypeDownload = 0;
	/**
	 * Parallel to mSaveDataMtd and lenght: index i gives the URL, the relative save path and the
	 * minimum byte size of one file.
	 */
	private String[] mLinkDataMtd = {
			"http://download.example/mobile/MTD_MOBILE_DATA/eng-vie_new.db",
			"http://download.example/mobile/MTD_EBOOK_SONY/data/vie-eng.db",
			"http://download.example/mobile/MTD_EBOOK_SONY/data/vie-vie.db",
			"http://download.example/mobile/MTD_MOBILE_DATA/talk.db",
			"http://download.example/mobile/my-lg-apps/data/dict_commonly.db",
			"http://download.example/mobile/my-lg-apps/data/grammar.db" };

	private String[] mSaveDataMtd = { "/welvorio/data/eng-vie.db",
			"/welvorio/data/vie-eng.db", "/welvorio/data/vie-vie.db",
			"/welvorio/data/talk.db", "/welvorio/data/dict_commonly.db",
			"/welvorio/data/grammar.db" };
	private String[] mLinkDataPicture = { "http://download.example/mobile/my-lg-apps/picture/eng-vie.db", };
	private String[] mSaveDataPicture = { "/welvorio/picture/eng-vie.db", };
	/**
	 * Minimum byte sizes for the MTD files; for example, a local eng-vie.db of 1,000,000 bytes is
	 * under 40,247,296 and is queued again.
	 */
	int[] lenght = { 40247296, 14385152, 10682368, 950272, 5114880, 7628800 };
	/**
	 * Maps each remote URL to an absolute local path. onStart replaces the map on every request,
	 * while a running task keeps its own reference, which lets onPostExecute detect a newer
	 * request by identity.
	 */
	HashMap<String, String> links;
	/**
	 * Receives progress and final result messages; it is taken from the most recent start intent.
	 */
	Messenger mesenger;
	Intent intent;
	private String[] mListDataBooks;
	private NotificationManager notificationManager;
	private String imei;

	/**
	 * True from the first onStart until onDestroy, so a second task never starts alongside the
	 * first.
	 */
	protected static boolean isRunning = false;

	public static boolean isRunning() {
		return isRunning;
	}

	@Override
	public void onCreate() {
		intent = new Intent(BROADCAST_ACTION);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		imei = new License(this).getImei();
		links = new HashMap<String, String>();
		// Requires the start intent to carry extras with "MESSENGER" and "type", and "list_file"
		// for book requests; a missing bundle throws here.
		Bundle b = intent.getExtras();
		mesenger = (Messenger) b.get("MESSENGER");
		mTypeDownload = b.getInt("type");
		if (mTypeDownload == MyLGDemoActivity.BOOK) {
			// lay noi dung sach
			mListDataBooks = b.getStringArray("list_file");
		}

		// While a task is already running, only links, mTypeDownload and the book list are
		// replaced; onPostExecute starts a new task that picks them up.
		if (!isRunning) {
			isRunning = true;
			task = new AsyncDownloadTask();
			task.execute();
		}
	}

	/**
	 * Queues each named book that is missing locally or smaller than the server copy; it depends
	 * on mListDataBooks, which is set only for book requests.
	 */
	private void fCreateDataBook(HashMap<String, String> links) {
		String patch = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/welvorio/books/";
		String linkdatabook = "http://download.example/mobile/my-lg-apps/books/";
		File f = new File(patch);
		if (!f.exists()) {
			f.mkdirs();
		}
		for (int i = 0; i < mListDataBooks.length; i++) {
			File file = new File(patch + mListDataBooks[i]);
			// The || short-circuit skips the network size check when the file does not exist.
			if (!file.exists()
					|| isCheckUpdateFile(linkdatabook + mListDataBooks[i], file.length())) {
				links.put((linkdatabook + mListDataBooks[i]), patch + mListDataBooks[i]);
			}
		}
	}

	private void fCreateDataMtd(HashMap<String, String> links) {
		String patch = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File f = new File(patch + "/welvorio/data");
		if (!f.exists()) {
			f.mkdirs();
		}
		for (int i = 0; i < mLinkDataMtd.length; i++) {
			File file = new File(patch + mSaveDataMtd[i]);
			// Queues a file if it is missing, below its minimum size, or smaller than the server
			// copy; the network check runs only when the first two tests pass.
			if (!file.exists()
					|| file.length() < lenght[i]
					|| isCheckUpdateFile(mLinkDataMtd[i], file.length())) {
				links.put((mLinkDataMtd[i]), patch + mSaveDataMtd[i]);
			}
		}
	}

	private void fCreateDataPicture(HashMap<String, String> links) {
		String patch = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// This local array hides the field of the same name and holds the minimum size of the
		// single picture file.
		int[] lenght = { 134676480 };
		File f = new File(patch + "/welvorio/picture");
		if (!f.exists()) {
			f.mkdirs();
		}
		for (int i = 0; i < mLinkDataPicture.length; i++) {
			File file = new File(patch + mSaveDataPicture[i]);
			if (!file.exists()
					|| file.length() < lenght[i]
					|| isCheckUpdateFile(mLinkDataPicture[i], file.length())) {
				links.put((mLinkDataPicture[i]), patch + mSaveDataPicture[i]);
			}
		}
	}

	/**
	 * @return true if has Internet connection
	 *         otherwise false;
	 */
	private boolean checkInternetConnection() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
		return (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable() && cm
				.getActiveNetworkInfo().isConnected());
	}

	/**
	 * @param url
	 *            : link file need check update
	 * @param lenght
	 *            : lenght file in devices
	 * @return true: if found new update false: if not find update;
	 */
	private boolean isCheckUpdateFile(String url, long lenght) {
		boolean isCheckUpdateFileFromServer = false;

		// Kiem tra da co ket noi internet chua neu chua ko check
		if (checkInternetConnection()) {
			int size = lenfileURl(url);
			if (lenght < size) {
				isCheckUpdateFileFromServer = true;
			}
		}
		return isCheckUpdateFileFromServer;
	}

	/**
	 * Opens a connection only to read Content-Length; returns -1 on error, when the server sends
	 * no length, or when the length exceeds Integer.MAX_VALUE.
	 */
	public int lenfileURl(String surl) {
		int filesize = -1;
		try {
			URL u = new URL(surl);
			HttpURLConnection http = (HttpURLConnection) u.openConnection();
			filesize = http.getContentLength();
			http.disconnect();
		} catch (Exception e) {
			Log.e("getFileSizeAtURL", e.toString());
		}
		return filesize;
	}

	@Override
	public void onDestroy() {
		// cancel(true) may interrupt the worker thread; clearing the flag lets the next onStart
		// launch a fresh task.
		if (task != null && !task.isCancelled())
			task.cancel(true);
		isRunning = false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class FileDownloadBinder extends Binder {
		FileDownloadService getService() {
			return FileDownloadService.this;
		}
	}

	/**
	 * Downloads the entries of one request one at a time on a background thread; the counters it
	 * keeps feed the progress text and the final result.
	 */
	private class AsyncDownloadTask extends AsyncTask<Void, Void, Void> {

		private HashMap<String, String> targetFiles = null;
		private HashMap<String, String> failedFiles = null;
		private int successCount;
		private int numTotalFiles;
		private int typeDownload;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			successCount = 0;
			// Takes its own reference to the request map on the main thread, before doInBackground
			// fills it.
			targetFiles = links;
			typeDownload = mTypeDownload;
			failedFiles = new HashMap<String, String>();
		}

		public int getFileSizeAtURL(URL url) {
			int filesize = -1;
			try {
				HttpURLConnection http = (HttpURLConnection) url
						.openConnection();
				filesize = http.getContentLength();
				http.disconnect();
			} catch (Exception e) {
				Log.e("getFileSizeAtURL", e.toString());
			}
			return filesize;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// lap danh sach tai ve o day: kiem tra cap nhat can mang, khong chay o luong chinh
			if (typeDownload == MyLGDemoActivity.MTD) {
				// mtd data
				fCreateDataMtd(targetFiles);
			} else if (typeDownload == MyLGDemoActivity.PICTURE) {
				// dich hinh anh
				fCreateDataPicture(targetFiles);
			} else if (typeDownload == MyLGDemoActivity.BOOK) {
				fCreateDataBook(targetFiles);
			}
			// Counted after the list is built; the progress titles and the final success
			// comparison both use this total.
			numTotalFiles = targetFiles.size();
			for (Map.Entry<String, String> entry : targetFiles.entrySet()) {
				String remoteFilepath = entry.getKey();
				String localFilepath = entry.getValue();

				try {
					if (isCancelled())
						break;

					URL url = new URL(remoteFilepath);
					int filesize = getFileSizeAtURL(url);

					// Start fetching bytes from the server
					if (filesize > 0) {
						URLConnection connection = url.openConnection();
						connection.setConnectTimeout(getConnectTimeout());
						connection.setReadTimeout(getReadTimeout());

						BufferedInputStream bis = new BufferedInputStream(
								connection.getInputStream());
						FileOutputStream fos = new FileOutputStream(new File(
								localFilepath));

						int totalBytesRead = 0;
						int bytesRead = 0;
						int loopCount = 0;
						RemoteViews progressView = null;
						String progressTitle = "";
						String progressContent = "";
						byte[] bytes = new byte[BYTES_BUFFER_SIZE];

						while (!isCancelled()
								&& (bytesRead = bis.read(bytes)) != -1) {
							totalBytesRead += bytesRead;

							fos.write(bytes, 0, bytesRead);

							if (!isCancelled()) {
								// Updates on reads 0, 20, 40 and so on; each read returns at most
								// 32 KB, so one update covers at most 640 KB.
								if (loopCount++ % 20 == 0) {
									progressView = getProgressView(
											successCount + 1, numTotalFiles,
											totalBytesRead, filesize);

									// getProgressView returns null in this class, so the text
									// message path is always taken unless a subclass overrides it.
									if (progressView == null) {
										progressTitle = String
												.format("Đang tải (%d / %d files)",
														successCount + 1,
														numTotalFiles);
										progressContent = String.format(
												"%s / %s",
												getStringByteSize(totalBytesRead),
												getStringByteSize(filesize));
										// thong bao
										Message msge = Message.obtain();
										// arg1 carries the bytes received so far, arg2 the total
										// size, and obj a title such as "Đang tải (2 / 6 files)".
										msge.arg1 = totalBytesRead;										
										msge.obj = progressTitle;
										msge.arg2 = filesize;
										try {
											mesenger.send(msge);
										} catch (RemoteException e) {
											Log.w(getClass().getName(),
													"Exception sending message",
													e);
										}
									}

									if (!isCancelled()) {
										if (progressView == null) {
											showNotification(
													"Downloading File(s)",
													progressTitle,
													progressContent);
										} else {
											showNotification(progressView,
													"Downloading File(s)");
										}
									}
								}
							}
						}

						fos.close();
						bis.close();

						// The cancel check comes after the streams are closed, so leaving the loop
						// never skips closing them.
						if (isCancelled())
							break;
						
						// sach: giai ma du lieu tai ve roi ma hoa lai bang imei
						if (typeDownload == MyLGDemoActivity.BOOK) {
							// Book files arrive encrypted with the resource key; they are
							// decrypted and then written back encrypted under the IMEI. A null
							// result becomes an IOException so the catch below marks the book as
							// failed.
							File file = new File(localFilepath);
							byte[] input = CryptoUtil
									.deCryptFileInResource(CryptoUtil
											.getFileBytes(file));							
							if (input == null)
								throw new IOException("Cannot decrypt " + file.getName());
							 FileOutputStream outputStream = new
							 FileOutputStream(file);
							 outputStream.write(CryptoUtil.encrypt(input, imei));
							 outputStream.flush();							 	
							 outputStream.close();
							 

						}

						successCount++;
					} else {
						failedFiles.put(remoteFilepath, localFilepath);
					}
				} catch (Exception e) {
					showNotification("Download Failed", "Download Progress",
							"Failed: " + new File(remoteFilepath).getName());
					Log.e("error download file", e.toString() + " ***** "+remoteFilepath);
					failedFiles.put(remoteFilepath, localFilepath);
				}
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			showNotification("Download Cancelled", "Download Progress",
					"Cancelled");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// gui bo ket qua tai ve
			// thong bao
			Message msge = Message.obtain();
			String finished = "";
			try {
				// With 6 files and 4 successes, the text is "Finished (2 download(s) failed)" and
				// obj is "false"; an empty list gives 0 == 0 and "true".
				if (successCount != numTotalFiles) {
					finished = String.format(
							"Finished (%d download(s) failed)", numTotalFiles
									- successCount);
					msge.obj = "false";

				} else {
					finished = "Finished";
					msge.obj = "true";
				}
				
				mesenger.send(msge);
			} catch (RemoteException e) {
				
			}

			// keet thuc thong bao
			showNotification("Download Finished", "Download Progress", finished);
			// A different map object means onStart ran during the download, so the task runs again
			// for that request instead of stopping.
			if (links != targetFiles) {
				// yeu cau moi den trong luc tai: tai tiep cho yeu cau do
				task = new AsyncDownloadTask();
				task.execute();
			} else
				stopSelf();
		}
	}

	// ===========================================================
	// protected methods;
	// ===========================================================

	protected RemoteViews getProgressView(int currentNumFile,
			int totalNumFiles, int currentReceivedBytes, int totalNumBytes) {
		// Hook for subclasses; returning null selects the plain text notification and the
		// Messenger progress message.
		return null;
	}

	/**
	 * Shows a text notification that reopens MyLGDemoActivity when tapped, replacing any earlier
	 * one with the same id.
	 */
	protected void showNotification(String ticker, String title, String content) {
		// Create the notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		// phuc hoi activity khi click vao noti
		Intent i = new Intent(getApplicationContext(), MyLGDemoActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, SERVICE_ID, i,
				PendingIntent.FLAG_IMMUTABLE);

		builder.setContentTitle(title)
				.setAutoCancel(true)
				.setTicker(ticker)
				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(content))

				.setContentText(content)
				.setSmallIcon(android.R.drawable.stat_sys_download);

		builder.setColor(0xFF00FF00);
		builder.setLights(0xFFFF0000, 3000, 3000);
		builder.setShowWhen(true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(SERVICE_ID, builder.build());
	}

	/**
	 * Variant that shows a custom RemoteViews layout in place of the title and text.
	 */
	protected void showNotification(RemoteViews remoteView, String ticker) {
		// Create the notification
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this);
		Intent i = new Intent(getApplicationContext(), MyLGDemoActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, SERVICE_ID, i,
				PendingIntent.FLAG_IMMUTABLE);

		builder.setContent(remoteView).setAutoCancel(true).setTicker(ticker)
				.setSmallIcon(android.R.drawable.stat_sys_download);

		builder.setColor(0xFF00FF00);
		builder.setLights(0xFFFF0000, 3000, 3000);
		builder.setShowWhen(true);
		builder.setContentIntent(pendingIntent);

		notificationManager.notify(SERVICE_ID, builder.build());
	}

	/**
	 * Both timeouts are in milliseconds and apply to the download connection only, not to the size
	 * checks.
	 */
	protected int getConnectTimeout() {
		return 10000;
	}

	protected int getReadTimeout() {
		return 10000;
	}

	/**
	 * Thresholds are strict, so 1024 gives "1024 B", 1536 gives "1.5 KB", and 40,247,296 gives
	 * 40,247,296 / 1,048,576 ≈ 38.38, shown as "38.4 MB".
	 */
	protected String getStringByteSize(int nByteSize) {
		if (nByteSize > 1048576) {
			return String.format("%.1f MB", nByteSize / 1048576.f);
		} else if (nByteSize > 1024) {
			return String.format("%.1f KB", nByteSize / 1024.f);
		} else {
			return String.format("%d B", nByteSize);
		}
	}
}
