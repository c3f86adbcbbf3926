/*
 * Downloads data files to external storage in the background and reports progress to a caller's
 * Messenger and to a notification. onStartCommand reads the download type from the start intent's
 * extras. One of three builder methods then fills the shared links map (remote URL to local path)
 * on a worker thread with files that are missing or too short, and starts a single
 * AsyncDownloadTask guarded by the static isRunning flag. The task streams each file and sends
 * progress messages and notifications every 20 chunks. At the end it sends "true" or "false"
 * depending on whether every file succeeded and stops the service, whose onDestroy cancels the
 * task and clears isRunning.
 */
package vn.welvorio.lvtd.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import vn.welvorio.lvtd.library.Library;

public class FileDownloadService extends Service {
    /**
     * Used both as the notification id and as the PendingIntent request code, so every
     * notification posted here replaces the previous one.
     */
    public static final int SERVICE_ID = 0x101104;
    /**
     * Each read fills up to 256 KB, so with a report every 20 chunks there are at most 20 × 256 KB
     * = 5 MB between progress updates, and less when reads return short.
     */
    public static final int BYTES_BUFFER_SIZE = 256*1024;
    public static final String BROADCAST_ACTION = "vn.com.welvorio.mysonydemo";
    private final IBinder binder = new FileDownloadBinder();
    private AsyncDownloadTask task = null;
    private NotificationManager notificationManager;
    Intent intent;
    private int mTypeDownload = 0; // 1:mtd , 2:picture, 3:books
    /**
     * Parallel to mSaveDataPicture: index i pairs a URL with a path that is appended to the
     * external storage root.
     */
    private String[] mLinkDataPicture = {"http://download.dictionary.example/mobile/my-apps/picture/eng-vie.db"};
    private String[] mSaveDataPicture = {"/welvorio/picture/eng-vie.db"};
    /**
     * Names relative to the books folder, taken from the "list_file" extra in onStartCommand.
     */
    private String[] mListDataBooks;
    /**
     * Maps remote URL to absolute local path, so a duplicate URL keeps only its last path; the
     * task reads the reference once in onPreExecute.
     */
    HashMap<String, String> links;
    Messenger mesenger;
    /**
     * Static, so it outlives a single service instance; it is set under the class lock by the
     * builder threads and cleared only in onDestroy.
     */
    protected static boolean isRunning = false;

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onCreate() {
        intent = new Intent(BROADCAST_ACTION);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A fresh map is made on every start, so files gathered by a later start while a task is
        // already running are not picked up by that task, which holds the old map.
        links = new HashMap<String, String>();
        try {
            Bundle bundle = intent.getExtras();
            mesenger = (Messenger) bundle.get("MESSENGER");
            mTypeDownload = bundle.getInt(MtdActivity.TYPE);
            Log.e("MtdActivity.TYPE", mTypeDownload + "");
            if (mTypeDownload == MtdActivity.MTD) {
                fCreateDataMtd();
            } else if (mTypeDownload == MtdActivity.PICTURE) {
                fCreateDataPicture();
            } else if (mTypeDownload == MtdActivity.BOOK) {
                mListDataBooks = bundle.getStringArray("list_file");
                fCreateDataBook();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mesenger = MtdActivity.messenger;
            mTypeDownload = MtdActivity.MTD;
            fCreateDataMtd();
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Runs on its own thread because isCheckUpdateFile makes a network request, which Android
     * refuses on the main thread.
     */
    private void fCreateDataBook() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/welvorio/books/";
                String linkdatabook = "http://download.dictionary.example/mobile/my-apps/books/";
                File f = new File(path);
                if (!f.exists()) {
                    f.mkdirs();
                }
                for (int i = 0; i < mListDataBooks.length; i++) {
                    File file = new File(path + mListDataBooks[i]);
                    // Names such as "../data/x.db" resolve outside the books folder and are
                    // skipped rather than written elsewhere.
                    if (!isInsideFolder(f, file)) {
                        Log.w("fCreateDataBook", mListDataBooks[i] + " is outside the books folder");
                        continue;
                    }
                    // Queued when missing, or when the local length is below the remote
                    // Content-Length; offline or unknown sizes keep the existing file.
                    if (!file.exists() || isCheckUpdateFile(linkdatabook + mListDataBooks[i], file.length())) {
                        links.put(linkdatabook + mListDataBooks[i], path + mListDataBooks[i]);
                    }
                }
                // The class lock makes the check and set of isRunning atomic across the three
                // builder threads, so only one task starts.
                synchronized (FileDownloadService.class) {
                    if (!isRunning) {
                        isRunning = true;
                        task = new AsyncDownloadTask();
                        task.execute();
                    }
                }


            }
        }).start();
    }

    private void fCreateDataMtd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                File f = new File(path + "/welvorio/data");
                if (!f.exists()) {
                    f.mkdirs();
                }
                for (int i = 0; i < Library.mLinkDataMtd.length; i++) {
                    File file = new File(path + Library.mSaveDataMtd[i]);
                    // Library.mLinkDataMtd, mSaveDataMtd and lenght are read by the same index, so
                    // they must have matching lengths; a file shorter than its entry counts as
                    // incomplete.
                    if (!file.exists() || file.length() < Library.lenght[i]) {
                        links.put(Library.mLinkDataMtd[i], path + Library.mSaveDataMtd[i]);
                        Log.i("fCreateDataMtd", file.getName() + " is not found");
                    } else {
                        Log.d("fCreateDataMtd", file.getName() + " is found");
                    }
                }
                synchronized (FileDownloadService.class) {
                    if (!isRunning) {
                        isRunning = true;
                        task = new AsyncDownloadTask();
                        task.execute();
                    }
                }


            }
        }).start();
    }

    private void fCreateDataPicture() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                // Minimum expected byte length for each picture file, indexed like
                // mLinkDataPicture.
                int[] lenght = {134676480};

                File f = new File(path + "/welvorio/picture");
                if (!f.exists()) {
                    f.mkdirs();

                }
                for (int i = 0; i < mLinkDataPicture.length; i++) {
                    File file = new File(path + mSaveDataPicture[i]);
                    if (!file.exists() || file.length() < lenght[i]) {
                        links.put(mLinkDataPicture[i], path + mSaveDataPicture[i]);
                        Log.i("fCreateDataPicture", file.getName() + " is not found");
                    } else {
                        Log.d("fCreateDataPicture", file.getName() + " is found");
                    }
                }
                synchronized (FileDownloadService.class) {
                    if (!isRunning) {
                        isRunning = true;
                        task = new AsyncDownloadTask();
                        task.execute();
                    }
                }
            }
        }).start();
    }

    /**
     * Appending the separator stops a sibling folder from matching by prefix: ".../books2/x" does
     * not start with ".../books/". The folder itself also fails, and an IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports both available and connected.
     */
    private boolean checkInternetConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
                && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * lenfileURl returns -1 on failure or unknown size, and no non-negative length is below -1, so
     * such files are not updated.
     */
    private boolean isCheckUpdateFile(String link, long lenght) {
        return (checkInternetConnection() && lenght < lenfileURl(link)) ? true : false;
    }

    /**
     * getContentLength sends the request; it yields -1 when the header is absent or too large for
     * an int, and any exception also leaves -1.
     */
    public int lenfileURl(String user_url) {
        URL url = null;
        int file_size = -1;
        try {
            url = new URL(user_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            file_size = urlConnection.getContentLength();
            urlConnection.disconnect();
        } catch (Exception e) {
            Log.e("getFileSizeAtURL", e.toString());
        }
        return file_size;
    }

    /**
     * Cancels with interruption and resets isRunning so that a later start can launch a new task.
     */
    @Override
    public void onDestroy() {
        if (task != null && !task.isCancelled())
            task.cancel(true);
        isRunning = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Gives clients bound in the same process direct access to this service instance.
     */
    public class FileDownloadBinder extends Binder {
        FileDownloadService getService() {
            return FileDownloadService.this;
        }
    }

    /**
     * Counts finished files against the map size; onPostExecute reports failure whenever the two
     * differ.
     */
    private class AsyncDownloadTask extends AsyncTask<Void, Void, Void> {
        private HashMap<String, String> targetFiles = null;
        private HashMap<String, String> failedFiles = null;
        private int successCount;
        private int numTotalFiles;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            successCount = 0;
            // Holds the reference to links as it was when execute was called.
            targetFiles = links;
            this.numTotalFiles = targetFiles.size();
            failedFiles = new HashMap<String, String>();
        }

        /**
         * Opens a separate connection only to read the size, so each file costs two requests: one
         * here and one for the body.
         */
        public int getFileSizeAtURL(URL url) {
            int file_size = -1;
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                file_size = urlConnection.getContentLength();
                urlConnection.disconnect();
            }
            catch(Exception e) {
                Log.e("getFileSizeAtURL", e.toString());
            }
            return file_size;
        }

        @Override
        protected Void doInBackground(Void... params) {

            for (Map.Entry<String, String> entry : targetFiles.entrySet()) {
                String remoteFilepath = entry.getKey();
                String localFilepath = entry.getValue();
                Log.i(localFilepath, remoteFilepath);
                BufferedInputStream bis = null;
                FileOutputStream fos = null;
                try {
                    if (!isCancelled()) {
                        URL url = new URL(remoteFilepath);
                        int filesize = getFileSizeAtURL(url);
                        // A size of zero or -1 marks the file failed without downloading, which
                        // also makes the final result "false".
                        if (filesize > 0) {
                            URLConnection connection = url.openConnection();
                            // Both timeouts come from overridable getters, 10 000 ms by default.
                            connection.setConnectTimeout(getConnectTimeout());
                            connection.setReadTimeout(getReadTimeout());

                            bis = new BufferedInputStream(connection.getInputStream());
                            // FileOutputStream truncates any existing file, so an incomplete file
                            // is downloaded again from the start, not resumed.
                            fos = new FileOutputStream(new File(localFilepath));

                            int totalBytesRead = 0;
                            int bytesRead = 0;
                            byte[] bytes = new byte[BYTES_BUFFER_SIZE];
                            int loopCount = 0;
                            while (!isCancelled() && (bytesRead = bis.read(bytes)) != -1) {
                                totalBytesRead += bytesRead;
                                fos.write(bytes, 0, bytesRead);
                                // report progress every 20 chunks
                                if (!isCancelled() && loopCount++ % 20 == 0) {
                                    // loopCount++ % 20 is zero on chunks 1, 21, 41 and so on, so
                                    // the first chunk of every file is always reported.
                                    RemoteViews progressView =
                                            getProgressView(successCount+1, numTotalFiles, totalBytesRead, filesize);
                                    // getProgressView returns null in this class, so the text path
                                    // runs; an override that returns a view gets a custom
                                    // notification, and no Messenger message is sent.
                                    if(progressView == null) {
                                        String progress =
                                                String.format("Đang tải (%d / %d files)", successCount+1, numTotalFiles);
                                        String kbytes =
                                                String.format("%s / %s",
                                                        getStringByteSize(totalBytesRead),
                                                        getStringByteSize(filesize));
                                        // arg1 carries bytes so far, arg2 the total and obj the
                                        // progress text; the final message carries only "true" or
                                        // "false" in obj.
                                        Message msge = Message.obtain();
                                        msge.arg1 = totalBytesRead;
                                        msge.obj = progress;
                                        msge.arg2 = filesize;
                                        try {
                                            mesenger.send(msge);
                                        } catch (RemoteException e1) {
                                            Log.w(getClass().getName(), "Exception sending message", e1);
                                        }
                                        if (!isCancelled())
                                            showNotification("Downloading File(s)", progress, kbytes);
                                    } else {
                                        if (!isCancelled()) {
                                            showNotification(progressView, "Downloading File(s)");
                                        }
                                    }
                                }
                            }

                            fos.close();
                            bis.close();

                            // After cancellation AsyncTask calls onCancelled instead of
                            // onPostExecute, so no final message is sent, stopSelf is not called
                            // here, and the partial file stays on disk.
                            if (isCancelled())
                                return null;
                            // Advanced only after a complete file, and progress shows
                            // successCount+1 as the current number; if the first of 3 files fails,
                            // the second is still shown as "1 / 3 files".
                            successCount++;
                            Log.d("successCount",successCount+"");
                        } else {
                            failedFiles.put(remoteFilepath, localFilepath);
                        }
                    } else
                        break;

                } catch (Exception e) {
                    // Any exception, such as a timeout or a write error, replaces the progress
                    // notification, records the file as failed and moves on to the next entry.
                    showNotification("Download Failed", "Download Progress", "Failed: " + new File(remoteFilepath).getName());
                    Log.e("error download file", e.toString() + " ***** " + remoteFilepath);
                    failedFiles.put(remoteFilepath, localFilepath);
                    try {
                        if (bis != null) bis.close();
                        if (fos != null) fos.close();
                    } catch (IOException e1) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            showNotification("Download Cancelled", "Download Progress", "Cancelled");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Message msge = Message.obtain();
            String finished = "";

            try {
                Log.i("successCount/numTotalFiles", successCount + "/" + numTotalFiles);
                // With 5 files and 3 successes this gives "Finished (2 download(s) failed)" and
                // "false"; an empty map gives 0 == 0 and "true".
                if (successCount != this.numTotalFiles) {
                    finished =
                            String.format("Finished (%d download(s) failed)", this.numTotalFiles - successCount);
                    msge.obj = "false";
                } else {
                    finished = "Finished";
                    msge.obj = "true";
                }
                mesenger.send(msge);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            showNotification("Download Finished", "Download Progress", finished);
            // Stopping the service runs onDestroy, which clears isRunning for the next download.
            stopSelf();
        }

    }

    /**
     * Milliseconds, used by URLConnection.setConnectTimeout; subclasses can override.
     */
    protected int getConnectTimeout() {
        return 10000;
    }

    protected int getReadTimeout() {
        return 10000;
    }

    // return a RemoteViews object to use a custom layout, otherwise simply return null
    protected RemoteViews getProgressView(int currentNumFile, int totalNumFiles,
                                          int currentReceivedBytes, int totalNumBytes) {
        return null;
    }

    /**
     * The thresholds are strictly greater-than: 1024 gives "1024 B", 1536 gives "1.5 KB" and
     * 1048576 gives "1024.0 KB", while 5242880 gives "5.0 MB".
     */
    protected String getStringByteSize(int totalBytes) {
        String formattedFileSize;
        if(totalBytes > 1024*1024) {
            formattedFileSize = String.format("%.1f MB", (float)totalBytes/(1024.0f*1024.0f));
        } else if(totalBytes > 1024) {
            formattedFileSize = String.format("%.1f KB", (float)totalBytes/1024.0f);
        } else {
            formattedFileSize = String.format("%d B", totalBytes);
        }
        return formattedFileSize;
    }

    /**
     * Tapping opens SplashScreenActivity; the notification posts under SERVICE_ID, so progress,
     * failure and finish messages overwrite one another.
     */
    protected void showNotification(String ticker, String title, String message) {
        // where to return the task
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this);
        Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, FileDownloadService.SERVICE_ID,
                i, PendingIntent.FLAG_IMMUTABLE);

        builder.setContentTitle(title)
                .setAutoCancel(true) // auto hide the notification once clicked
                .setTicker(ticker)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setColor(Color.GREEN);
        builder.setLights(Color.RED, 3000, 3000);
        builder.setShowWhen(true);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(FileDownloadService.SERVICE_ID, builder.build());
    }

    /**
     * Same settings as the text overload, but the body comes from the custom RemoteViews layout
     * supplied by getProgressView.
     */
    protected void showNotification(RemoteViews view, String ticker) {
        // where to return the task
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this);
        Intent i = new Intent(getApplicationContext(), SplashScreenActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, FileDownloadService.SERVICE_ID,
                i, PendingIntent.FLAG_IMMUTABLE);

        builder.setContent(view)
                .setAutoCancel(true) // auto hide the notification once clicked
                .setTicker(ticker)
                .setSmallIcon(android.R.drawable.stat_sys_download);
        builder.setColor(Color.GREEN);
        builder.setLights(Color.RED, 3000, 3000);
        builder.setShowWhen(true);
        builder.setContentIntent(pendingIntent);
        notificationManager.notify(FileDownloadService.SERVICE_ID, builder.build());
    }
}
